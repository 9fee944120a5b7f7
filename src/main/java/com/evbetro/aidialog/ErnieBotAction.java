/*
 * Menu action that opens or re-shows the 文韵 task panel. Each trigger first checks version control,
 * off the calling thread. It then reuses the panel registered under panelID when that panel is a
 * NetworkUi with the same flag. Otherwise it checks the network and registers a new NetworkUi that
 * loads BaiduConfig.GENERATE_PPT_URL with an ERNIEBotImpl bridge.
 */
package com.evbetro.aidialog;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;

public class ErnieBotAction extends EIOAction implements PluginsConsts {

    /**
     * Starts at 0, before any panel is registered; the instanceof and flag check decides whether
     * the panel found is this one.
     */
    private int panelID = 0; // 任务窗口id
    public static final String flag = "ERNIEBotPanel"; // 网页的标记位
    /**
     * Static copy of the latest panel ID, readable without an action instance.
     */
    public static int paneId;// AIDialog面板的PanelId

    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(() -> {
            if (!CommonUtil.versionControlDefault()) {
                return;
            }
            // 获取任务面板
            Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
            if (taskPanel instanceof NetworkUi && ((NetworkUi) taskPanel).getFlag().equals(flag)) {
                // 任务窗口已经启动，修改窗口可见即可
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            } else {
                // No panel is created when the network check fails.
                if(!BaiduConfig.checkNet()) return;
                // 创建任务窗口
                String url = BaiduConfig.GENERATE_PPT_URL;
                NetworkUi panel = new NetworkUi(flag, url, selectAnInterface(),
                        false);
                panel.setName("文韵");
                // 将任务窗口加入到窗口管理器
                panelID = Application.getTaskPanelManager().addTaskPanel(panel);
                paneId = panelID;
                // 显示任务窗口
                Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            }

        });
    }

    /**
     * @Description: 获取选择版本的接口实现类
     */
    private ProxyInterface selectAnInterface() {
        String id = CommonUtil.getID();
        ProxyInterface anInterface;
        // A null ID throws NullPointerException from the string switch.
        switch (id) {
            case "20010":
                anInterface = new ERNIEBotImpl();
                // For ID 20010 a handler bound to the panel flag is also constructed; both
                // branches return a new ERNIEBotImpl.
                Yozo2024Handler handler = new Yozo2024Handler(flag) {
                };
                break;
            default:
                anInterface = new ERNIEBotImpl();
                break;
        }
        return anInterface;
    }
}
