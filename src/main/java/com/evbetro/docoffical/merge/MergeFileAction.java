/*
 * Menu action that shows the merge task panel: the bundled page at its merge route, with a
 * MergeFileImp bridge. The existing panel is shown again when the stored id still yields a
 * NetworkUi carrying this flag.
 */
package com.evbetro.docoffical.merge;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

public class MergeFileAction extends EIOAction implements PluginsConsts{
	private int panelID = 0;
	public static final String flag = "mergefilePanel";
	public static int paneId = 0;

	@Override
	public void actionPerformed(ActionEvent e) {
		CommonUtil.asynchronousAction(() -> {
			if(!CommonUtil.versionControlDefault()){
				return;
			}
			Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
			if(taskPanel instanceof NetworkUi && ((NetworkUi)taskPanel).getFlag().equals(flag)){
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
			} else {
				String path = this.getClass().getClassLoader().getResource("resources/pages/dist/index.html").getPath();
				String url = "file://"+path+"#/assistant/merge";
				NetworkUi panel = new NetworkUi(flag, url, new MergeFileImp(), true);
				panel.setName("合稿");
				panelID = Application.getTaskPanelManager().addTaskPanel(panel);
				// The static copy exposes the latest panel id; MergeFileImp uses the static flag
				// to address this panel's page.
				paneId = panelID;
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);				
			}
		});
	}
}
