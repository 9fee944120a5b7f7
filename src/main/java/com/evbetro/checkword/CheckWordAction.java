/*
 * Opens the proofreading task panel when its command runs. The work runs through
 * CommonUtil.asynchronousAction: it waits up to 2000 ms for ProxyHandler's result for the event
 * and stops if ActionEventObject.test accepts the map; after a timeout or failure it carries on.
 * pass() then checks the version gate and, outside standalone mode, the login. selectPanel keeps
 * the registered panel when it is already the right kind, otherwise builds and registers a
 * CheckWord or a NetworkUi and records its id in panelID, and finally makes that panel visible.
 */
package com.evbetro.checkword;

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

@SuppressWarnings("unused")
public class CheckWordAction extends EIOAction implements PluginsConsts, ActionExpand {
    /**
     * Id of the registered task panel, 0 until the first registration; it is used to look up the
     * current panel before deciding whether to rebuild it.
     */
    public static int panelID = 0;
    public static final String flag = "CheckWordPanel";

    @Override
    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(
                () -> {
                    try {
                        // Interruption, failure or a timeout after 2000 ms only prints the
                        // exception, and control falls through to the pass() check.
                        Map<String, Object> map = ProxyHandler.getInstance().actionEventHandler(e).get(2000, TimeUnit.MILLISECONDS);
                        if (ActionEventObject.test(map)) return;
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    } catch (ExecutionException executionException) {
                        executionException.printStackTrace();
                    } catch (TimeoutException timeoutException) {
                        timeoutException.printStackTrace();
                    }
                    if (pass()) selectPanel();
                }
        );
    }

    /**
     * 功能启用
     */
    private boolean pass() {
        if (!CommonUtil.versionControlDefault()) return false;
        // Standalone mode needs no login; network mode requires CommonUtil.isLogin().
        return BaiduConfig.ISSWING ? true : CommonUtil.isLogin();
    }

    /**
     * 选择面板
     */
    private void selectPanel() {
        Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
        if (BaiduConfig.ISSWING) {
            resetPanelForSwing(taskPanel);
        } else {
            resetPanelForNetwork(taskPanel);
        }
        Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
        setOffsideIcon(panelID, "/img/智能校对.svg", "/img/checkWordRightPanel.png");
    }

    /**
     * 适配网络版
     *
     * @param object
     */
    private void resetPanelForNetwork(Object object) {
        if (object instanceof NetworkUi) {
            // A NetworkUi whose flag matches is reused, so repeated commands do not register
            // duplicate panels.
            if (flag.equals(((NetworkUi) object).getFlag())) return;
        }
        NetworkUi panel = new NetworkUi(flag, BaiduConfig.CHECKWORDS, selectAnInterface(), false);
        panel.setName("智能校对");
        panelID = Application.getTaskPanelManager().addTaskPanel(panel);
    }

    /**
     * 选择接口
     */
    private ProxyInterface selectAnInterface() {
        String id = CommonUtil.getID();
        ProxyInterface anInterface;
        // The setting passed to CheckwordUtil depends on CommonUtil.getID(): "20009" and "20010"
        // each get their own setting, and any other id gets the default NewCheckWordSetting.
        switch (id) {
            case "20009":
                anInterface = new CheckwordUtil(new NewCheckWordSettingSiFu());
                break;
            case "20010":
                anInterface = new CheckwordUtil(new NewCheckWordSettingYOZO2024());
                Yozo2024Handler yozo2024Handler = new Yozo2024Handler(flag) {
                };
                break;
            default:
                anInterface = new CheckwordUtil(new NewCheckWordSetting());
                break;
        }

        return anInterface;
    }

    /**
     * 适配单机版
     *
     * @param object
     */
    private void resetPanelForSwing(Object object) {
        // An existing CheckWord panel is kept; otherwise a new one is registered and its id is
        // copied to CheckWord.paneId.
        if (object instanceof CheckWord) return;
        CheckWord panel = new CheckWord();
        panel.setName("智能校对");
        panelID = Application.getTaskPanelManager().addTaskPanel(panel);
        // 记录智能校对面板序号
        CheckWord.paneId = panelID;
    }
}
