package com.evbetro.ocr;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import standin.Suite;

/** Test pictures for the OCR jobs: text drawn with Java2D in a CJK font tesseract reads (fonts-wqy-zenhei). */
public final class Pictures {
	private Pictures() {
	}

	/** A PNG with one row per entry; the cells of a row are set 280 px apart (a row of one cell is a line of text). */
	public static File draw(String[]... rows) throws IOException {
		// Each row takes 70 px plus a 40 px margin. With two rows the image is 180 px high, and
		// the baselines sit at y 60 and 130. A 900 px width holds three cells, at x 30, 310 and
		// 590.
		BufferedImage img = new BufferedImage(900, 40 + 70 * rows.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// If this font is not installed, Java falls back to a logical font, which may lack the CJK
		// glyphs.
		g.setFont(new Font("WenQuanYi Zen Hei", Font.PLAIN, 36));
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++) g.drawString(rows[r][c], 30 + 280 * c, 60 + 70 * r);
		g.dispose();
		File f = File.createTempFile("picture", ".png");
		// Removed when the JVM exits. With no lines the result is a blank 40 px picture that has
		// no text to read.
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Lines of text, one per row. */
	public static File lines(String... lines) throws IOException {
		String[][] rows = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) rows[i] = new String[] {lines[i]};
		return draw(rows);
	}

	/** Waits until no wait panel of a recognition shows any more (so that a screen capture does not read one). */
	public static void idle() {
		Suite.waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ShowWaitPanel && w.isShowing()), 10000, "the wait closed");
	}

	/** Shows the picture on a white window over the whole screen, on top, so a screen capture reads only it. */
	public static JWindow onScreen(File picture) throws Exception {
		ImageIcon icon = new ImageIcon(ImageIO.read(picture));
		JWindow[] w = new JWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new JWindow();
			JLabel label = new JLabel(icon, SwingConstants.LEFT);
			label.setVerticalAlignment(SwingConstants.TOP);
			label.setOpaque(true);
			label.setBackground(Color.WHITE);
			w[0].add(label);
			// The window covers the whole screen, so a capture sees only the picture on white.
			w[0].setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			w[0].setAlwaysOnTop(true);
			w[0].setVisible(true);
		});
		// Half a second for the window to be painted before any capture is taken.
		Thread.sleep(500);
		return w[0];
	}
}
