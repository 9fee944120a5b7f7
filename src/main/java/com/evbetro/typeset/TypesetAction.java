/*
 * Handles the typesetting command inside `CommonUtil.asynchronousAction`. It first asks
 * `ProxyHandler` to process the event, waits up to 2 seconds, and stops if
 * `ActionEventObject.test` accepts the returned map. After the default version check, it either
 * shows the existing typesetting task panel again or, after a network check, creates a `NetworkUi`
 * panel, registers it and stores its id in both `panelID` and the static `paneId`.
 * `selectAnInterface` supplies that panel's `ProxyInterface` and creates the handler whose logout
 * removes the panel recorded in `paneId`.
 */
package com.evbetro.typeset;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TypesetAction extends EIOAction implements PluginsConsts , ActionExpand {

    /**
     * Starts at 0, so the first click looks up task panel 0 and reuses it only if it is a
     * `NetworkUi` with this flag.
     */
    private int panelID = 0;
    public static final String flag = "TypesetPanel";
    public static int paneId ;

    @Override
    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(() -> {
            try {
                // A timeout, interruption or failure only prints a stack trace and execution
                // continues to the checks below.
                Map<String, Object> map = ProxyHandler.getInstance().actionEventHandler(e).get(2000, TimeUnit.MILLISECONDS);
                if (ActionEventObject.test(map)) return;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (ExecutionException ex) {
                ex.printStackTrace();
            } catch (TimeoutException ex) {
                ex.printStackTrace();
            }
            //收费验证
            if (!CommonUtil.versionControlDefault()) {
                return;
            }
            Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
            // An existing panel is shown again instead of being rebuilt, so the network check runs
            // only when a new panel is created.
            if (taskPanel instanceof NetworkUi && ((NetworkUi) taskPanel).getFlag().equals(flag)) {
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true) ;
            } else {
                //联网验证
                if (!BaiduConfig.checkNet()) {
                    return;
                }
                NetworkUi panel = new NetworkUi(flag, BaiduConfig.TYPESET, selectAnInterface());
                panel.setName("智能排版");
                panelID = Application.getTaskPanelManager().addTaskPanel(panel);
                // Copied to a static field so the logout handler created in `selectAnInterface`
                // can find the panel; each new panel overwrites it.
                paneId = panelID ;
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
                setOffsideIcon(panelID, "/img/智能排版.svg", "/img/typesetRightPanel.png");
            }
        });
    }


    /**
     * Both branches return a new `TypesetUtil`; the id only chooses which handler object is
     * created alongside it.
     */
    private  ProxyInterface selectAnInterface() {
        String id = CommonUtil.getID();
        ProxyInterface anInterface;
        switch (id) {
            // The id "20010" gets the flag-based handler; every other id gets the anonymous
            // `ProxyHandler` below.
            case "20010":
                anInterface = new TypesetUtil();
                new Yozo2024Handler(flag) {};
                break;
            default:
                anInterface = new TypesetUtil();
                new ProxyHandler() {
                    @Override
                    protected void logoutHandle() {
                        // Reads the static id, so logout removes the most recently registered
                        // typesetting panel.
                        Object taskPanel = Application.getTaskPanelManager().getTaskPanel(paneId);
                        Application.getTaskPanelManager().removeTaskPanel(taskPanel);
                    }
                };
        }
        return anInterface;
    }
}
