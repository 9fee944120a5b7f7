/*
 * Builds the paper duplicate-check window around a JCEF browser. The constructor creates one
 * shared, fixed-size frame on first use and hides it on close. It loads the configured index page
 * and registers a ProxyUtil-wrapped TypesetUtil under the script name "YozoPluginObject". Both
 * statics are shared, so each new panel replaces the browser reference and adds its component to
 * the same frame. Browser failures are only printed.
 */
package com.evbetro.duplicate;

import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * 论文查重面板（JCEF）
 *
 */
public class DuplicatePanelLX extends JTabbedPane {
	public static volatile JFrame escDialog;
	public static JcefBrowser jcefBrowser;

	public DuplicatePanelLX() {
		this.setLayout(new BorderLayout());
		if (escDialog == null) escDialog = new JFrame();
		escDialog.setResizable(false);
		escDialog.setTitle("论文查重");
		escDialog.setSize(I(1000.0), I(600.0));
		escDialog.setLocationRelativeTo(null);
		escDialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		try {
			jcefBrowser = new JcefBrowser(this, BaiduConfig.DUPLICATE_INDEX);
			// 注册自定义js脚本
			jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
			escDialog.add(jcefBrowser.getComponent());
			jcefBrowser.loadUrl(BaiduConfig.DUPLICATE_INDEX);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resize the number according to the current display ratio.
	 *
	 * @param value The original value
	 * @return The adjusted value
	 */
	public static Integer I(double value) {
		// Scales by the display ratio and truncates toward zero: 1000.0 at ratio 1.25 gives 1250,
		// and 600.0 at 1.5 gives 900.
		return (int) (value * ScaleRatio.getRatio());
	}
}
