/*
 * Drives the two typesetting panels end to end. start edits the shipped plugin.txt so that an
 * extra 排版 button after 智能排版 opens the official-document panel, then signs in and keeps both page
 * windows. Each test calls the page-facing methods through callJava on those windows and checks
 * the active document, bookmarks, shown messages, recent files and the calls the plug-in made back
 * on the page. All tests share one host, one signed-in user and the two windows, so the test that
 * logs out signs in again before it ends.
 */
package com.evbetro.typeset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.impl.YozoPluginObject;
import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.teamdev.jxbrowser.js.internal.JsArrayImpl;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/**
 * The jobs of 智能排版 and of 排版 (placed by a plugin.txt that lists OfficalTypsettingAction), from the ribbon
 * buttons and then through the page's calls on the injected TypesetUtil, against the template service stand-in.
 */
class TypesetJobsTest {
	/**
	 * A notice laid out without labels, like the one AnalyseDocTest analyses but shorter, with a
	 * numbered 一、 heading whose outline level and font the typesetting test checks.
	 */
	static final String NOTICE = "000123\n机密★1年\n特急\n××市人民政府文件\n×政发〔2024〕5号\n关于开展安全生产大检查的\n通知\n各区县人民政府：\n"
			+ "为做好安全生产工作，现通知如下。\n一、检查范围\n全市各类生产经营单位。\n××市人民政府\n2024年3月5日\n抄送：市委办公室。\n××市人民政府办公室  2024年3月6日印发";
	static HostMain host;
	/** The page windows of the 智能排版 and the 排版 panel. */
	static JsObjectImpl typeset, official;

	@BeforeAll
	static void start() throws Exception {
		String shipped = new String(TypesetJobsTest.class.getResourceAsStream("/plugin.txt").readAllBytes(), StandardCharsets.UTF_8);
		// The regex captures the 智能排版 line with its line break and writes it back through $1
		// followed by a new app=b line; the escaped \\$1 puts a literal $1 into the file.
		host = Suite.start(shipped.replaceFirst("(app=b,智能排版,[^\n]*\n)",
				"$1app=b,排版,img/smartTypeset.svg,com.evbetro.docoffical.officaltypsetting.OfficalTypsettingAction,\\$1,25\n"));
		Suite.signIn();
		host.click("智能排版");
		// pageWindow finds each panel's page window by its flag, TypesetPanel or
		// officeltypesetting, after the click has opened the panel.
		typeset = Suite.pageWindow("TypesetPanel");
		host.click("排版");
		official = Suite.pageWindow("officeltypesetting");
	}

	static Document active() {
		return Application.getWorkbooks().getActiveDocument();
	}

	/** The page's Tao call; the template is applied on the Swing thread. */
	static void tao(JsObjectImpl w, Object... args) throws Exception {
		w.callJava("YozoPluginObject", "Tao", args);
		// The queue is flushed twice, so that work posted while the first flush ran also completes
		// before the assertions.
		Suite.flushEdt();
		Suite.flushEdt();
	}

	static List<String> calls(JsObjectImpl w, String function) {
		// Each recorded call is a list of the function name followed by its arguments; only the
		// first argument is kept, as a string.
		return w.calls().stream().filter(c -> c.get(0).equals(function)).map(c -> String.valueOf(c.get(1))).collect(Collectors.toList());
	}

	static List<String> recentFiles() {
		List<String> l = new ArrayList<>();
		// Recent-file items are numbered from 1 up to getCount inclusive.
		for (int i = 1; i <= Application.getRecentFiles().getCount(); i++) l.add(Application.getRecentFiles().getItem(i).getPath());
		return l;
	}

