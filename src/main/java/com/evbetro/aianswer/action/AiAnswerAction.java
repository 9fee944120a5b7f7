/*
 * Handles an AI-answer command by first asking the shared ProxyHandler whether any registered
 * handler vetoes the event. If nothing vetoes it and the version check passes, it shows a task
 * panel that hosts a browser loaded with the URL for that command. Static state is shared across
 * instances: panelID identifies the current panel, and temp holds the last command served, which
 * decides whether a repeated command reloads the page. A WRITE command also registers a handler
 * that blocks other commands while the page reports a draft still being generated.
 */
package com.evbetro.aianswer.action;

import application.Application;
import application.commandbars.EIOAction;

import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.aianswer.core.AIAnswerUtil;
import com.evbetro.aianswer.core.ActionCommand;
import com.evbetro.aianswer.core.AiAnswerSetting;
import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

public class AiAnswerAction extends EIOAction implements PluginsConsts, ActionExpand {
    public static Map<String, Integer> panelIDMap = new HashMap<>();
    /**
     * This holds the id returned by addTaskPanel for the panel most recently created. selectPanel
     * reads it, and setPanelForNetwork reassigns it.
     */
    public static int panelID = 0;
    public static final String flag = "AiAnswer";
    public static final String DRAFT_WRITE = "DRAFT_WRITE";

    private Map<String, AIAnswerUtil> aiAnswerUtilMap = new HashMap<String, AIAnswerUtil>();
    private String actionCommand = "";
    /**
     * This holds the last command accepted by actionCommandPass. The handler built in answerUtil
     * clears it back to "".
     */
    private static String temp = "";
    /**
     * A new instance replaces this one each time a WRITE command passes through actionCommandPass.
     * The handler uses the field to remove itself.
     */
    private ProxyHandler proxyHandler = null;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The command is stored on the calling thread before the asynchronous task starts, because
        // the task's later steps read this field.
        actionCommand = recognitionActionEvent(actionEvent);

