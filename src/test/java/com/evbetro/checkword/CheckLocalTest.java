/*
 * Tests the proofreading pane in local mode. Words added in the three word lists are written to
 * the *-local.txt files under Plugins/UserDict, and "重新校对" then marks the document from those
 * lists. The CheckWordTests helpers press buttons, fill dialogs and read rows, cards and marks.
 * The second test checks on its own that the wait dialog's progress bar moves over time.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.CheckWordTests.cardButton;
import static com.evbetro.checkword.CheckWordTests.cards;
import static com.evbetro.checkword.CheckWordTests.click;
import static com.evbetro.checkword.CheckWordTests.fill;
import static com.evbetro.checkword.CheckWordTests.marks;
import static com.evbetro.checkword.CheckWordTests.press;
import static com.evbetro.checkword.CheckWordTests.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.workbook.documents.Document;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** The Swing pane in local mode (BaiduConfig.IS_STANDALONE): ProofreadTool with the user dictionaries of DictService. */
class CheckLocalTest {
	@Test
	void localWordListsDriveTheLocalCheck() throws Exception {
		Suite.start();
		// Both flags are set before the click that opens the pane, which puts it in local Swing
		// mode.
		BaiduConfig.ISSWING = true;
		BaiduConfig.IS_STANDALONE = true;
		Document doc = Suite.newDocument("红军不帕远征难,万水千山只等闲。\n召开发布会。\n");
		HostMain.get().click("智能校对");
		press("词库");
		press("添加");
		fill("添加正词", "确定", "长征");
		// The first visible row's last component is its edit button. Clicking it opens "编辑正词".
		LexiconPanel.WordsFrame row = (LexiconPanel.WordsFrame) CheckWordTests.showing(c -> c instanceof LexiconPanel.WordsFrame).get(0);
		click(row.getComponent(row.getComponentCount() - 1));
		fill("编辑正词", "确定", "长征路");
		assertEquals(List.of("长征路"), rows());
		press("<html>错词词库<html>");
		press("添加");
		fill("添加错词", "确定", "不帕", "不怕");
		assertEquals(List.of("不帕 不怕"), rows());
		press("<html>敏感词库<html>");
		for (String word : new String[] {"远征", "发布会"}) {
			press("添加");
			fill("添加敏感词", "确定", word);
		}
		// Ticks the checkbox of the second sensitive-word row ("远征"), so "删除" removes only that
		// word.
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) ((Container) CheckWordTests.showing(c -> c instanceof LexiconPanel.WordsFrame).get(1)).getComponent(0)).setSelected(true));
		press("删除");
		assertEquals(List.of("发布会"), rows());
		Path dict = Path.of(FileUtil.getPluginsPath(), "UserDict");
		// Each list is saved one entry per line, with a wrong word and its correction separated by
		// a space.
		assertEquals(List.of("长征路"), Files.readAllLines(dict.resolve("rightDict-local.txt")));
		assertEquals(List.of("不帕 不怕"), Files.readAllLines(dict.resolve("errorDict-local.txt")));
		assertEquals(List.of("发布会"), Files.readAllLines(dict.resolve("sensitiveDict-local.txt")));

		press("重新校对");
		Suite.waitFor(() -> cards().size() == 3, 10000, "3 cards");
		Suite.waitFor(() -> List.of(Window.getWindows()).stream().noneMatch(w -> w instanceof ShowWaitPanelOfCheckWord && w.isShowing()), 5000, "the progress dialog to close");
		// Three cards: the wrong word with its correction, the half-width comma with its
		// full-width form, and the sensitive word.
		assertEquals(List.of("不帕>不怕", ",>，", "发布会"), cards().stream().map(CheckWordTests::text).toList());
		// Each kind of finding is marked in its own colour.
		assertEquals(List.of("不帕=246,120,230", ",=233,143,143", "发布会=249,118,30"), marks(doc));
		// Accepting the first card replaces "不帕" with "不怕" in the document.
		SwingUtilities.invokeAndWait(cardButton(cards().get(0), "采纳")::doClick);
		assertTrue(doc.getText().startsWith("红军不怕远征难,"), doc.getText());
		press("全部忽略");
		// "全部忽略" clears both the marks and the cards.
		assertEquals(List.of(), marks(doc));
		assertEquals(0, cards().size());
	}

	/** The real progress bar climbs toward the share reported done (99 * done / total). */
	@Test
	void progressFollowsTheShareDone() throws Exception {
		Suite.start();
		ShowWaitPanelOfCheckWord wait = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
		// The bar is set to go toward a share of 100 done out of a total of 200.
		wait.setTrueProgressBar(true, 200);
		wait.setRealProgressBar(100);
		SwingUtilities.invokeAndWait(() -> wait.openDialog("校对", Thread.currentThread()));
		JProgressBar bar = (JProgressBar) Suite.components(wait.getContentPane(), c -> c instanceof JProgressBar).get(0);
		Thread.sleep(2200);
		int value = bar.getValue();
		SwingUtilities.invokeAndWait(wait::dispose);
		// The bar climbs gradually, so after 2.2 s only a low floor of 4 is asserted.
		assertTrue(value >= 4, "progress " + value);
	}
}
