/*
 * Opens the smart-writing task pane when its command fires. Off the calling thread, it checks the
 * network and makes sure the pane under panelID is a NetworkUi carrying the writePanel flag. If it
 * is not, the pane is rebuilt with the writing web page and a WriteUtil bridge, and then shown.
 */
package com.evbetro.write;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.util.BaiduConfig;
import com.evbetro.write.bo.WriteUtil;

import java.awt.event.ActionEvent;

public class WriteAction extends EIOAction implements PluginsConsts {
    /**
     * Starts at 0 and is replaced by the id of each newly added pane, so later invocations find
     * and reuse that pane.
     */
    private int panelID = 0;
    public static final String flag = "writePanel";
    private static final String url = BaiduConfig.WRITE_WEBPAGE;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        CommonUtil.asynchronousAction(
                () -> {
                    if (pass()) {
                        Object object = Application.getTaskPanelManager().getTaskPanel(panelID);
                        resetPanelForNetwork(object);
                        Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
                    }
                }
        );
    }

    private boolean pass() {
        if (!BaiduConfig.checkNet()) {
            return false;
        }
        return true;
    }


    /**
     * flag为null或非同类名时重建自定义任务窗格
     */
    private void resetPanelForNetwork(Object object) {
        if (!(object instanceof NetworkUi) || !flag.equals(((NetworkUi) object).getFlag())) {
            NetworkUi panel = new NetworkUi(flag, url, new WriteUtil());
            panel.setName("智能写作");
            panelID = Application.getTaskPanelManager().addTaskPanel(panel);
        }
    }
}
