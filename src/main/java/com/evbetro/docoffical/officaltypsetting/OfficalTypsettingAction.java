/*
 * Opens the typesetting task panel from a command action. On a background task it checks the
 * version, then reuses the panel stored under panelID when it is a NetworkUi with this flag.
 * Otherwise it builds and registers a new one after a network check. In both cases it then makes
 * the panel visible.
 */
package com.evbetro.docoffical.officaltypsetting;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;

/**
 * 公文排版
 */
public class OfficalTypsettingAction extends EIOAction implements PluginsConsts {
	private int panelID = 0;
	public static final String flag = "officeltypesetting";
	public static int paneId = 0;

	@Override
	public void actionPerformed(ActionEvent e) {
		CommonUtil.asynchronousAction(() -> {
			if(!CommonUtil.versionControlDefault()){
				return;
			}

			Object object = Application.getTaskPanelManager().getTaskPanel(panelID);
			if(!(object instanceof NetworkUi) || !((NetworkUi) object).getFlag().equals(flag)){
				if(!BaiduConfig.checkNet()){
					return;
				}
				NetworkUi panel = new NetworkUi(flag, BaiduConfig.TYPESET, new TypesetUtil(flag));
				panel.setName("排版");

				panelID = Application.getTaskPanelManager().addTaskPanel(panel);
				// The new id is also copied to the static paneId, which other classes can read.
				paneId = panelID;
			}
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		});
	}
}
