/*
 * Calls the 智能校对 web page's injected YozoPluginObject the way the page itself would, with the host
 * started as edition 8 and plug-in id 20008. open starts the host, signs in, creates the document,
 * clicks the pane open and returns the page window once it has loaded. getDocumentText builds the
 * request JSON. CheckWordTests.check posts it to the check service, and documentErrorInfo hands
 * the joined output back to Java. Marks are then read from the document's bookmarks.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.CheckWordTests.OBJ;
import static com.evbetro.checkword.CheckWordTests.check;
import static com.evbetro.checkword.CheckWordTests.js;
import static com.evbetro.checkword.CheckWordTests.marks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import application.Application;
import application.util.Dialogs;
import application.workbooks.workbook.documents.Document;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** 智能校对 web pane with the default setting (edition 8, plug-in id 20008): refusals, a lone range, batching. */
class CheckWordDefaultTest {
	static JsObjectImpl open(String text) {
		// Each test calls open, so the host is started again for every test with these arguments.
		Suite.start(8, 20008);
		Suite.signIn();
		Suite.newDocument(text);
		HostMain.get().click("智能校对");
		return CheckWordTests.window();
	}

	@Test
	void refusesThenMarksALoneSelectedRange() throws Exception {
		JsObjectImpl w = open("第一段没有错。\n以组委会名意举办。\n");
		// The checked document is captured before a new empty document becomes active.
		Document doc = Application.getWorkbooks().getActiveDocument();
		Document empty = Suite.newDocument("");
		// An empty active document gives null and shows DOCUMENT_NULL_DIALOG.
		assertNull(w.callJava(OBJ, "getDocumentText"));
		empty.getRange(0, 0).insertText("有字");
		// With protect type 1 the call is refused with the protection message. Setting it to -1
		// clears the protection, so the third refusal is caused by revision tracking alone.
		empty.setProtectType(1);
		assertNull(w.callJava(OBJ, "getDocumentText"));
		empty.setProtectType(-1);
		empty.beginTrackRevision();
		assertNull(w.callJava(OBJ, "getDocumentText"));
		List<String> shown = Dialogs.getShownMessages();
		// Only the last three messages are compared, in the order they were shown.
		assertEquals(List.of(AbstractCheckWordSetting.DOCUMENT_NULL_DIALOG, "该文档处于保护状态！", AbstractCheckWordSetting.REVISED_DIALOG),
				shown.subList(shown.size() - 3, shown.size()));

		doc.activate();
		// The first paragraph is 7 characters plus a line break, so offset 8 is the 以 that starts
		// the second paragraph. Its 9 characters end at 17, so only that range is sent.
		doc.selectSpan(8, 17);
		String request = (String) w.callJava(OBJ, "getDocumentText");
		// Even a single range comes back as an array of requests, so it is read with parseArray.
		assertEquals("以组委会名意举办。", JSON.parseArray(request).getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("content"));
		assertEquals("success", w.callJava(OBJ, "documentErrorInfo", js(check(request))));
		assertEquals(List.of("名意=" + CheckWordWebTest.WORD), marks(doc));
		// The argument "all" ignores every error type, which clears the last mark.
		assertEquals("success", w.callJava(OBJ, "ignoreDocumentErrorInfo", "all"));
		assertEquals(List.of(), marks(doc));
	}

	/** Batching: over 10 ranges go 50 to a request; a request of 10000 characters or more is halved. */
	@Test
	void requestsAreBatched() throws Exception {
		StringBuilder text = new StringBuilder();
		// There are 60 paragraphs, with the error in paragraph 55. That is more than 10 ranges, so
		// they go 50 and 10 to a request, and the error lies in the second request. trim drops the
		// final line break.
		for (int i = 0; i < 60; i++) text.append(i == 55 ? "红军不帕远征难。" : "第" + i + "段。").append('\n');
		JsObjectImpl w = open(text.toString().trim());
		String request = (String) w.callJava(OBJ, "getDocumentText");
		assertEquals(List.of(50, 10), sizes(request));
		w.callJava(OBJ, "documentErrorInfo", js(check(request)));
		assertEquals(List.of("不帕=" + CheckWordWebTest.WORD), marks(Application.getWorkbooks().getActiveDocument()));

		String para = "字".repeat(4000);
		Suite.newDocument(para + "\n" + para + "\n" + para);
		// Three ranges of 4000 characters make 12000 characters, at or over 10000. As asserted,
		// they are split into two requests holding 1 and 2 ranges.
		assertEquals(List.of(1, 2), sizes((String) w.callJava(OBJ, "getDocumentText")));
		Suite.newDocument("字".repeat(12000));
		String halves = (String) w.callJava(OBJ, "getDocumentText");
		// A single paragraph of 12000 characters is cut into two requests of one range each, and
		// the second holds 6000 characters.
		assertEquals(List.of(1, 1), sizes(halves));
		assertEquals(6000, JSON.parseArray(halves).getJSONObject(1).getJSONArray("data").getJSONObject(0).getString("content").length());
	}

	/**
	 * Returns the size of each request's data array, in request order.
	 */
	static List<Integer> sizes(String request) {
		List<Integer> l = new ArrayList<>();
		for (Object o : JSON.parseArray(request)) l.add(((com.alibaba.fastjson.JSONObject) o).getJSONArray("data").size());
		return l;
	}
}
