/*
 * Hooks into the application obtained from the factory object and reacts to its numeric status
 * events. The constructor starts lexicon and sign-in handling, runs an AI upgrade step when
 * getOS() returns 0, and for ID "20006" rewrites the stored EIO properties so the app key holds a
 * fixed value. statusChanged passes events to the shared ProxyHandler singleton, closes translate
 * panels and clears cookies on logout, and refreshes task panels by hiding and reshowing them. The
 * static isLogin flag, shared by all instances, makes each panel refresh run once per login or
 * logout transition.
 */
package com.evbetro.util;

import application.Application;
import application.ApplicationFactory;
import application.IApplication;
import application.commandbars.EAppMainControl;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.checkword.CheckWord;
import com.evbetro.checkword.LexiconPanelProxyHandler;
import com.evbetro.common.core.UserInfoTool;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.review.ReviewPanel;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.ui.TranslatePanel;

import java.util.Properties;

public class OfficeEvent extends EAppMainControl implements ApplicationListener
{
	/**
	 * Set once in the constructor; this object is registered as the application's listener.
	 */
	IApplication iapp;

	/**
	 * Static, so every instance sees the same state; event 3877 sets it and 3878 clears it.
	 */
	static boolean isLogin = false;
	
	public static final String EvbetroIP = "203.0.113.10";
	
	public OfficeEvent(Object obj)
	{		
		new LexiconPanelProxyHandler();		
		UserInfoTool.SignInListener();

		iapp = ApplicationFactory.getApplication(obj);
		iapp.addApplicationListener(this);

		if (Application.getOS()==0)
		{
			CommonUtil.upgradeAI();
		}

		Properties pps = FileUtil.getEIOProperties();
		// A null properties object skips the rewrite silently.
		if (CommonUtil.getID().equals("20006")) {
			if (pps!=null) {
				// Prefers app_value, then the app key, and adds app_value when neither exists; the
				// file is stored only when a value actually changes.
				if (pps.containsKey("app_value"))
				{
					String app = pps.getProperty("app_value");
					if (!"pcoffice_jilin".equals(app )) {
						pps.setProperty("app_value", "pcoffice_jilin");
						FileUtil.storeEIOProperties(pps);
					}
				}
				else if (pps.containsKey("app")) {
					String app = pps.getProperty("app");
					if (!"pcoffice_jilin".equals(app )) {
						pps.setProperty("app", "pcoffice_jilin");
						FileUtil.storeEIOProperties(pps);
					}
				}else {
					pps.put("app_value", "pcoffice_jilin");
					FileUtil.storeEIOProperties(pps);
				}
			}
		}
	}

	//供网页脚本调用
	@JsAccessible
	public void loginChange(){

	}

	@Override
	public void statusChanged(ApplicationEvent event)
	{
		Integer type = event.getType();
		// Task panel IDs are offsets from this base: +4 and +20 are the panels whose refreshes log
		// the 智能推荐 and 智能排版 messages.
		int paneId = CheckWord.PRODUCTS_PAND_ID;
		ProxyHandler HANDLER = ProxyHandler.getInstance();
		// type is an Integer unboxed by the switch, so a null type throws; unlisted types fall
		// through and do nothing.
		switch(type)
		{
			//关闭文档
			case 1:
				clearReviewPickinfo();
				if (!JcefBrowserUtils.isLoongnix()) {
					// 移除最近文件列表中位于临时目录下的条目
					while (Application.getRecentFiles().getCount() > 0
							&& Application.getRecentFiles().getItem(1).getPath().startsWith(Application.getSystemPath(6))) {
						// Item 1 is checked again after each delete because the list shifts; the
						// loop stops at the first entry outside the getSystemPath(6) directory or
						// when the list is empty.
						Application.getRecentFiles().getItem(1).delete();
					}
				}
				break;
			case 3858:
				HANDLER.beforeOpenWorkbookHandler();
				break;
			//用户进行登录操作
			case 3877:
				HANDLER.loginHandler();
				//处理任务面板变化
				if (!isLogin){
					boolean b2 = Application.getTaskPanelManager().isTaskPanelVisible(paneId + 4);
					boolean b3 = Application.getTaskPanelManager().isTaskPanelVisible(paneId + 20);
					// Hiding and reshowing reloads the panel; when both are visible only the +4
					// panel is refreshed.
					if (b2){
						Application.getTaskPanelManager().setTaskPanelVisible(paneId+4,false);
						Application.getTaskPanelManager().setTaskPanelVisible(paneId+4,true);
						System.out.println("智能推荐登录...");
					}else if (b3){
						Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, false);
						Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, true);
						System.out.println("智能排版登录...");
					}
					isLogin = true;
				}
				break;
			case 3890:
				HANDLER.loginHandler();
				break;
			//用户退出登录
			case 3878:
				System.out.println("OfficeEvent：用户已退出登录");
				HANDLER.logoutHandler();
				// 关闭所有打开的翻译面板
				TranslatePanel.closeAllOpenedPanels();
				YBrowser.deleteAllCookie();		// 退出之后删除所有Cookie项
				PaymentDialog.isLoadCookie = false;	// 重新登录后打开的页面再加载新用户的Cookie
				//处理任务面板的变化
				if (isLogin){
					boolean b2 = Application.getTaskPanelManager().isTaskPanelVisible(paneId+4);
					boolean b5 = Application.getTaskPanelManager().isTaskPanelVisible(paneId+20);
					if (!b2 && b5){
						Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, false);
						Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, true);
						System.out.println("智能排版登出...");
					}
					isLogin = false;
				}
				break;
		}
	}

	private void clearReviewPickinfo()
	{		
		Object panel = Application.getTaskPanelManager().getTaskPanel(ReviewPanel.panelID); 
		System.out.println(panel);
		// Any other panel type, or no panel, is left untouched.
		if (panel != null && panel instanceof ReviewPanel)
		{
			((ReviewPanel)panel).clearPick(false);
		}
	}



	//是否启动
	private static volatile boolean isStarted=false;

	public static boolean getIsStarted() {
		return isStarted;
	}

}
