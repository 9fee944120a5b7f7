package com.evbetro.intellectvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.beans.ELabel;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;
import com.evbetro.intellectvoice.drawvoice.DrawPanel;
import com.evbetro.intellectvoice.jietong.DictationTest;
import com.jacob.com.Dispatch;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** The old voice panel (语音输入 of edition 1, the AI assistant). */
class VoicePanelTest {

	/** The pointer comes over the label and the left button is released on it. */
	static void press(String label) throws Exception {
		ELabel l = Suite.component(VoiceScrollPane.getInstance(), ELabel.class, label);
		// Runs on the event thread and returns only after both events are handled; the enter comes
		// first, as with a real pointer.
		SwingUtilities.invokeAndWait(() -> {
			long now = System.currentTimeMillis();
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_ENTERED, now, 0, 2, 2, 0, false));
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_RELEASED, now, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	static BufferedImage image(DrawPanel p) {
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		try {
			// Paints on the event thread into an off-screen image the size of the panel.
			SwingUtilities.invokeAndWait(() -> p.paint(img.getGraphics()));
		} catch (Exception e) {
			// Unchecked, so image can be called from the conditions handed to Suite.waitFor.
			throw new IllegalStateException(e);
		}
		return img;
	}

	/** Pixels of the waveform's colour in the panel's third column, above the middle line. */
	static int wave(DrawPanel p) {
		BufferedImage img = image(p);
		int n = 0;
		// Only column x = 2 is looked at, and the 2-pixel margin keeps the middle line out of the
		// count; a pixel counts only in exactly this colour.
		for (int y = 0; y < p.getHeight() / 2 - 2; y++) if (img.getRGB(2, y) == new Color(100, 150, 226).getRGB()) n++;
		return n;
	}

	/** The left button is released on the waveform's start/stop disc. */
	static void disc(DrawPanel p) throws Exception {
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				p.getWidth() / 2, p.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
	}

	/** The disc shows the stop square (this pixel is inside the square, left of the start triangle). */
	static boolean recording(DrawPanel p) {
		return image(p).getRGB(p.getWidth() / 2 - 12, p.getHeight() / 2 - 12) == new Color(250, 124, 60).getRGB();
	}

	@Test
	void discRecordsTheMicrophoneIntoTheTextAreaAndChargesTheTimeOnce() throws Exception {
		ServiceStandIn services = Suite.start(1, 20005).services();
		Suite.signIn();
		String user = UserInfo.getUserName();
		// two short phrases, then the quiet room
		System.setProperty("standin.microphone", DictationTest.speech("<speak>你好<break time=\"800ms\"/>谢谢大家</speak>").toString());
		Document doc = Suite.newDocument("会议：");
		HostMain.get().click("语音输入");
		VoiceScrollPane pane = VoiceScrollPane.getInstance();
		Suite.waitFor(pane::isShowing, 5000, "the panel");
		JTextArea area = Suite.component(pane, JTextArea.class, null);
		DrawPanel draw = pane.getDrawPanel();
		SwingUtilities.invokeAndWait(() -> area.setText("")); // each test starts from an empty text area

		// no balance: the purchase prompt, nothing recorded
		services.setBalance(user, "speechIn", 0);
		Dialogs.answerNext(Dialogs.CANCEL);
		disc(draw);
		assertTrue(Dialogs.getShownMessages().contains(DictationTest.PROMPT));
		assertFalse(recording(draw));
		assertEquals(0, wave(draw));
		// No request beginning "WS " was seen, so nothing was opened for recording.
		assertFalse(services.seen().toString().contains("WS "), services.seen().toString());

		// the disc records: the waveform moves, each phrase into the text area; stop charges the time used once
		services.setBalance(user, "speechIn", 60000);
		long begin = System.currentTimeMillis();
		disc(draw);
		assertTrue(recording(draw));
		Suite.waitFor(() -> wave(draw) > 0, 10000, "the waveform");
		// Each result ends in 秒。, so "语音1.2秒。语音3.4秒。" splits into three pieces; more than two
		// pieces means two results.
		Suite.waitFor(() -> area.getText().split("秒").length > 2, 20000, "two phrases in " + area.getText());
		disc(draw);
		// Taken right after the stopping click, this is the upper bound for the charge.
		long elapsed = System.currentTimeMillis() - begin;
		assertFalse(recording(draw));
		assertEquals(0, wave(draw));
		String text = area.getText();
		assertTrue(text.matches("语音[0-9.]+秒。语音[0-9.]+秒。"), text);
		long charged = 60000 - services.balance(user, "speechIn");
		assertTrue(charged > 2000 && charged <= elapsed, charged + " ms charged of " + elapsed);

		// 粘贴至文档
		doc.setOffset(3);
		press("粘贴至文档");
		assertEquals("会议：" + text, doc.getText().trim());
		// One submit request for the whole recording, however many phrases.
		assertEquals(1, Suite.requestsEndingWith("/speechIn/submit"), services.seen().toString());
		SwingUtilities.invokeAndWait(() -> area.setText(""));
	}

	@Test
	void panelPastesClearsReadsAndTranslatesAndDrawsTheAudio() throws Exception {
		Suite.start(1, 20005);
		Document doc = Suite.newDocument("今天天气很好，我们去公园。\n明天下雨！\n");
		HostMain.get().click("语音输入");
		Suite.flushEdt();
		VoiceScrollPane pane = VoiceScrollPane.getInstance();
		Suite.waitFor(() -> SwingUtilities.getAncestorOfClass(VoicePanel.class, pane) != null && pane.isShowing(), 5000, "the panel");
		JTextArea area = Suite.component(pane, JTextArea.class, null);

		// 粘贴至文档: the text area at the selection
		pane.appendVoiceText("口述：");
		Suite.flushEdt();
		doc.setOffset(0);
		press("粘贴至文档");
		assertTrue(doc.getText().startsWith("口述：今天"), doc.getText());
		// Removes the three pasted characters so the document is back to its two paragraphs for
		// the checks below.
		doc.getRange(0, 3).delete();

		// 清空 asks first
		Dialogs.answerNext(Dialogs.NO, Dialogs.YES);
		press("清空");
		assertEquals("口述：", area.getText());
		press("清空");
		assertEquals("", area.getText());
		assertTrue(Dialogs.getShownMessages().contains("是否要清空语音录入内容？"));

		// 朗读: the document, sentence by sentence
		Dispatch.SPOKEN.clear();
		doc.setOffset(0);
		press("朗读");
		// Joins the reading threads nested in VoiceScrollPane, each for at most 30 s.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(VoiceScrollPane.class.getName() + "$")) t.join(30000);
		assertEquals(List.of("今天天气很好，我们去公园。", "明天下雨！"), Dispatch.SPOKEN.stream().map(String::trim).toList());

		// 翻译: each paragraph's sentences, the result after the paragraph
		press("翻译");
		Suite.waitFor(() -> !area.getText().isEmpty(), 30000, "the translation");
		assertEquals("今天天气很好，我们去公园。\njin tian tian qi hen hao,wo men qu gong yuan.\n明天下雨！\nming tian xia yu!\n", doc.getText());
		assertEquals("此为机器翻译，最终翻译结果以人工为准。", area.getText());

		// the waveform shows the audio handed to it
		DrawPanel draw = pane.getDrawPanel();
		assertEquals(0, wave(draw));
		// 16-bit samples, low byte first: 0x20 then 0x4e make 0x4e20 = 20000; 3200 bytes are 1600
		// such samples.
		byte[] loud = new byte[3200];
		for (int i = 0; i < loud.length; i += 2) {
			loud[i] = (byte) 0x20;
			loud[i + 1] = (byte) 0x4e; // 20000
		}
		pane.setAudioData(loud, loud.length);
		assertTrue(wave(draw) > 0);
	}
}
