/*
 * Opens the online document-comparison window. Once the proxy handler has handled the event, any
 * of three things ends the action: a true DRAFT_WRITE entry in its result, a failed version check,
 * or a missing access token. A missing token also asks the user to log in. If a token exists but
 * the user is not logged in, a one-second timer waits for login and then replays the action with
 * the same event. Otherwise open translation panels are closed and a CompareOnlinePanel is
 * constructed, and that panel shows the window itself.
 */
package com.evbetro.compare;

import application.Application;
import application.commandbars.EIOAction;
import application.util.UserInfo;

import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.translate.ui.TranslatePanel;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在线比对
 */
public class CompareOnlineAction extends EIOAction implements PluginsConsts, ActionExpand {
	public static int panelID = 0;
	public static ComparePanel panel;
	public static boolean isStarted = false;
	public static String flag = "CompareOnline";

	public static final AtomicBoolean ATOMIC_BOOLEAN = new AtomicBoolean(true);

	/**
	 * 获取AccessToken
	 */
	public static String getAccessToken() {
		// The access token is the first element of the cookie array, and a null array yields null.
		String[] userinfo = UserInfo.getCookies();
		if (userinfo == null) {
			return null;
		}
		return userinfo[0];
	}

	public void actionPerformed(ActionEvent e) {
		CommonUtil.asynchronousAction(() -> {
			try {
				Map<String, Object> map = (Map) ProxyHandler.getInstance().actionEventHandler(e).get();
				if ((Boolean) map.getOrDefault("DRAFT_WRITE", false)) {
					return;
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
			if (!CommonUtil.versionControlDefault()) {
				return;
			}
			if (getAccessToken() == null) {
				Application.login();
				return;
			}
			if (!Application.getUtilities().isUserLogin()) {
				// isStarted keeps repeated clicks from starting more than one polling timer. The
				// task clears it before it replays the action.
				if (!isStarted) {
					isStarted = true;
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							if (Application.getUtilities().isUserLogin()) {
								this.cancel();
								isStarted = false;
								actionPerformed(e);
							}
						}
					}, 0, 1000);
				}
				Application.login();
				return;
			}
			Application.getWorkbooks().getActiveWorkbook();
			TranslatePanel.closeAllOpenedPanels();

			CompareOnlinePanel panel = new CompareOnlinePanel();
			panel.setName("文档对比");
			System.out.println("新建了窗口");
		});
	}

}
