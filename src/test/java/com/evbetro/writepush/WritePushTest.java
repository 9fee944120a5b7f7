package com.evbetro.writepush;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.util.Dialogs;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.style.font.FontAttribute;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import org.junit.jupiter.api.Test;
import standin.Suite;

/** 智能推荐: the page reads the words around the caret and puts a recommendation into the document. */
class WritePushTest {
	@Test
	void thePageReadsAroundTheCaretAndInsertsKeepingTheFormatOrRefuses() throws Exception {
		Suite.start();
		Suite.signIn();
		Document d = Suite.newDocument("今天天气很好，我们一起去公园散步。然后");
		FontAttribute f = new FontAttribute();
		f.setFontName("黑体");
		f.setFontSize(18);
		d.getRange(0, d.getDocumentEnd()).setFontAttribute(f);
		Suite.start().click("智能推荐");
		Suite.waitFor(() -> YBrowser.get("WritePush") != null, 10000, "the panel");
		BrowserView view = (BrowserView) YBrowser.get("WritePush");
		assertEquals(BaiduConfig.PUSH_ADDRESS, view.getBrowser().url());
		JsObjectImpl w = Suite.pageWindow(view.getBrowser());

		d.select(2, 4);
		assertEquals("天气很好", w.callJava("YozoPluginObject", "getSelectionRange"));
		d.select(d.getDocumentEnd(), 0);
		assertEquals("然后", w.callJava("YozoPluginObject", "getOffsetText"));
		assertEquals("今天天气很好，我们一起去公园散步。然后", w.callJava("YozoPluginObject", "getDocumentText"));
		assertEquals(true, w.callJava("YozoPluginObject", "InsertText", " 回家 "));
		assertEquals("今天天气很好，我们一起去公园散步。然后回家", d.getText());
		assertEquals("黑体", d.getRange(d.getDocumentEnd() - 1, d.getDocumentEnd()).getFontAttribute().values().get("asianFontFamily"));
		d.select(2, 4);
		w.callJava("YozoPluginObject", "InsertText", "阳光明媚");
		assertEquals("今天阳光明媚，我们一起去公园散步。然后回家", d.getText());

		Document t = Suite.newDocument("表前\n甲\u0007乙\u0007\u001e");
		t.getTables().add(t.range(3, 8), null);
		t.select(5, 0);
		w.callJava("YozoPluginObject", "InsertText", "格内");
		assertEquals("表前\n甲\u0007格内\u0007\u001e", t.getText());
		t.setProtectType(1);
		w.callJava("YozoPluginObject", "InsertText", "不行");
		assertEquals("表前\n甲\u0007格内\u0007\u001e", t.getText());
		assertTrue(Dialogs.getShownMessages().contains("该文档处于保护状态，请先取消文档保护"));
	}
}
