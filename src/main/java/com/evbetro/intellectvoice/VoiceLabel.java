/*
 * Paints a round orange start and stop button: a 64-pixel circle outline centred in the label,
 * with a filled square while isStarting is true and a filled play triangle otherwise. Releasing
 * the mouse toggles the state and repaints. The cursor becomes a hand while it is over the label.
 */
package com.evbetro.intellectvoice;

import application.beans.ELabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 画 标签
 */

public class VoiceLabel extends ELabel implements MouseListener {

	private boolean isStarting = false;

	public VoiceLabel(boolean flag) {
		this.setOpaque(true);
		this.isStarting = flag;
		this.setBackground(Color.white);

		this.addMouseListener(this);
	}

	public boolean isStarting() {
		return isStarting;
	}

	public void setStart(boolean flag) {
		this.isStarting = flag;
	}

	public void paint(Graphics g) {
		super.paint(g);

		int midX;
		int midY;
		int len;
		// fht and xht shift the triangle: with len 15, its x points are midX-9, midX+15 and
		// midX-9, so the tip sits 15 right of centre and the base 9 left of it.
		int fht = 6;
		int xht = 6;

		Color color = new Color(250, 124, 60);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke(2.0f));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);

		midX = this.getWidth() / 2;
		midY = this.getHeight() / 2;
		len = 15;
		g2d.drawOval(midX - 32, midY - 32, 64, 64);

		if (isStarting) {
			// A 30-by-30 square spanning midX-15 to midX+15 and midY-15 to midY+15.
			Polygon polygon = new Polygon(new int[] { midX - len, midX + len, midX + len, midX - len },
					new int[] { midY - len, midY - len, midY + len, midY + len }, 4);
			g2d.fillPolygon(polygon);
		} else {
			Polygon polygon = new Polygon(
					new int[] { midX - len + xht, midX + len + xht - fht, midX - len + xht },
					new int[] { midY - len, midY, midY + len }, 3);
			g2d.fillPolygon(polygon);
		}
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(MouseEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mousePressed(MouseEvent e) {
		Object obj = e.getSource();
	}

	public void mouseReleased(MouseEvent e) {
		// The state toggles only on release; mouseClicked and mousePressed change nothing.
		this.setStart(!isStarting);
		repaint();
	}
}
