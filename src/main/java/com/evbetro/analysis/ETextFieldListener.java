/*
 * Shows the hint in gray as soon as it is constructed. It must still be added to the field as a
 * focus listener before focus changes can clear the hint and put it back.
 */
package com.evbetro.analysis;

import application.beans.ETextField;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * 输入框占位提示：失去焦点且为空时显示灰色提示文字，获得焦点时清掉提示
 */
public class ETextFieldListener implements FocusListener {

	private final ETextField textField;
	private final String hintText;

	public ETextFieldListener(ETextField textField, String hintText) {
		this.textField = textField;
		this.hintText = hintText;
		textField.setText(hintText);
		textField.setForeground(Color.GRAY);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Any text equal to the hint is treated as the hint, even if the user typed it.
		if (textField.getText().equals(hintText)) {
			textField.setText("");
			textField.setForeground(Color.BLACK);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (textField.getText().equals("")) {
			textField.setForeground(Color.GRAY);
			textField.setText(hintText);
		}
	}
}
