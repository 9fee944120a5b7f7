/*
 * Tests 智能摘要 on the edition-1 host. pane() opens it from the ribbon. Each test resets
 * SummarySetting.isDefault, builds a document and presses 生成摘要. lastSent() then parses the last
 * request NlpServices received as JSON to check the title, content and max_summary_len sent.
 * Clicks that open a modal dialog are queued with invokeLater and the dialog is then found with
 * waitForDialog, since invokeAndWait would block until the dialog closed.
 */
package com.evbetro.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Suite.button;
import static standin.Suite.components;
import static standin.Suite.lastMessage;
import static standin.Suite.waitForDialog;

import application.Application;
import application.util.Dialogs;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import com.alibaba.fastjson.JSONObject;
import java.awt.Container;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.NlpServices;
import standin.Suite;

/** 智能摘要 on edition 1's ribbon against the summary stand-in, then the length setting and the 3000 cut-off. */
public class SummaryTest {
	/**
	 * The first sentence of BODY, which is expected back as the summary.
	 */
	static final String S1 = "三月十二日上午，市园林局在城东公园组织了春季植树活动，来自各区的三百多名志愿者参加了这次活动。";
	static final String BODY = S1 + "活动现场气氛热烈，志愿者们分成二十个小组，在园林工人的指导下挖坑、栽苗、培土、浇水，共种下樟树、银杏和桂花等树苗一千二百株。\n"
			+ "园林局负责人介绍，近年来全市绿化面积稳步增长，城市公园数量从五年前的四十个增加到六十五个，人均公园绿地面积达到十四平方米。今年全市计划新增绿地三百公顷，改造提升老旧公园十五个。\n"
			+ "参加活动的志愿者王女士说，带着孩子一起来种树很有意义，既锻炼了身体，也让孩子懂得了爱护环境的道理。一些企业也组织员工参加了活动，并认养了部分树木，承诺在未来三年负责浇水和养护。";
	static HostMain host = Suite.start(1, 20001);

	@Test
	void shortDocumentIsRefusedTitleIsAskedAndSummaryAppears() throws Exception {
		SummarySetting.isDefault = true;
		Container pane = pane();
		Suite.newDocument("今天天气很好，我们去公园散步。");
		// If the request count is unchanged after the click, nothing was sent.
		int sent = NlpServices.RECEIVED.size();
		SwingUtilities.invokeAndWait(() -> button(pane, "生成摘要").doClick());
		assertEquals("文档内容需不少于200字", lastMessage());
		assertEquals(sent, NlpServices.RECEIVED.size());

		Document doc = Suite.newDocument(BODY);
		int words = doc.getWordCount(false).getWordCount();
		SwingUtilities.invokeLater(() -> button(pane, "生成摘要").doClick());
		Container title = waitForDialog("提示");
		SwingUtilities.invokeAndWait(() -> {
			// A 201-character title is refused with 字数超出限制！ while the dialog stays open, so the
			// spaced title set next can be confirmed and is sent trimmed.
			components(title, JTextArea.class).get(0).setText("长".repeat(201));
			button(title, "确定").doClick();
			components(title, JTextArea.class).get(0).setText(" 春季植树 ");
		});
		assertEquals("字数超出限制！", lastMessage());
		assertEquals(sent, NlpServices.RECEIVED.size());
		SwingUtilities.invokeAndWait(() -> button(title, "确定").doClick());
		JSONObject request = lastSent();
		assertEquals("春季植树", request.getString("title"));
		// The content sent is the document text with a "\n" appended.
		assertEquals(doc.getText() + "\n", request.getString("content"));
		// Integer 20% of the word count; for example, 250 words would give a limit of 50.
		assertEquals(words / 5, request.getIntValue("max_summary_len"));
		assertEquals(S1, summary(pane), "the first sentence fits in 20% of " + words + " words");

		// With a centred first paragraph, no title dialog appears. That paragraph is sent as the
		// title, and the content starts at the "\n" after it.
		centre(Suite.newDocument("春季植树活动顺利举行\n" + BODY));
		SwingUtilities.invokeAndWait(() -> button(pane, "生成摘要").doClick());
		assertEquals("春季植树活动顺利举行", lastSent().getString("title"), "a centred first paragraph is the title");
		assertEquals("\n" + BODY + "\n", lastSent().getString("content"));
		assertEquals(S1, summary(pane));
	}

