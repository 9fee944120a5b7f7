/*
 * Shows merge progress in an always-on-top window with an animated image, a label and a gradient
 * progress bar. Each child is placed with absolute bounds scaled by the display ratio.
 * progressStart hands the merge result to a MergeTask worker and listens to its progress property,
 * and the worker also pushes values through updateProgress. Callers poll getProgress to decide
 * whether the merge has ended.
 */
package com.evbetro.docoffical.merge;

import application.beans.EDialog;

import com.evbetro.ocr.ShowWaitPanel;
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
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class MergeProgressDialog extends EDialog implements PropertyChangeListener {
	/**
	 * rt scales each child's size and the font size; with rt 1.5 the font becomes 18 and the bar
	 * sits at x 60 with width 645.
	 */
	private double rt = ScaleRatio.getRatio();
	private Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
    private JProgressBar progressBar;
    private MergeTask task;
    
	public MergeProgressDialog(Frame parent, boolean modal) {
		super(parent, modal);   
        
        JPanel contentPanel = new JPanel(null);
        this.setContentPane(contentPanel);
        // With a null layout each child needs explicit bounds; these panel bounds are the only
        // ones not scaled by rt.
        contentPanel.setBounds(0, 0, 550, 350);
        contentPanel.setBackground(new Color(255, 255, 255));
		progressBar = new JProgressBar();  

		progressBar.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(),
				new Double(430 * rt).intValue(), new Double(8 * rt).intValue());
		progressBar.setValue(0);
		progressBar.setMaximum(100);
		progressBar.setUI(new GradientProgressBarUI());
		progressBar.setBorderPainted(false);
		progressBar.setStringPainted(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		contentPanel.add(progressBar);

		JLabel jlb_waitPNG = new JLabel();
		/**
		 * 设置等待窗口中央等待的图片
		 */
		Icon icon = null;
		try {
			// If the classpath lookup throws, a path relative to the working directory is tried;
			// the window icon below uses the same fallback.
			icon = new ImageIcon(ShowWaitPanel.class.getResource("/img/ocr.gif"));
		} catch (Exception e) {
			icon = new ImageIcon("./imgocr.gif");
		}
		jlb_waitPNG.setIcon(icon);
		jlb_waitPNG.setBounds(new Double(185 * rt).intValue(), new Double(5 * rt).intValue(),
				new Double(460 * rt).intValue(), new Double(200 * rt).intValue());

		JLabel jlb_ocrRead = new JLabel("进行中...");
		jlb_ocrRead.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(),
				new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
		jlb_ocrRead.setFont(f_jb_title);
		jlb_waitPNG.setFont(f_jb_title);

		contentPanel.add(jlb_waitPNG);
		contentPanel.add(jlb_ocrRead);
		
		this.setTitle("文档合并");
		Image img = null;
		try {
			img = Toolkit.getDefaultToolkit().getImage(ShowWaitPanel.class.getResource("/img/word.png"));
		} catch (Exception ex) {
			img = Toolkit.getDefaultToolkit().getImage("./img/word.png");
		}
		this.setIconImage(img);

		this.setSize(new Double(520 * rt).intValue(), new Double(350 * rt).intValue());

		this.setLocationRelativeTo(null);

		// The dialog is shown inside the constructor, so the settings that follow apply to a
		// window already on screen.
		this.setVisible(true);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
	}
	public void progressStart(Map<String, String> res) {
        task = new MergeTask(MergeProgressDialog.this, res);
        task.addPropertyChangeListener(this);
        task.execute();
	}
    /**
     * Paints at once with the bar's own Graphics instead of waiting for the queued repaint.
     */
    public void updateProgress(int progress) {
    	progressBar.setValue(progress);    
    	progressBar.repaint();
    	progressBar.update(progressBar.getGraphics());
    }
    /**
     * A cleared bar reports 100, so pollers treat a cleared dialog as finished.
     */
    public int getProgress() {
    	if(progressBar == null)
    		return 100;    	
    	return progressBar.getValue();
    }
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName() ) {
            int progress = (Integer) evt.getNewValue();
            System.out.println("propertyChange-------------------"+progress);
            progressBar.setValue(progress);
        } 
	}
    /**
     * After this runs, getProgress returns 100 and no more progress events reach the dialog.
     */
    public void extraAction() {
        if (progressBar != null) {
        	progressBar = null;
        }
        if (task != null) {
            task.removePropertyChangeListener(this);
            task = null;
        }
    }
	/**
	 * progressBar here is the field inherited from BasicProgressBarUI, the bar this UI is
	 * installed on; only the determinate state is custom-painted.
	 */
	public class GradientProgressBarUI extends BasicProgressBarUI {
		@Override
		protected void paintDeterminate(Graphics g, JComponent c) {

			Graphics2D g2d = (Graphics2D) g;
			// 绘制圆角矩形进度条

			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);

			int width = progressBar.getWidth();
			int height = progressBar.getHeight();

			// The corner arc is half the height less one; an 8-pixel bar gets arc 3.
			int arcSize = height / 2 - 1;

			// 计算进度
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			// 背景
			g2d.setColor(new Color(247, 247, 247));
			g2d.fillRoundRect(0, 0, width - 1, height, arcSize, arcSize);

			// 前景
			Point2D start = new Point2D.Float(0, 0);
			// The gradient stretches from the left edge to the filled end; with a 430-wide bar at
			// value 50 and no insets, amountFull is 215 and the gradient ends at x 214.
			Point2D end = new Point2D.Float(amountFull - 1, barRectHeight - 1);

			GradientPaint gp = new GradientPaint(start, new Color(100, 150, 226), end, new Color(68, 208, 252));
			g2d.setPaint(gp);

			// 绘制圆角矩形前景
			g2d.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);
		}

	}
}
