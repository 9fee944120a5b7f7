/*
 * Menu action that opens the summary task panel. The first run builds a SummaryPane, registers it
 * with the task panel manager and keeps the returned id; later runs only show that panel again.
 */
package com.evbetro.summary;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

public class SummaryAction extends EIOAction implements PluginsConsts{
	
	private int panelID = 0;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Zero means no panel has been registered yet.
		if (panelID > 0) {
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		} else {
			SummaryPane panel = new SummaryPane();
			panel.setName("智能摘要");
			panelID = Application.getTaskPanelManager().addTaskPanel(panel);
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		}
	}
}
