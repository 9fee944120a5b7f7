/*
 * Shows the online comparison page in a separate frame held in the static escDialog, so while that
 * field is set, constructing another panel only reshows the existing frame. Otherwise the
 * constructor builds a new frame around a NetworkUi for the compare URL. It then creates a
 * Yozo2024Handler under the same flag the action uses. On Windows, closing the frame clears the
 * field and removes the handler, so the next construction builds a new frame.
 */
package com.evbetro.compare;

import com.evbetro.common.core.Yozo2024Handler;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.typeset.TypesetUrlUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCFrame;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class CompareOnlinePanel extends JTabbedPane implements WindowListener {
	public ProxyHandler handler = null;
	public CompareOnlinePanel() {
		YozoJxbrowser.setLocalCookieToAllBrowser();
		// When a frame already exists, this instance returns early, so its handler stays null.
		if (escDialog != null) {
			escDialog.setVisible(true);
			return;
		}
		this.setLayout(new BorderLayout());
		escDialog = new ESCFrame();
		escDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		escDialog.setResizable(true);
		escDialog.setTitle("文档对比");
		escDialog.setSize(I(1400), I(800));
		escDialog.setLocationRelativeTo(null);
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			escDialog.addWindowListener(new WindowListener() {
				@Override
				public void windowOpened(WindowEvent e) {
				}

				@Override
				public void windowClosing(WindowEvent e) {
					escDialog = null;
					handler.removeMe();
				}

				@Override
				public void windowClosed(WindowEvent e) {
					escDialog = null;
					handler.removeMe();
				}

				@Override
				public void windowIconified(WindowEvent e) {
				}

				@Override
				public void windowDeiconified(WindowEvent e) {
				}

				@Override
				public void windowActivated(WindowEvent e) {
				}

				@Override
				public void windowDeactivated(WindowEvent e) {
				}
			});
		}
		escDialog.add(new NetworkUi(CompareOnlineAction.flag, BaiduConfig.compareURL, new TypesetUrlUtil()));
		escDialog.setVisible(true);
		
		// Created after the listener is registered. The listener reads this field only at close
		// time, when it is already set.
		handler = new Yozo2024Handler(CompareOnlineAction.flag) {
		};
		
	}

	public static volatile ESCFrame escDialog = null;

	@Override
	public void windowOpened(WindowEvent e) {

	}

	@Override
	public void windowClosing(WindowEvent e) {

	}

	@Override
	public void windowClosed(WindowEvent e) {
		CompareOnlineAction.ATOMIC_BOOLEAN.set(true);
		escDialog.removeAll();
		escDialog.dispose();
		System.out.println("windowClosed---------------");
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * 比例放大 int
	 */
	public static Integer I(double i) {
		return (int) (i * ScaleRatio.getRatio());
	}

}
