/*
 * Tests dictation end to end. start() signs in, keeps the user name, and points the
 * standin.microphone property at a WAV file that speech() builds with espeak-ng and sox. Each test
 * sets the user's speechIn balance on the shared ServiceStandIn, clicks ribbon labels through
 * HostMain, and polls with Suite.waitFor for a state read from JietongVoice.isStarted and the 语音输入
 * icon. Assertions then check the typed text, the balance charged, the requests the services saw
 * and the dialog messages shown. The tests need start() to have run first, because services and
 * user are set only there.
 */
package com.evbetro.intellectvoice.jietong;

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
import com.evbetro.intellectvoice.ReadVoiceAction;
import com.jacob.com.Dispatch;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** 语音输入 (edition 9): the microphone stand-in plays speech made by espeak-ng and sox; the service stand-in recognises it. */
public class DictationTest {
	/**
	 * Compared exactly with the shown messages, both by contains and by count().
	 */
	public static final String PROMPT = "您的AI权益已不足，开通会员后可继续使用，是否前往购买？";
	static ServiceStandIn services;
	static String user;

	@BeforeAll
	static void start() throws Exception {
		// Shared by every test for setting balances and reading the log of requests seen.
		services = Suite.start().services();
		Suite.signIn();
		user = UserInfo.getUserName();
		// a short utterance, 0.8 s of quiet, a long one, then the quiet room
		System.setProperty("standin.microphone", speech("<speak>你好<break time=\"800ms\"/>今天天气很好我们一起去公园散步</speak>").toString());
	}

