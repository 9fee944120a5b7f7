/*
 * Runs the paper-check flow against one host, started when the class loads and shared by both
 * tests, whose order is fixed by @Order. upload signs in, saves a new document, opens the
 * paper-check page and returns the comma-separated info that page reads from Java. The first test
 * submits that info, confirms the order, reaches the payment page, posts a pay-success message and
 * expects one submission and the history page. The second relies on dialogs left by the first: it
 * expects a short paper and an unsaved document to be refused without creating new dialogs.
 */
package com.evbetro.duplicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.beans.EButton;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCDialog;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** 论文查重: upload, confirm, order, payment, submission and history; the branches it rests on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DuplicateTest {
	static HostMain host = Suite.start();
	static ServiceStandIn services = host.services();

	/**
	 * Looked up on each call from browser1, so it always uses the page that is currently loaded.
	 */
	static JsObjectImpl page() {
		return Suite.pageWindow(YozoJxbrowser.browser1());
	}

	/** A saved document opened in the paper-check page and uploaded: {name.suffix, name, author, path, taskId, characters}. */
	static String[] upload(String text) throws Exception {
		Suite.signIn();
		Document doc = Suite.newDocument(text);
		doc.getWorkbook().saveAs(new File(Files.createTempDirectory("pc").toFile(), "毕业论文.docx").getPath());
		// Counting history entries detects a new load even when the page opens on the same URL as
		// before, as it does on the second upload.
		int loads = YozoJxbrowser.browser1().navigation().history().size();
		host.click("论文查重");
		Suite.waitFor(() -> YozoJxbrowser.browser1().navigation().history().size() > loads, 20000, "the paper-check page");
		assertEquals(BaiduConfig.DUPLICATE_INDEX, YozoJxbrowser.browser1().url());
		// Indices follow the upload description: 0 is name.suffix, 3 the path, 4 the taskId and 5
		// the character count.
		String[] info = ((String) page().callJava("YozoPluginObject", "getPaperCheckInfo")).split(",");
		assertTrue(DuplicatePanel.escDialog.isVisible());
		return info;
	}

	@Test
	@Order(1)
	void paperIsCheckedAfterOrderAndPayment() throws Exception {
		String[] info = upload("论文正文的一句话。".repeat(60));
		assertEquals("毕业论文.docx", info[0]);
		// 论文正文的一句话。 is 9 characters, repeated 60 times: 9 × 60 = 540, above the 500-character
		// minimum.
		assertEquals("540", info[5]);
		// Sends name.suffix, path, taskId and count, then the fixed values; the call returns 1
		// when the submission is accepted.
		assertEquals(1, page().callJava("YozoPluginObject", "submitPagerCheck", String.join(",", info[0], info[3], info[4], info[5], "1", "论文题目", "作者", "2")));
		assertTrue(ConfirmOrder.escDialog.isVisible());
		EButton submit = Suite.component(ConfirmOrder.escDialog, EButton.class, "立即查重");
		// Clicks on the Swing thread and waits for it; flushEdt then lets the work that follows
		// the click finish.
		SwingUtilities.invokeAndWait(submit::doClick);
		Suite.flushEdt();
		String orderId = PaymentDialog.getOrderId();
		// The payment page opens at REAL_BUY_TRANSLATION followed by the new order id.
		assertEquals(BaiduConfig.REAL_BUY_TRANSLATION + orderId, ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url());
		assertTrue(PaymentDialog.escDialog.isVisible());

		long orders = Suite.requestsEndingWith("/getRecheckOrderInfo");
		SwingUtilities.invokeAndWait(submit::doClick);
		// A second click for the same task sends no further order request and keeps the order id.
		assertEquals(orders, Suite.requestsEndingWith("/getRecheckOrderInfo"), "the same task is not ordered twice");
		assertEquals(orderId, PaymentDialog.getOrderId());

		// The order's balance entry is set for the signed-in user before the success message is
		// posted.
		services.setBalance(UserInfo.getUserName(), "order/" + orderId, 1);
		JsObjectImpl pay = Suite.pageWindow(PaymentDialog.flag);
		pay.callJava("YozoPluginObject", "postMessage", "file pay success");
		Suite.flushEdt();
		// Exactly one submission request, counted over the shared host since the class started,
		// while this test runs first.
		assertEquals(1, Suite.requestsEndingWith("/submitForPagerCheck"));
		// The submitted task id is the taskId returned by the upload.
		assertEquals(info[4], PaymentDialog.getTidString());
		assertEquals(BaiduConfig.DUPLICATE_HISTORY, ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url());
		assertTrue(PaymentDialog.escDialog.isVisible());
	}

	@Test
	@Order(2)
	void shortOrUnsavedPapersAreRefused() throws Exception {
		// 太短的论文。 is 6 characters, far under 500.
		String[] info = upload("太短的论文。");
		ESCDialog confirm = ConfirmOrder.escDialog;
		// A refused submission returns 0.
		assertEquals(0, page().callJava("YozoPluginObject", "submitPagerCheck", String.join(",", info[0], info[3], info[4], info[5], "1", "论文题目", "作者", "2")));
		assertTrue(Dialogs.getShownMessages().contains("文档字数过少，所查重文档的字数不能少于500字（您的文档的字数为" + info[5] + "字）"));
		// The confirm dialog still holds the instance left by the first test, so no new order
		// dialog was created.
		assertSame(confirm, ConfirmOrder.escDialog, "no order is confirmed");

		Suite.newDocument("未保存");
		ESCDialog before = DuplicatePanel.escDialog;
		host.click("论文查重");
		// With an unsaved document, the click ends in the save prompt and the paper-check dialog
		// is not replaced.
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("该文档编辑后尚未保存，请先保存！"), 20000, "the refusal");
		assertSame(before, DuplicatePanel.escDialog);
	}
}
