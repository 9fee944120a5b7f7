/*
 * Opens the literature-translation side panel from a menu action, after giving a proxy handler the
 * chance to intercept the event. The panel is created once; later actions only make it visible
 * again.
 */
package com.evbetro.translate;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.translate.ui.TranslatePanel;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TranslateAction extends EIOAction implements ActionExpand {

	/**
	 * Static, so all action instances share one panel; 0 means it has not been created yet.
	 */
	public static int panelID = 0;

	@Override
	public void actionPerformed(ActionEvent e) {

	    // 处理传入的事件，判断是否拦截
        try {
            // Waits at most 2000 ms for the handler. On timeout, interruption or failure the
            // exception is logged and the action continues as if it were not intercepted.
            Map<String, Object> event = ProxyHandler.getInstance().actionEventHandler(e).get(2000L, TimeUnit.MILLISECONDS);
            if(ActionEventObject.test(event)){
                return;
            };
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (TimeoutException e1) {
            e1.printStackTrace();
        }
	    
	    // A false version check stops the action before any panel is touched.
	    if (!CommonUtil.versionControlDefault())
            return;
		if(panelID>0){//此处不再重新建面板
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
		}else{
			TranslatePanel rightPanel = new TranslatePanel();
			rightPanel.setName("文献翻译");
			// The id returned by the task panel manager is stored so that later calls only show
			// this panel.
			panelID = Application.getTaskPanelManager().addTaskPanel(rightPanel);
			System.out.println("文献翻译" +panelID);
			Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
			setOffsideIcon(panelID, "/img/文献翻译12.svg", "/img/translateRightPanel.png");//设置侧边栏图标
		}
		
	}

}
