/*
 * A JPanel whose border is a RoundBorder in the given color. Changing the color later replaces the
 * border and repaints.
 */
package com.evbetro.checkword;

import com.evbetro.compare.RoundBorder;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * 带圆角彩色边框的面板
 */
public class RoundPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public RoundPanel(Color color) {
        setBorder(color);
    }

    /** 更换边框颜色并重绘 */
    public void setBorder(Color color) {
        setBorder(new RoundBorder(color));
        repaint();
    }
}
