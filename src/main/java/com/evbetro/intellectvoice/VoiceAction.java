/*
 * Shows the voice input task panel, creating and registering a VoicePanel on first use and reusing
 * its task panel ID afterwards.
 */
package com.evbetro.intellectvoice;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

/**
 * 语音输入任务面板模块
 */
@SuppressWarnings("serial")
public class VoiceAction extends EIOAction implements PluginsConsts {

	private int panelID = 0;

	public void actionPerformed(ActionEvent e) {

		// panelID 0 means no panel has been added yet, so later clicks only show the existing one.
		if (panelID > 0) {
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		} else {
			VoicePanel panel = new VoicePanel();
			panel.setName("语音输入");//TO_INTERNATIONALIZE
			panelID = Application.getTaskPanelManager().addTaskPanel(panel);
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		}
	}
}
