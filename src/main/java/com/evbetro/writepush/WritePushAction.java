/*
 * Opens a side task panel showing the NetworkUi page for this feature. A proxy pre-handler runs
 * first, then a version check, then the panel is built on the first call and only made visible
 * again on later calls. For the ID "20010", selectAnInterface also creates a handler that sends
 * "true" or "false" to the page, depending on the action command.
 */
package com.evbetro.writepush;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WritePushAction extends EIOAction implements PluginsConsts, ActionExpand {

    /**
     * Zero means no panel has been added yet. It takes the id returned by addTaskPanel, so later
     * calls reuse that panel instead of adding another.
     */
    private int panelID = 0;

    /**
     * Serves both as the NetworkUi name and as the YBrowser key for executeJavaScript, so the
     * handler reaches the same page.
     */
    public static final String flag = "WritePush";

    /**
     * 事件方法
     */
    @Override
    public void actionPerformed( final ActionEvent e ) {

        // 事件前置处理
        try {
            // Waits at most 2000 ms. On timeout, interruption or execution failure, the stack
            // trace is printed and the action goes on as if not blocked.
            Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(e).get(2000L, TimeUnit.MILLISECONDS);
            if ( ActionEventObject.test(map) ) return;
        } catch ( InterruptedException e1 ) {
            e1.printStackTrace();
        } catch ( ExecutionException e1 ) {
            e1.printStackTrace();
        } catch ( TimeoutException e1 ) {
            e1.printStackTrace();
        }

        // 判断是否有权限
        if ( !CommonUtil.versionControlDefault() ) {
            return;
        }

        // 如果窗体已经创建，就不重复创建，直接显示其窗体
        if ( panelID > 0 ) {
            Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
        } else {

            // Runs only when the panel is first created, so reopening an existing panel skips the
            // network check.
            if ( !BaiduConfig.checkNet() ) return;

            // 显示网络/插件窗体
            NetworkUi panel = new NetworkUi(flag, BaiduConfig.PUSH_ADDRESS, selectAnInterface());
            panel.setName("智能推荐");
            // 将窗体添加到右侧面板
            panelID = Application.getTaskPanelManager().addTaskPanel(panel);
            // 点击时是否显示这个右侧工具栏
            Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
            // 设置右侧按钮的图标
            setOffsideIcon(panelID, "/img/智能推荐3.svg", "/img/writePushRightPanel.png");
        }
    }

    /**
     * 新建接口返回
     *
     */
    private ProxyInterface selectAnInterface() {
        String id;
        id = com.evbetro.common.util.CommonUtil.getID();
        ProxyInterface anInterface;
        // Both branches return a new WritePushUtil. Only "20010" also creates the anonymous
        // handler.
        switch (id) {
            case "20010":
                anInterface = new WritePushUtil();

                new Yozo2024Handler(flag) {

                    @Override
                    protected Map<String, Object> actionEventHandle( ActionEvent actionEvent ) {
                        String result = "true";
                        String actionCommand = null;
                        try {
                            actionCommand = actionEvent.getActionCommand();
                        } catch ( Exception ignored ) {
                        }
                        // A null command, whether the getter throws or returns null, also yields
                        // "false".
                        if ( !"智能推荐".equals(actionCommand) ) result = "false";
                        YBrowser.executeJavaScript(WritePushAction.flag, "changeCurrentPageStatus", result);
                        return null;
                    }
                };

                break;

            default:
                anInterface = new WritePushUtil();
                break;
        }
        return anInterface;
    }
}
