/*
 * A fixed-size waiting dialog shown while a comparison runs, holding an animated image, a status
 * label and a gradient progress bar. openDialog resets the state and places components at absolute
 * positions scaled by the ratio read at construction, then shows the dialog. The bar's value is
 * set from outside through pbMusic, and disposing the dialog marks it closed for isClose.
 */
package com.evbetro.compare;

import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ComparingUI extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Read once per instance. Each size and position below is its base value times rt, truncated,
	 * so with rt 1.25 the 550 by 350 dialog becomes 687 by 437.
	 */
	private double rt = ScaleRatio.getRatio();
	private int current = 0;// 当前值
	/**
	 * The font size scales the same way: 12 at rt 1, 18 at rt 1.5.
	 */
	private Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
	private boolean isClose = false;
	private int totalProgressBar = 0;
	private int realProgressBar;// 比对完成实际数

	public ComparingUI(Frame owner) {
		super(owner);
	}

	public void openDialog(String title) {
		isClose = false;
		current = 0;
		// With a null layout, each component is placed only by its own setBounds call.
		JPanel contentPane = new JPanel(null);
		this.setContentPane(contentPane);
		contentPane.setBounds(0, 0, new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
		contentPane.setBackground(new Color(255, 255, 255));

		pbMusic.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(),
				new Double(430 * rt).intValue(), new Double(8 * rt).intValue());
		pbMusic.setValue(current);
		pbMusic.setMaximum(100);
		pbMusic.setUI(new GradientProgressBarUI());
		pbMusic.setBorderPainted(false);// 是否绘制进度条的边框

		// 显示进度的百分比
		JLabel jlb = new JLabel(current + "%");
		jlb.setBounds(new Double(470 * rt).intValue(), new Double(229 * rt).intValue(),
				new Double(150 * rt).intValue(), new Double(25 * rt).intValue());

		contentPane.add(pbMusic);

		// 等待图
		JLabel jlb_waitPNG = new JLabel();
		Icon icon = null;
		// getResource looks for the image on the classpath. If that lookup throws, the image is
		// read from a path relative to the working directory instead.
		try {
			icon = new ImageIcon(ComparingUI.class.getResource("/img/comparing.gif"));// 在jar包里面
		} catch (Exception e) {
			icon = new ImageIcon("img/comparing.gif");// 在eclipse里面
		}

		jlb_waitPNG.setIcon(icon);
		jlb_waitPNG.setBounds(new Double(200 * rt).intValue(), new Double(5 * rt).intValue(),
				new Double(460 * rt).intValue(), new Double(200 * rt).intValue());

		JLabel jlb_ocrRead = new JLabel("正在比对中...");
		jlb_ocrRead.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(),
				new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
		jlb_ocrRead.setFont(f_jb_title);

		jlb_waitPNG.setFont(f_jb_title);
		contentPane.add(jlb_waitPNG);
		contentPane.add(jlb_ocrRead);

		setTitle(title);
		Image img;
		try {
			img = new ImageIcon(ComparingUI.class.getResource("/img/word.png")).getImage();
		} catch (Exception e) {
			img = new ImageIcon("img/word.png").getImage();
		}
		setIconImage(img);
		setSize(new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
		setLocationRelativeTo(null);
		setVisible(true);
		setResizable(false);
	}

	/**
	 * Package-visible so a caller can set the bar's value while the dialog is open. Its maximum is
	 * set to 100.
	 */
	final JProgressBar pbMusic = new JProgressBar();

	public class GradientProgressBarUI extends BasicProgressBarUI {

		@Override
		protected void paintDeterminate(Graphics g, JComponent c) {
			Graphics2D graphics2d = (Graphics2D) g;
			Insets b = progressBar.getInsets(); // area for border
			int width = progressBar.getWidth();
			int height = progressBar.getHeight();

			// the Total area filled by progress bar
			int barRectWidth = width - (b.right + b.left);
			int barRectHeight = height - (b.top + b.bottom);
			// The corner arc is half the height less one, so an 8-pixel bar gets 3. getAmountFull
			// below maps the value to a filled width; for example, value 50 of 100 across 430
			// pixels with zero insets fills 215.
			int arcSize = height / 2 - 1;

			// amount of progress to draw
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			// background
			graphics2d.setColor(new Color(247, 247, 247));
			graphics2d.fillRoundRect(0, 0, width - 1, height, arcSize, arcSize);// background

			Point2D start = new Point2D.Float(0, 0);
			// The gradient runs from the left edge to the end of the filled part, so the whole
			// colour range always spans the progress drawn so far.
			Point2D end = new Point2D.Float((float) (amountFull) - 1, (float) barRectHeight - 1);

			GradientPaint gradientPaint = new GradientPaint(start, new Color(100, 150, 226), end,
					new Color(68, 208, 252));
			graphics2d.setPaint(gradientPaint);
			// amount of progress to draw
			graphics2d.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Set after super.dispose, so isClose turns true only once the window has been released.
		isClose = true;
	}

	/**
	 * 窗口的销毁
	 *
	 * @param time 时间
	 */
	public void dispose(long time) { // 设置销毁窗口
		// Blocks the calling thread for the given delay. An interrupt only prints its trace, and
		// the dialog is still disposed.
		try {
			Thread.sleep(time);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		e.getSource();
	}

	public void setRealProgressBar(int temp) {
		// Keeps the largest value seen, so a smaller later report leaves the earlier one in place:
		// 3 arriving after 5 leaves 5.
		realProgressBar = Math.max(realProgressBar, temp);
	}

	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean close) {
		this.isClose = close;
	}

}
