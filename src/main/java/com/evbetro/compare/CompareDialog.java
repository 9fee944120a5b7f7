/*
 * Drives the progress bar of a ComparingUI as a SwingWorker. The constructor opens the dialog and
 * clears the static closed flag, and a window listener sets that flag when the dialog is closed.
 * doInBackground then advances the bar until the dialog stops showing or the flag is set.
 */
package com.evbetro.compare;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

public class CompareDialog extends SwingWorker{
	public ComparingUI comparingUI = null;
	public int percent = 0;
	/**
	 * Static, so one flag is shared by every instance, and each new dialog clears it in the
	 * constructor.
	 */
	public static volatile AtomicBoolean is_dialog_closed = new AtomicBoolean(false);
	public CompareDialog(ComparingUI cui) {
		comparingUI = cui;
		comparingUI.openDialog("智能比对");
		is_dialog_closed.set(false);
		comparingUI.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		comparingUI.addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent e) {
				is_dialog_closed.set(false);
			}
			
			@Override
			public void windowIconified(WindowEvent e) {}
			
			@Override
			public void windowDeiconified(WindowEvent e) {}
			
			@Override
			public void windowDeactivated(WindowEvent e) {}
			
			@Override
			public void windowClosing(WindowEvent e) {}
			
			@Override
			public void windowClosed(WindowEvent e) {
				is_dialog_closed.set(true);
			}
			
			@Override
			public void windowActivated(WindowEvent e) {}
		});
	}
	@Override
	protected Object doInBackground() throws Exception {
		if (comparingUI != null && comparingUI.isShowing()) {
			while (comparingUI.isShowing()) {
				if (is_dialog_closed.get()) {
					break;
				}
				// Capped at 99 so the bar never shows completion. After 99 ticks of 300 ms, about
				// 30 s, it stays at 99 while percent keeps counting.
				comparingUI.pbMusic.setValue(percent<=99?percent:99);
				percent ++;
				Thread.sleep(300);
			}
		}
		return null;
	}
	
}
