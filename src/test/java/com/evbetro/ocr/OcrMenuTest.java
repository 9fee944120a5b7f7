package com.evbetro.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import javax.swing.JWindow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.OcrServices;
import standin.Suite;

/** The edition-9 menu of 截图取字 (OCRWithoutPaneAction). */
class OcrMenuTest {
	private static HostMain host;

	@BeforeAll
	static void start() {
		host = Suite.start();
		Suite.signIn();
	}

	@Test
	void menuPutsTheTextAtTheCaretOverTheSelectionAndInSelectedCells() throws Exception {
		host.services().setBalance(UserInfo.getUserName(), OcrServices.KEY, 10);
		Document doc = Suite.newDocument("开头结尾");
		doc.setOffset(2);
		Dialogs.answerNext(Pictures.lines("上传图片 Upload").getPath());
		host.click("上传图片");
		Suite.waitFor(() -> !doc.getText().equals("开头结尾"), 60000, "the picture read");
		assertEquals("开头上传图片 Upload结尾", doc.getText());

		JWindow shown = Pictures.onScreen(Pictures.lines("屏幕截图 Screen"));
		try {
			doc.select(0, 2);
			Pictures.idle();
			host.click("屏幕截图");
			Suite.waitFor(() -> doc.getText().startsWith("屏幕"), 60000, "the capture read");
			assertEquals("屏幕截图 Screen上传图片 Upload结尾", doc.getText());

			Document table = Suite.newDocument("表\nA\u0007B\u0007\u001e");
			table.getTables().add(table.range(2, 7), null);
			table.select(2, 4);
			AtomicBoolean iconified = new AtomicBoolean();
			Thread watch = new Thread(() -> {
				for (; !Thread.interrupted(); LockSupport.parkNanos(1000000)) if (Application.getMainFrameStatus() == Frame.ICONIFIED) iconified.set(true);
			});
			watch.start();
			Pictures.idle();
			host.click("截图时隐藏当前窗口");
			Suite.waitFor(() -> table.getText().contains("Screen"), 60000, "the hidden capture read");
			watch.interrupt();
			assertEquals("表\n屏幕截图 Screen\u0007屏幕截图 Screen\u0007\u001e", table.getText());
			assertTrue(iconified.get(), "the main window is hidden for the capture");
			assertEquals(Frame.NORMAL, Application.getMainFrameStatus());
		} finally {
			shown.dispose();
		}
	}

	@Test
	void blankPictureIsNotRecognisedAndNoPointsAsksToBuy() throws Exception {
		Document doc = Suite.newDocument("文");
		host.services().setBalance(UserInfo.getUserName(), OcrServices.KEY, 10);
		Dialogs.answerNext(Pictures.lines().getPath());
		host.click("上传图片");
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("未识别到文字内容"), 60000, "未识别");

		host.services().setBalance(UserInfo.getUserName(), OcrServices.KEY, 0);
		Dialogs.answerNext(Pictures.lines("没有点数").getPath(), 1);
		host.click("上传图片");
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("您的AI权益已不足，开通会员后可继续使用，是否前往购买？"), 60000, "the purchase prompt");
		assertEquals("文", doc.getText());
	}
}
