/*
 * Drives the drafting page end to end by calling the Java methods the page reaches through its
 * injected YozoPluginObject. The one-time setup starts the host, writes a plug-in jar holding the
 * page and a single local template, signs in, funds the account, clicks 拟稿 and keeps the page's
 * window in the static page field. Both tests share that page and host and go through call. The
 * first test lists, opens and applies templates, including the save and no-save branches. The
 * second switches the check-word flag and expects only the bundled local template.
 */
package com.evbetro.docoffical.draft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.PickServices;
import standin.Suite;

/** 拟稿 from edition 3's ribbon, through the page's calls on the injected object. */
class DraftOfficalTest {
	/**
	 * Body lines, then a sender line and a date line; assertSignedRight looks for the date
	 * paragraph and expects the sender paragraph directly before it.
	 */
	static final String OFFICIAL = "关于做好防汛工作的通知\n各区人民政府：\n为切实做好今年防汛工作，现将有关事项通知如下。\n一、加强组织领导。\n某某市人民政府\n2024年5月6日\n";
	static HostMain host;
	static JsObjectImpl page;

	@BeforeAll
	static void openThePage() throws Exception {
		host = Suite.start(3, 20003);
		// the plug-in jar as the suite keeps it in its plug-in folder: the page and one local template
		new File(FileUtil.getPluginsPath()).mkdirs();
		// The jar gets two entries: the built page, copied from the test classpath, and a template
		// whose content is the UTF-8 bytes of 正文; the second test expects that template listed
		// alone by its name 本地模板.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(FileUtil.getPluginsPath() + "yzworkhelp.jar"))) {
			jar.putNextEntry(new JarEntry("resources/pages/dist/index.html"));
			// getResourceAsStream returns null when the page is not on the test classpath, so
			// setup fails here with a NullPointerException.
			jar.write(DraftOfficalTest.class.getResourceAsStream("/resources/pages/dist/index.html").readAllBytes());
			jar.putNextEntry(new JarEntry("resources/templates/templatefiles/本地模板.eio"));
			jar.write("正文".getBytes(StandardCharsets.UTF_8));
		}
		Suite.signIn();
		host.services().setBalance(UserInfo.getUserName(), PickServices.KEY, 2);
		host.click("拟稿");
		// The page exists only once a component is registered under the action's flag, so the
		// browser cannot be read earlier.
		Suite.waitFor(() -> YBrowser.get(DraftOfficalAction.flag) != null, 10000, "the draft page");
		Browser browser = ((BrowserView) YBrowser.get(DraftOfficalAction.flag)).getBrowser();
		// The URL must end in the path written into the jar plus the #/assistant/draft route, so
		// the page came from the plug-in folder and opened on the drafting view.
		assertTrue(browser.url().endsWith("pluginsPath/resources/pages/dist/index.html#/assistant/draft"), browser.url());
		page = Suite.pageWindow(browser);
	}

	/**
	 * Returns whatever the Java side hands back: a JSON string for template listings and a Boolean
	 * for openTemplate.
	 */
	static Object call(String method, Object... args) throws Exception {
		return page.callJava("YozoPluginObject", method, args);
	}

	@Test
	void draftListsOpensAndAppliesTemplates() throws Exception {
		// The first listing's result is dropped; the template list is fetched twice so the wait
		// below can check the image after two listings.
		call("getTemplateInfos");
		List<JSONObject> temps = JSON.parseArray((String) call("getTemplateInfos"), JSONObject.class);
		// get() throws NoSuchElementException when no template is named 通知, which fails the test.
		JSONObject notice = temps.stream().filter(t -> "通知".equals(t.getString("name"))).findFirst().get();
		String template = notice.getString("tempFilepath");
		assertTrue(new File(template).isFile());
		File image = new File(FileUtil.getPluginsPath() + "resources/templates/templateimages/通知image.jpg");
		int length = new URL(notice.getString("image")).openStream().readAllBytes().length;
		// The listed image URL is read in full, giving N bytes; the wait passes only once the
		// stored file is exactly N bytes long.
		Suite.waitFor(() -> image.length() == length, 10000, "listed twice, the image is stored once");

		assertEquals(true, call("openTemplate", template));
		// Lets the Swing work queued by openTemplate run before the active workbook is read.
		Suite.flushEdt();
		assertEquals(new File(template), Application.getWorkbooks().getActiveWorkbook().getSourceFile());
		// The count taken before the call makes the message at that index the first one this call
		// shows.
		int shown = Dialogs.getShownMessages().size();
		call("applyTemplate", template);
		Suite.flushEdt();
		assertEquals("无法打开文档，请先保存当前文档！", Dialogs.getShownMessages().get(shown), "an unsaved document has no file to lay in");

		Path src = Files.createTempDirectory("draft").resolve("防汛通知.docx");
		// Writes OFFICIAL as plain UTF-8 text under a .docx name in a new temp directory.
		Files.writeString(src, OFFICIAL);
		// The queued path answers the next dialog, the file chooser that openNativeDocment shows.
		Dialogs.answerNext(src.toString());
		call("openNativeDocment");
		Suite.flushEdt();
		Workbook source = Application.getWorkbooks().getActiveWorkbook();
		assertEquals(src.toString(), source.getAbsolutePath());

		// Answering NO leaves the source file as it is and puts the result in another workbook, as
		// assertNotSame checks.
		Dialogs.answerNext(Dialogs.NO);
		call("applyTemplate", template);
		Suite.flushEdt();
		Document result = Application.getWorkbooks().getActiveDocument();
		assertNotSame(source, result.getWorkbook());
		assertSignedRight(result);

		// The NO branch left the result workbook active, so the source is activated again before
		// the YES branch is applied to it.
		source.activate();
		Dialogs.answerNext(Dialogs.YES);
		call("applyTemplate", template);
		Suite.flushEdt();
		// A fresh Document is loaded from disk, so the check reads what was written to the file
		// and not the open workbook.
		Document saved = new Document(null, null, null);
		saved.loadFile(src.toFile());
		assertSignedRight(saved);
	}

	@Test
	void checkWordListsTheLocalTemplatesOnly() throws Exception {
		// The flag is static for the whole JVM; the finally block sets it back even when an
		// assertion fails, because the tests run in no fixed order.
		BaiduConfig.IS_CHECK_WORD = true;
		try {
			// An unchanged request count afterwards shows that listing with the flag on made no
			// service request.
			int requests = host.services().seen().size();
			List<JSONObject> temps = JSON.parseArray((String) call("getTemplateInfos"), JSONObject.class);
			assertEquals(1, temps.size());
			assertEquals("本地模板", temps.get(0).getString("name"));
			assertTrue(new File(temps.get(0).getString("tempFilepath")).isFile());
			assertEquals(requests, host.services().seen().size());
		} finally {
			BaiduConfig.IS_CHECK_WORD = false;
		}
	}

	/** The text laid in, with the sender and the date right-aligned. */
	static void assertSignedRight(Document doc) {
		assertTrue(doc.getText().contains("为切实做好今年防汛工作，现将有关事项通知如下。\n一、加强组织领导。"), doc.getText());
		Paragraph[] ps = doc.getParagraphs().getAllParagraphs();
		// Starting at 1 keeps ps[i - 1] in range; a date in the very first paragraph is never
		// matched.
		for (int i = 1; i < ps.length; i++) {
			// Trimming drops the paragraph mark and surrounding spaces before the comparison.
			if (!ps[i].getText().trim().equals("2024年5月6日")) continue;
			assertEquals("某某市人民政府", ps[i - 1].getText().trim());
			// Both the sender and the date paragraph must report alignment value 2.
			assertEquals(2, ps[i - 1].getParagraphAttribute().getAlignment());
			assertEquals(2, ps[i].getParagraphAttribute().getAlignment());
			// Only the first paragraph holding the date is checked.
			return;
		}
		// Reached only when no paragraph after the first holds the date text.
		fail("no date paragraph in " + doc.getText());
	}
}
