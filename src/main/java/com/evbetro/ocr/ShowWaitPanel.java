/*
 * Shows a fixed-size wait dialog with a progress bar, a percentage label, an image and a tip line.
 * Test_start builds the layout, starts a java.util.Timer and makes the dialog visible. The timer
 * task advances the shared counter current and pushes it into the bar and label. Pressing Esc or
 * closing the window forwards to the CancelInterface given at construction. clearing stops the
 * timer and drops the components, so it belongs after Test_start.
 */
package com.evbetro.ocr;

import application.beans.EDialog;

import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ShowWaitPanel extends EDialog implements WindowListener, KeyListener {
	private CancelInterface orcPanel;

	private static final long serialVersionUID = 1L;

	public ShowWaitPanel(Frame f, boolean b, CancelInterface orcPanel) {
		super(f, b);
		this.orcPanel = orcPanel;
	}

	// 主载入界面风格
	int current = 0;
	/**
	 * Screen scale factor applied to every font size, bound and window size below; it is read
	 * once, when the dialog is constructed.
	 */
	double rt = ScaleRatio.getRatio();
	Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12d * rt).intValue());

	/**
	 * 开启读码动画
	 * 
	 * @param str_title
	 *            标题
	 * @param str_tip
	 *            提示信息
	 * @param imageFile
	 *            图片名称
	 */
	public void Test_start(String str_title, String str_tip, String imageFile) {
		System.out.println("阿斯顿发手打发生大法师的发送到发送到发撒旦法的------------------------------");
		// Reset so a repeated call restarts the bar at 0% instead of continuing from the last
		// value.
		current = 0;
		setTitle(str_title);
		contentPanel = new JPanel(null);
		setContentPane(contentPanel);
		contentPanel.setBounds(0, 0, 550, 350);
		contentPanel.setBackground(new Color(255, 255, 255));

		pbMusic = new JProgressBar();
		jlb = new JLabel(current + "%");// 刚开始加载时的显示

		// 对横向滚动条属性
		pbMusic.setBounds(new Double(40d * rt).intValue(), new Double(238d * rt).intValue(),
				new Double(430d * rt).intValue(), new Double(8d * rt).intValue());
		pbMusic.setValue(current);
		pbMusic.setMaximum(100);
		pbMusic.setUI(new GradientProgressBarUI());// 复写的style
		pbMusic.setBorderPainted(false);// 不显示边框

		// 下面百分比
		jlb.setBounds(new Double(470d * rt).intValue(), new Double(229d * rt).intValue(),
				new Double(150d * rt).intValue(), new Double(25d * rt).intValue());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		contentPanel.add(jlb);
		contentPanel.add(pbMusic);

		jlb_waitPNG = new JLabel();
		Icon IconImage = null;
		try {
			// If the classpath lookup throws, the catch loads the same name from an img folder
			// relative to the working directory.
			IconImage = new ImageIcon(ShowWaitPanel.class.getResource("/img/" + imageFile));
		} catch (Exception s) {
			IconImage = new ImageIcon("./img/" + imageFile);
		}
		jlb_waitPNG.setIcon(IconImage);

		jlb_waitPNG.setBounds(new Double(185d * rt).intValue(), new Double(5d * rt).intValue(),
				new Double(460d * rt).intValue(), new Double(200d * rt).intValue());
		JLabel jlb_ocrRead = new JLabel(str_tip);// ocr读码中
		jlb_ocrRead.setBounds(new Double(225d * rt).intValue(), new Double(250d * rt).intValue(),
				new Double(200d * rt).intValue(), new Double(30d * rt).intValue());

		jlb_ocrRead.setFont(f_jb_title);
		jlb_waitPNG.setFont(f_jb_title);

		contentPanel.add(jlb_waitPNG);
		contentPanel.add(jlb_ocrRead);

		Image IconImgmj = null;
		try {
			IconImgmj = Toolkit.getDefaultToolkit().getImage(ShowWaitPanel.class.getResource("/img/word.png"));
		} catch (Exception s) {
			IconImgmj = Toolkit.getDefaultToolkit().getImage("./img/word.png");
		}

		setIconImage(IconImgmj);
		// With rt 1.5 the window is 825 by 525 pixels, matching the scaled child bounds.
		setSize(new Double(550d * rt).intValue(), new Double(350d * rt).intValue());
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.addKeyListener(this);
		this.addWindowListener(this);
		this.setAlwaysOnTop(true);
		timerStart();
		setVisible(true);
	}

	// 进度定时器
	private Timer timer = null;
	private OCRTimerTask timerTask;

	/**
	 * Any earlier timer and task are cancelled first, so repeated calls never leave two tasks
	 * advancing the same counter.
	 */
	public void timerStart() {
		if (timer != null) {// 如果时间存在，停止
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timer = new Timer();
		timerTask = new OCRTimerTask();
		// 每180毫秒推进一次进度
		timer.schedule(timerTask, 0, 180);
	}

	/**
	 * Runs on the Timer's own background thread and only moves the display forward, never tracking
	 * real work.
	 */
	public class OCRTimerTask extends TimerTask {
		@Override
		public void run() {
			// Caps at 99 so the bar never shows 100% on its own, however long the wait lasts.
			if (current != 99) {
				current = current + 1;
			}
			// clearing sets these fields to null, so a tick that fires after clearing skips the
			// update.
			if (pbMusic != null && jlb != null) {

				pbMusic.setValue(current);
				jlb.setText(current + "%");
			}
			jlb_waitPNG.repaint();
		}

	}

	/**
	 * Replaces the default painting with a rounded light-grey track and a blue gradient over the
	 * filled part.
	 */
	public class GradientProgressBarUI extends BasicProgressBarUI {
		protected void paintDeterminate(Graphics g, JComponent c) {
			Graphics2D g2 = (Graphics2D) g;
			Insets b = progressBar.getInsets(); // area for border
			int w = progressBar.getWidth();
			int h = progressBar.getHeight();

			int barRectWidth = w - (b.right + b.left);
			int barRectHeight = h - (b.top + b.bottom);

			// Corner arc of about half the height; an 8-pixel bar gives an arc of 3.
			int arc = h / 2 - 1;

			// amount of progress to draw
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			// draw the cell background

			g2.setColor(new Color(247, 247, 247));

			g2.fillRoundRect(0, 0, w - 1, h, arc, arc);

			// draw the cells
			Point2D vS = new Point2D.Float(0, 0);
			// The gradient ends at the right edge of the fill, so the whole colour range spans
			// whatever portion is filled.
			Point2D vE = new Point2D.Float(amountFull - 1, barRectHeight - 1);

			GradientPaint gG2 = new GradientPaint(vS, new Color(100, 150, 226), vE, new Color(68, 208, 252));
			g2.setPaint(gG2);

			g2.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arc, arc);

		}
	}

	/**
	 * Stops the timer before dropping the components the task writes to, then empties the content
	 * pane; the dialog itself is not disposed here.
	 */
	public void clearing() {
		System.out.println("watpanel dispose--------------");

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			System.out.println("watpanel dispose timer-------------");
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (pbMusic != null) {
			pbMusic = null;
		}
		if (jlb != null) {
			jlb = null;
		}
		if (jlb_waitPNG != null) {
			jlb_waitPNG = null;
		}
		if (contentPanel != null) {

			contentPanel.removeAll();
			contentPanel = null;
		}
		System.out.println("watpanel dispose super dispose-------------");

	}

	@Override
	public void keyTyped(KeyEvent arg0) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Key code 27 is Escape, which asks the owner to cancel the running job.
		if (e.getKeyCode() == 27) {
			if (orcPanel != null) {

				orcPanel.cancel();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {

	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window also counts as a cancel request, and DISPOSE_ON_CLOSE then disposes
		// the dialog.
		if (orcPanel != null) {

			orcPanel.cancel();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	/**
	 * Created in Test_start and set to null by clearing; the timer task reads them between those
	 * two calls.
	 */
	private JProgressBar pbMusic;
	private JLabel jlb;
	private JPanel contentPanel;
	private JLabel jlb_waitPNG;

}
