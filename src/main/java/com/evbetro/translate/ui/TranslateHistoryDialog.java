/*
 * Builds a fixed-size frame that shows the translation-history page in an embedded browser and
 * exposes a TypesetUtil to the page's scripts as YozoPluginObject. The frame lives in a static
 * field, so each new instance disposes the previous frame before creating its own. The isLoongnix
 * branch wraps a JcefBrowser and shows the frame at once. The other branch uses a JxBrowser view
 * and loads the page later on the Swing event thread, and this constructor leaves that frame
 * hidden. The token getters read the first two entries of the cookie array.
 */
package com.evbetro.translate.ui;

import application.Application;
import application.util.UserInfo;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCFrame;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TranslateHistoryDialog extends JTabbedPane {

	/**
	 * Shared by every instance and read by the timer thread in showWindow; volatile makes the
	 * constructor's assignment visible there.
	 */
	public static volatile ESCFrame escDialog;

	public TranslateHistoryDialog() {
		super();
		try {
			// Disposing the old frame first leaves only one history window open per new instance.
			if (escDialog != null) {
				escDialog.dispose();
			}
			escDialog = new ESCFrame();
			escDialog.setTitle("翻译记录");
			escDialog.setSize(I(1000.0), I(420.0));
			escDialog.setLocationRelativeTo(null);
			escDialog.setResizable(false);
			
			if (JcefBrowserUtils.isLoongnix()) {
				escDialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

				try {
					JcefBrowser jcefBrowser = new JcefBrowser(this, BaiduConfig.TRANSLATE_HISTORY);
					jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
					escDialog.add(jcefBrowser.getComponent());
				} catch (Exception e) {
					e.printStackTrace();
				}

				escDialog.setVisible(true);
			} else {
				setLayout(new BorderLayout());
				Browser browser = YozoJxbrowser.browser4();
				final BrowserView view = BrowserView.newInstance(browser);
				escDialog.add(view, BorderLayout.CENTER);
				escDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				
				SwingUtilities.invokeLater(() -> {
					// The callback runs before page scripts on each load, so it is set before
					// loadUrl for the first page to see the object.
					browser.set(InjectJsCallback.class, params -> {
						Frame frame = params.frame();
						JsObject jsObject = (JsObject) frame.executeJavaScript("window");
						if (jsObject == null) {
							throw new IllegalStateException();
						}

						jsObject.putProperty("YozoPluginObject", new TypesetUtil());

						return InjectJsCallback.Response.proceed();
					});

					browser.navigation().loadUrl(BaiduConfig.TRANSLATE_HISTORY);
				});

				// This runs once the load is queued; the page itself loads later on the event
				// thread.
				System.out.println("翻译记录加载结束..." + BaiduConfig.TRANSLATE_HISTORY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showWindow() {
		// The task runs once, 200 ms later, on the timer's own thread: the main frame takes focus
		// first and then the history frame.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Application.getMainFrame().requestFocus();
				escDialog.requestFocus();
			}
		}, 200);
	}

	// Scales a size by the display ratio
	public static Integer I(double value) {
		// The cast truncates, so with a ratio of 1.25 the height 420.0 becomes 525 and 1000.0
		// becomes 1250.
		return (int) (value * ScaleRatio.getRatio());
	}

	public static String getAccessToken() {
		String[] userinfo = UserInfo.getCookies();
		// A non-null array must hold at least two entries for both getters; index 0 is read here
		// and index 1 in getRefreshToken.
		if (userinfo == null) {
			return null;
		} else {
			return userinfo[0];
		}
	}

	public static String getRefreshToken() {
		String[] userinfo = UserInfo.getCookies();
		if (userinfo == null) {
			return null;
		} else {
			return userinfo[1];
		}
	}
}
