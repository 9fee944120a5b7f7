/*
 * Covers 智能比对 with tests run in a fixed order that share static state. The host is started once,
 * when the class loads, with a plugin.txt that also places CompareAction as 本地比对. The first test
 * creates the temporary directory and the two contract files that later tests reuse.
 * ComparePanel's static documents and buttons carry each compare result on to the next test.
 * browse queues a file answer and presses the target's 浏览 button, and begin_compare_BTN starts a
 * compare. Results are awaited through merge_diff_result_ECB becoming enabled and are read back
 * from the panel's list with HTML stripped.
 */
package com.evbetro.compare;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.beans.EComboBox;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.font.FontAttribute;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.Suite;

/** 智能比对: the local compare placed by a plugin.txt that lists CompareAction, the online compare, then the rules they rest on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CompareTest {
	/**
	 * Runs during class initialisation, before any test, so every test shares this host.
	 */
	static HostMain host = Suite.start(pluginTxt());
	static Path dir;
	static String original, other;

	static String pluginTxt() {
		try (InputStream in = CompareTest.class.getResourceAsStream("/plugin.txt")) {
			// Raises the last field of the 检查 line from 3 to 4 and adds a 本地比对 entry naming
			// CompareAction right after it. If the line is not found verbatim, replace changes
			// nothing.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("检查,img/smartCheck.svg,3\n",
					"检查,img/smartCheck.svg,4\napp=b,本地比对,img/compare.svg,com.evbetro.compare.CompareAction,$1,25\n");
		} catch (Exception e) {
			// Any failure, including a missing resource, surfaces as an IllegalStateException
			// while the class is loading.
			throw new IllegalStateException(e);
		}
	}

	@Test
	@Order(1)
	void localCompareMarksListsAndLocatesTheDifferences() throws Exception {
		// dir is set only here and is used by file() in every later test, so this test must run
		// first.
		dir = Files.createTempDirectory("compare");
		original = file("合同甲.docx", "第一章 总则\n本合同由甲方与乙方签订。\n付款期限为三十日。", null, new String[][] {{"合同 2023版", "第1页"}});
		// The target drops 第一章, changes 乙 to 丙, extends the last sentence, has a different header
		// and carries one extra text box.
		other = file("合同乙.docx", "总则\n本合同由甲方与丙方签订。\n付款期限为三十日，逾期加收利息。", null, new String[][] {{"合同 2024版", "第1页"}}, "说明：乙方承担全部费用");
		Application.getWorkbooks().getActiveWorkbook().close();
		host.open(original);
		Suite.signIn();
		host.click("本地比对");
		Suite.waitFor(() -> CompareAction.panel != null, 20000, "the compare panel");
		browse(other);
		click(ComparePanel.begin_compare_BTN);
		// With no compare balance the start is refused, and neither document gets any bookmark.
		assertEquals("您的比对权益次数已用完", Suite.lastMessage());
		assertEquals(0, ComparePanel.std_doc.getBookmarks().getBookmarkNames().length + ComparePanel.cmp_doc.getBookmarks().getBookmarkNames().length);

		// A balance of 1 allows the compare to run.
		host.services().setBalance(UserInfo.getUserName(), "compare", 1);
		click(ComparePanel.begin_compare_BTN);
		Suite.waitFor(() -> ComparePanel.merge_diff_result_ECB.isEnabled(), 30000, "the compare result");
		Document std = ComparePanel.std_doc, cmp = ComparePanel.cmp_doc;
		assertEquals(List.of("页眉页脚部分差异：", "第1页 页眉 的内容不相同", "正文部分差异：", "第1页 删除：第一章", "第1页 删除：乙",
				"第1页 修改：乙 修改为 丙", "第1页 新增：，逾期加收利息", "第1页 新增：说明：乙方承担全部费用"), rows());
		// The similarity is 100 minus 13 over the combined lengths of both documents, as a
		// percentage to two decimals. For example, a combined length of 100 gives 87.00.
		String similarity = String.format("%.2f", 100.0f - (float) 13 / (float) (std.getLength() + cmp.getLength()) * 100);
		// The count of 5 matches the five 正文 rows. The header row is not included.
		assertTrue(texts(CompareAction.panel).containsAll(List.of("对比结果：共有5个不同之处", "文本相似度：" + similarity + "%")), texts(CompareAction.panel).toString());
		// The deleted text in the original is double-struck in (247,111,111). The inserted text in
		// the target is underlined with type 4 in (100,150,226).
		BookMark deleted = std.getBookmarks().get("标记书签，勿手动删除1"), inserted = cmp.getBookmarks().get("标记书签，勿手动删除2");
		assertEquals("第一章 ", deleted.getValue());
		assertTrue(struck(deleted.getRange().getFontAttribute()));
		assertEquals(new Color(247, 111, 111), deleted.getRange().getFontAttribute().getFontForegroundColor());
		assertEquals("，逾期加收利息", inserted.getValue());
		assertEquals(4, inserted.getRange().getFontAttribute().getUnderlineType());
		assertEquals(new Color(100, 150, 226), inserted.getRange().getFontAttribute().getFontForegroundColor());

		// The row is looked up by its component name "+2=1" as it stands.
		Component row = Arrays.stream(list().getComponents()).filter(c -> "+2=1".equals(c.getName())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		// Clicking that row selects the inserted text in the target and puts the original's caret
		// right after 三十日, with start equal to end.
		assertEquals("，逾期加收利息", cmp.getSelectedText());
		long at = std.getText().indexOf("三十日") + 3;
		assertEquals(List.of(at, at), List.of(std.getSelectionStart(), std.getSelectionEnd()));
	}

	@Test
	@Order(2)
	void mergeShowsBothSidesAndExitRemovesTheMarks() throws Exception {
		// These are the documents left by the first test's compare.
		Document std = ComparePanel.std_doc, cmp = ComparePanel.cmp_doc;
		click(ComparePanel.merge_diff_result_ECB);
		Document result = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
		assertEquals("比对结果文档", result.getName());
		// The merged document holds both sides. Deleted text is double-struck and inserted text is
		// underlined, so 乙 and 丙 stand side by side.
		assertEquals("第一章 总则\n本合同由甲方与乙丙方签订。\n付款期限为三十日，逾期加收利息。", result.getText().stripTrailing());
		assertEquals(List.of("第一章 ", "乙"), runs(result, true));
		assertEquals(List.of("丙", "，逾期加收利息"), runs(result, false));
		result.getWorkbook().close();

		// Exit removes every 标记书签 and 同步书签 bookmark and all struck or underlined runs from both
		// documents.
		click(ComparePanel.exit_BTN);
		Suite.flushEdt();
		for (Document d : List.of(std, cmp)) {
			assertTrue(Arrays.stream(d.getBookmarks().getBookmarkNames()).noneMatch(n -> n.startsWith("标记书签") || n.startsWith("同步书签")));
			assertEquals(List.of(), runs(d, true));
			assertEquals(List.of(), runs(d, false));
		}
	}

	@Test
	@Order(3)
	void onlineCompareUploadsTheChosenFile() throws Exception {
		host.click("智能比对");
		// The test waits for both the escape dialog and the browser registered under
		// CompareOnlineAction.flag.
		Suite.waitFor(() -> CompareOnlinePanel.escDialog != null && YBrowser.get(CompareOnlineAction.flag) != null, 20000, "the compare frame");
		BrowserView view = (BrowserView) YBrowser.get(CompareOnlineAction.flag);
		assertEquals(BaiduConfig.compareURL, view.getBrowser().url());
		JsObjectImpl window = Suite.pageWindow(view.getBrowser());
		// Queues the file that uploadCompareFile's chooser will return.
		Dialogs.answerNext(other);
		JSONObject data = JSON.parseObject((String) window.callJava("YozoPluginObject", "uploadCompareFile")).getJSONObject("data");
		assertEquals("合同乙.docx", data.getString("name"));
		assertEquals(Files.size(Path.of(other)), data.getLongValue("size"));
		// The service stored the exact bytes of the chosen file, under the path given in the
		// answer.
		assertArrayEquals(Files.readAllBytes(Path.of(other)), Files.readAllBytes(host.services().data().resolve(data.getString("path"))));

		// Signed out, the upload returns null with a sign-in message. Signing in again keeps later
		// tests working.
		Application.logout();
		assertNull(window.callJava("YozoPluginObject", "uploadCompareFile"));
		assertEquals("操作模板，请先登录！", Suite.lastMessage());
		Application.login();
	}

	@Test
	@Order(4)
	void startRefusesWhatItCannotCompareAndTellsWhenNothingDiffers() throws Exception {
		host.services().setBalance(UserInfo.getUserName(), "compare", 1);
		String comments = file("批注.docx", "有批注的文档", "\"comments\":1", null);
		String locked = file("保护.docx", "受保护的文档", "\"protectType\":1", null);
		// The text is 50 × 6001 = 300,050 characters, and file() appends one more, which puts it
		// over the 三十万 limit.
		String huge = file("长文.docx", ("字".repeat(49) + "\n").repeat(6001), null, null);
		String copy = file("合同甲副本.docx", "第一章 总则\n本合同由甲方与乙方签订。\n付款期限为三十日。", null, new String[][] {{"合同 2023版", "第1页"}});
		// Each case sets the target and presses start, and must be refused with its own message.
		for (String[] c : new String[][] {{comments, "当前或目标文档中存在未处理的修订或者批注信息，请全部处理完毕后再进行比对"},
				{locked, "非常抱歉！暂不支持对于启用保护密码或者限制编辑的文档的内容比对"}, {huge, "非常抱歉！暂不支持三十万字以上的文档的分析比对"}}) {
			browse(c[0]);
			click(ComparePanel.begin_compare_BTN);
			assertEquals(c[1], Suite.lastMessage());
		}
		// The copy matches the original's text and header, so the compare ends with the same-text
		// message.
		browse(copy);
		click(ComparePanel.begin_compare_BTN);
		Suite.waitFor(() -> "两份文档的文本内容相同".equals(Suite.lastMessage()), 30000, "the same-text message");
		// The same content plus one text box gives a single row for the added box.
		browse(file("合同甲加框.docx", "第一章 总则\n本合同由甲方与乙方签订。\n付款期限为三十日。", null, new String[][] {{"合同 2023版", "第1页"}}, "附注"));
		click(ComparePanel.begin_compare_BTN);
		Suite.waitFor(() -> ComparePanel.merge_diff_result_ECB.isEnabled(), 30000, "the compare result");
		assertEquals(List.of("第1页 新增：附注"), rows());
	}

	@Test
	@Order(5)
	void headersAndFootersAreReadPageByPage() throws Exception {
		String[][] hf = {{"页眉", "页脚一"}, {"页眉", "页脚二"}};
		Document std = host.open(file("两节甲.docx", "第一节\u001d第二节", null, hf)).getDocuments().getActiveDocument();
		// The first file is already written when the array is changed, so only the second file
		// gets the new footer for section two.
		hf[1][1] = "第二节页脚";
		Document cmp = host.open(file("两节乙.docx", "第一节\u001d第二节", null, hf)).getDocuments().getActiveDocument();
		LinkedList<String[]> stdInfo = CompareUtil.getHeaderAndFootInfo(std, CompareUtil.getInstance());
		// In the original, the fifth field of the second page's entry holds that page's footer.
		assertEquals("页脚二", stdInfo.get(1)[4].trim());
		List<String> diff = new ArrayList<>();
		for (String[] page : HeaderAndFooterCompare.getHeadFootDiffByPage(stdInfo, CompareUtil.getHeaderAndFootInfo(cmp, CompareUtil.getInstance())))
			diff.add(Arrays.toString(page));
		// Page 1 matches and has nulls. Page 2, whose footer alone differs, gets a value only in
		// its last field.
		assertEquals(List.of("[1, null, null]", "[2, null, 1]"), diff);
	}

	@Test
	@Order(6)
	void aBoxChangedALittleIsPairedWithItsCounterpartAndLocatedInsideIt() throws Exception {
		String body = "第一条 价格以报价单为准。", underlined = "\"runs\":[{\"n\":99,\"font\":{\"underlineType\":1}}]";
		// The original is chosen through std_change_file_BTN by queuing its path first.
		Dialogs.answerNext(file("框甲.docx", body, underlined, null, "备注：价格含税", "页码说明"));
		click(ComparePanel.std_change_file_BTN);
		Suite.flushEdt();
		browse(file("框乙.docx", body, underlined, null, "备注：价格不含税", "附件：设备清单", "页码说明"));
		click(ComparePanel.begin_compare_BTN);
		// The test also waits until is_comparing is false, so the compare has fully finished
		// before rows are read.
		Suite.waitFor(() -> ComparePanel.merge_diff_result_ECB.isEnabled() && !CompareAction.panel.is_comparing.get(), 30000, "the compare result");
		Document std = ComparePanel.std_doc, cmp = ComparePanel.cmp_doc;
		// 备注 is paired with its slightly changed counterpart and yields only the inserted 不. The
		// 附件 box is new, and the matching 页码说明 boxes give no row.
		assertEquals(List.of("第1页 新增：不", "第1页 新增：附件：设备清单"), rows());

		Component row = list().getComponent(0);
		SwingUtilities.invokeAndWait(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		// The first row's click selects 不 inside the target's first text box and leaves the body
		// selection empty.
		assertEquals("不", cmp.getShapes().getAllShapes()[0].getText().getDocument().getSelectedText());
		assertEquals("", cmp.getSelectedText());
		click(ComparePanel.exit_BTN);
		Suite.flushEdt();
		// After exit, each body character keeps the underline type 1 from the file, so only the
		// compare marks were removed.
		assertEquals("1".repeat(body.length()), underlines(cmp));

		// Both boxes of the original are reported as deleted against a document without boxes,
		// each in its own panel.
		HashMap<Integer, JPanel> deleted = TextFrameCompare.compareTextFrameDiff(std, host.open(file("无框.docx", body, null, null)).getDocuments().getActiveDocument());
		assertEquals(List.of("第1页 删除：备注：价格含税", "第1页 删除：页码说明"), labels(deleted));
		assertNotSame(deleted.get(1), deleted.get(2));

		// an unchanged box is not diffed against the others, and a replaced word is one change
		HashMap<Integer, JPanel> changed = TextFrameCompare.compareTextFrameDiff(host.open(file("框丙.docx", body, null, null, "附件一：设备清单", "附件二：设备清单")).getDocuments().getActiveDocument(),
				host.open(file("框丁.docx", body, null, null, "附件一：设备清单", "附件二：设备明细")).getDocuments().getActiveDocument());
		assertEquals(List.of("第1页 修改：清单 修改为 明细"), labels(changed));
	}

	@Test
	@Order(7)
	void anUnsavedDocumentIsListedForComparison() {
		// The unsaved draft must appear, by its workbook name, in every EComboBox of the compare
		// panel.
		Document draft = Suite.newDocument("草稿");
		for (EComboBox box : Suite.components(CompareAction.panel, EComboBox.class)) {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < box.getItemCount(); i++) items.add(String.valueOf(box.getItemAt(i)).trim());
			assertTrue(items.contains(draft.getWorkbook().getName()), items.toString());
		}
	}

	/** A document file in the suite stand-in's own form: text, extra JSON fields, header and footer per section, text boxes. */
	static String file(String name, String text, String extra, String[][] headerFooter, String... boxes) throws Exception {
		// extra is spliced between braces, so it must be a bare list of JSON fields. A line break
		// is appended to the text.
		JSONObject o = JSON.parseObject("{" + (extra == null ? "" : extra) + "}");
		o.put("format", "standin-text-document");
		o.put("text", text + "\n");
		o.put("headerFooter", headerFooter);
		JSONArray shapes = new JSONArray();
		for (String b : boxes) shapes.add(new JSONObject(java.util.Map.of("anchor", 0, "text", b)));
		o.put("shapes", shapes);
		Path p = dir.resolve(name);
		Files.writeString(p, o.toJSONString());
		return p.toString();
	}

	/** The user's "浏览" beside 对比文档, choosing that file. */
	static void browse(String path) throws Exception {
		// The answer must be queued before the click, because the button's file dialog takes it.
		Dialogs.answerNext(path);
		click(ComparePanel.cmp_change_file_BTN);
		Suite.flushEdt();
	}

	/**
	 * invokeAndWait returns only after doClick has run on the event thread.
	 */
	static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static JPanel list() {
		// Returns the view of the first JScrollPane in the compare panel, which holds one panel
		// per difference.
		return (JPanel) Suite.component(CompareAction.panel, JScrollPane.class, null).getViewport().getView();
	}

	static List<String> rows() {
		List<String> out = new ArrayList<>();
		// Each row's first child is its label, read as plain text.
		for (Component c : list().getComponents()) out.add(plain(((JLabel) ((JPanel) c).getComponent(0)).getText()));
		return out;
	}

	static List<String> labels(HashMap<Integer, JPanel> panels) {
		List<String> out = new ArrayList<>();
		// Reads the panels by keys 1 to size, so it expects consecutive keys starting at 1.
		for (int i = 1; i <= panels.size(); i++) out.add(plain(((JLabel) panels.get(i).getComponent(0)).getText()));
		return out;
	}

	static List<String> texts(Container c) {
		return Suite.components(c, JLabel.class).stream().map(l -> plain(l.getText())).toList();
	}

	static String plain(String html) {
		// Strips tags and collapses runs of whitespace into single spaces.
		return html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
	}

	/** The underline type of each character of the text. */
	static String underlines(Document d) {
		StringBuilder out = new StringBuilder();
		// Appends one digit per character: the underline type of that one-character range.
		for (int i = 0; i < d.getLength(); i++) out.append(d.getRange(i, i + 1).getFontAttribute().getUnderlineType());
		return out.toString();
	}

	static boolean struck(FontAttribute f) {
		// Only a value of Boolean.TRUE counts, so a missing or false doubleStrike is not struck.
		return Boolean.TRUE.equals(f.values().get("doubleStrike"));
	}

	/** The runs of the text that are double-struck (struck) or underlined (!struck). */
	static List<String> runs(Document d, boolean struck) {
		List<String> out = new ArrayList<>();
		StringBuilder run = new StringBuilder();
		String t = d.getText();
		// The loop runs one step past the end with f null, so a run that reaches the last
		// character is still flushed.
		for (int i = 0; i <= t.length(); i++) {
			FontAttribute f = i < t.length() ? d.getRange(i, i + 1).getFontAttribute() : null;
			if (f != null && (struck ? struck(f) : f.getUnderlineType() != 0)) run.append(t.charAt(i));
			else if (run.length() > 0) {
				out.add(run.toString());
				run.setLength(0);
			}
		}
		return out;
	}
}
