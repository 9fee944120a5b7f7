/*
 * Stand-in for the computer's microphone (there is no sound card here): a javax.sound.sampled mixer provider
 * (registered in META-INF/services) with one mixer, "Stand-in microphone", that offers a capture line
 * (TargetDataLine) of 16 kHz, 16-bit, mono, signed, little-endian PCM. While the line runs it plays, in real
 * time, the 16 kHz mono 16-bit file (.wav, or raw little-endian .pcm) that the system property
 * standin.microphone names, then silence, like a quiet room, until it is stopped or closed. Without that
 * property the machine has no microphone.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class Microphone extends MixerProvider {
	/** The system property naming the file the microphone hears. */
	public static final String PROPERTY = "standin.microphone";
	static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);
	private static final DataLine.Info LINE = new DataLine.Info(TargetDataLine.class, FORMAT);
	private static final Mixer.Info INFO = new Mixer.Info("Stand-in microphone", "standin",
			"plays the file named by " + PROPERTY, "1.0") {
	};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return System.getProperty(PROPERTY) == null ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (!INFO.equals(info) || System.getProperty(PROPERTY) == null) throw new IllegalArgumentException("no mixer " + info);
		return new MicMixer();
	}

	/** The microphone's mixer: one capture line. */
	static class MicMixer implements Mixer {
		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[] {LINE};
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(LINE);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) throw new IllegalArgumentException("not supported: " + info);
			return new Capture();
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * Always reports open, even before open() and after close(); a javax.sound.sampled mixer
		 * reports false until it is opened.
		 */
		public boolean isOpen() {
			return true;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no control " + control);
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/** The capture line: the file's bytes at 32000 bytes a second while running, then zeros. */
	static class Capture implements TargetDataLine {
		private InputStream in;
		private boolean open, running;
		/** Bytes handed out since open, and the time the first of them would have been heard. */
		private long delivered, startNanos;

		/**
		 * bufferSize is ignored and the buffer stays at 32000 bytes, one second of audio; a
		 * javax.sound.sampled line takes this argument as its requested buffer size.
		 */
		public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			open(format);
		}

		public synchronized void open(AudioFormat format) throws LineUnavailableException {
			if (!format.matches(FORMAT)) throw new IllegalArgumentException("unsupported format " + format);
			if (open) return;
			String name = System.getProperty(PROPERTY);
			try {
				File f = new File(name == null ? "" : name);
				if (f.getName().toLowerCase().endsWith(".wav")) {
					AudioInputStream ais = AudioSystem.getAudioInputStream(f);
					in = ais.getFormat().matches(FORMAT) ? ais : AudioSystem.getAudioInputStream(FORMAT, ais);
				} else {
					in = new BufferedInputStream(new FileInputStream(f));
				}
			} catch (Exception e) {
				throw (LineUnavailableException) new LineUnavailableException("microphone cannot play " + name + ": " + e).initCause(e);
			}
			open = true;
			delivered = 0;
		}

		public void open() throws LineUnavailableException {
			open(FORMAT);
		}

		public synchronized void close() {
			running = false;
			open = false;
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				// nothing more to hear
			}
			in = null;
			notifyAll();
		}

		public synchronized boolean isOpen() {
			return open;
		}

		public synchronized void start() {
			if (!open || running) return;
			running = true;
			startNanos = System.nanoTime() - delivered * 1_000_000L / 32;
		}

		public synchronized void stop() {
			running = false;
			notifyAll();
		}

		public synchronized boolean isRunning() {
			return running;
		}

		public synchronized boolean isActive() {
			return running;
		}

		/** Blocks until len bytes were heard, or the line stops or closes (then returns what was heard so far). */
		public synchronized int read(byte[] b, int off, int len) {
			if (len % 2 != 0) throw new IllegalArgumentException("not a whole number of frames: " + len);
			int n = 0;
			while (n < len && running) {
				long due = ((System.nanoTime() - startNanos) * 32 / 1_000_000L - delivered) & ~1L;
				if (due <= 0) {
					try {
						wait(10);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					continue;
				}
				int k = (int) Math.min(due, len - n);
				fill(b, off + n, k);
				delivered += k;
				n += k;
			}
			return n;
		}

		private void fill(byte[] b, int off, int k) {
			int got = 0;
			try {
				while (in != null && got < k) {
					int r = in.read(b, off + got, k - got);
					if (r < 0) break;
					got += r;
				}
			} catch (IOException e) {
				// the rest is silence
			}
			for (int i = off + got; i < off + k; i++) b[i] = 0;
		}

		public synchronized void drain() {
		}

		public synchronized void flush() {
		}

		public AudioFormat getFormat() {
			return FORMAT;
		}

		public int getBufferSize() {
			return 32000;
		}

		public synchronized int available() {
			return running ? (int) Math.min(getBufferSize(), Math.max(0, ((System.nanoTime() - startNanos) * 32 / 1_000_000L - delivered) & ~1L)) : 0;
		}

		public synchronized int getFramePosition() {
			return (int) (delivered / 2);
		}

		public synchronized long getLongFramePosition() {
			return delivered / 2;
		}

		public synchronized long getMicrosecondPosition() {
			return delivered * 1_000_000L / 32000;
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return LINE;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no control " + control);
		}

		/**
		 * Listeners are dropped, so no OPEN, START, STOP or CLOSE event ever arrives, unlike a
		 * javax.sound.sampled line, which sends these to its listeners.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}
}
