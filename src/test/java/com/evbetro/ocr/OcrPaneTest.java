/*
 * Tests the edition-1 截图取字 pane, which openPane() opens once and both tests share through the
 * static field. Pictures.lines draws text into a PNG. Dialogs.answerNext supplies the file
 * dialog's answer before 上传图片 is pressed, and press() clicks pane buttons on the event thread and
 * waits for the click to finish.
 */
package com.evbetro.ocr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.OcrServices;
import standin.Suite;

/** The 截图取字 pane of edition 1 (OCRAction, TaskPanelOfOCR). */
class OcrPaneTest {
	private static TaskPanelOfOCR pane;

	@BeforeAll
	static void openPane() {
		// Starts the edition-1 host. The pane is looked up by paneId only once it exists.
		HostMain host = Suite.start(1, 20001);
		Suite.signIn();
		host.services().setBalance(UserInfo.getUserName(), OcrServices.KEY, 10);
		host.click("截图取字");
		Suite.waitFor(() -> Application.getTaskPanelManager().getTaskPanel(TaskPanelOfOCR.paneId) instanceof TaskPanelOfOCR, 10000, "the pane");
		pane = (TaskPanelOfOCR) Application.getTaskPanelManager().getTaskPanel(TaskPanelOfOCR.paneId);
	}

	@Test
	void paneReadsAPictureAndACaptureAndPastesAtTheCaret() throws Exception {
		JTextArea result = Suite.component(pane, JTextArea.class, null);
		// Queued before the press, so the picture dialog that 上传图片 opens receives this file.
		Dialogs.answerNext(Pictures.lines("截图取字 Hello OCR", "第二行 2024").getPath());
		press("上传图片");
		Suite.waitFor(() -> result.getText().startsWith("截图取字"), 60000, "the picture read");
		assertEquals("截图取字 Hello OCR\n第二行 2024", result.getText());

		Document doc = Suite.newDocument("前文后文");
		doc.setOffset(2);
		JLabel paste = Suite.component(pane, JLabel.class, "粘贴至文档");
		// The label acts on a left-button release after the pointer has entered it, and both
		// events are sent on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			paste.dispatchEvent(new MouseEvent(paste, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
			paste.dispatchEvent(new MouseEvent(paste, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals("前文截图取字 Hello OCR\n第二行 2024后文", doc.getText());

		JWindow shown = Pictures.onScreen(Pictures.lines("屏幕截图 Screen 2024"));
		try {
			Pictures.idle();
			press("屏幕截图");
			// Also waits for the screenFileName service to be cleared, so the check on capture
			// files below runs after cleanup.
			Suite.waitFor(() -> result.getText().startsWith("屏幕截图")
					&& Application.getWorkbooks().getActiveWorkbook().getApplication().getService("screenFileName") == null, 60000, "the capture read");
		} finally {
			shown.dispose();
		}
		assertEquals("屏幕截图 Screen 2024", result.getText());
		// No PNG may remain in system path 6. A missing directory makes list return null, which
		// fails the assertion too.
		assertArrayEquals(new String[0], new File(Application.getSystemPath(6)).list((d, n) -> n.endsWith(".png")), "the capture is deleted");
	}

	@Test
	void cancelledOrRefusedClicksLeaveThePaneEnabledAndTheWindowShown() throws Exception {
		// A null answer cancels the picture dialog, and the pane must stay enabled afterwards.
		Dialogs.answerNext((Object) null);
		press("上传图片");
		assertTrue(Application.getTaskPanelManager().getArea().isEnabled());

		// These presses come in quick succession while a recognition runs. Afterwards the pane
		// must still be enabled and the main window normal.
		Dialogs.answerNext(Pictures.lines("识别中").getPath());
		press("上传图片");
		press("截图时隐藏当前窗口");
		press("屏幕截图");
		press("截图时隐藏当前窗口");
		assertTrue(Application.getTaskPanelManager().getArea().isEnabled());
		assertEquals(Frame.NORMAL, Application.getMainFrameStatus());
		// Lets the wait panel close so a later capture does not read it.
		Pictures.idle();
	}

	private static void press(String label) throws Exception {
		SwingUtilities.invokeAndWait(() -> Suite.button(pane, label).doClick());
	}
}
