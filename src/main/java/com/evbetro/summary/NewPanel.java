/*
 * Panel with absolute positioning that paints its normal background and then one light grey
 * horizontal line near the top; the settings dialog uses it as a separator.
 */
package com.evbetro.summary;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class NewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public NewPanel() {
		this.setLayout(null);
	}
	
	protected void paintComponent(Graphics g) {		
		super.paintComponent(g);
		g.setColor(new Color(Integer.parseInt("ebebeb", 16)));
		// These are raw pixels that are not multiplied by the scale ratio: the line always runs
		// from x 115 to x 380 at y 20.
		g.drawLine(new Double(115).intValue(), new Double(20).intValue(),
				new Double(380).intValue(), new Double(20).intValue());

	}
}
