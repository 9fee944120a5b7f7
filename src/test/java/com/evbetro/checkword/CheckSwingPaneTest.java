/*
 * Drives the proofreading Swing pane with BaiduConfig.ISSWING switched on. Each test writes a
 * document, opens the pane through the host's 智能校对 button and presses 校对. It then reads the error
 * cards and the bookmark marks the check leaves in the document. The shared check helper counts
 * the POST /checkword/check entries in the host's service log before pressing, so it waits only
 * for the requests this run adds. It then waits for the wait dialog to close and for the expected
 * number of cards. The sign-in and the switch are done once for the class and hold for all three
 * tests.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.CheckWordTests.button;
import static com.evbetro.checkword.CheckWordTests.cardButton;
import static com.evbetro.checkword.CheckWordTests.cards;
import static com.evbetro.checkword.CheckWordTests.click;
import static com.evbetro.checkword.CheckWordTests.marks;
import static com.evbetro.checkword.CheckWordTests.press;
import static com.evbetro.checkword.CheckWordTests.rows;
import static com.evbetro.checkword.CheckWordTests.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.workbooks.workbook.documents.Document;
import com.evbetro.util.BaiduConfig;
import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** The Swing pane in network mode (BaiduConfig.ISSWING): checks through DOC_CHECK, the cards, the word lists. */
class CheckSwingPaneTest {
	@BeforeAll
	static void swing() {
		Suite.start();
		Suite.signIn();
		// ISSWING is a static field, so it stays true for every test that runs later in the same
		// JVM unless something sets it back.
		BaiduConfig.ISSWING = true;
	}

	/** Runs a check from the pane: waits for its requests, the wait dialog to close and n cards. */
	static List<CheckStandalonePanel.ErrorJPanel> check(int requests, int n) {
		HostMain.get().click("智能校对");
		List<String> seen = HostMain.get().services().seen();
		// The count is taken before the press so that requests from earlier checks are not
		// mistaken for this one. For example, with 3 matching entries already logged and 1 request
		// expected, the wait ends when the log holds 4.
		long before = seen.stream().filter("POST /checkword/check"::equals).count();
		press("校对");
		Suite.waitFor(() -> seen.stream().filter("POST /checkword/check"::equals).count() == before + requests, 10000, requests + " requests");
		// Cards are read only after no ShowWaitPanelOfCheckWord window is showing any more.
		Suite.waitFor(() -> List.of(Window.getWindows()).stream().noneMatch(w -> w instanceof ShowWaitPanelOfCheckWord && w.isShowing()), 5000, "the wait dialog to close");
		// cards() also returns cards hidden by the type filter, so n counts every card and not
		// only the visible ones.
		Suite.waitFor(() -> cards().size() == n, 10000, n + " cards");
		return cards();
	}

	/**
	 * Keeps only the cards whose isVisible is true, in pane order, and maps each to its label
	 * text. This is how filtering, closing and ignoring are observed.
	 */
	static List<String> visible() {
		return cards().stream().filter(Component::isVisible).map(CheckWordTests::text).collect(Collectors.toList());
	}

	@Test
	void cardsFilterLocateCloseAdoptAndIgnore() throws Exception {
		Document doc = Suite.newDocument("红军不帕远征难,万水千闪只等闲。\n新华社21月2日电。\n");
		// One paragraph pair yields a single request and four cards: two word errors, one
		// punctuation error and one number to review.
		List<CheckStandalonePanel.ErrorJPanel> cards = check(1, 4);
		assertEquals(List.of("不帕>不怕", ",>，", "万水千闪>万水千山", "21月2日"), visible());
		JComboBox<?> filter = (JComboBox<?>) CheckWordTests.showing(c -> c instanceof JComboBox).get(0);
		Suite.waitFor(() -> items(filter).length == 4, 5000, "the type filter");
		// The first entry is the total. The per-type counts 1 + 1 + 2 add up to it.
		assertEquals("[全部种类(4), 标点错误(1), 数值审核(1), 字词错误(2)]", List.of(items(filter)).toString());
		// The item is selected by its exact text, count included, so it must match the list above.
		SwingUtilities.invokeAndWait(() -> filter.setSelectedItem("字词错误(2)"));
		assertEquals(List.of("不帕>不怕", "万水千闪>万水千山"), visible());
		// Index 0 is the all-types entry, which brings all four cards back.
		SwingUtilities.invokeAndWait(() -> filter.setSelectedIndex(0));
		assertEquals(4, visible().size());

		// Clicking a card's body selects its erroneous text in the document.
		click(cards.get(0));
		assertEquals("不帕", doc.getSelectedText());
		// Clicking the fourth child of the second card removes the "," card from the visible list
		// and leaves the other three.
		click(cards.get(1).getComponent(3));
		assertEquals(List.of("不帕>不怕", "万水千闪>万水千山", "21月2日"), visible());
		// The card list is read again after each action because the cards change. Adopting
		// replaces 不帕 with 不怕 and leaves the "," and 万水千闪 untouched.
		SwingUtilities.invokeAndWait(cardButton(cards().get(0), "采纳")::doClick);
		assertTrue(doc.getText().startsWith("红军不怕远征难,万水千闪"), doc.getText());
		// What is now the first card is 万水千闪. Adding it to the dictionary drops its card and
		// writes the word into the user's word list on the service side.
		SwingUtilities.invokeAndWait(cardButton(cards().get(0), "添加到词典")::doClick);
		assertEquals(List.of("21月2日"), visible());
		assertTrue(Files.readString(lexicon()).contains("万水千闪"), Files.readString(lexicon()));
		// Only the 21月2日 mark is left, and it keeps its own background colour.
		assertEquals(List.of("21月2日=80,159,104"), marks(doc));
		// 全部忽略 removes every remaining card and every mark.
		press("全部忽略");
		assertEquals(List.of(), visible());
		assertEquals(List.of(), marks(doc));
	}

