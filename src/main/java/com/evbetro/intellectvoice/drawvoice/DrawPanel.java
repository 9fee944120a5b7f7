/*
 * Swing panel that draws the latest audio chunk as a waveform behind a round start/stop button. A
 * mouse release anywhere on the panel flips the started state and asks IntellectVoice to start or
 * stop the voice device. Stopping also clears the samples, so a flat centre line returns.
 */
package com.evbetro.intellectvoice.drawvoice;

import application.beans.EPanel;

import com.evbetro.intellectvoice.IntellectVoice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 画语音波形：显示setAudioData送来的一段音频（16位小端PCM），中间是开始/停止按钮，点击切换语音输入设备。
 */
public class DrawPanel extends EPanel {

	private final IntellectVoice intellectVoice;
	private boolean isStarting = false;
	private short[] samples = new short[0];

	public DrawPanel(IntellectVoice intellectVoice) {
		this.intellectVoice = intellectVoice;
		setOpaque(true);
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mouseReleased(MouseEvent e) {
				setStart(!isStarting);
				if (isStarting) {
					DrawPanel.this.intellectVoice.startVoiceDevice();
				} else {
					DrawPanel.this.intellectVoice.stopVoiceDevice();
				}
				repaint();
			}
		});
	}

	public void setStart(boolean flag) {
		this.isStarting = flag;
		if (!flag) {
			samples = new short[0];
		}
	}

	/**
	 * 取data前len个字节作为新的一段波形并重画
	 */
	public void setAudioData(byte[] data, long len) {
		// The cast applies to the smaller of len and the array length before halving, so a
		// trailing odd byte is dropped: len 5 with 8 bytes gives 2 samples; null data gives none.
		int n = (int) Math.min(len, data == null ? 0 : data.length) / 2;
		short[] s = new short[n];
		for (int i = 0; i < n; i++) {
			// The low byte is masked to stay unsigned and the high byte keeps its sign: bytes
			// 0x34, 0x12 give 4660, and 0xFF, 0xFF give -1.
			s[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		samples = s;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth();
		int midX = w / 2;
		int midY = getHeight() / 2;
		// Local copy of the reference, so a concurrent setAudioData cannot swap arrays mid-paint.
		short[] s = samples;
		g2d.setColor(new Color(100, 150, 226));
		if (s.length > 1 && w > 1) {
			int prevY = midY;
			for (int x = 0; x < w; x++) {
				// Maps column x linearly onto the samples (long avoids overflow) and scales
				// amplitude to half the height: with 1001 samples and width 201, x 100 reads
				// sample 500; with midY 50, sample 16384 plots at y 25.
				int y = midY - s[(int) ((long) x * (s.length - 1) / (w - 1))] * midY / 32768;
				if (x > 0) {
					g2d.drawLine(x - 1, prevY, x, y);
				}
				prevY = y;
			}
		} else {
			g2d.drawLine(0, midY, w, midY);
		}
		int len = 15;
		g2d.setColor(Color.white);
		g2d.fillOval(midX - 32, midY - 32, 64, 64);
		g2d.setColor(new Color(250, 124, 60));
		g2d.setStroke(new BasicStroke(2.0f));
		g2d.drawOval(midX - 32, midY - 32, 64, 64);
		// The started state shows a filled square in the circle, the stopped state a triangle.
		if (isStarting) {
			g2d.fillRect(midX - len, midY - len, 2 * len, 2 * len);
		} else {
			g2d.fillPolygon(new Polygon(new int[] { midX - len + 6, midX + len, midX - len + 6 },
					new int[] { midY - len, midY, midY + len }, 3));
		}
	}
}
