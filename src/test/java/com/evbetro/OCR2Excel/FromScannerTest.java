/*
 * Tests "来自扫描仪": the picture set as the scanner's output is recognised as a table and filled into
 * the sheet from the active cell B2. The sheet comes from FromFileTest.sheet() and rows are read
 * with FromFileTest.row().
 */
package com.evbetro.OCR2Excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import application.workbooks.workbook.worksheets.Worksheet;
import com.evbetro.ocr.Pictures;
import java.io.File;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** 来自扫描仪 of edition 1 (FromScanner): the suite's scanner (655/1254) puts the picture on the sheet, table OCR fills cells. */
class FromScannerTest {
	@Test
	void scannedTableFillsCellsFromTheActiveCell() throws Exception {
		File scan = Pictures.draw(new String[] {"名称", "数量"}, new String[] {"苹果", "12"});
		// The scanner's picture is set as a system property before the host is started and the
		// button clicked.
		System.setProperty("standin.scanner", scan.getPath());
		HostMain host = Suite.start(1, 20001);
		// A1 lies outside the 2×2 area filled from B2, so no question comes up and its text must
		// survive.
		Worksheet ws = FromFileTest.sheet("[0,0,\"表头\"]");
		host.click("来自扫描仪");
		// C3 (2,2) is the table's last cell, so waiting on it waits for the whole fill.
		Suite.waitFor(() -> ws.getCell(2, 2).getCellString().length() > 0, 60000, "the cells");
		assertEquals("表头|||||", FromFileTest.row(ws, 0));
		assertEquals("|名称|数量|||", FromFileTest.row(ws, 1));
		assertEquals("|苹果|12|||", FromFileTest.row(ws, 2));
	}
}
