/*
 * Shows a progress window whose controls sit on a null layout, with every position, size and font
 * scaled by the screen ratio `rt`. `Test_start` builds and shows the window and must run first,
 * because `timerStart` and the progress updates need the bar and labels it creates. `timerStart`
 * schedules a poll every 180 ms that, when a file id is set, reads merge progress from `MergeFile`
 * into the shared `current` field and mirrors it on the bar and label. At exactly 100 with a file
 * id, the poll tears the window down through `clearing` and opens `filePath` as a workbook.
 * Without a file id, callers push progress through `setProgress` instead.
 */
package com.evbetro.translate.ui;

import application.Application;
import application.beans.EDialog;

import com.syrotro.merge.MergeFile;
import com.evbetro.ocr.CancelInterface;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Modal-capable progress window with a timer that polls merge progress, closes itself at 100% of a
 * merge and then opens the result file if a path was set.
 */
public class TranslateProgressDialog extends EDialog {
    private CancelInterface orcPanel;

    private static final long serialVersionUID = 1L;

    public TranslateProgressDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Shared between the timer thread and callers of `setProgress`/`getProgress`; the bar's
     * maximum is 100, so values are read as percentages.
     */
    public float current = 0f;    // 当前进度
    /**
     * Multiplies every pixel value below, truncated by `intValue`; for example, a ratio of 1.5
     * turns the 550×350 window into 825×525.
     */
    double rt = ScaleRatio.getRatio();
    /**
     * The 12-point base size is scaled too: with a ratio of 1.25 the font becomes 15.
     */
    Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
    private Timer timer = null;    //定时器
    private ProgressTimerTask timerTask; //任务
    private JProgressBar pbMusic;
    private JLabel jlb;
    private JPanel contentPanel;
    private JLabel jlb_waitPNG;
    /**
     *  等待图片和进度条面板的初始化 和 图片赋值
     */
    public void Test_start(String title, String tip ,String imageFile) {
        contentPanel = new JPanel(null);
        this.setContentPane(contentPanel);
        contentPanel.setBounds(0, 0, 550, 350);
        contentPanel.setBackground(new Color(255, 255, 255));

        //进度条
        pbMusic = new JProgressBar();
        pbMusic.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(), new Double(430 * rt).intValue(), new Double(8 * rt).intValue());
        pbMusic.setValue(0);
        pbMusic.setMaximum(100);
        pbMusic.setUI(new GradientProgressBarUI());
        pbMusic.setBorderPainted(false);
        //进度文字
        jlb = new JLabel(current + "%");
        jlb.setBounds(new Double(470 * rt).intValue(),new Double(229 * rt).intValue(),new Double(150 * rt).intValue(),new Double(25 * rt).intValue());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.add(jlb);
        contentPanel.add(pbMusic);
        //等待图片
        jlb_waitPNG = new JLabel();
        Icon icon;
        try {
            // If the image is not on the classpath, `getResource` returns null, the `ImageIcon`
            // constructor throws, and the catch loads it from `./img` relative to the working
            // directory.
            icon = new ImageIcon(ShowWaitPanel.class.getResource("/img/" + imageFile));
        } catch (Exception e) {
            icon = new ImageIcon("./img/" + imageFile);
        }
        jlb_waitPNG.setIcon(icon);
        jlb_waitPNG.setBounds(new Double(185 * rt).intValue(), new Double(5 * rt).intValue(), new Double(460 * rt).intValue(), new Double(200 * rt).intValue());
        //等待文字
        JLabel jlb_ocrRead = new JLabel(tip);
        jlb_ocrRead.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(), new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
        //定义字体
        jlb_ocrRead.setFont(f_jb_title);
        jlb_waitPNG.setFont(f_jb_title);
        //面板添加图片，等待文字
        contentPanel.add(jlb_waitPNG);
        contentPanel.add(jlb_ocrRead);
        //面板标题，图标
        setTitle(title);
        Image img;
        try {
            // Same fallback for the window icon: if the classpath lookup throws, the image is
            // loaded from the working-directory `img` folder.
            img = Toolkit.getDefaultToolkit().getImage(ShowWaitPanel.class.getResource("/img/word.png"));
        } catch (Exception e) {
            img = Toolkit.getDefaultToolkit().getImage("./img/word.png");
        }
        setIconImage(img);
        //尺寸
        TranslateProgressDialog.this.setSize(new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
        TranslateProgressDialog.this.setLocationRelativeTo(null);
        // The window is shown before `setResizable` and `setAlwaysOnTop`, so those two settings
        // are applied to an already visible window.
        TranslateProgressDialog.this.setVisible(true);
        TranslateProgressDialog.this.setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
    }