	/** The names of the red-header templates the user sees, as the plug-in's own client lists them. */
	static List<String> redTemplates() throws Exception {
		OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);
		Map<String, Object> p = new HashMap<>();
		// The first sign-in cookie is sent as access_token, so the list is the one the signed-in
		// user would see.
		p.put("access_token", UserInfo.getCookies()[0]);
		return OfficeUtil.getRedHeaderTemps(p).stream().map(m -> (String) m.get("name")).collect(Collectors.toList());
	}

	@Test
	void redHeaderAndTemplates() throws Exception {
		String text = "关于开展安全检查的通知\n各单位：\n请做好检查。";
		Document doc = Suite.newDocument(text);
		// Protection type 1 makes Tao refuse with a message and leave the document as it was; -1
		// lifts the protection afterwards.
		doc.setProtectType(1);
		// The template id and name together name the downloaded file, as temp/template/2会员红头.eio
		// in a later test shows; the first argument is 0 for the red headers and 2 for the layout
		// and cover templates here.
		tao(typeset, 0, 1, "通用红头", "eio", "public");
		assertTrue(Dialogs.getShownMessages().contains("当前文档为保护文档！"));
		assertTrue(active() == doc && doc.getText().equals(text));
		doc.setProtectType(-1);

		// Taken before any templating, so the same list can be compared after both the red-header
		// run and the layout run.
		List<String> recent = recentFiles();
		tao(typeset, 0, 1, "通用红头", "eio", "public");
		Document red = active();
		// 原文存到临时目录的副本不留在最近文件里
		assertEquals(recent, recentFiles());
		// The result is a new document that holds the template text with the original inserted as
		// whole lines, and its body bookmark wraps that original.
		assertTrue(red != doc && red.getText().contains("××市人民政府文件\n") && red.getText().contains(text + "\n"), red.getText());
		assertTrue(red.getText().startsWith("保密"));
		assertTrue(red.getBookmarks().getBookmark("body").getValue().contains(text));
		// 结果是未保存的新文档
		assertTrue(red.getWorkbook().isNew() && !red.getWorkbook().isSaved());
		tao(typeset, 2, 3, "公文版式", "eio", "public");
		// A layout template is refused while a red header is still applied, and the active
		// document does not change.
		assertTrue(Dialogs.getShownMessages().contains("请先撤销红头") && active() == red);
		// cancelRed with true strips the red header from the same document and leaves only the
		// original text.
		typeset.callJava("YozoPluginObject", "cancelRed", true);
		assertFalse(red.getText().contains("××市人民政府"), red.getText());
		assertEquals(text, red.getText().trim());

		tao(typeset, 2, 3, "公文版式", "eio", "public");
		assertTrue(active() != red);
		assertEquals(text, active().getText().trim());
		assertEquals(recent, recentFiles());
		// 撤销套模：放回套模前的原文副本
		assertTrue(Typesetting.cancelRed(false));
		assertEquals(text, active().getText().trim());
		// A cover template adds a cover page whose text starts the document; the page's cancelRed
		// with false removes it and brings back the original text.
		tao(typeset, 2, 4, "论文封面", "eio", "public");
		assertTrue(active().hasCoverPage() && active().getText().startsWith("学位论文\n"));
		typeset.callJava("YozoPluginObject", "cancelRed", false);
		assertFalse(active().hasCoverPage());
		assertEquals(text, active().getText().trim());
		// 封面已撤销，再撤销不动原文
		assertFalse(Typesetting.cancelRed(false));
		assertEquals(text, active().getText().trim());
	}

	@Test
	void ownTemplatesFromTheOfficialPanel() throws Exception {
		Document mine = Suite.newDocument("我的单位文件\n");
		String path = Application.getSystemPath(6) + File.separator + "我的红头.eio";
		mine.getWorkbook().saveAs(path);
		// The file dialog is answered in advance with the saved file; the template name is the
		// file name without .eio.
		Dialogs.answerNext(path);
		official.callJava("YozoPluginObject", "uploadTemp", 0);
		// The upload finishes asynchronously, so the test polls for up to ten seconds for both the
		// success message and the page callback.
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("上传成功！") && !calls(official, "uploadTempSuccess").isEmpty(), 10000, "upload");
		JSONObject up = JSONObject.parseObject(calls(official, "uploadTempSuccess").get(0));
		assertEquals("我的红头", up.getString("name"));
		assertTrue(redTemplates().contains("我的红头"));
		// The upload refreshes the panel with two tab clicks, and the delete later brings the
		// total to four.
		assertEquals(2, clicks("officeltypesetting"));

		Dialogs.answerNext(path);
		official.callJava("YozoPluginObject", "uploadTemp", 0);
		// Uploading the same file again is refused as a duplicate, and no second uploadTempSuccess
		// callback follows.
		Suite.waitFor(() -> Dialogs.getShownMessages().contains("模板列表中已存在同名模板1"), 10000, "duplicate");
		assertEquals(1, calls(official, "uploadTempSuccess").size());

		// Answer 0 confirms the delete prompt; deleteTemp is then called back on the page with 0
		// as its first argument.
		Dialogs.answerNext(0);
		official.callJava("YozoPluginObject", "delConfirm", 0, up.getInteger("id"));
		Suite.waitFor(() -> calls(official, "deleteTemp").contains("0"), 10000, "deleteTemp");
		assertFalse(redTemplates().contains("我的红头"));
		assertEquals(4, clicks("officeltypesetting"));

		// 未登录时删除：提示登录，不抛出
		Application.logout();
		// After logout the prompt is still confirmed, but the delete stops at a login message and
		// does not throw.
		Dialogs.answerNext(0);
		official.callJava("YozoPluginObject", "delConfirm", 0, 1);
		assertTrue(Dialogs.getShownMessages().contains("操作模板，请先登录！"));
		Suite.signIn();
	}

	@Test
	void officialDocumentOneKeyTypesetting() throws Exception {
		Document doc = Suite.newDocument(NOTICE);
		// quickTypeset returns the page object with its elements filled, and startTypeset takes
		// that same object back.
		Object page = official.callJava("YozoPluginObject", "quickTypeset", AnalyseDocTest.page(5, "通知"));
		Map<String, String> e = AnalyseDocTest.elements(page);
		assertEquals("关于开展安全生产大检查的通知", e.get("标题"));
		assertEquals("2024-3-5", e.get("成文日期"));

		official.callJava("YozoPluginObject", "startTypeset", page);
		Document out = active();
		assertTrue(out != doc);
		// Typesetting writes each element into a bookmark of a new document; dates here are in 年月日
		// form rather than the hyphenated form the analysis produced.
		String[][] expected = {{"份号", "000123"}, {"密级", "机密"}, {"紧急程度", "特急"}, {"发文字号", "×政发﹝2024﹞5号"},
				{"标题", "关于开展安全生产大检查的通知"}, {"主送机关", "各区县人民政府"}, {"发文机关署名", "××市人民政府"},
				{"成文日期", "2024年3月5日"}, {"抄送单位", "市委办公室。"}, {"印发机关", "××市人民政府办公室"}, {"印发日期", "2024年3月6日"}};
		for (String[] x : expected) assertEquals(x[1], out.getBookmarks().getBookmark(x[0]).getValue(), x[0]);
		assertTrue(out.getBookmarks().getBookmark("正文").getValue().startsWith("为做好安全生产工作"));
		Paragraph heading = null;
		// The loop keeps the last paragraph that starts with the heading text; the heading gets
		// outline level 1 and the Asian font family 仿宋.
		for (Paragraph p : out.getParagraphs().getAllParagraphs()) if (p.getText().startsWith("一、检查范围")) heading = p;
		assertEquals(1, heading.getOutlineLevel());
		assertEquals("仿宋", heading.getRange().getFontAttribute().values().get("asianFontFamily"));

		// 份号：不足六位补零；不是六位以内的数字则不排
		JsObjectImpl els = (JsObjectImpl) ((JsObjectImpl) page).property("elements").get();
		((JsObjectImpl) els.property("0").get()).putProperty("value", "1234567");
		official.callJava("YozoPluginObject", "startTypeset", page);
		assertTrue(Dialogs.getShownMessages().contains("份号必须为六位以内的纯数字内容"));
		assertTrue(active() == out);

		doc.activate();
		// MarkContent reads the selection in the original document for the named element: a
		// selection that is not an urgency word gives an empty string, and a selected date comes
		// back hyphenated.
		doc.selectSpan(NOTICE.indexOf("机密"), NOTICE.indexOf("机密") + 2);
		assertEquals("机密", official.callJava("YozoPluginObject", "MarkContent", "密级"));
		assertEquals("", official.callJava("YozoPluginObject", "MarkContent", "紧急程度"));
		doc.selectSpan(NOTICE.indexOf("2024年3月5日"), NOTICE.indexOf("2024年3月5日") + 9);
		assertEquals("2024-3-5", official.callJava("YozoPluginObject", "MarkContent", "成文日期"));
	}

	@Test
	void dissertation() throws Exception {
		Document doc = Suite.newDocument("摘要\n本文研究了排版方法。\n绪论\n排版是文字处理的重要环节。\n第一章 方法\n采用模板排版。\n致谢\n感谢导师。\n参考文献\n[1] 排版规范。\n附录\n附表一。");
		// Each heading gets style 标题 1 so the analysis can cut the text into sections.
		for (String h : new String[] {"摘要", "绪论", "第一章 方法", "致谢", "参考文献", "附录"}) {
			int i = doc.getText().indexOf(h + "\n");
			doc.getRange(i, i + h.length()).setStyle("标题 1");
		}
		doc.getWorkbook().saveAs(Application.getSystemPath(6) + File.separator + "论文.eio");
		String[] names = {"摘要", "绪论", "正文", "致谢", "参考文献", "附录"};
		Object[] els = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			JsObjectImpl e = new JsObjectImpl();
			e.putProperty("name", names[i]);
			e.putProperty("value", "");
			els[i] = e;
		}
		JsObjectImpl o = new JsObjectImpl();
		o.putProperty("id", 8.0);
		o.putProperty("label", "本科毕业论文");
		o.putProperty("picture", "");
		o.putProperty("suffix", "eio");
		// Besides the fields AnalyseDocTest.page sets, the paper object carries coverId and
		// coverSuffix, so startTypeset also applies cover template 4.
		o.putProperty("coverId", 4.0);
		o.putProperty("coverSuffix", "eio");
		o.putProperty("elements", new JsArrayImpl(els));
		// The typeset panel's quickTypeset and startTypeset take one more numeric argument than
		// the official panel's calls.
		Map<String, String> e = AnalyseDocTest.elements(typeset.callJava("YozoPluginObject", "quickTypeset", o, 0));
		// Each section's value is the text between its heading and the next heading.
		assertEquals("本文研究了排版方法。", e.get("摘要"));
		assertEquals("感谢导师。", e.get("致谢"));
		assertEquals("[1] 排版规范。", e.get("参考文献"));

		typeset.callJava("YozoPluginObject", "startTypeset", o, 6);
		Suite.flushEdt();
		Document paper = active();
		// The result is a new document with a cover, a table of contents that lists the headings,
		// and page numbering in section 0 whose description includes position=1.
		assertTrue(paper != doc && paper.hasCoverPage() && paper.getText().startsWith("学位论文\n"));
		String toc = paper.getTableOfContent().getRange().getText();
		assertTrue(toc.contains("绪论") && toc.contains("参考文献"), toc);
		assertTrue(paper.getSection(0).getPageNumbers().toString().contains("position=1"));
		assertTrue(paper.getText().contains("采用模板排版。\n致谢\n感谢导师。"));
	}

	@Test
	void feedbackAndNotes() throws Exception {
		// The attachment is written under system path 6, and its stored copy is later compared
		// with this text.
		Path attachment = Files.writeString(Path.of(Application.getSystemPath(6), "截图说明.txt"), "页码不对");
		// feedBack blocks until its dialog closes, so it runs on its own thread while the test
		// fills the fields on the Swing thread.
		Thread t = new Thread(() -> call("feedBack", "{}"));
		t.start();
		JDialog d = Suite.waitForDialog("意见反馈");
		SwingUtilities.invokeAndWait(() -> {
			Suite.components(d, JTextArea.class).get(0).setText("排版后页码不对");
			Suite.components(d, JTextField.class).get(0).setText("13800000000");
			Suite.components(d, JTextField.class).get(1).setText(attachment.toString());
			Suite.button(d, "提交").doClick();
		});
		t.join(10000);
		// The service stores the first feedback as 1.json, and the attachment under the name
		// recorded in it.
		Path stored = host.services().data().resolve("typeset/feedback");
		JSONObject f = JSONObject.parseObject(Files.readString(stored.resolve("1.json")));
		assertEquals("排版后页码不对", f.getString("content"));
		assertEquals("13800000000", f.getString("contact"));
		assertEquals("页码不对", Files.readString(stored.resolve(f.getString("attachment"))));
		assertTrue(Dialogs.getShownMessages().contains("提交成功!"));

		// 发送失败时如实相告，窗口留着
		host.services().route("/office-api/office/createFeedback", r -> ServiceStandIn.fail(500, "服务不可用"));
		Thread t2 = new Thread(() -> call("explain"));
		t2.start();
		JDialog note = Suite.waitForDialog("使用说明");
		// invokeLater rather than invokeAndWait, because the click opens another dialog that would
		// hold the Swing call until that dialog closed.
		SwingUtilities.invokeLater(() -> Suite.button(note, "意见反馈").doClick());
		JDialog d2 = Suite.waitForDialog("意见反馈");
		SwingUtilities.invokeAndWait(() -> {
			Suite.components(d2, JTextArea.class).get(0).setText("第二条意见");
			Suite.button(d2, "提交").doClick();
		});
		assertTrue(Dialogs.getShownMessages().contains("提交失败，请稍后重试！"));
		// After the failure the dialog stays open; cancelling it and closing the notes dialog lets
		// explain return, so the thread ends.
		assertTrue(d2.isShowing());
		SwingUtilities.invokeAndWait(() -> Suite.button(d2, "取消").doClick());
		SwingUtilities.invokeAndWait(() -> Suite.button(note, "关闭").doClick());
		t2.join(10000);
		assertFalse(t2.isAlive());
	}

	@Test
	void memberTemplateAsksForMembership() throws Exception {
		String text = "关于召开会议的通知\n请准时参加。";
		Document doc = Suite.newDocument(text);
		// Answer 1 declines the offer to buy membership, so the template is neither applied nor
		// downloaded.
		Dialogs.answerNext(1);
		tao(typeset, 0, 2, "会员红头", "eio", "public");
		assertTrue(Dialogs.getShownMessages().contains("您的AI权益已不足，开通会员后可继续使用，是否前往购买？"));
		assertTrue(active() == doc && doc.getText().equals(text));
		assertFalse(new File(FileUtil.getPluginsPath() + "temp/template/2会员红头.eio").exists());

		// With one unit of typeset balance, the same template is applied.
		host.services().setBalance(UserInfo.getUserName(), "typeset", 1);
		tao(typeset, 0, 2, "会员红头", "eio", "public");
		assertTrue(active().getText().contains("××市人民政府文件"));
	}

	@Test
	void olderPageCallsOnYozoPluginObject() throws Exception {
		JsObjectImpl w = (JsObjectImpl) YozoJxbrowser.browser1().mainFrame().get().executeJavaScript("window");
		// A fresh YozoPluginObject is injected into the main browser window, and Tao and cancelRed
		// are called with fewer arguments than the panel pages pass.
		w.putProperty("YozoPluginObject", new YozoPluginObject());
		String text = "关于年度考核的通知\n请各单位做好准备。";
		Suite.newDocument(text);
		w.callJava("YozoPluginObject", "Tao", 0, 1, "通用红头");
		Suite.flushEdt();
		assertTrue(active().getText().contains("××市人民政府文件") && active().getText().contains(text));
		w.callJava("YozoPluginObject", "cancelRed");
		assertEquals(text, active().getText().trim());

		Document mine = Suite.newDocument("我的版式\n");
		String path = Application.getSystemPath(6) + File.separator + "我的版式.eio";
		mine.getWorkbook().saveAs(path);
		Dialogs.answerNext(path);
		w.callJava("YozoPluginObject", "uploadTemp", 2);
		// The callbacks are read right after each call returns, with no polling.
		JSONObject up = JSONObject.parseObject(calls(w, "uploadTempSuccess").get(0));
		assertEquals("我的版式", up.getString("name"));
		Dialogs.answerNext(0);
		w.callJava("YozoPluginObject", "delConfirm", 2, up.getInteger("id"));
		assertEquals(List.of("0"), calls(w, "deleteTemp"));
	}

	static void call(String method, Object... args) {
		try {
			// callJava's checked exception is wrapped so that the call can run as a Runnable
			// thread body.
			typeset.callJava("YozoPluginObject", method, args);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** How often the plug-in clicked the tabs of that panel's page (its refresh after an upload or delete), as the service stand-in serves it. */
	static long clicks(String flag) {
		// Counts the scripts run in that panel's main frame that start with click:.
		return ((BrowserView) YBrowser.get(flag)).getBrowser().mainFrame().get().executedScripts().stream().filter(s -> s.startsWith("click:")).count();
	}
}
