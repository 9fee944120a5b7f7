/*
 * Opens the comparison task panel from a toolbar action. Inside the lambda handed to
 * CommonUtil.asynchronousAction, the proxy handler first acts on the event. The action then
 * requires a logged-in user and a passing version check before it shows the panel. The panel is
 * built and registered once and its ID is kept in static fields, so later clicks only make it
 * visible again.
 */
package com.evbetro.compare;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.Workbook;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 智能文档比对插件
 */
public class CompareAction extends EIOAction implements PluginsConsts, ActionExpand {
	public static int panelID = 0;
	public static ComparePanel panel;
	public static Workbook new_workbook = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		CommonUtil.asynchronousAction(()->{
			try {
				// Waits at most 2000 ms. A timeout or failure only prints the stack trace, and the
				// login and version checks below still run.
				Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(e).get(2000,
						TimeUnit.MILLISECONDS);
				if (ActionEventObject.test(map)) {
					return;
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			}			
			if (Application.getUtilities().isUserLogin() == false) {
				Application.login();
				return;
			}

			if (!CommonUtil.versionControlDefault()) {
				return;
			}
			// Zero means no panel is registered yet. Once addTaskPanel has returned an ID, every
			// later call takes this first branch.
			if (panelID > 0) {
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
			} else {
				panel = new ComparePanel();
				panel.setName("智能比对");
				panelID = Application.getTaskPanelManager().addTaskPanel(panel);
				Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
				setOffsideIcon(panelID, "/img/智能比对.svg", "/img/compareRightPanel.png");
			}

		});
	}

}