    /** 定时器任务 开始*/
    public void timerStart() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        timer = new Timer();
        timerTask = new ProgressTimerTask();
        pbMusic.setIndeterminate(true);
        timer.schedule(timerTask, 0, 180);
    }
    /** 定时器任务*/
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // With no file id the poll keeps whatever `setProgress` last stored and only redraws
            // it.
            if (fileId != null) {
                current = (float) MergeFile.getMergeProgress(fileId);
            }
            if (pbMusic != null && jlb != null) {
                System.out.println("current===============" + current);
                // The cast truncates, so 57.8 puts the bar at 57 while the label reads "57.8%".
                pbMusic.setValue((int) current);
                pbMusic.revalidate() ;
                jlb.setText(current + "%");
            }
            //用户可能发生进度须重新手动绘制
            if (jlb_waitPNG != null) {
                jlb_waitPNG.repaint();
            }
            // Exact float comparison: the task stops only when progress reaches exactly 100, e.g.
            // 99.9 keeps polling. Only a merge (file id set) closes here; a translation's caller
            // closes the window itself once it has read 100.
            if(current == 100f && fileId != null) {
                // Cancelling the task and then calling `clearing`, which also cancels the timer,
                // ends all polling before the workbook opens.
                this.cancel(); //取消任务
                clearing();//关闭面板
                //文件打开
                if (filePath != null) {
                    Application.getWorkbooks().openWorkbook(filePath); //文件打开
                }
            }
        }
    }


    /**
     * Paints a light grey rounded track over the whole component, then a diagonal blue-to-cyan
     * rounded fill `amountFull` pixels wide. With an 8-pixel bar the arc is 8/2−1 = 3. A value of
     * 50 out of 100 on a 430-pixel bar with zero insets fills about 215 pixels.
     */
    public class GradientProgressBarUI extends BasicProgressBarUI {
        @Override
        protected void paintDeterminate(Graphics g, JComponent c) {
            Graphics2D graphics2d = (Graphics2D) g;
            Insets b = progressBar.getInsets();
            int width = progressBar.getWidth();
            int height = progressBar.getHeight();
            int barRectWidth = width - (b.right + b.left);
            int barRectHeight = height - (b.top + b.bottom);
            int arcSize = height / 2 - 1;
            int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
            graphics2d.setColor(new Color(247, 247, 247));
            graphics2d.fillRoundRect(0, 0, width - 1, height, arcSize, arcSize);
            Point2D start = new Point2D.Float(0, 0);
            Point2D end = new Point2D.Float(amountFull - 1, barRectHeight - 1);
            GradientPaint gp = new GradientPaint(start, new Color(100, 150, 226), end, new Color(68, 208, 252));
            graphics2d.setPaint(gp);
            graphics2d.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);
        }
    }

    /**
     * Stops the timer and drops the bar and label references. After that, the null checks in the
     * poll and in `setProgress` skip all UI work. It also empties and releases the panel, then
     * closes the window through the inherited `close`.
     */
    public void clearing() {
        if (timer != null) {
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
        this.close();
    }

    /** 窗口关闭（含关闭按钮）时停止定时器 */
    @Override
    public void dispose() {
        // Only cancels the timer; the field stays set, and a later `timerStart` cancels it again
        // and replaces it.
        if (timer != null) {
            timer.cancel();
        }
        super.dispose();
    }

    //文件ID
    private String fileId;
    //文件路径
    private String filePath;

    public void setFileId(String fileId) { this.fileId = fileId; }

    public void setFilePath(String filePath) { this.filePath = filePath; }
/*
 * 获取进度
 */
        public float getProgress() {
            // Lets a caller that drives progress itself watch for 100 before closing the window.
            return this.current;
        }
/*
 * 设置进度
 */
    public void setProgress(float progress) {
        // The value is always stored, but the bar and label change only while they exist, so after
        // `clearing` only `current` is updated.
        this.current = progress;
        if (pbMusic != null && jlb != null) {
          pbMusic.setValue((int) current);
          jlb.setText(current + "%");
        }
		//用户可能发生进度须重新手动绘制
        if (jlb_waitPNG != null) {
            jlb_waitPNG.repaint();
        }
    }
}
