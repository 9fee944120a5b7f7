/*
 * Swing dialog that closes itself on Escape: each constructor registers the dialog as its own
 * action listener for the Escape keystroke, and actionPerformed disposes it.
 */
package com.evbetro.util;

import application.beans.EDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * 支持使用Esc快捷键关闭的对话框
 */
public class ESCDialog extends EDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	public ESCDialog(Frame owner, boolean modal) {
		super(owner, modal);
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire even when a child component inside the
		// dialog holds focus.
		this.getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public ESCDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		this.getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
