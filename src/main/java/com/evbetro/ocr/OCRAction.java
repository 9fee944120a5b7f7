/*
 * Opens the screenshot-to-text task panel off the calling thread after the default version check
 * passes. It reuses the panel stored under panelID if it is still a TaskPanelOfOCR; otherwise it
 * builds one, registers it with the task panel manager and stores the returned id both here and in
 * TaskPanelOfOCR.paneId.
 */
package com.evbetro.ocr;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;

public class OCRAction extends EIOAction implements PluginsConsts{

    /**
     * Id from the task panel manager; 0 until the first panel is added, so the first lookup finds
     * whatever is stored under 0.
     */
    private  int panelID = 0;
    @Override
    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(() -> {
            if(!CommonUtil.versionControlDefault()){
                return;
            }
            Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
            if (taskPanel instanceof TaskPanelOfOCR) {
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            } else {
                // The anonymous handler is built but not stored; its logoutHandle reads panelID
                // when it runs, so it removes the panel registered just below.
                new ProxyHandler() {
                    @Override
                    protected void logoutHandle() {
                        Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
                        Application.getTaskPanelManager().removeTaskPanel(taskPanel);
                    }
                };
                TaskPanelOfOCR panel = new TaskPanelOfOCR();
                panel.setName("截图取字");
                panelID = Application.getTaskPanelManager().addTaskPanel(panel);
                TaskPanelOfOCR.paneId = panelID;
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            }
        });
    }

}
