/*
 * Tests the "智能简报" panel. Inside one test, the page's Java calls turn a service task into an open
 * presentation, put a picture on the slide and then into a document, and apply a downloaded
 * design. The page side is played by calling callJava on the panel's page window. The page's
 * callbacks are read from w.calls().
 */
package com.evbetro.aidialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.presentations.presentation.slide.pgshapes.PgShape;
import com.alibaba.fastjson.JSON;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Suite;

/** 智能简报 (the presentation ribbon of edition 9): the page's generated presentation, pictures and designs. */
class ErnieBotTest {
	@Test
	void theGeneratedPresentationOpensAndPicturesAndADownloadedDesignGoIn() throws Exception {
		// The click comes before signing in. The panel is then waited for, because it is only
		// registered under ErnieBotAction.flag once it is shown.
		Suite.start().click("智能简报");
		Suite.signIn();
		Suite.waitFor(() -> YBrowser.get(ErnieBotAction.flag) != null, 20000, "the panel");
		BrowserView view = (BrowserView) YBrowser.get(ErnieBotAction.flag);
		assertEquals(BaiduConfig.GENERATE_PPT_URL, view.getBrowser().url());
		JsObjectImpl w = Suite.pageWindow(view.getBrowser());

		// the page has the service make the presentation, then hands its task to Java
		String token = URLEncoder.encode((String) w.callJava("YozoPluginObject", "getYozoToken"), StandardCharsets.UTF_8);
		// The outline has two entries, and the second has children. That shape produces the
		// separate content slide checked below.
		String task = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BaiduConfig.AI_ANSWER + "/web/ppt/createTask?token=" + token))
				.POST(HttpRequest.BodyPublishers.ofString("{\"title\":\"季度汇报\",\"outline\":[\"回顾\",{\"text\":\"计划\",\"children\":[\"目标\",\"措施\"]}]}")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// generatePPT is given the taskId from the JSON "object" of the service's answer. It
		// returns true and leaves the generated presentation active.
		assertEquals(true, w.callJava("YozoPluginObject", "generatePPT", JSON.parseObject(task).getJSONObject("object").getString("taskId")));
		Presentation pt = Application.getWorkbooks().getActiveWorkbook().getPresentations().getActivePresentation();
		List<String> titles = new ArrayList<>();
		// Takes the text of the first placeholder of each slide, that is, each slide's title.
		for (Slide s : pt.getSlides().getAllSlides()) titles.add(s.getShapes().getPlaceHolder(0)[0].getShapeText().getRange().getText());
		// A title slide, a catalogue, one slide per top-level outline entry and a closing slide.
		assertEquals(List.of("季度汇报", "目录", "回顾", "计划", "谢谢"), titles);
		// Slide 4, the "计划" slide, holds that entry's children in its second placeholder, one per
		// line.
		assertEquals("目标\n措施", pt.getSlides().getSlide(4).getShapes().getPlaceHolder(1)[0].getShapeText().getRange().getText());
		// An unknown task makes generatePPT return false.
		assertEquals(false, w.callJava("YozoPluginObject", "generatePPT", "no-such-task"));
		// The first callback must be generateSuccess from the good task, with a later
		// generateError for the unknown one.
		Suite.waitFor(() -> w.calls().contains(List.of("generateError", "生成失败")) && w.calls().get(0).get(0).equals("generateSuccess"), 10000, "the page's callbacks");

		assertEquals(true, w.callJava("YozoPluginObject", "insertPicuture", BaiduConfig.AI_ANSWER + "/web/picture/1?prompt=%E5%B1%B1"));
		// The newly inserted picture is taken to be the active slide's last shape.
		PgShape[] shapes = pt.getActiveSlide().getShapes().getAllShapes();
		assertNotNull(shapes[shapes.length - 1].getImage(), "the picture is on the slide");
		w.callJava("YozoPluginObject", "applyDesign", BaiduConfig.AI_ANSWER + "/web/ppt/template/%E5%95%86%E5%8A%A1%E8%93%9D?filename=%E5%95%86%E5%8A%A1%E8%93%9D.pptx");
		assertEquals("商务蓝", pt.getDesign());
		// No message starting with "2019版" may appear while the design is applied.
		assertTrue(Dialogs.getShownMessages().stream().noneMatch(m -> m.startsWith("2019版")));

		Document d = Suite.newDocument("图前图后");
		// Puts the selection at offset 2, between the first two and last two characters.
		d.select(2, 0);
		assertEquals(true, w.callJava("YozoPluginObject", "insertPicuture", BaiduConfig.AI_ANSWER + "/web/picture/2"));
		// The picture goes into the document anchored at offset 2, where the selection was.
		assertEquals(2, d.getShapes().within(0, d.getDocumentEnd(), true)[0].getAnchor());
	}
}
