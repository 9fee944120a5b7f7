package com.evbetro.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.write.bo.panel.WriteWaitePanel;
import com.teamdev.jxbrowser.js.internal.JsArrayImpl;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;
import standin.WriteServices;

/** 智能写作 (edition 1): the page's article is streamed into a document; one job at a time. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WriteTest {
	static ServiceStandIn services;
	static String user;
	static JsObjectImpl page;

	@BeforeAll
	static void start() {
		// Edition 1 with plug-in id 20005; Suite.start writes a plugin.txt for them, and if a
		// suite already runs in this JVM it returns that one instead.
		HostMain host = Suite.start(1, 20005);
		services = host.services();
		Suite.signIn();
		user = UserInfo.getUserName();
		// The suite starts with a document that already holds text; test 1's full-text check then
		// shows that the article went into a new document rather than this one.
		Suite.newDocument("已有的内容");
		host.click("智能写作");
		Suite.waitFor(() -> YBrowser.get("writePanel") != null, 10000, "the panel");
		BrowserView view = (BrowserView) YBrowser.get("writePanel");
		assertEquals(BaiduConfig.WRITE_WEBPAGE, view.getBrowser().url());
		page = Suite.pageWindow(view.getBrowser());
	}

	static long requests() {
		return Suite.requestsEndingWith("/write/data");
	}

	/**
	 * Cumulative over the JVM, since the shown-message list is never cleared here; callers take a
	 * count first and wait for it to grow.
	 */
	static long done() {
		return Dialogs.getShownMessages().stream().filter("文章已生成！"::equals).count();
	}

	/**
	 * Builds the object the page would send, {title, outline: [...]}; write("") sends a blank
	 * title and an empty outline.
	 */
	static void write(String title, Object... outline) throws Exception {
		JsObjectImpl o = new JsObjectImpl();
		o.putProperty("title", title);
		o.putProperty("outline", new JsArrayImpl(outline));
		page.callJava("YozoPluginObject", "documentFotJson", o);
	}

	/**
	 * Uses the first occurrence of line in the text, so line must pick the wanted paragraph:
	 * "城市绿化\n" hits the title at offset 0, not the body's quoted 城市绿化. The style name of the
	 * paragraph holding the start and the range's alignment are added to the font values.
	 */
	static Map<String, Object> font(Document d, String line) {
		int at = d.getText().indexOf(line);
		TextRange r = d.getRange(at, at + line.length());
		Map<String, Object> m = r.getFontAttribute().values();
		m.put("style", d.getParagraphs().getParagraph(d.getParagraphIndex(at)).getStyle().getName());
		m.put("alignment", r.getParagraphAttribute().getAlignment());
		return m;
	}

	@Test
	@Order(1)
	void theArticleIsTypedIntoANewDocumentWithTheHeadingFormatsOneJobAtATime() throws Exception {
		// The job must stop before any request; the 500 ms sleep gives a wrongly sent request time
		// to show up.
		write("");
		Thread.sleep(500);
		assertEquals(0, requests(), "an empty outline is refused");

		// A balance of 2 would pay for both jobs, and the second is sent while the first still
		// runs, so only the one-job-at-a-time rule can keep the request count at 1.
		services.setBalance(user, WriteServices.KEY, 2);
		write("城市绿化", "现状", "对策(建议)");
		write("第二篇", "不会写");
		Suite.waitFor(() -> done() == 1, 60000, "文章已生成！");
		assertEquals(1, requests(), "a request while one runs is refused");
		Document d = Application.getWorkbooks().getActiveDocument();
		// The outline's ASCII parentheses come back full-width, and the lead paragraph's 2 is the
		// number of outline items.
		assertEquals("城市绿化\n本文围绕“城市绿化”展开论述，共分2部分：现状、对策（建议）。\n一、现状\n"
				+ "关于“现状”，结合“城市绿化”的实际，需要明确“现状”的目标与做法，并在实践中不断加以完善。\n二、对策（建议）\n"
				+ "关于“对策（建议）”，结合“城市绿化”的实际，需要明确“对策（建议）”的目标与做法，并在实践中不断加以完善。", d.getText());
		Map<String, Object> h1 = font(d, "城市绿化\n"), h2 = font(d, "二、对策"), body = font(d, "关于“现状”");
		assertEquals(Arrays.asList("标题 1", "宋体", 22.0, true, 1), Arrays.asList(h1.get("style"), h1.get("asianFontFamily"), h1.get("fontSize"), h1.get("bold"), h1.get("alignment")));
		assertEquals(Arrays.asList("标题 2", "黑体", 16.0, true), Arrays.asList(h2.get("style"), h2.get("asianFontFamily"), h2.get("fontSize"), h2.get("bold")));
		assertEquals("正文", body.get("style"));
		// One article costs one unit: 2 before, 1 after.
		assertEquals(1, services.balance(user, WriteServices.KEY));
	}

	@Test
	@Order(2)
	void aClosedWaitPanelEndsTheJobAndTheNextOneRuns() throws Exception {
		services.setBalance(user, WriteServices.KEY, 5);
		CountDownLatch answer = new CountDownLatch(1);
		// The route blocks the request thread on the latch, so the job is still waiting for its
		// answer when the wait panel is closed.
		services.route("/write/data", r -> {
			answer.await();
			return "{\"style\":\"引言\",\"text\":\"迟到的开头\"}\nend\n";
		});
		long before = requests();
		Thread.sleep(400);
		write("慢", "一");
		Suite.waitFor(() -> waitPanel() != null && requests() > before, 10000, "the wait panel");
		Window w = waitPanel();
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		// The late answer is released only after the close; then the default routes are put back
		// for the next job.
		answer.countDown();
		WriteServices.install(services);
		long n = done();
		Suite.waitFor(() -> {
			try {
				if (requests() == before + 1) write("再写一篇", "二");
				Thread.sleep(200);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return done() > n;
		}, 30000, "the next article");
		assertTrue(Application.getWorkbooks().getActiveDocument().getText().startsWith("再写一篇\n"));
	}

	@Test
	@Order(3)
	void theWaitPanelIsGoneAfterARefusalAndAfterAnArticle() throws Exception {
		String prompt = "您的AI权益已不足，开通会员后可继续使用，是否前往购买？";
		// Both counts are taken first because the message list keeps entries from earlier tests.
		long prompts = Dialogs.getShownMessages().stream().filter(prompt::equals).count(), n = done();
		services.setBalance(user, WriteServices.KEY, 0);
		// Queues answer 1 for the next dialog in place of the automatic answer Suite set up.
		Dialogs.answerNext(1);
		Thread.sleep(400);
		// invokeLater returns at once, so write runs while the event thread sleeps. Anything the
		// job posts is still queued when the refusal arrives, and flushEdt later lets it run
		// before the panel is checked.
		busyEventThread();
		write("没有点数", "一");
		Suite.waitFor(() -> Dialogs.getShownMessages().stream().filter(prompt::equals).count() > prompts, 20000, "the purchase prompt");
		Suite.flushEdt();
		Suite.waitFor(() -> waitPanel() == null, 5000, "the wait panel to close after the refusal");

		services.setBalance(user, WriteServices.KEY, 1);
		Thread.sleep(400);
		busyEventThread();
		write("短文", "一");
		Suite.waitFor(() -> done() > n, 60000, "文章已生成！");
		Suite.flushEdt();
		Suite.waitFor(() -> waitPanel() == null, 5000, "the wait panel to close after the article");
	}

	/** The suite's event thread is busy for a moment, so the wait panel shows only after the service has answered. */
	static void busyEventThread() {
		SwingUtilities.invokeLater(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Searches every window in the JVM; a hidden or disposed panel counts as gone.
	 */
	static Window waitPanel() {
		for (Window w : Window.getWindows()) if (w instanceof WriteWaitePanel && w.isShowing()) return w;
		return null;
	}
}
