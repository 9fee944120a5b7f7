/*
 * Registers Escape on the root pane with WHEN_IN_FOCUSED_WINDOW, so pressing it anywhere in the
 * focused frame calls actionPerformed, which disposes the frame.
 */
package com.evbetro.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * 支持使用Esc快捷键关闭的窗口（ESCDialog 的 JFrame 版）
 */
public class ESCFrame extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;

	public ESCFrame() {
		this.getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
