/*
 * Opens a named task panel when the action fires, working off the calling thread and stopping if
 * the version check fails. The first run builds a NetworkUi for the configured address and
 * registers it with the task panel manager. Later runs only show the panel again by its stored ID.
 */
package com.evbetro.beautify;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;

public class BeautifyAction extends EIOAction implements PluginsConsts {

    /**
     * 0 means no panel is registered yet; once the manager returns an ID it is kept, so later
     * clicks reuse the same panel instead of adding another.
     */
    private  int panelID = 0;
    public static final String flag = "BeautifyPanel";
    @Override
    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(()->{
            if (!CommonUtil.versionControlDefault())return;

            if (panelID > 0) {
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            } else {
                NetworkUi panel = new NetworkUi(flag,BaiduConfig.PPT_TAO_ADDR,selectAnInterface());
                panel.setName("智能美化");
                panelID = Application.getTaskPanelManager().addTaskPanel(panel);
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            }
        });
    }

    /**
     * Both branches return a TypesetUtil for the flag; ID 20010 also creates an anonymous
     * Yozo2024Handler whose reference is not kept.
     */
    private ProxyInterface selectAnInterface() {
        ProxyInterface anInterface;
        switch (CommonUtil.getID()) {
            case "20010":
                anInterface = new TypesetUtil(flag);
                new Yozo2024Handler(flag) {};
                break;
            default:
                anInterface = new TypesetUtil(flag);
                break;
        }
        return anInterface;
    }
}