	/** Batching: results of the 2nd and 3rd request of 50 paragraphs land on their own paragraphs, again on a re-check. */
	@Test
	void laterBatchesMapOntoTheirParagraphs() {
		StringBuilder text = new StringBuilder();
		// There are 120 paragraphs, with errors in paragraphs 5, 60 and 110. With 50 paragraphs
		// per request these fall into requests 1 (0–49), 2 (50–99) and 3 (100–119), which is why
		// three requests are expected.
		for (int i = 0; i < 120; i++) text.append(i == 5 ? "红军不帕。" : i == 60 ? "以名意举办。" : i == 110 ? "万水千闪。" : "第" + i + "段。").append('\n');
		Document doc = Suite.newDocument(text.toString());
		List<String> expected = List.of("不帕=246,120,230", "名意=246,120,230", "万水千闪=246,120,230");
		check(3, 3);
		assertEquals(expected, marks(doc));
		assertEquals(List.of("不帕>不怕", "名意>名义", "万水千闪>万水千山"), visible());
		// A second check of the unchanged document must give the same three marks, with no
		// duplicates and no shifted positions.
		check(3, 3);
		assertEquals(expected, marks(doc));
		press("全部忽略");
	}

	@Test
	void wordListsAgainstTheServiceAndRecheck() throws Exception {
		// 部暑 and 发布会 are in the text so that the wrong-word and sensitive-word entries added below
		// show up on the re-check.
		Document doc = Suite.newDocument("召开部暑发布会。\n");
		HostMain.get().click("智能校对");
		press("词库");
		press("添加");
		CheckWordTests.fill("添加正词", "确定", "长征路");
		assertTrue(rows().contains("长征路"), rows().toString());
		// Finds the row whose label reads 长征路. Its last child is the control that opens the edit
		// dialog.
		LexiconPanel.WordsFrame row = (LexiconPanel.WordsFrame) CheckWordTests.showing(c -> c instanceof LexiconPanel.WordsFrame && Suite.components((java.awt.Container) c, l -> l instanceof javax.swing.JLabel && "长征路".equals(((javax.swing.JLabel) l).getText())).size() > 0).get(0);
		click(row.getComponent(row.getComponentCount() - 1));
		CheckWordTests.fill("编辑正词", "确定", "长征途");
		assertTrue(rows().contains("长征途") && !rows().contains("长征路"), rows().toString());
		// The first text field showing in the word-list view is taken as the search box.
		JTextField search = (JTextField) CheckWordTests.showing(c -> c instanceof JTextField).get(0);
		SwingUtilities.invokeAndWait(() -> search.setText("征途"));
		press("搜索");
		assertEquals(List.of("长征途"), rows());
		// Ticks the checkbox, which is child 0 of the only row left after the search, so that 删除
		// removes that row.
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) ((java.awt.Container) CheckWordTests.showing(c -> c instanceof LexiconPanel.WordsFrame).get(0)).getComponent(0)).setSelected(true));
		press("删除");
		assertTrue(!rows().contains("长征途"), rows().toString());

		// The tab buttons' text carries the HTML tags exactly as written here, and button()
		// matches text exactly.
		press("<html>错词词库<html>");
		press("添加");
		// The wrong-word dialog takes two fields, the wrong word and then the right one. Its row
		// shows both, separated by a space.
		CheckWordTests.fill("添加错词", "确定", "部暑", "部署");
		assertTrue(rows().contains("部暑 部署"), rows().toString());
		press("<html>敏感词库<html>");
		press("添加");
		CheckWordTests.fill("添加敏感词", "确定", "发布会");
		assertEquals(List.of("发布会"), rows());
		// 重新校对 checks again with the updated lists. The wrong-word entry gives a 部暑>部署 card, and
		// the sensitive word gives a card with no replacement. Each is marked in its own
		// background colour.
		press("重新校对");
		Suite.waitFor(() -> cards().size() == 2, 10000, "the re-check");
		assertEquals(List.of("部暑>部署", "发布会"), visible());
		assertEquals(List.of("部暑=246,120,230", "发布会=249,118,30"), marks(doc));
		press("全部忽略");
	}

	/**
	 * Copies the combo box's items into an array in index order.
	 */
	static Object[] items(JComboBox<?> box) {
		Object[] o = new Object[box.getItemCount()];
		for (int i = 0; i < o.length; i++) o[i] = box.getItemAt(i);
		return o;
	}

	/** The signed-in user's word lists as the service stores them. */
	static java.nio.file.Path lexicon() throws java.io.IOException {
		// Takes the first entry Files.list yields in the service's lexicon directory, and the
		// stream is closed by try-with-resources. On an empty directory, get() throws
		// NoSuchElementException.
		try (var files = Files.list(HostMain.get().services().data().resolve("lexicon"))) {
			return files.findFirst().get();
		}
	}
}
