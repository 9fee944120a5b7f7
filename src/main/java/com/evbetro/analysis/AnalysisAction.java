/*
 * Shows the analysis task panel, building and registering it on the first action and showing that
 * same panel again on later actions.
 */
package com.evbetro.analysis;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

public class AnalysisAction extends EIOAction implements PluginsConsts{
	/**
	 * Stays zero until the first panel is registered, then holds the ID returned by addTaskPanel.
	 */
	private int panelID=0;
	
	public void actionPerformed(ActionEvent e) {
		if(panelID>0) {
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		}else {
			AnalysisPane panel=new  AnalysisPane();
			panel.setName("智能分析");
			panelID=Application.getTaskPanelManager().addTaskPanel(panel);
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		}
		
	}

}
