/*
 * Keeps one reusable frame that shows the translation-history page through a JcefBrowser, with a
 * TypesetUtil exposed to page scripts through a ProxyUtil. The frame and browser are static, so
 * each construction reuses the frame, removes and disposes the previous browser, then adds a new
 * one. The constructor never makes the frame visible. Closing hides it instead of disposing it, so
 * it stays reusable.
 */
package com.evbetro.translate.ui;

import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class TranslateHistoryLXDialog extends JTabbedPane {
	public static volatile JFrame escDialog;
	public static JcefBrowser jcefBrowser;

	public TranslateHistoryLXDialog() {
		super();

		try {
			// The frame is kept across instances and reused; each construction disposes and
			// replaces its browser.
			if (escDialog == null) {
				escDialog = new JFrame();
			}
			if (jcefBrowser != null) {
				// The old component is taken off the frame before its browser is disposed, so the
				// frame never holds a disposed view.
				escDialog.remove(jcefBrowser.getComponent());
				jcefBrowser.dispose(false);
			}

			escDialog.setTitle("翻译记录");

			escDialog.setSize(I(1000.0), I(420.0));
			escDialog.setLocationRelativeTo(null);
			escDialog.setResizable(false);

			escDialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

			jcefBrowser = new JcefBrowser(this, BaiduConfig.TRANSLATE_HISTORY);
			jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
			escDialog.add(jcefBrowser.getComponent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Scales a size by the display ratio
	public static Integer I(double value) {
		return (int) (value * ScaleRatio.getRatio());
	}

}
