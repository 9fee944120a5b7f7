/*
 * Checks that the scanner button inserts a report and the scanned picture into the active
 * document. It also checks that the picture's recognized text is appended after the report.
 */
package com.evbetro.OCR2Excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import com.evbetro.ocr.Pictures;
import java.io.File;
import org.junit.jupiter.api.Test;
import standin.Suite;

/** AffairsScannerAction, placed by a plugin.txt that lists it; the suite's scanner (655/1254) gives a picture file. */
class AffairsScannerTest {
	@Test
	void scannedPictureIsPlacedAndItsTextAppendedAfterTheReport() throws Exception {
		File scan = Pictures.lines("机要文件 第一页", "Scanned page");
		// Set before Suite.start, so the scanner yields this drawn picture.
		System.setProperty("standin.scanner", scan.getPath());
		// The configuration text declares id 20001 and a tab whose 公文扫描 button runs
		// AffairsScannerAction, and click presses that button.
		Suite.start("[lib]\n./\n[field]\nid,20001\npane,com.evbetro.checkword.CheckWord,PRODUCTS_PAND_ID\nplugin,com.evbetro.util.OfficeEvent\n"
				+ "[tab]\n0\napp=b,AI助手,,1\n扫描,,1\napp=b,公文扫描,,com.evbetro.OCR2Excel.AffairsScannerAction,$1,1\n").click("公文扫描");

		Document doc = Application.getWorkbooks().getActiveDocument();
		assertEquals(107.73, doc.getPageSetup().getPageTopMargin(), 0.01);
		assertTrue(doc.getText().startsWith("标题：关于开展年轻干部廉政谈心话的报告\n"), doc.getText());
		// The drawn line 机要文件 第一页 is expected back without its space, directly after the report's
		// closing sentence and followed by the English line.
		assertTrue(doc.getText().endsWith("    专此报告。机要文件第一页\nScanned page"), doc.getText());
		WpShape[] shapes = doc.getShapes().getAllShapes();
		assertEquals(1, shapes.length);
		assertEquals(scan.getAbsolutePath(), shapes[0].picture());
		assertEquals(900 * 3, shapes[0].getImage().getWidth(null));
	}
}
