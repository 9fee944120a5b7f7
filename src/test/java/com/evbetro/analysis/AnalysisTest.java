/*
 * Tests the "智能分析" pane, which the host places from the plugin.txt text given to Suite.start. The
 * ordered tests share that host and the pane it opened. Test 1 clicks the button and checks the
 * counts, times and sentiment figures. Test 2 reuses the selected task pane with a new document to
 * check how far the text is read. emotion(), entity() and rates() drive the "情感偏向分析" dialog and
 * read its percentage labels.
 */
package com.evbetro.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Suite.button;
import static standin.Suite.components;
import static standin.Suite.lastMessage;
import static standin.Suite.waitForDialog;

import application.Application;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.NlpServices;
import standin.Suite;

/** 智能分析, placed by a plugin.txt that lists it: counts and times, the document's and the entities' sentiment; then the cut-offs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalysisTest {
	/**
	 * Mostly positive text. One named person is praised and another is criticised.
	 */
	static final String TEXT = "今年的社区服务工作取得了很好的成绩，居民普遍表示满意。\n张华主任带领工作人员积极走访困难家庭，居民都称赞他工作出色。\n"
			+ "李明负责的停车管理却出现了混乱，不少居民提出投诉，认为他的工作拖延、效果很差。\n总体来看，社区环境比去年有了进步！";
	/**
	 * A [tab] section adds a "分析" group with the 智能分析 button bound to AnalysisAction.
	 */
	static HostMain host = Suite.start("[lib]\n./\n[field]\nid,20001\npane,com.evbetro.checkword.CheckWord,PRODUCTS_PAND_ID\nplugin,com.evbetro.util.OfficeEvent\n"
			+ "[tab]\n0\napp=b,AI助手,,1\n分析,,1\napp=b,智能分析,,com.evbetro.analysis.AnalysisAction,$1,1\n");

	@Test
	@Order(1)
	void paneCountsAndShowsTheSentimentOfTheDocumentAndOfEachEntity() throws Exception {
		Suite.newDocument(TEXT);
		host.click("智能分析");
		Suite.flushEdt();
		Container pane = (Container) Application.getTaskPanelManager().getTaskPanel(Application.getTaskPanelManager().getSelectedPanelID());
		List<String> labels = new ArrayList<>();
		for (JLabel l : components(pane, JLabel.class)) labels.add(l.getText());
		// The pane's own character count for TEXT. The 10 s reading time and 20 s reading-aloud
		// time asserted next go with that count.
		int words = 103;
		assertTrue(labels.containsAll(List.of("字数 : " + words, "句数 : 4", "阅读时间 : 10 s", "朗读时间 : 20 s")), labels.toString());

		Container result = emotion(pane);
		int[] doc = rates(result, 0);
		assertTrue(doc[1] > 50, "positive share of a mostly positive text: " + doc[1]);
		// Document shares are whole percentages adding to 100. The first progress bar shows the
		// negative share.
		assertEquals(100, doc[0] + doc[1]);
		assertEquals(doc[0], components(result, JProgressBar.class).get(0).getValue());

		int[] zhang = entity(result, "张华"), li = entity(result, "李明");
		// The praised person has a negative share below 50 and the criticised one above 50.
		assertTrue(zhang[0] < 50 && li[0] > 50, zhang[0] + " / " + li[0]);
		assertEquals(100, li[0] + li[1]);
		assertEquals(li[0], components(result, JProgressBar.class).get(1).getValue());
		entity(result, "王五");
		assertEquals("文档中没有该实体", lastMessage());
		// After an entity that is not in the document, its figures are reset to 0 %.
		assertEquals(0, rates(result, 1)[0] + rates(result, 1)[1], "the figures of the entity before are cleared");
		// Closes the dialog so test 2 can open it again.
		SwingUtilities.invokeAndWait(() -> button(result, "确定").doClick());
	}

	@Test
	@Order(2)
	void sentimentReadsThe1000FirstCharactersAndEntitiesAreSoughtPast3000() throws Exception {
		// 320 repetitions of a 10-character neutral sentence give 3200 characters. The negative
		// sentence therefore lies past both 1000 and 3000.
		String neutral = "社区今天召开了会议。".repeat(320);
		Suite.newDocument(neutral + "李明的工作很差，大家提出投诉，管理混乱。");
		Container pane = (Container) Application.getTaskPanelManager().getTaskPanel(Application.getTaskPanelManager().getSelectedPanelID());
		Container result = emotion(pane);
		// 50 % negative means sentiment was judged on neutral text alone, that is, on the first
		// 1000 characters only.
		assertEquals(50, rates(result, 0)[0], "the negative words after 1000 characters are not read");
		assertTrue(entity(result, "李明")[0] > 50, "found in the second 3000 characters");
		int sent = NlpServices.RECEIVED.size();
		// A 41-character name is over the 40 limit. It is refused with a message and no request is
		// sent, since NlpServices.RECEIVED stays the same size.
		entity(result, "名".repeat(41));
		assertEquals("输入的文本内容已超过40个字", lastMessage());
		assertEquals(sent, NlpServices.RECEIVED.size());
		SwingUtilities.invokeAndWait(() -> button(result, "确定").doClick());
	}

	/** Presses 查看结果; returns the content of the sentiment dialog. */
	private static Container emotion(Container pane) {
		// invokeLater, not invokeAndWait, so the test thread goes on to wait for the dialog
		// instead of being held by the click.
		SwingUtilities.invokeLater(() -> button(pane, "查看结果").doClick());
		return waitForDialog("情感偏向分析");
	}

	/** Types the entity and presses 检测; returns the entity's {negative, positive} shares shown. */
	private static int[] entity(Container result, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField f : components(result, JTextField.class))
				if (f.getWidth() > 5) f.setText(name);
			button(result, "检测").doClick();
		});
		return rates(result, 1);
	}

	/** The {negative, positive} percentages of the document (0) or the entity (1). */
	private static int[] rates(Container result, int which) {
		List<Integer> p = new ArrayList<>();
		for (JLabel l : components(result, JLabel.class))
			if (l.getText().endsWith("%")) p.add(Integer.valueOf(l.getText().replace("%", "")));
		// Percentage labels are taken in component order as pairs: the document's (negative,
		// positive) first, then the entity's.
		return new int[] {p.get(2 * which), p.get(2 * which + 1)};
	}
}
