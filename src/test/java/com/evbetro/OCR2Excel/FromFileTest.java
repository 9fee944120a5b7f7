/*
 * Tests the "来自文件" command, which reads a picture of a table, fills the active sheet's cells from
 * the active cell, and asks before overwriting text. Each test opens a fresh sheet through sheet()
 * and checks the result row by row with row(). The picture and Yes/No answers are queued on
 * Dialogs before the click that uses them. jsonData2Excel is also called directly with hand-made
 * recognition results, so the overwrite and failure rules can be checked without a picture.
 */
package com.evbetro.OCR2Excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.workbooks.workbook.worksheets.Worksheet;
import com.evbetro.ocr.Pictures;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** 来自文件 of edition 1 (FromFile, OCRTools.picOCR and jsonData2Excel), and the rules it fills cells by. */
class FromFileTest {
	/**
	 * The overwrite question exactly as the plug-in shows it, including its line break and leading
	 * spaces. Tests find it in Dialogs.getShownMessages() by equality.
	 */
	static final String ASK = "检测到您当前光标所选位置以及向后所需要用到的区域内的单元格内已存在文本内容\n                             是否覆盖为即拍即成识别到的内容？";
	/**
	 * One host, started once in start(), serves all three tests. FromScannerTest starts its own
	 * host with the same arguments.
	 */
	private static HostMain host;

	@BeforeAll
	static void start() {
		host = Suite.start(1, 20001);
	}

	/** A spreadsheet holding the cells given ([row, column, text], 0-based), B2 active, opened as the active workbook. */
	static Worksheet sheet(String cells) throws Exception {
		// The .et file holds the sheet as JSON. activeCell [1,1] is row 1, column 1 (0-based),
		// which is B2, so every fill in these tests starts at B2.
		Path f = Files.createTempFile("sheet", ".et");
		Files.writeString(f, "{\"sheets\":[{\"name\":\"Sheet1\",\"activeCell\":[1,1],\"cells\":[" + cells + "]}]}");
		HostMain.get().open(f.toString());
		return Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet();
	}

	static String row(Worksheet ws, int row) {
		StringBuilder s = new StringBuilder();
		// Reads columns A to E, each followed by '|'. An empty row therefore gives "|||||", and a
		// row with text only in column 3 gives "|||旧||".
		for (int c = 0; c < 5; c++) s.append(ws.getCell(row, c).getCellString()).append('|');
		return s.toString();
	}

	@Test
	void pictureOfATableFillsCellsFromTheActiveCellAfterAsking() throws Exception {
		File picture = Pictures.draw(new String[] {"名称", "数量", "单价"}, new String[] {"苹果", "12", "3.5"}, new String[] {"Pear", "30", "1.25"});
		// D4 (row 3, column 3) lies inside B2:D4, the area a 3×3 table fills from B2, so the
		// question must be asked.
		Worksheet ws = sheet("[3,3,\"旧\"]");
		// Queues the file chooser's answer (the picture) and then No for the overwrite question.
		Dialogs.answerNext(picture.getPath(), Dialogs.NO);
		host.click("来自文件");
		Suite.waitFor(() -> Dialogs.getShownMessages().contains(ASK), 60000, "the question");
		// Answering No leaves the existing text in D4 and writes nothing.
		assertEquals("|||旧||", row(ws, 3));
		Pictures.idle();

		Dialogs.answerNext(picture.getPath(), Dialogs.YES);
		host.click("来自文件");
		// B2 is waited for first, then D4 (1.25). D4 is the table's last cell, so the row checks
		// below run only once the whole table is in.
		Suite.waitFor(() -> ws.getCell(1, 1).getCellString().length() > 0, 60000, "the cells");
		Suite.waitFor(() -> ws.getCell(3, 3).getCellString().equals("1.25"), 5000, "the last cell");
		// Row 0 stays empty because the table is placed from the active cell B2, not from A1.
		assertEquals("|||||", row(ws, 0));
		assertEquals("|名称|数量|单价||", row(ws, 1));
		assertEquals("|苹果|12|3.5||", row(ws, 2));
		assertEquals("|Pear|30|1.25||", row(ws, 3));
	}

	@Test
	void protectedSheetIsRefused() throws Exception {
		Worksheet ws = sheet("");
		ws.setProtected(true);
		host.click("来自文件");
		// A protected sheet is refused with this message before any picture is asked for, and row
		// 1 stays empty.
		assertTrue(Dialogs.getShownMessages().contains("当前表格文档启用了保护功能，请先撤销保护后再进行该操作"));
		assertEquals("|||||", row(ws, 1));
	}

	@Test
	void onlyTheAreaToBeFilledIsCheckedBeforeOverwriting() throws Exception {
		// A 2×2 block with cells only at (0,0) and (1,1). The first cell's text holds an escaped
		// newline.
		String table = "{\"result\":{\"blocks\":[{\"rows\":2,\"columns\":2,\"cells\":["
				+ "{\"start_row\":0,\"start_column\":0,\"text\":\"上\\n下\",\"position\":[0,0,9,0,9,9,0,9]},"
				+ "{\"start_row\":1,\"start_column\":1,\"text\":\"右\",\"position\":[9,9,19,9,19,19,9,19]}]}]},\"code\":200,\"message\":\"success\"}";
		// B4 and D2 lie just outside B2:C3, the 2×2 area filled from B2, so they must neither
		// cause the question nor be overwritten.
		Worksheet ws = sheet("[3,1,\"下一行\"],[1,3,\"右一列\"]");
		int shown = Dialogs.getShownMessages().size();
		assertTrue(OCRTools.jsonData2Excel(table));
		assertEquals(shown, Dialogs.getShownMessages().size(), "nothing to overwrite in B2:C3");
		// The newline in "上\n下" is dropped, giving "上下" in B2. D2 keeps its own text.
		assertEquals("|上下||右一列||", row(ws, 1));
		assertEquals("||右|||", row(ws, 2));
		assertEquals("|下一行||||", row(ws, 3));

		// The queued answer cancels the overwrite question that the now-filled C3 causes.
		Dialogs.answerNext(Dialogs.YES_NO_CANCEL_CANCEL);
		// The call still returns true after a cancel, while C3 keeps "右" and does not get "新".
		assertTrue(OCRTools.jsonData2Excel(table.replace("右", "新")));
		assertEquals(ASK, Dialogs.getShownMessages().get(shown));
		assertEquals("||右|||", row(ws, 2));

		// An empty blocks list makes the call return false and show the failure message.
		assertFalse(OCRTools.jsonData2Excel("{\"result\":{\"blocks\":[]},\"code\":200,\"message\":\"success\"}"));
		assertEquals("OCR识别失败，请尝试使用更为规范化的表格式样的图片后再进行识别", Dialogs.getShownMessages().get(shown + 1));
	}
}