	/**
	 * Each call writes into a new temp directory. espeak-ng with -m reads the SSML markup and
	 * speaks it with the cmn voice. sox then converts the result to 16 kHz, mono, 16-bit signed
	 * PCM and pads 0.3 s of silence before the speech and none after.
	 */
	public static Path speech(String ssml) throws Exception {
		Path dir = Files.createTempDirectory("voice"), raw = dir.resolve("raw.wav"), wav = dir.resolve("speech.wav");
		run("espeak-ng", "-m", "-v", "cmn", "-w", raw.toString(), ssml);
		run("sox", raw.toString(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", wav.toString(), "pad", "0.3", "0");
		return wav;
	}

	static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		// waitFor blocks until the tool ends, and a nonzero exit fails with the joined command
		// line as the message.
		assertEquals(0, p.waitFor(), String.join(" ", cmd));
	}

	/**
	 * Walks every tab, group and control and returns the icon of the first control whose text
	 * equals the label. With no match it returns null, and the endsWith calls in dictating() and
	 * stopped() would then throw NullPointerException.
	 */
	static String icon(String label) {
		for (RibbonTab t : Application.getRibbonView().getTabs().getAllTabs())
			for (RibbonGroup g : t.getGroups().getAllGroups())
				for (RibbonControl c : g.getControls().getAllControls())
					if (c.getText().equals(label)) return c.getIcon();
		return null;
	}

	static boolean dictating() {
		// Both must hold, so dictation counts as started only once the ribbon icon has also
		// switched to stop.svg.
		return JietongVoice.isStarted && icon("语音输入").endsWith("stop.svg");
	}

	static void stopped() {
		// Polls for up to 10 s until the flag clears and the icon returns to voiceinput.svg.
		Suite.waitFor(() -> !JietongVoice.isStarted && icon("语音输入").endsWith("voiceinput.svg"), 10000, "dictation to stop");
	}

	@Test
	void dictationTypesEachFinalResultAtTheCaretAndChargesTheTimeUsed() {
		services.setBalance(user, "speechIn", 60000);
		Document doc = Suite.newDocument("会议记录：");
		long begin = System.currentTimeMillis();
		HostMain.get().click("语音输入");
		Suite.waitFor(DictationTest::dictating, 10000, "dictation to start");
		// Two results, each ending in 秒 and followed by more text, split into at least three
		// pieces. For example, "会议记录：语音a秒。语音b秒。" gives "会议记录：语音a", "。语音b" and "。".
		Suite.waitFor(() -> doc.getText().split("秒").length > 2, 20000, "two results in " + doc.getText());
		HostMain.get().click("语音输入");
		// Measured right after the stopping click, so it is an upper bound on the time the service
		// may charge.
		long elapsed = System.currentTimeMillis() - begin;
		stopped();

		// The whole text must be the original prefix followed by exactly two results of the form
		// 语音<seconds>秒。, with only whitespace after them.
		Matcher m = Pattern.compile("会议记录：语音([0-9.]+)秒。语音([0-9.]+)秒。\\s*").matcher(doc.getText());
		assertTrue(m.matches(), doc.getText());
		// the text follows the audio: the short utterance, then the long one
		assertTrue(Double.parseDouble(m.group(1)) < Double.parseDouble(m.group(2)), doc.getText());
		long charged = 60000 - services.balance(user, "speechIn");
		// More than 2000 charged shows real time was billed, and no more than elapsed shows the
		// charge stayed within the session.
		assertTrue(charged > 2000 && charged <= elapsed, charged + " ms charged of " + elapsed);
		assertTrue(services.seen().contains("GET /speech/v10/auth/get-access-token"), services.seen().toString());
	}

	@Test
	void dictationStopsWhenTheBalanceRunsOutOrAnotherCommandRunsAndNeedsABalance() {
		// no balance: the purchase prompt, nothing opened
		services.setBalance(user, "speechIn", 0);
		Suite.newDocument("");
		// Counted before the click, so an unchanged count afterwards shows no WebSocket was opened
		// for the refused start.
		int sockets = sockets();
		Dialogs.answerNext(Dialogs.CANCEL);
		HostMain.get().click("语音输入");
		assertTrue(Dialogs.getShownMessages().contains(PROMPT));
		assertFalse(JietongVoice.isStarted);
		assertEquals(sockets, sockets());

		// the balance runs out: charged what was left, the prompt, stopped by itself
		services.setBalance(user, "speechIn", 1500);
		Dialogs.answerNext(Dialogs.CANCEL);
		// Counted before clicking, so exactly one new prompt must appear when the 1500 runs out.
		int prompts = count(PROMPT);
		HostMain.get().click("语音输入");
		Suite.waitFor(DictationTest::dictating, 10000, "dictation to start");
		stopped();
		// Exactly 0: what was left is charged, no more and no less.
		assertEquals(0, services.balance(user, "speechIn"));
		assertEquals(prompts + 1, count(PROMPT));

		// another command stops it and charges the time used
		services.setBalance(user, "speechIn", 60000);
		HostMain.get().click("语音输入");
		Suite.waitFor(DictationTest::dictating, 10000, "dictation to start");
		// A busy poll that lets about 1.5 s of dictation pass before the other command runs.
		long until = System.currentTimeMillis() + 1500;
		Suite.waitFor(() -> System.currentTimeMillis() > until, 3000, "some dictation");
		// 上传图片 is another command that needs a balance, and clicking it must end the dictation.
		HostMain.get().click("上传图片");
		stopped();
		// The charge can arrive after the stop, so it is awaited rather than read at once.
		Suite.waitFor(() -> services.balance(user, "speechIn") < 60000, 10000, "the charge");
		long left = services.balance(user, "speechIn");
		assertTrue(left > 0 && left < 60000, "left " + left);
	}

	@Test
	void dictationAndReadAloudRefuseEachOther() {
		services.setBalance(user, "speechIn", 60000);
		services.setBalance(user, "speechRead", 5);
		Suite.newDocument("第一句要读很久。第二句。").setOffset(0);
		// Slows each spoken character to 300 ms so reading is still under way when 语音输入 is
		// clicked. The finally block restores 10 so later steps are not slowed.
		Dispatch.MILLIS_PER_CHAR = 300;
		try {
			// Compared with the later count to see that reading has actually spoken something.
			int before = Dispatch.SPOKEN.size();
			HostMain.get().click("语音朗读");
			Suite.waitFor(() -> ReadVoiceAction.isReading && Dispatch.SPOKEN.size() > before, 10000, "the first sentence to be read");
			HostMain.get().click("语音输入");
			assertTrue(Dialogs.getShownMessages().contains("语音朗读中，请先关闭该功能！"));
			assertFalse(JietongVoice.isStarted);
			Suite.waitFor(() -> !ReadVoiceAction.isReading, 20000, "reading to end");
		} finally {
			Dispatch.MILLIS_PER_CHAR = 10;
		}
		// Taken after reading ends. The same count at the end shows the refused 语音朗读 click spoke
		// nothing.
		int spoken = Dispatch.SPOKEN.size();
		HostMain.get().click("语音输入");
		Suite.waitFor(DictationTest::dictating, 10000, "dictation to start");
		HostMain.get().click("语音朗读");
		assertTrue(Dialogs.getShownMessages().contains("语音输入中，请先关闭该功能！"));
		assertTrue(JietongVoice.isStarted);
		HostMain.get().click("语音输入");
		stopped();
		assertEquals(spoken, Dispatch.SPOKEN.size());
	}

	static int sockets() {
		// Copies the seen list, then keeps only the entries starting with "WS ", one for each
		// socket the services saw.
		List<String> l = new ArrayList<>(services.seen());
		l.removeIf(s -> !s.startsWith("WS "));
		return l.size();
	}

	static int count(String message) {
		List<String> l = Dialogs.getShownMessages();
		l.removeIf(s -> !s.equals(message));
		return l.size();
	}
}
