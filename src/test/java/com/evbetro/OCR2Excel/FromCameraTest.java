/*
 * Drives the 照相机 and 来自文件 buttons of a suite that is started once for both tests, so the two tests
 * share one host and its service routes. The first test shows a drawn table on screen for the
 * capture, then checks the modal wait and the filled cells. The second makes table OCR fail,
 * checks the failure message and that the wait closes, and then checks that reading a picture file
 * still works.
 */
package com.evbetro.OCR2Excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.util.Dialogs;
import application.workbooks.workbook.worksheets.Worksheet;
import com.evbetro.ocr.Pictures;
import com.evbetro.ocr.ShowWaitPanel;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import javax.swing.JWindow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.OcrServices;
import standin.ServiceStandIn;
import standin.Suite;

/** 照相机 of edition 1 (FromCamera: the suite's screen capture, the modal wait, table OCR into cells). */
class FromCameraTest {
	private static HostMain host;

	@BeforeAll
	static void start() {
		host = Suite.start(1, 20001);
	}

	/** The camera's modal wait, while it shows. */
	static ShowWaitPanel cameraWait() {
		// Matches by title so that other ShowWaitPanel windows are ignored; null means no such
		// wait is showing.
		for (Window w : Window.getWindows())
			if (w instanceof ShowWaitPanel && w.isShowing() && "即拍即成表 — 照相机".equals(((ShowWaitPanel) w).getTitle())) return (ShowWaitPanel) w;
		return null;
	}

	@Test
	void cameraFillsCellsFromAScreenCaptureBehindAModalWait() throws Exception {
		Worksheet ws = FromFileTest.sheet("");
		// The table window must stay on screen until the cells are filled, so it is disposed only
		// in finally.
		JWindow shown = Pictures.onScreen(Pictures.draw(new String[] {"名称", "数量"}, new String[] {"苹果", "12"}, new String[] {"Pear", "30"}));
		try {
			Pictures.idle();
			host.click("照相机");
			Suite.waitFor(() -> cameraWait() != null, 30000, "the wait");
			assertTrue(cameraWait().isModal());
			Suite.waitFor(() -> ws.getCell(3, 2).getCellString().length() > 0, 60000, "the cells");
			Suite.waitFor(() -> cameraWait() == null, 10000, "the wait closed");
		} finally {
			shown.dispose();
		}
		assertEquals("|名称|数量|||", FromFileTest.row(ws, 1));
		assertEquals("|苹果|12|||", FromFileTest.row(ws, 2));
		assertEquals("|Pear|30|||", FromFileTest.row(ws, 3));
	}

	@Test
	void failedCameraReadClosesItsWaitAndAPictureFileIsReadAfterIt() throws Exception {
		ServiceStandIn s = host.services();
		Worksheet ws = FromFileTest.sheet("");
		// Every /ocr/table call now answers 500. OcrServices.install in finally reinstalls the OCR
		// routes on s, and the 来自文件 read below relies on them.
		s.route("/ocr/table", r -> new ServiceStandIn.Reply(500, "text/plain", "busy".getBytes(StandardCharsets.UTF_8)));
		try {
			host.click("照相机");
			Suite.waitFor(() -> Dialogs.getShownMessages().contains("OCR识别失败，请尝试使用更为规范化的表格式样的图片后再进行识别"), 30000, "the failure");
			Suite.waitFor(() -> cameraWait() == null, 10000, "the wait closed");
		} finally {
			OcrServices.install(s);
		}
		File picture = Pictures.draw(new String[] {"文件", "File"});
		// Given before the click, so the 来自文件 action reads this picture.
		Dialogs.answerNext(picture.getPath());
		host.click("来自文件");
		Suite.waitFor(() -> ws.getCell(1, 2).getCellString().length() > 0, 60000, "the cells");
		assertEquals("|文件|File|||", FromFileTest.row(ws, 1));
	}
}