	@Test
	void lengthSettingIsReachableAndAsksBeforeExceedingTheDocument() throws Exception {
		SummarySetting.isDefault = true;
		Container pane = pane();
		Document doc = Suite.newDocument("春季植树活动顺利举行\n" + BODY);
		centre(doc);
		int words = doc.getWordCount(false).getWordCount();
		Container setting = setting(pane);
		SwingUtilities.invokeAndWait(() -> {
			button(setting, "设置摘要的字数范围").doClick();
			// One word more than the document has makes the dialog ask for confirmation.
			components(setting, JSpinner.class).get(0).setValue(words + 1d);
		});
		// Answer 1 declines, so the setting dialog stays open.
		Dialogs.answerNext(1);
		SwingUtilities.invokeAndWait(() -> button(setting, "确定").doClick());
		assertEquals("系统仅能生成不超过文章字数的摘要，确定要生成吗？", lastMessage());
		assertTrue(setting.isShowing(), "not confirmed: the dialog stays");
		SwingUtilities.invokeAndWait(() -> {
			// 40 is within the document, so 确定 closes the dialog and the summary becomes S1's
			// first 40 characters.
			components(setting, JSpinner.class).get(0).setValue(40d);
			button(setting, "确定").doClick();
		});
		assertTrue(!setting.isShowing());
		SwingUtilities.invokeAndWait(() -> button(pane, "生成摘要").doClick());
		assertEquals(40, lastSent().getIntValue("max_summary_len"));
		assertEquals(S1.substring(0, 40), summary(pane));

		Container again = setting(pane);
		// Confirming the reopened dialog without changes goes back to 20% of the word count.
		SwingUtilities.invokeAndWait(() -> button(again, "确定").doClick());
		SwingUtilities.invokeAndWait(() -> button(pane, "生成摘要").doClick());
		assertEquals(words / 5, lastSent().getIntValue("max_summary_len"), "智能提取: 20% again");
	}

	@Test
	void documentsOver3000WordsSendTheir3000FirstCharacters() throws Exception {
		SummarySetting.isDefault = true;
		Container pane = pane();
		String sentence = "春天来了花儿开了小鸟。";
		// 300 repeats count as exactly 3000 words, and at that size the whole document is sent.
		Document doc = Suite.newDocument(sentence.repeat(300));
		assertEquals(3000, doc.getWordCount(false).getWordCount());
		SwingUtilities.invokeLater(() -> button(pane, "生成摘要").doClick());
		Container title = waitForDialog("提示");
		// Skipping the title dialog sends an empty title.
		SwingUtilities.invokeAndWait(() -> button(title, "跳过设置 , 直接生成").doClick());
		assertEquals("", lastSent().getString("title"));
		assertEquals(doc.getText() + "\n", lastSent().getString("content"), "3000 words: the whole document");

		doc = Suite.newDocument("标题\n" + sentence.repeat(300));
		centre(doc);
		SwingUtilities.invokeAndWait(() -> button(pane, "生成摘要").doClick());
		// The centred title 标题 takes offsets 0 and 1. The content is the 3000 characters from
		// offset 2, which is its "\n", through offset 3001.
		assertEquals(doc.getText().substring(2, 3002), lastSent().getString("content"), "from the title's end, 3000 characters");
	}

	private static void centre(Document doc) {
		ParagraphAttribute centred = new ParagraphAttribute();
		centred.setAlignment(1);
		doc.getParagraphs().getParagraph(0).setParagraphAttribute(centred);
	}

	/** Opens 智能摘要 from the ribbon; returns its content. */
	private static Container pane() {
		host.click("智能摘要");
		Suite.flushEdt();
		return SummaryPaneContent.getInstance();
	}

	/** The settings dialog, opened by the gear button beside 生成摘要. */
	private static Container setting(Container pane) throws Exception {
		JButton gear = null;
		// Keeps the last JButton that sits directly in the pane and has an icon, then requires it
		// to be showing.
		for (JButton b : components(pane, JButton.class))
			if (b.getParent() == pane && b.getIcon() != null) gear = b;
		JButton g = gear;
		assertTrue(g != null && g.isShowing(), "the settings button shows");
		SwingUtilities.invokeLater(g::doClick);
		return waitForDialog("设置");
	}

	private static String summary(Container pane) {
		return components(pane, JTextArea.class).get(0).getText();
	}

	private static JSONObject lastSent() {
		String s = NlpServices.RECEIVED.get(NlpServices.RECEIVED.size() - 1);
		// Each entry has a prefix before its first space, and the JSON body follows that space.
		return JSONObject.parseObject(s.substring(s.indexOf(' ') + 1));
	}

}
