/*
 * Checks reading a document aloud from the caret, one sentence at a time. Dispatch.SPOKEN records
 * each sentence handed to the voice, and MILLIS_PER_CHAR sets how long speaking takes; both are
 * reset before every test. readToTheEnd joins the reading thread the ribbon click started, and
 * icon reads the ribbon button's current icon. The tests cover a full read that selects each
 * sentence and charges once, a second click that stops after the current sentence, a caret with
 * nothing left to read, and an empty balance.
 */
package com.evbetro.intellectvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.ribbon.RibbonControl;
import application.ribbon.RibbonGroup;
import application.ribbon.RibbonTab;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import com.jacob.com.Dispatch;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** 语音朗读 (edition 9): the COM stand-in's voice records each sentence spoken. */
class ReadAloudTest {
	/**
	 * Set once in the setup and shared by both tests, which then set the balance themselves.
	 */
	static ServiceStandIn services;
	static String user;

	@BeforeAll
	static void start() {
		services = Suite.start().services();
		Suite.signIn();
		user = UserInfo.getUserName();
	}

	@BeforeEach
	void clear() {
		// Cleared and reset before each test so spoken sentences do not carry over and speech runs
		// at 10 ms per character.
		Dispatch.SPOKEN.clear();
		Dispatch.MILLIS_PER_CHAR = 10;
	}

	static List<String> spoken() {
		List<String> l = new ArrayList<>();
		// A copy is iterated because the reading thread may still be adding to the list.
		for (String s : new ArrayList<>(Dispatch.SPOKEN)) l.add(s.trim());
		return l;
	}

	/** Waits for the reading thread that the click started. */
	static void readToTheEnd() throws InterruptedException {
		// Matches threads whose class is nested in ReadVoiceAction, since their names start with
		// ReadVoiceAction$, and waits up to 30 s for each.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(ReadVoiceAction.class.getName() + "$")) t.join(30000);
		assertFalse(ReadVoiceAction.isReading);
	}

	/**
	 * Walks every tab, group and control for the first one labelled 语音朗读; null if the ribbon has
	 * none.
	 */
	static String icon() {
		for (RibbonTab t : Application.getRibbonView().getTabs().getAllTabs())
			for (RibbonGroup g : t.getGroups().getAllGroups())
				for (RibbonControl c : g.getControls().getAllControls())
					if (c.getText().equals("语音朗读")) return c.getIcon();
		return null;
	}

	@Test
	void readAloudSpeaksEachSentenceFromTheCaretSelectingItAndChargesOnce() throws Exception {
		services.setBalance(user, "speechRead", 3);
		// The caret lands inside the second sentence of the second paragraph, so the title and
		// 前一句跳过。 are skipped and reading starts at 从光标.
		Document doc = Suite.newDocument("标题不读。\n前一句跳过。这一句从光标处读起。第二句话！\n\nThe third one? Yes.\n");
		doc.setOffset(doc.getText().indexOf("从光标"));
		HostMain.get().click("语音朗读");
		readToTheEnd();
		assertEquals(List.of("从光标处读起。", "第二句话！", "The third one?", "Yes."), spoken());
		// The last sentence read is left selected, with its paragraph mark.
		assertEquals("Yes.\n", doc.getSelectedText());
		// 3 → 2: four sentences were read, but only one unit was charged.
		assertEquals(2, services.balance(user, "speechRead"));
		assertTrue(icon().endsWith("voiceRead.svg"));
	}

	@Test
	void aSecondClickStopsAfterTheSentenceAndNothingReadChargesNothing() throws Exception {
		services.setBalance(user, "speechRead", 3);
		Document doc = Suite.newDocument("这是要读很久的第一句话。第二句不会读到。\n");
		doc.setOffset(0);
		// A slower voice keeps the first sentence speaking long enough for the second click to
		// land during it.
		Dispatch.MILLIS_PER_CHAR = 200;
		HostMain.get().click("语音朗读");
		Suite.waitFor(() -> Dispatch.SPOKEN.size() == 1, 10000, "the first sentence");
		// The button shows stop.svg while reading is under way.
		assertTrue(icon().endsWith("stop.svg"));
		assertEquals("这是要读很久的第一句话。", doc.getSelectedText());
		HostMain.get().click("语音朗读");
		readToTheEnd();
		assertEquals(List.of("这是要读很久的第一句话。"), spoken());
		// Stopping early still charges once: 3 → 2.
		assertEquals(2, services.balance(user, "speechRead"));

		// the caret after the last sentence (before its paragraph mark): nothing is read, nothing charged
		Dispatch.SPOKEN.clear();
		doc = Suite.newDocument("已经读过了。");
		HostMain.get().click("语音朗读");
		readToTheEnd();
		// Joined and trimmed, so only whitespace or nothing may have been spoken.
		assertEquals("", String.join("", Dispatch.SPOKEN).trim());
		assertEquals(2, services.balance(user, "speechRead"));

		// no balance: the purchase prompt, nothing read
		services.setBalance(user, "speechRead", 0);
		doc.setOffset(0);
		Dispatch.SPOKEN.clear();
		// The queued CANCEL answers the purchase prompt.
		Dialogs.answerNext(Dialogs.CANCEL);
		HostMain.get().click("语音朗读");
		assertTrue(Dialogs.getShownMessages().contains("您的AI权益已不足，开通会员后可继续使用，是否前往购买？"));
		// Checked right after the click with no join, since no reading thread should have started.
		assertFalse(ReadVoiceAction.isReading);
		assertTrue(Dispatch.SPOKEN.isEmpty());
	}
}
