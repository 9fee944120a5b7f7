package com.evbetro.aianswer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.js.internal.JsArrayImpl;
import com.teamdev.jxbrowser.js.internal.JsFunctionImpl;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;
import standin.WriteServices;

/** The answer panel's commands and the rules by which WriteSetting reads the writing stream. */
class AiAnswerTest {
	static HostMain host;
	static ServiceStandIn services;
	static String user;

	@BeforeAll
	static void start() {
		host = Suite.start();
		services = host.services();
		Suite.signIn();
		user = UserInfo.getUserName();
	}

	static String url() {
		Object v = YBrowser.get("AiAnswer");
		return v == null ? "" : ((BrowserView) v).getBrowser().url();
	}

	static void click(String button, String path) {
		host.click(button);
		Suite.waitFor(() -> url().equals(BaiduConfig.AI_ANSWER + path), 10000, button + " on " + path);
	}

	static JsObjectImpl obj(Object... kv) {
		JsObjectImpl o = new JsObjectImpl();
		for (int i = 0; i < kv.length; i += 2) o.putProperty((String) kv[i], kv[i + 1]);
		return o;
	}

	/** The page's documentFotJson; returns the page function Java called back ([name, args...]). */
	static List<Object> write(JsObjectImpl w, JsObjectImpl json) throws Exception {
		int n = w.calls().size();
		Thread.sleep(350);
		w.callJava("YozoPluginObject", "documentFotJson", json);
		Suite.waitFor(() -> w.calls().size() > n, 60000, "the page's callback");
		return w.calls().get(n);
	}

	@Test
	void eachCommandLoadsItsPageInTheOnePanelWhoseCallsReadAndWriteTheDocument() throws Exception {
		Document doc = Suite.newDocument("春天\u0001来了。");
		click("改写", "/polish/rewrite");
		NetworkUi panel = NetworkUi.getMap().get("AiAnswer");
		click("扩写", "/polish/expand");
		click("改写", "/polish/rewrite");
		assertSame(panel, NetworkUi.getMap().get("AiAnswer"), "one panel, reloaded");

		JsObjectImpl w = Suite.pageWindow("AiAnswer");
		assertEquals(CommonUtil.userTokenForJson(), w.callJava("YozoPluginObject", "getYozoToken"));
		assertEquals(doc.getText().replace("\u0001", ""), w.callJava("YozoPluginObject", "documentText", "all"));
		Thread.sleep(350);
		w.callJava("YozoPluginObject", "applyDocumentText", obj("style", "正文", "text", "花开了。"));
		Suite.waitFor(() -> doc.getText().contains("来了。\n花开了。"), 10000, "the applied item");

		click("智能写作", "/draft/writing");
		w = Suite.pageWindow("AiAnswer");
		services.setBalance(user, WriteServices.KEY, 1);
		assertEquals(List.of("done", ""), write(w, obj("title", "春游", "outline", new JsArrayImpl("准备", "路线"), "func", "done")));
		Document article = Application.getWorkbooks().getActiveDocument();
		assertNotSame(doc, article, "a document that is not empty gets a new one");
		assertTrue(article.getText().startsWith("春游\n本文围绕“春游”展开论述，共分2部分：准备、路线。\n一、准备\n"), article.getText());

		JsObjectImpl writing = w;
		writing.putProperty("generatingStatus", new JsFunctionImpl(a -> true));
		host.click("文章摘要");
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("请先结束当前智能写作流程"), 10000, "the refusal");
		assertEquals(BaiduConfig.AI_ANSWER + "/draft/writing", url());
		writing.putProperty("generatingStatus", new JsFunctionImpl(a -> false));
		click("文章摘要", "/extract/abstract");

		w = Suite.pageWindow("AiAnswer");
		w.callJava("YozoPluginObject", "stopGeneration");
		JsObjectImpl last = w;
		Suite.waitFor(() -> last.calls().contains(List.of("generateError", "已放弃生成文章内容")), 10000, "the stop");
		click("改写", "/polish/rewrite");
		Thread.sleep(350);
		Suite.pageWindow("AiAnswer").callJava("YozoPluginObject", "applyDocumentText", obj("style", "正文", "text", "停下后的回答。"));
		Suite.waitFor(() -> article.getText().endsWith("\n停下后的回答。"), 10000, "the next command's answer after a stop");
	}

	@Test
	void streamLinesAreReadByTheirRules() throws Exception {
		click("智能写作", "/draft/writing");
		JsObjectImpl w = Suite.pageWindow("AiAnswer");
		JsObjectImpl noIntro = obj("outline", new JsArrayImpl("甲(一)"), "func", "done");

		services.setBalance(user, WriteServices.KEY, 0);
		Dialogs.answerNext(1);
		assertEquals(List.of("generateError", "您的AI点数已不足，请购买后继续使用"), write(w, noIntro));
		assertTrue(Dialogs.getShownMessages().contains("您的AI权益已不足，开通会员后可继续使用，是否前往购买？"));

		Document empty = Suite.newDocument("");
		services.setBalance(user, WriteServices.KEY, 1);
		assertEquals(List.of("done", ""), write(w, noIntro), "a stream without 引言 is written to its end");
		assertEquals("一、甲（一）\n关于“甲（一）”，需要明确“甲（一）”的目标与做法，并在实践中不断加以完善。", empty.getText(), "into the empty active document");

		try {
			services.route("/write/data", r -> "{\"style\":\"引言\",\"text\":\"开头\"}\n{\"status\":500,\"message\":\"服务繁忙\"}\nend\n");
			assertEquals(List.of("generateError", "服务繁忙"), write(w, noIntro));
			services.route("/write/data", r -> "{\"style\":\"引言\",\"text\":\"开头\"}\n<html>\nend\n");
			assertEquals(List.of("generateError", "数据异常"), write(w, noIntro));
			services.route("/write/data", r -> "{\"title\":\"无样式\"}\nend\n");
			assertEquals(List.of("generateError", "数据异常"), write(w, noIntro));
		} finally {
			WriteServices.install(services);
		}
	}
}
