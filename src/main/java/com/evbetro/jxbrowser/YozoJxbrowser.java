/*
 * Loads the signed-in user's tokens as cookies into the embedded browser before the image and text
 * features run, and clears them on logout. A static block picks the engine once: seven JxBrowser
 * browsers on a shared Engine, or only a CefApp handle for JCEF. loadLocalUserCookie takes the
 * JCEF route on Loongnix and the JxBrowser route otherwise; both accept an existing token cookie,
 * else write the local cookies if the user is logged in, else ask for login. The
 * canPutCookiesToJxBrowser flag is shared by both routes and remembers a failed JCEF write, so
 * later calls show the login dialog instead of retrying.
 */
package com.evbetro.jxbrowser;

import application.Application;
import application.util.UserInfo;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.util.BaiduConfig;

import emo.system.browser.BrowserCookie;
import emo.system.browser.JxBrowser;
import emo.system.browser.YozoBrowserFactory2;

import org.cef.CefApp;

/**
 * 图片识别等功能需要的用户Cookie提前加载到JxBrowser(或JCEF)中
 */
public class YozoJxbrowser {
	
	/**
	 * Set only when the factory returns a JxBrowser Engine; otherwise this and browser1 to
	 * browser7 stay null and cefApp holds the JCEF handle instead.
	 */
	public static Engine engine;
	public static CefApp cefApp;	// JCEF引擎
	public static Browser browser1;
	public static Browser browser2;
	public static Browser browser3;
	public static Browser browser4;
	public static Browser browser5;
	public static Browser browser6;
	public static Browser browser7;
	/**
	 * Holds the result of the last setLocalCookieToAllBrowser call.
	 */
	public static boolean isCookieAllSaved = false;
	private static boolean canPutCookiesToJxBrowser = true; // 向浏览器写入Cookie失败后该值为false
	private static boolean JCEFIsInited = false;

	static {
		// The type of the factory's handle decides the backend for the life of the class: an
		// Engine creates seven browsers from JxBrowser.engine, anything else is cast to CefApp.
		Object browserHandle = YozoBrowserFactory2.getWB();
		if (browserHandle instanceof com.teamdev.jxbrowser.engine.Engine) {
			engine = JxBrowser.engine;
			browser1 = engine.newBrowser();
			browser2 = engine.newBrowser();
			browser3 = engine.newBrowser();
			browser4 = engine.newBrowser();
			browser5 = engine.newBrowser();
			browser6 = engine.newBrowser();
			browser7 = engine.newBrowser();
		} else {
			cefApp = (CefApp) browserHandle;
		}
	}

