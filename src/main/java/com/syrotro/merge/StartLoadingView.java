/*
 * Shows a screen-centred window holding an image and a progress bar. The bar follows a merge by
 * polling MergeFile.getMergeProgress from a worker thread, and the window shows a message and
 * closes once the value reaches 100.
 */
package com.syrotro.merge;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class StartLoadingView extends JWindow implements Runnable{
	/**
	 * The label's 589 pixels plus the bar's 15 make up the 604 height.
	 */
	public static final int LOAD_WIDTH = 1075;//加载动画的宽
	public static final int LOAD_HEIGHT = 604;//加载动画的高
	/**
	 * Read once at class load; a 1920×1080 screen places the window at (422, 238).
	 */
	public static final int WIDTH = (Toolkit.getDefaultToolkit()).getScreenSize().width;//获取主屏幕的宽
	public static final int HEIGHT = (Toolkit.getDefaultToolkit()).getScreenSize().height;//获取主屏幕的高
  
	public JProgressBar progressbar;//进度条
	public JLabel label;//引导标签

	private String fileID;

	public StartLoadingView(String fileID){
		this.fileID = fileID;
		label = new JLabel(new ImageIcon(StartLoadingView.class.getResource("")));
		label.setBounds(0, 0, LOAD_WIDTH, 589);
		progressbar = new JProgressBar();
		progressbar.setStringPainted(true);
		progressbar.setBorderPainted(false);
		progressbar.setForeground(new Color(210, 0, 80, 255));
		progressbar.setBackground(new Color(188, 190, 194));
		progressbar.setBounds(0, 589, LOAD_WIDTH, 15);
		add(label);
		add(progressbar);
		// Null layout keeps the absolute bounds set above.
		setLayout(null);
		/**
		 * 设置加载动画窗体在主屏幕坐标
		 */
		setLocation((WIDTH - LOAD_WIDTH)/2, (HEIGHT - LOAD_HEIGHT )/2);
		setSize(LOAD_WIDTH, LOAD_HEIGHT);
		setVisible(true);
	}

	@Override
	public void run() {
		double progress = 0;
		// Stops only when the polled value equals 100 exactly, which MergeFile writes on
		// completion and on the failures it reports.
		while(progress != 100){
			try{
				Thread.sleep(20);
			}catch(InterruptedException e){
				e.printStackTrace();
			}

			progress = MergeFile.getMergeProgress(fileID);
			final int value = (int)progress;
			// run executes on a worker thread, so bar updates are posted to the event thread.
			SwingUtilities.invokeLater(() -> progressbar.setValue(value));
		}
		SwingUtilities.invokeLater(() -> {
			JOptionPane.showMessageDialog(this, "");
			this.dispose();
		});
	}

	public static void main(String[] args){
		StartLoadingView slv = new StartLoadingView("");
		// Polling runs on its own thread so the event thread stays free to repaint the bar.
		new Thread(slv).start();
	}

}
