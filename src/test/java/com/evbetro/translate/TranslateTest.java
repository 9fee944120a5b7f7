/*
 * Runs the literature-translation panel end to end inside one started host application whose web
 * pages and services answer locally, in the fixed order set by @Order. The tests share one
 * signed-in session, the static dialogs and browsers and the services' request counters, so later
 * tests rely on state left by earlier ones, and the last one turns the account into a company
 * account. order() is the common path: save a document, open the file-info page, call the page's
 * Java bridge to read the file info and submit it, then land on the payment page for the new order
 * id. Request counts taken before an action are compared afterwards to prove how many calls it
 * made.
 */
package com.evbetro.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.ui.TranslateHistoryDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.translate.ui.TranslateProgressDialog;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCDialog;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import emo.system.browser.JxBrowser;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** 文献翻译: paragraph and document translation, history, the payment page, the order branches. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TranslateTest {
	/**
	 * Started when the class loads, before any test, so all tests run in the same host.
	 */
	static HostMain host = Suite.start();
	static ServiceStandIn services = host.services();

	/**
	 * Signs in before clicking, so each call opens the panel for a signed-in user; the panel is
	 * fetched from the task panel manager by its id.
	 */
	static TranslatePanel panel() {
		Suite.signIn();
		host.click("文献翻译");
		return (TranslatePanel) Application.getTaskPanelManager().getTaskPanel(TranslateAction.panelID);
	}

	static void click(javax.swing.AbstractButton b) throws Exception {
		// Clicked on the event thread and waited for, then pending events are flushed so the
		// assertions see the effects.
		SwingUtilities.invokeAndWait(b::doClick);
		Suite.flushEdt();
	}

	static JsObjectImpl payPage() {
		return Suite.pageWindow(PaymentDialog.flag);
	}

	/** A saved document opened in the file-info page, uploaded and ordered as the page does it: {name, path, pages, tid}. */
	static String[] order(String text) throws Exception {
		Document doc = Suite.newDocument(text);
		File f = new File(Files.createTempDirectory("tr").toFile(), "论文.docx");
		doc.getWorkbook().saveAs(f.getPath());
		click(panel().docTranslateEBT);
		assertEquals(BaiduConfig.GET_FILE_INFO, YozoJxbrowser.browser6().url());
		// Fields are split on commas and the path is trimmed before it is compared with the saved
		// file.
		String[] info = ((String) Suite.pageWindow(YozoJxbrowser.browser6()).callJava("YozoPluginObject", "getTranslateInfo", "zh", "en")).split(",");
		assertTrue(TranslateIndexDialog.escDialog.isVisible());
		assertEquals(f.getPath(), info[1].trim());
		// The submission re-joins name, path and pages with the zh to en pair and the task id; the
		// bridge answers with that task id.
		Object tid = Suite.pageWindow(YozoJxbrowser.browser6()).callJava("YozoPluginObject", "submitTranslate",
				String.join(",", info[0], info[1], info[2], "zh", "en", "0", info[3]));
		assertEquals(Integer.valueOf(info[3]), tid);
		Suite.flushEdt();
		// The payment browser must now show the buy page for the order id the submission produced.
		assertEquals(BaiduConfig.REAL_BUY_TRANSLATION + PaymentDialog.getOrderId(), ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url());
		assertTrue(PaymentDialog.escDialog.isVisible());
		return info;
	}

	@Test
	@Order(1)
	void paymentPagePicksItsPageAndCopiesTheSignInCookiesFirst() {
		// Before sign-in any page flag lands on the login page.
		new PaymentDialog("history");
		Suite.flushEdt();
		assertEquals(BaiduConfig.REAL_LOGIN, ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url());
		Suite.signIn();
		// Each flag maps to its page; only assistant leaves the dialog visible.
		String[][] pages = {{"history", BaiduConfig.TRANSLATE_HISTORY}, {"duplicate", BaiduConfig.DUPLICATE_HISTORY},
				{"tid", BaiduConfig.TRANSLATE_PREVIEW}, {"assistant", BaiduConfig.TEST_BUY_FELLOW}, {"login", BaiduConfig.REAL_LOGIN}};
		for (String[] p : pages) {
			new PaymentDialog(p[0]);
			Suite.flushEdt();
			assertEquals(p[1], ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url(), p[0]);
			assertEquals(p[0].equals("assistant"), PaymentDialog.escDialog.isVisible(), p[0]);
			// Every page gets the same Java bridge object.
			assertTrue(payPage().property("YozoPluginObject").get() instanceof TypesetUtil);
		}
		// The sign-in tokens must have been copied into the browser's cookie store for the token
		// address.
		String cookies = JxBrowser.engine.cookieStore().cookies(BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN).toString();
		assertTrue(cookies.contains("access_token=" + UserInfo.getCookies()[0]), cookies);
		assertTrue(cookies.contains("refresh_token=" + UserInfo.getCookies()[1]), cookies);
		PaymentDialog.escDialog.dispose();
	}

	@Test
	@Order(2)
	void paragraphIsTranslatedIntoTheChosenLanguageAndCopied() throws Exception {
		TranslatePanel p = panel();
		// Counted before, so exactly one text translation request is expected.
		long before = Suite.requestsEndingWith("/translate/text");
		SwingUtilities.invokeAndWait(() -> {
			p.realETA.setText("Hello, world");
			// Index 1 of the target box must be a language code the service knows, as the [zh]
			// prefix and the request count confirm.
			p.targetLanECB.setSelectedIndex(1);
		});
		click(p.convertEBT);
		// Waits up to 10 seconds for a result.
		Suite.waitFor(() -> !p.translateResultETA.getText().isEmpty(), 10000, "the translation");
		assertEquals("[zh] Hello world", p.translateResultETA.getText());
		assertEquals(1, Suite.requestsEndingWith("/translate/text") - before, "the chosen language's code is one the service knows");
		click(p.copyResultIcon);
		assertEquals("[zh] Hello world", Application.getClipboard().getContents());
	}

	@Test
	@Order(3)
	void historyOpensTheTranslationRecords() throws Exception {
		click(panel().convertHistoryEBT);
		assertTrue(TranslateHistoryDialog.escDialog.isVisible());
		assertEquals(BaiduConfig.TRANSLATE_HISTORY, YozoJxbrowser.browser4().url());
		assertTrue(Suite.pageWindow(YozoJxbrowser.browser4()).property("YozoPluginObject").get() instanceof TypesetUtil);
		TranslateHistoryDialog.escDialog.dispose();
	}

	@Test
	@Order(4)
	void paidDocumentIsTranslatedToTheEndAndPreviewed() throws Exception {
		String[] info = order("第一段文字。\n\nSecond paragraph.");
		// The service is given a balance for this order before the page reports payment, so the
		// task is paid and runs to completion.
		services.setBalance(UserInfo.getUserName(), "order/" + PaymentDialog.getOrderId(), 1);
		payPage().callJava("YozoPluginObject", "postMessage", "file pay success");
		Suite.flushEdt();
		assertEquals(BaiduConfig.TRANSLATE_PREVIEW, ((BrowserView) YBrowser.get(PaymentDialog.flag)).getBrowser().url());
		assertEquals(info[3], payPage().callJava("YozoPluginObject", "getTid"));
		assertTrue(PaymentDialog.escDialog.isVisible());
		// When the translation finishes, no progress dialog stays open and no closed-progress
		// message is shown.
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof TranslateProgressDialog && w.isVisible()));
		assertTrue(Dialogs.getShownMessages().stream().noneMatch(m -> m.startsWith("已关闭翻译进度条")));
		// The translated file is fetched by task id from the preview address and compared with the
		// exact text expected.
		String done = new String(new URL(BaiduConfig.TRANSLATED_DOC_PREVIEW + info[3] + ".txt").openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("[en] 第一段文字。\n\nSecond paragraph.\n\n", done);
	}

	@Test
	@Order(5)
	void unpaidOrderStartsNoTranslationAndClosingTheProgressIsReported() throws Exception {
		String[] info = order("未付款的文档。");
		long before = Suite.requestsEndingWith("/queryTransProgress");
		// Threads present now, so the progress timer thread started later can be told apart.
		var threads = Thread.getAllStackTraces().keySet();
		// The payment message is posted from its own thread so the test can act on the progress
		// dialog meanwhile, then joined.
		Thread page = new Thread(() -> {
			try {
				payPage().callJava("YozoPluginObject", "postMessage", "file pay success");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		page.start();
		// More than one query beyond the earlier count proves that progress polling is running.
		Suite.waitFor(() -> Suite.requestsEndingWith("/queryTransProgress") > before + 1, 15000, "two progress queries");
		Window progress = Arrays.stream(Window.getWindows()).filter(w -> w instanceof TranslateProgressDialog && w.isVisible()).findFirst().get();
		// Without payment the progress stays at 0.
		assertEquals(0f, ((TranslateProgressDialog) progress).getProgress());
		SwingUtilities.invokeAndWait(progress::dispose);
		page.join(10000);
		assertTrue(Dialogs.getShownMessages().contains("已关闭翻译进度条小窗口（翻译结果仍然可在翻译记录中查看）"));
		// The progress timer thread, named with Timer-, must end once the dialog is closed; only
		// threads new since the start are checked.
		Suite.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !threads.contains(t) && t.getName().startsWith("Timer-")), 5000, "the progress timer to stop");
		assertTrue(Application.getMainFrame().isEnabled());
		// No translated file was written for the unpaid task.
		assertFalse(Files.exists(services.data().resolve("translate/files/" + info[3] + ".txt")));
	}

	@Test
	@Order(6)
	void orderBranches() throws Exception {
		String[] info = order("同一任务只下一次单。");
		String orderId = PaymentDialog.getOrderId();
		long orders = Suite.requestsEndingWith("/getTranslationOrderInfo");
		JsObjectImpl page = Suite.pageWindow(YozoJxbrowser.browser6());
		// Resubmitting the same task returns its id without a new order request and keeps the
		// order id.
		assertEquals(Integer.valueOf(info[3]), page.callJava("YozoPluginObject", "submitTranslate", String.join(",", info[0], info[1], info[2], "zh", "en", "0", info[3])));
		assertEquals(orders, Suite.requestsEndingWith("/getTranslationOrderInfo"), "the same task is not ordered twice");
		assertEquals(orderId, PaymentDialog.getOrderId());
		// Equal source and target languages give 0 and a message, with no order request.
		assertEquals(0, page.callJava("YozoPluginObject", "submitTranslate", String.join(",", info[0], info[1], info[2], "en", "en", "0", "99")));
		assertTrue(Dialogs.getShownMessages().contains("您所选的原文语言与目标语言相同"));
		assertEquals(orders, Suite.requestsEndingWith("/getTranslationOrderInfo"));

		// An unsaved new document is refused, and the file-info dialog is left as it was.
		Suite.newDocument("未保存的文档");
		ESCDialog fileInfo = TranslateIndexDialog.escDialog;
		click(panel().docTranslateEBT);
		assertTrue(Dialogs.getShownMessages().contains("该文档编辑后尚未保存，请先保存后再使用翻译功能"));
		assertSame(fileInfo, TranslateIndexDialog.escDialog);
	}

	@Test
	@Order(7)
	void afterSigningOutAndInAsAnotherUserTheRecordsCarryTheNewCookies() throws Exception {
		order("第一位用户的论文。");
		String first = UserInfo.getCookies()[0];
		click(panel().convertHistoryEBT);
		assertTrue(historyCookies().contains("access_token=" + first), historyCookies());
		Application.logout();
		// The next sign-in uses the user name set through the suite.user system property.
		System.setProperty("suite.user", "second_user");
		Application.login();
		order("第二位用户的论文。");
		click(panel().convertHistoryEBT);
		assertEquals(BaiduConfig.TRANSLATE_HISTORY, YozoJxbrowser.browser4().url());
		assertTrue(historyCookies().contains("access_token=" + UserInfo.getCookies()[0]), historyCookies());
		// The first user's token must be gone from the history browser's cookies.
		assertFalse(historyCookies().contains(first), historyCookies());
		TranslateHistoryDialog.escDialog.dispose();
	}

	static String historyCookies() {
		// Cookies the history browser holds for the history address.
		return YozoJxbrowser.browser4().engine().cookieStore().cookies(BaiduConfig.TRANSLATE_HISTORY).toString();
	}

	@Test
	@Order(8)
	void companyAccountIsRefused() throws Exception {
		// The panel is fetched while signed in as a personal account; the account is then marked
		// as a company and signed in again.
		TranslatePanel p = panel();
		Application.logout();
		services.markCompany(UserInfo.getUserName(), true);
		Application.login();
		long before = Suite.requestsEndingWith("/translate/text");
		SwingUtilities.invokeAndWait(() -> p.realETA.setText("Hello"));
		click(p.convertEBT);
		assertTrue(Dialogs.getShownMessages().contains("企业用户暂不支持购买使用AI权益，请切换至个人账号后继续使用。"));
		// The refusal happens before any text translation request is sent.
		assertEquals(before, Suite.requestsEndingWith("/translate/text"));
	}
}
