/*
 * Builds a fixed-size help dialog with scrolled read-only notes plus feedback and close buttons,
 * all placed by absolute, scaled bounds.
 */
package com.evbetro.commonUI;

import application.Application;
import application.beans.EButton;
import application.beans.ETextArea;

import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;

import javax.swing.JScrollPane;

/**
 * 智能排版的使用说明，附“意见反馈”入口；模态，关闭后构造才返回。
 */
public class NoteAndFeedBackDialog {
	private static final String NOTE = "1. 打开需要排版的文档，在右侧面板中选择排版类型和模板，点击即可一键排版；\n"
			+ "2. 排版前请先保存文档，只读、受保护或处于修订状态的文档不能排版；\n"
			+ "3. 可上传自己的红头模板和通用模板，上传后可在模板列表中使用，删除后不可恢复；\n"
			+ "4. 使用中遇到问题或有建议，请点击“意见反馈”告诉我们。";

	public NoteAndFeedBackDialog() {
		ESCDialog escDialog = new ESCDialog(Application.getMainFrame(), true);
		escDialog.setTitle("使用说明");
		escDialog.setSize(I(440), I(260));
		escDialog.setResizable(false);
		escDialog.setLayout(null);
		ETextArea note = new ETextArea();
		note.setText(NOTE);
		note.setEditable(false);
		note.setLineWrap(true);
		note.setBackground(Color.white);
		JScrollPane pane = new JScrollPane(note);
		EButton feedBack = new EButton("意见反馈");
		EButton close = new EButton("关闭");
		pane.setBounds(I(15), I(15), I(400), I(150));
		feedBack.setBounds(I(250), I(180), I(80), I(23));
		close.setBounds(I(340), I(180), I(75), I(23));
		// Each click opens a new FeedBackDialog owned by this dialog.
		feedBack.addActionListener(e -> new FeedBackDialog(escDialog));
		// The dialog itself is the close button's listener, the same path WaitPanelDialog uses for
		// its Cancel button.
		close.addActionListener(escDialog);
		escDialog.add(pane);
		escDialog.add(feedBack);
		escDialog.add(close);
		escDialog.setLocationRelativeTo(null);
		escDialog.setVisible(true);
	}

	/**
	 * Scales a design size by the screen ratio and truncates toward zero: with ratio 1.5, I(23)
	 * gives 34.
	 */
	public static Integer I(double d) {
		return (int) (d * ScaleRatio.getRatio());
	}
}
