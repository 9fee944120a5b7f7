/*
 * Swing border drawing a one-pixel outline whose colour fades vertically from topColor to
 * bottomColor, square or with 8-pixel arcs.
 */
package com.evbetro.intellectvoice;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * 细线边框：线色从上边的颜色渐变到下边的颜色，可选圆角。
 */
public class SubtleSquareBorder implements Border {

	private static final int ARC = 8;
	private final boolean roundCorners;
	private final Color topColor;
	private final Color bottomColor;

	public SubtleSquareBorder(boolean roundCorners, Color topColor, Color bottomColor) {
		this.roundCorners = roundCorners;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Works on a copy of the graphics so the antialias hint and gradient paint do not leak to
		// the caller; the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setPaint(new GradientPaint(x, y, topColor, x, y + height, bottomColor));
		if (roundCorners) {
			// Width and height minus one keep the stroke inside the component's bounds.
			g2d.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
		} else {
			g2d.drawRect(x, y, width - 1, height - 1);
		}
		g2d.dispose();
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, 1, 1);
	}

	public boolean isBorderOpaque() {
		// A rounded outline leaves its corners unpainted, so only the square form reports itself
		// opaque.
		return !roundCorners;
	}
}
