/*
 * Tests 智能审阅. review() signs in with one entitlement, opens the text as a new document, opens the
 * pane, picks an extraction type and waits for the rows. The rows are ReviewResPanel components,
 * and their highlighting is read back through doc.fmt(offset).highlight. The second test builds
 * rows directly with row(), without calling the service, to check how a row's value is searched in
 * the text. host is started once when the class loads and is shared.
 */
package com.evbetro.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import net.sf.json.JSONObject;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.PickServices;
import standin.Suite;

/** 智能审阅 from edition 9's 检查 group against the element extraction stand-in, then the highlighting rules of a row. */
public class ReviewTest {
	/**
	 * Holds text for each of the nine elements the first test expects, from 份号 to 成文日期.
	 */
	static final String OFFICIAL = "000001\n某某市人民政府文件\n某政发〔2024〕12号\n关于做好2024年春季\n防汛工作的通知\n各区县人民政府：\n"
			+ "为做好防汛工作，现将有关事项通知如下。\n一、加强领导。\n某某市人民政府\n2024年3月5日\n";
	static HostMain host = Suite.start();

	@Test
	void reviewListsHighlightsSelectsClearsAndAsksToBuy() throws Exception {
		ReviewPanel panel = review(OFFICIAL, 0);
		Document doc = Application.getWorkbooks().getActiveDocument();
		List<ReviewResPanel> rows = Suite.components(panel, ReviewResPanel.class);
		List<String> names = new ArrayList<>();
		// Each row's first component is the JTextField holding its numbered name.
		for (ReviewResPanel r : rows) names.add(((JTextField) r.getComponent(0)).getText());
		assertEquals(List.of("1、份号", "2、发文机关标志", "3、发文字号", "4、标题", "5、文种", "6、主送机关", "7、正文", "8、发文机关署名", "9、成文日期"), names);
		assertEquals("共9条提取结果", extractedResultsLine(panel));
		String text = doc.getText();
		int date = text.indexOf("2024年3月5日");
		assertEquals(Color.orange, doc.fmt(text.indexOf("某政发〔2024〕12号")).highlight);
		// date + 5 falls inside the 2024年3月5日 span, so the highlight covers more than the date's
		// first character.
		assertEquals(Color.orange, doc.fmt(date + 5).highlight);
		assertEquals(Color.orange, doc.fmt(text.indexOf("防汛工作的通知")).highlight, "the title is found by its title_ori");
		assertEquals(Color.orange, doc.fmt(text.indexOf("一、加强领导")).highlight, "the body's paragraphs are found piece by piece");

		// Index 8 is the ninth row, 成文日期.
		ReviewResPanel dateRow = rows.get(8);
		SwingUtilities.invokeAndWait(() -> dateRow.dispatchEvent(new MouseEvent(dateRow, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// Lets the selection made on the event thread settle before it is read.
		Suite.flushEdt();
		assertEquals(date, doc.getSelectionStart());
		// The selection covers the date exactly, from date to date + 9 for its nine characters.
		assertEquals(date + "2024年3月5日".length(), doc.getSelectionEnd());

		// Closing the workbook must clear every highlight and reset the count line to 共0条.
		doc.getWorkbook().close();
		Suite.flushEdt();
		for (int i = 0; i < text.length(); i++) assertNull(doc.fmt(i).highlight, "highlight left at " + i);
		assertEquals("共0条提取结果", extractedResultsLine(panel));

		host.services().setBalance(UserInfo.getUserName(), PickServices.KEY, 0);
		Suite.newDocument(OFFICIAL);
		int before = Dialogs.getShownMessages().size();
		// Answers the purchase prompt that a balance of 0 brings up.
		Dialogs.answerNext(1);
		pick(panel, 0);
		Suite.waitFor(() -> Dialogs.getShownMessages().size() > before, 20000, "the purchase prompt");
		// get(before) is the first message shown after the click.
		assertEquals("您的AI权益已不足，开通会员后可继续使用，是否前往购买？", Dialogs.getShownMessages().get(before));
	}

	@Test
	void rowsFallBackToBracketAndSpacePiecesAndLeaveProtectedDocumentsAlone() throws Exception {
		Document doc = Suite.newDocument("会议安排\n参会：张三、李四\n");
		ReviewResPanel kind = row(doc, "文种", "通知（会议）"), people = row(doc, "参会人", "张三 李四");
		Suite.flushEdt();
		// 通知（会议） has no exact match in the text. The text in its brackets, 会议, is found at offset
		// 0 instead.
		assertEquals(Color.orange, doc.fmt(0).highlight, "文种: the text in its brackets");
		assertEquals(Color.orange, doc.fmt(doc.getText().indexOf("张三")).highlight, "the pieces between spaces");
		assertEquals(Color.orange, doc.fmt(doc.getText().indexOf("李四")).highlight);
		// The 、 between the two names stays unhighlighted, which shows each space-separated piece
		// is searched on its own.
		assertNull(doc.fmt(doc.getText().indexOf("、")).highlight);
		// findText(false) removes what the two rows highlighted.
		SwingUtilities.invokeAndWait(() -> { kind.findText(false); people.findText(false); });
		for (int i = 0; i < doc.getLength(); i++) assertNull(doc.fmt(i).highlight);
		// With protect type 1, a new row highlights nothing.
		doc.setProtectType(1);
		row(doc, "参会人", "张三 李四");
		Suite.flushEdt();
		for (int i = 0; i < doc.getLength(); i++) assertNull(doc.fmt(i).highlight);
	}

	private static ReviewResPanel row(Document doc, String label, String value) {
		// A net.sf.json JSONObject is a Map, filled here with the label and value the row shows.
		Map record = JSONObject.fromObject("{}");
		record.put("label", label);
		record.put("value", value);
		return new ReviewResPanel(doc, record, 1, 300, 84, false);
	}

	/** Signs in with an entitlement, opens the text as a new document, opens 智能审阅 and extracts with the type; returns the pane. */
	public static ReviewPanel review(String text, int type) throws Exception {
		Suite.signIn();
		host.services().setBalance(UserInfo.getUserName(), PickServices.KEY, 1);
		Suite.newDocument(text);
		host.click("智能审阅");
		ReviewPanel panel = (ReviewPanel) Application.getTaskPanelManager().getTaskPanel(ReviewPanel.panelID);
		pick(panel, type);
		Suite.waitFor(() -> !extractedResultsLine(panel).equals("共0条提取结果"), 20000, "the extracted rows");
		Suite.flushEdt();
		return panel;
	}

	/** Chooses the type in the box as the user would (from the list) and presses 开始提取. */
	static void pick(Container panel, int type) throws Exception {
		EComboBox box = Suite.component(panel, EComboBox.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// Selecting another index first makes the final selection a change even when the box
			// already shows type. For example, type 0 selects 1, then 0. This needs at least three
			// items in the box.
			box.setSelectedIndex((type + 1) % 3);
			box.setSelectedIndex(type);
			Suite.component(panel, EButton.class, "开始提取").doClick();
		});
	}

	/** The pane's line "共N条提取结果". */
	public static String extractedResultsLine(Container panel) {
		// Returns the first label that starts with 共. If there is none, the test fails with an
		// AssertionError.
		for (JLabel l : Suite.components(panel, JLabel.class))
			if (l.getText() != null && l.getText().startsWith("共")) return l.getText();
		throw new AssertionError("no line 共N条提取结果");
	}
}
