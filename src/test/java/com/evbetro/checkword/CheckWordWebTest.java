/*
 * Drives the 智能校对 web pane, started with Suite.start(), through the calls its page makes on the
 * injected object. One test runs the full round trip: the check request, marking, locating,
 * adopting, closing, filtering by type, ignoring, adopting all, and adding a wrong word through a
 * dialog. The other test feeds hand-built results to show how fragments are placed and how a
 * result whose count does not match is refused. Error ids such as "0_0_0" are passed exactly as
 * the marks are numbered.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.CheckWordTests.OBJ;
import static com.evbetro.checkword.CheckWordTests.check;
import static com.evbetro.checkword.CheckWordTests.js;
import static com.evbetro.checkword.CheckWordTests.marks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.workbooks.workbook.documents.Document;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** 智能校对 web pane, edition 9 (plug-in id 20010, the YOZO2024 setting): the page's calls on the injected object. */
class CheckWordWebTest {
	/**
	 * These are the RGB strings, as rgb() formats them, expected as the background of word-error
	 * marks and punctuation-error marks.
	 */
	static final String WORD = "246,120,230", PUNCT = "233,143,143";

	static JsObjectImpl open(String text) {
		Suite.start();
		Suite.signIn();
		Suite.newDocument(text);
		HostMain.get().click("智能校对");
		return CheckWordTests.window();
	}

	@Test
	void pageChecksMarksLocatesAdoptsAndClears() throws Exception {
		JsObjectImpl w = open("红军不帕远征难,万水千闪只等闲。\n以组委会名意举办“论坛。\n");
		Document doc = application.Application.getWorkbooks().getActiveDocument();
		// The page's YozoPluginObject property holds a CheckwordUtil instance.
		assertTrue(w.property(OBJ).get() instanceof CheckwordUtil);
		assertEquals(BaiduConfig.CHECKWORDS, ((BrowserView) YBrowser.get("CheckWordPanel")).getBrowser().url());
		assertEquals(CommonUtil.userTokenForJson(), w.callJava(OBJ, "getUserToken"));
		String request = (String) w.callJava(OBJ, "getDocumentText");
		// With the default setting the request is one object, not an array, and it has one data
		// entry per paragraph. check() wraps a lone object in brackets, so both forms work.
		assertEquals(2, JSON.parseObject(request).getJSONArray("data").size(), request);
		assertEquals("success", w.callJava(OBJ, "documentErrorInfo", js(check(request))));
		// After documentErrorInfo the page receives errorApplySuccess with "success", which is
		// recorded in w.calls().
		Suite.waitFor(() -> w.calls().contains(List.of("errorApplySuccess", "success")), 5000, "errorApplySuccess");
		// There are five marks in document order, each with the colour of its type.
		assertEquals(List.of("不帕=" + WORD, ",=" + PUNCT, "万水千闪=" + WORD, "名意=" + WORD, "“=" + PUNCT), marks(doc));

		// "0_0_0" is the 不帕 error, as shown by the selection it produces. "0_0_1" is the ","
		// closed below.
		assertEquals("success", w.callJava(OBJ, "locationError", "0_0_0"));
		assertEquals("不帕", doc.getSelectedText());
		assertEquals("success", w.callJava(OBJ, "adoptErrorInfo", "0_0_0"));
		assertEquals("success", w.callJava(OBJ, "closeError", "0_0_1"));
		assertTrue(doc.getText().startsWith("红军不怕远征难,万水千闪"), doc.getText());
		// Once adopted, 不怕 at offsets 2–4 has no background shading left.
		assertEquals("none", CheckWordTests.rgb(doc.getRange(2, 4).getShadingAttribute().getBackground()));
		assertEquals(List.of("万水千闪=" + WORD, "名意=" + WORD, "“=" + PUNCT), marks(doc));

		// dataType sets the type filter. documentChange then reports only WORD_ERROR fragments,
		// and the first paragraph has a single one left (万水千闪) because 不帕 was adopted.
		w.callJava(OBJ, "dataType", "WORD_ERROR");
		JSONObject change = JSON.parseObject((String) w.callJava(OBJ, "documentChange"));
		assertEquals("WORD_ERROR", change.getString("type"));
		assertEquals(1, change.getJSONArray("data").getJSONObject(0).getJSONArray("details").getJSONObject(0).getJSONArray("fragments").size());
		// Ignoring PUNCTUATION_ERROR drops the “ mark. The "," had already been closed.
		assertEquals("success", w.callJava(OBJ, "ignoreDocumentErrorInfo", "PUNCTUATION_ERROR"));
		assertEquals(List.of("万水千闪=" + WORD, "名意=" + WORD), marks(doc));
		// allAdopt replaces the remaining two words. The “ stays in the text because it was
		// ignored, not adopted.
		assertEquals("success", w.callJava(OBJ, "allAdopt", "all"));
		assertEquals(List.of(), marks(doc));
		assertEquals("红军不怕远征难,万水千山只等闲。\n以组委会名义举办“论坛。\n", doc.getText());

		// dialogAdd returns only after its dialog closes, so the dialog is filled and confirmed
		// from a separate thread started before the call.
		new Thread(() -> {
			try {
				CheckWordTests.fill("添加错词", "确定", "震憾", "震撼");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		// The answer carries the entered wrong and right words, and the service log shows the
		// request that stored them.
		assertEquals("{\"txt\":\"震憾\",\"corrtxt\":\"震撼\"}", w.callJava(OBJ, "dialogAdd", js(JSON.parseObject("{\"type\":\"confusion\",\"item\":{}}"))));
		assertTrue(HostMain.get().services().seen().contains("POST /ai-lexicon-api/v1/api/add_user_confusion_words"));
	}

	/** Fragment location: the occurrence nearest start_idx is marked; a count mismatch is refused. */
	@Test
	void fragmentsAreFoundNearTheirIndex() throws Exception {
		// 不帕 occurs at offsets 2 and 8.
		JsObjectImpl w = open("他说不帕，我也说不帕。\n第二段。\n");
		Document doc = application.Application.getWorkbooks().getActiveDocument();
		w.callJava(OBJ, "getDocumentText");
		// The indices come as decimal strings. start_idx 8.0 picks the second occurrence, as the
		// bookmark start of 8 confirms.
		String fragment = "{\"id\":\"a\",\"error_type\":\"WORD_ERROR\",\"action\":\"替换\",\"start_idx\":\"8.0\",\"end_idx\":\"10.0\",\"frag_ori\":\"不帕\",\"frag_fixed\":\"不怕\"}";
		String result = "{\"data\":[{\"has_error\":true,\"details\":[{\"fragments\":[" + fragment + "]}]},{\"has_error\":false}]}";
		assertEquals("success", w.callJava(OBJ, "documentErrorInfo", js(JSON.parseObject(result))));
		assertEquals(8, doc.getBookmarks().getAllBookmarks()[0].getStartPosition());
		w.callJava(OBJ, "adoptErrorInfo", "a");
		// Adopting replaces only the occurrence at 8 and leaves the one at 2.
		assertEquals("他说不帕，我也说不怕。\n第二段。\n", doc.getText());

		w.callJava(OBJ, "getDocumentText");
		// The document has two paragraphs but the result has one entry. The count mismatch makes
		// the page receive errorApplySuccess with "error".
		w.callJava(OBJ, "documentErrorInfo", js(JSON.parseObject("{\"data\":[{\"has_error\":false}]}")));
		Suite.waitFor(() -> w.calls().contains(List.of("errorApplySuccess", "error")), 5000, "errorApplySuccess error");
	}
}
