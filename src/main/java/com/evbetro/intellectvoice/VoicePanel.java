/*
 * Task panel that holds the single shared VoiceScrollPane in its centre.
 */
package com.evbetro.intellectvoice;

import application.beans.EPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * 语音功能面板
 *
 */
@SuppressWarnings("serial")
public class VoicePanel extends EPanel {

	public VoicePanel() {
		super();
		setLayout(new BorderLayout());
		this.setOpaque(true);
		this.setBorder(BorderFactory.createEmptyBorder());
		this.add(VoiceScrollPane.getInstance(), BorderLayout.CENTER);
	}

	public void doLayout() {
		// Passes the current size to the scroll pane before the normal layout pass runs.
		VoiceScrollPane.getInstance().setPanelSize(getWidth(), getHeight());
		super.doLayout();
	}
}
