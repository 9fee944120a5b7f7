/*
 * Builds the small wait dialog and shows it; the static escDialog field is set to the newest
 * instance.
 */
package com.evbetro.commonUI;

import application.beans.EButton;
import application.beans.ELabel;

import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.Frame;

/**
 * 等待窗口：构造时即显示，用户可用“取消”或 Esc 关闭；等待方轮询 escDialog.isVisible()。
 */
public class WaitPanelDialog extends ESCDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * 最近一次打开的等待窗口
	 */
	public static volatile ESCDialog escDialog = null;

	public WaitPanelDialog(Frame owner, boolean modal) {
		super(owner, modal);
		// Assigned before setVisible, so with a modal dialog the field is already set while the
		// constructor blocks; volatile makes the new reference visible to polling threads.
		escDialog = this;
		this.setTitle("请稍候");
		this.setSize(I(320), I(140));
		this.setResizable(false);
		this.setLayout(null);
		ELabel label = new ELabel("正在处理中，请稍候……");
		EButton cancel = new EButton("取消");
		label.setBounds(I(30), I(25), I(260), I(20));
		cancel.setBounds(I(230), I(65), I(63), I(23));
		// 取消与 Esc 一样关闭窗口
		cancel.addActionListener(this);
		this.add(label);
		this.add(cancel);
		this.setLocationRelativeTo(owner);
		this.setVisible(true);
	}

	public static Integer I(double d) {
		return (int) (d * ScaleRatio.getRatio());
	}
}
