/*
 * Starts the duplicate-check flow from a command. On a background task it gives a proxy handler up
 * to 2 seconds to take over the event, then checks version, login and save state. Only after those
 * checks does it close translate panels and build the upload dialog in DuplicatePanel. When a
 * token exists but the user is not logged in, a polling timer re-runs the whole action once login
 * succeeds.
 */
package com.evbetro.duplicate;

import application.Application;
import application.commandbars.EIOAction;
import application.util.UserInfo;
import application.workbooks.Workbook;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.translate.ui.TranslatePanel;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 查重功能 引导页
 */
public class DuplicateAction extends EIOAction {
    private int panelID = 0;
    /**
     * Set while a login poll runs, so repeated clicks start at most one polling timer; the timer
     * clears it once it sees the login.
     */
    public  static boolean isStarted = false;


    public static String getAccessToken(){
        String []userinfo = UserInfo.getCookies();
        if(userinfo == null){
            return null;
        }else{
            return userinfo[0];
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        CommonUtil.asynchronousAction(() -> {
            //代理
            try {
                // If the handler reports the event as handled, the action stops; on interruption,
                // failure or a 2-second timeout the trace is printed and the normal flow
                // continues.
                Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(e).get(2000, TimeUnit.MILLISECONDS);
                if (ActionEventObject.test(map))
                    return;
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            } catch (ExecutionException executionException) {
                executionException.printStackTrace();
            } catch (TimeoutException timeoutException) {
                timeoutException.printStackTrace();
            }

            if(!CommonUtil.versionControlDefault()){
                return;
            }
            if(getAccessToken() == null){
                /**进入登录页面**/
                Application.login();
                return;
            }
            if(!Application.getUtilities().isUserLogin()){
                if(!isStarted) {
                    isStarted = true;
                    //登录完成后重新执行
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Checked every second from time zero; after login the task cancels
                            // itself, clears the flag and calls actionPerformed again with the
                            // same event.
                            if(Application.getUtilities().isUserLogin()){
                                cancel();
                                isStarted = false;

                                actionPerformed(e);
                            }
                        }
                    }, 0, 1000);
                }
                Application.login();
                return;
            }

            Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
            // A workbook with unsaved edits stops the check; with no active workbook the check
            // proceeds.
            if(workbook != null && !workbook.isSaved()){
                Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存！");
                return;
            }
            /**进入查重页面**/
            TranslatePanel.closeAllOpenedPanels();
            DuplicatePanel panel = new DuplicatePanel();
            panel.setName("论文查重");
            if(workbook == null)
            {
                // Only when no workbook is open is the upload dialog made visible here, 200 ms
                // later on a timer thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        DuplicatePanel.escDialog.setVisible(true);
                    }
                }, 200);
            }
        });
    }
}