        CommonUtil.asynchronousAction(() -> {
            try {
                // The wait lasts at most 2000 ms. On timeout, interruption or failure, the
                // exception is printed and the panel is still shown, so only a map that
                // ActionEventObject.test accepts stops the action.
                Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(actionEvent).get(2000L, TimeUnit.MILLISECONDS);
                if (ActionEventObject.test(map)) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }

            if (pass()) {
                selectPanel();
            }
        });

    }

    private boolean pass() {
        if (!CommonUtil.versionControlDefault()) {
            return false;
        }
        return true;
    }

    private void selectPanel() {
        // The panel is fetched with the old id. setPanelForNetwork may replace the panel and
        // reassign panelID, so the visibility call below must come afterwards to use the new id.
        Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
        setPanelForNetwork(taskPanel);
        Application.getTaskPanelManager().setTaskPanelVisible(panelID, true);
        setOffsideIcon(panelID, "/img/智能写作提炼文韵.svg", "/img/wenyunRightPanel.png");
    }

    private void setPanelForNetwork(Object object) {
        // When the command is rejected, the existing panel is left as it is and selectPanel still
        // makes it visible.
        if (!actionCommandPass()) {
            return;
        }

        if (object instanceof NetworkUi) {
            // For example, on Loongnix a command URL u becomes u + "?long=true". A newly created
            // panel below gets the plain URL instead.
            String url = ActionCommand.get(actionCommand).getUrl() + (JcefBrowserUtils.isLoongnix() ? "?long=true" : "");
            NetworkUi ui = (NetworkUi) object;
            Object o = YBrowser.get(ui.getFlag());
            if (o instanceof JcefBrowser) {
                JcefBrowser jcefBrowser = (JcefBrowser) o;
                jcefBrowser.getBrowser().loadURL(url);
                // The current thread pauses 100 ms after starting the load, then returns without
                // replacing the panel.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            } else if (o instanceof BrowserView) {
                BrowserView browserView = (BrowserView) o;
                browserView.getBrowser().navigation().loadUrl(url);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // This is reached when the panel is not a NetworkUi or has no browser registered under its
        // flag. The old panel is removed and a new one is added, and its id becomes panelID.
        Application.getTaskPanelManager().removeTaskPanel(object);
        NetworkUi panel = new NetworkUi(flag, ActionCommand.get(actionCommand).getUrl(), answerUtil(), false);
        panel.setName("永中AI");
        panelID = Application.getTaskPanelManager().addTaskPanel(panel);
    }

    private String getFllFlag(String actionCommand) {
        // For example, flag "AiAnswer" joined with the command's getCommand() value forms the key
        // under which answerUtil stores its AIAnswerUtil.
        return flag + ActionCommand.get(actionCommand).getCommand();
    }

    private boolean actionCommandPass() {
        if (ActionCommand.WRITE.getName().equals(actionCommand)) {
            // The handler returns DRAFT_WRITE=false for WRITE events. For any other event it asks
            // the page's generatingStatus script, waiting up to 1000 ms.
            proxyHandler = new ProxyHandler() {
                @Override
                protected Map<String, Object> actionEventHandle(ActionEvent actionEvent) {

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(DRAFT_WRITE, false);

                    if (ActionCommand.WRITE.getName().equals(actionEvent.getActionCommand())) {
                        return map;
                    }

                    Future<Optional<Object>> generatingStatus = YBrowser.executeJavaScript(flag, "generatingStatus", "");

                    try {
                        Optional<Object> result = generatingStatus.get(1000L, TimeUnit.MILLISECONDS);
                        System.out.println(result + "-=====");
                        result.ifPresent((o) -> {
                            boolean finish = (boolean) o;
                            map.put(DRAFT_WRITE, finish);
                            // A true status vetoes the event and shows the dialog on the event
                            // thread. A false status removes the handler so later events pass
                            // freely.
                            if (finish) {
                                SwingUtilities.invokeLater(() -> Application.getDialogs().showMessageDialog("请先结束当前智能写作流程"));
                            } else {
                                if (!ActionCommand.WRITE.getName().equals(actionEvent.getActionCommand())) {
                                    proxyHandler.removeMe();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // On a timeout or script failure the handler removes itself and returns
                        // DRAFT_WRITE=false.
                        proxyHandler.removeMe();
                        e.printStackTrace();
                    }
                    return map;
                }
            };
        }

        // WRITE always reloads when the selected task panel is hidden, whatever temp holds.
        if (ActionCommand.WRITE.getName().equals(actionCommand) &&
                !Application.getTaskPanelManager().isTaskPanelVisible(Application.getTaskPanelManager().getSelectedPanelID())) {
            return true;
        }

        // A repeated command, such as "X" right after "X", reloads only if its isSelfR() is true,
        // provided the current panel is a NetworkUi. Otherwise it proceeds.
        if (temp != null && temp.equals(actionCommand)) {
            Object taskPanel = Application.getTaskPanelManager().getTaskPanel(panelID);
            if (taskPanel instanceof NetworkUi) {
                return ActionCommand.get(actionCommand).isSelfR();
            }
            return true;
        }
        // A new command is remembered and always proceeds.
        temp = actionCommand;
        return true;
    }

    private ProxyInterface answerUtil() {
        String id = CommonUtil.getID();
        AIAnswerUtil aiAnswerUtil;

        // Both branches build the same AIAnswerUtil. Only for id "20010" is an extra handler also
        // created; it clears temp when an event maps to ActionCommand.DEFAULT, so the next command
        // reloads.
        if ("20010".equals(id)) {
            aiAnswerUtil = new AIAnswerUtil(new AiAnswerSetting(), flag);
            new Yozo2024Handler(flag) {
                @Override
                protected Map<String, Object> actionEventHandle(ActionEvent actionEvent) {
                    String actionCommand = actionEvent.getActionCommand();
                    if (ActionCommand.get(actionCommand) == ActionCommand.DEFAULT) {
                        temp = "";
                    }
                    return null;
                }
            };
        } else {
            aiAnswerUtil = new AIAnswerUtil(new AiAnswerSetting(), flag);
        }
        // A later panel for the same command key replaces the earlier entry in this map.
        aiAnswerUtilMap.put(getFllFlag(actionCommand), aiAnswerUtil);
        return aiAnswerUtil;
    }
}
