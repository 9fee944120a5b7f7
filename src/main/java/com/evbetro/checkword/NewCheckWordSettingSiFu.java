/*
 * Variant with logout. It returns the user token and, after a short delay on a separate thread,
 * sends a re-login prompt to the page; logout clears all errors and refreshes before delegating.
 * Its init sets only the flag, so no logout handler is created.
 */
package com.evbetro.checkword;

import com.evbetro.common.impl.YBrowser;

/**
 * 需要注销功能时使用本类
 *
 */
public class NewCheckWordSettingSiFu extends NewCheckWordSetting {

	@Override
	public String userTokenForJson() {

		String[] userInfo = CheckLoginUtil.getUserInfo();
		try {
			new Thread(() -> {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				YBrowser.myexecuteJavaScript(flag, "againlogin", CheckLoginUtil.getMessageObject());
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo[0];
	}

	@Override
	public void init() {
		flag = "CheckWordPanel";
	}

	public boolean logout() {
		clearAllErrorInfo();
		myexecuteJavaScript(flag, 1);
		return CheckLoginUtil.logout();
	}

}