	public static boolean loadLocalUserCookie(Browser browser, String url, boolean isTestAddress) {
		String domain1 = "";
		String domain2 = "";
		// The caller's url and isTestAddress are overwritten here, so both branches below leave
		// the same url and cookie domain in place.
		isTestAddress = false;
		if (isTestAddress) {
			url = "https://member.office-cloud.example";
			domain1 = ".office-cloud.example";
			domain2 = "login.office-cloud.example";
		} else {
			url = "https://member.office-cloud.example";
			domain1 = ".office-cloud.example";
			domain2 = "login.office-cloud.example";
		}
		// JCEF route: CefApp.getInstance() runs once per process, guarded by JCEFIsInited.
		if (JcefBrowserUtils.isLoongnix()) {
			if (!JCEFIsInited && JcefBrowserUtils.isLoongnix()){
				CefApp.getInstance();
				JCEFIsInited = true;
			}


			if (emo.system.browser.JcefBrowser.getCookie() != null) {
				System.out.println("emo.system.browser.JcefBrowser.getCookie()已有Cookie");
				return true;
			}
			// After a failed write this route stops writing and only checks: any cookie present
			// returns true, otherwise open panels are closed and the login dialog is shown.
			if (!canPutCookiesToJxBrowser) {
					// Unqualified JcefBrowser has no import, so it resolves to the class in this
					// package, not to emo.system.browser.JcefBrowser used just above.
					if(JcefBrowser.getCookie().size() != 0){
						return true;
					}else {
						System.out.println("浏览器内不存在token");
						TranslatePanel.closeAllOpenedPanels();
						new PaymentDialog("login");
						PaymentDialog.escDialog.setVisible(true);
						return false;
					}
				}
				// 用户登录
				if (Application.getUtilities().isUserLogin()) {
					BrowserCookie.getLoaclCookie();
					String[] cookies = BrowserCookie.getCookies();
					System.out.println(
							"BrowserCookie.getCookies()的cookies数量：" + cookies.length);
					// Needs at least three entries: index 0 becomes access_token, 1 refresh_token
					// and 2 JSESSIONID, matching the indexes read by getAccessToken and
					// getRefreshToken.
					boolean A = JcefBrowser.setCookie(url, "access_token", cookies[0], domain1,"\\");
					boolean B = JcefBrowser.setCookie(url, "refresh_token", cookies[1], domain1,"\\");
					boolean C = JcefBrowser.setCookie(url, "JSESSIONID", cookies[2],domain1,"\\");
					if (A && B && C) {
						System.out.println("Cookie设置成功3");
						return true;
					} else {
						canPutCookiesToJxBrowser = false; // 写入失败, 下次调用时弹出登录框
						return false;
					}
				} else {
					System.out.println("Jxbrowser:用户尚未登录2");
					Application.login();
					return false;
				}
		}
		// The check is a substring search on the printed cookie list, so any cookie whose text
		// contains "token" counts as logged in.
		if (browser.engine().cookieStore().cookies().toString().contains("token")) {
			
			System.out.println("token存在");
			return true;
		} else {
			if (canPutCookiesToJxBrowser) {
				// 用户登录
				if (Application.getUtilities().isUserLogin()) {
					browser.engine().cookieStore();
					String[] cookies = BrowserCookie.getCookies();
					System.out.println(
							"BrowserCookie.getCookies()的cookies数量：" + cookies.length);
					// Only YBrowser.loadUserCookie decides the outcome; B and C are fixed true,
					// and a failure here does not clear canPutCookiesToJxBrowser.
					boolean A = YBrowser.loadUserCookie(url, domain1);
					boolean B = true;
					boolean C = true;
					if (A && B && C) {
						System.out.println("Cookie设置成功1");
						return true;
					} else {
						return false;
					}
				} else {
					System.out.println("Jxbrowser:用户尚未登录1");
					Application.login();
					return false;
				}

			} else {
				// This branch is reached only after the JCEF route has cleared
				// canPutCookiesToJxBrowser.
				if (!browser.engine().cookieStore().cookies().toString().contains("token")) {
					System.out.println("浏览器内不存在token");
					TranslatePanel.closeAllOpenedPanels();
					new PaymentDialog("login");
					PaymentDialog.escDialog.setVisible(true);
					return false;
				} else
					return true;
			}
		}
	}

	public static String getAccessToken() {
		String []userinfo = UserInfo.getCookies();
		if(userinfo == null)
		return null;
		return userinfo[0]; 
	}

	public static boolean setLocalCookieToAllBrowser() {
		// All browsers come from one engine and the cookie checks go through
		// browser.engine().cookieStore(), so passing browser1 covers the store the others use.
		isCookieAllSaved = loadLocalUserCookie(browser1, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN, true);
		System.out.println("向JxBrowser设置token：" + isCookieAllSaved);
		if (!isCookieAllSaved) {
			TranslatePanel.closeAllOpenedPanels();
			new PaymentDialog("login");
		}
		return isCookieAllSaved;
	}


	/**
	 * The null checks cover the case where the static block took the JCEF branch and created no
	 * browsers; browser2 also reloads BaiduConfig.TYPESET after its store is cleared.
	 */
	public static void clearAllCookie() {
		TranslatePanel.closeAllOpenedPanels();
		if (JcefBrowserUtils.isLoongnix()) {
			JcefBrowser.clearCookie();
		} else {



			if (browser1() != null)
				browser1().engine().cookieStore().deleteAll();
			if (browser2() != null) {
				browser2().engine().cookieStore().deleteAll();
				browser2().navigation().loadUrl(BaiduConfig.TYPESET);
			}
			if (browser3() != null)
				browser3().engine().cookieStore().deleteAll();
			if (browser4() != null)
				browser4().engine().cookieStore().deleteAll();
			if (browser5() != null)
				browser5().engine().cookieStore().deleteAll();
			if (browser6() != null)
				browser6().engine().cookieStore().deleteAll();
			if (browser7() != null)
				browser7().engine().cookieStore().deleteAll();
		}
	}

	public static String getRefreshToken() {
		String [] userinfo = UserInfo.getCookies();
		if(userinfo == null)
		return null;
		return userinfo[1];
	}

	public static Engine getEngine() {
		return engine;
	}

	public static Browser browser1() {
		return browser1;
	}

	public static Browser browser2() {
		return browser2;
	}

	public static Browser browser3() {
		return browser3;
	}

	public static Browser browser4() {
		return browser4;
	}

	public static Browser browser5() {
		return browser5;
	}

	public static Browser browser6() {
		return browser6;
	}

	public static Browser browser7() {
		return browser7;
	}


}
