/*
 * A menu action that first hands the event to ProxyHandler and waits at most 2000 ms. If
 * ActionEventObject.test accepts the returned map, handling stops there. A wait that is
 * interrupted, fails or times out is printed, and the default behaviour still runs. After a
 * version check, it shows the review task panel, creating it only on the first call.
 */
package com.evbetro.review;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("serial")
public class ReviewAction extends EIOAction implements ActionExpand {
	/**
	 * Zero means no panel has been created yet, and any id above zero is treated as an existing
	 * panel to reshow.
	 */
	private int panelID;
	public ReviewAction() {
		panelID = 0;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(e).get(2000L, TimeUnit.MILLISECONDS);
			if (ActionEventObject.test(map)) {
				return;
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (ExecutionException ex) {
			ex.printStackTrace();
		} catch (TimeoutException ex) {
			ex.printStackTrace();
		}

		if(!CommonUtil.versionControlDefault()) {
			return;
		}

		if (panelID > 0) {
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		} else {
			ReviewPanel panel = new ReviewPanel();
			panel.setName("智能审阅");

			panelID = Application.getTaskPanelManager().addTaskPanel(panel);

			// Publishes the id statically so ReviewPanel can refer to its own task panel.
			ReviewPanel.panelID = panelID;

			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);

			this.setOffsideIcon(panelID,"/img/智能审阅12.svg","/img/reviewRightPanel.png");
		}
	}
}
