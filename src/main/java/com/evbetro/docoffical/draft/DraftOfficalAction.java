/*
 * Menu action that shows the drafting task panel: the bundled web page at its draft route,
 * connected to a DraftOffical bridge. The work runs through CommonUtil.asynchronousAction and
 * stops early when versionControlDefault returns false.
 */
package com.evbetro.docoffical.draft;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

public class DraftOfficalAction extends EIOAction implements PluginsConsts {
	private int panelID = 0;
	public static final String flag = "draftPanel";
	public static int paneId = 0;
	public DraftOfficalAction(){
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		CommonUtil.asynchronousAction(() -> {
			if(!CommonUtil.versionControlDefault()){
				return;
			}
			Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
			// The panel is reused only if the stored id still yields a NetworkUi with this flag;
			// otherwise a new one is built and its id is kept in both fields.
			if(taskPanel instanceof NetworkUi && ((NetworkUi)taskPanel).getFlag().equals(flag)){
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
			} else {
				String path = this.getClass().getClassLoader().getResource("resources/pages/dist/index.html").getPath();
				String url = "file://"+path+"#/assistant/draft";
				NetworkUi panel = new NetworkUi(flag, url, new DraftOffical(), true);
				panel.setName("拟稿");
				panelID = Application.getTaskPanelManager().addTaskPanel(panel);
				paneId = panelID;
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);				
			}
		});
	}
	
}
