/*
 * Shows the progress dialog for a proofreading run and animates its bar from a timer thread.
 * openDialog builds a null-layout panel with a gradient bar, an animated image and a caption,
 * disables the owner frame, and starts a java.util.Timer that raises the shared current value by
 * at most one every 500 ms. In simulated mode the bar just creeps up. In real mode,
 * setTrueProgressBar and setRealProgressBar set a target that limits how far the bar may run
 * ahead. The timer never pushes the bar past 99. Closing the window cancels the timer through
 * dispose and re-enables the owner.
 */
package com.evbetro.checkword;

import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * 校对等待进度对话框
 */
public class ShowWaitPanelOfCheckWord extends JDialog implements WindowListener, ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Every pixel size below is multiplied by this ratio and truncated by intValue, e.g. 550 at a
     * ratio of 1.25 gives 687.
     */
    private double rt = ScaleRatio.getRatio();
    /**
     * Displayed percentage, 0 to 99. openDialog resets it and the timer thread increments it.
     */
    private int current = 0;
    private Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
    private Thread thread;    // 对话框线程
    private boolean isClose = false;

    private boolean isTrueProgressBar = false;//进度条是虚拟还是真实

    private int totalProgressBar = 0;//进度条总量
    private int realProgressBar;//进度条真实量

    /**
     * Created in openDialog and cancelled in dispose, so openDialog must run before dispose.
     */
    Timer timer;

    public ShowWaitPanelOfCheckWord(Frame owner) {
        super(owner);
    }

    /**
     * Resets isClose and current so the same dialog can be opened again; the thread argument is
     * only stored.
     */
    public void openDialog(String str_title, Thread th) {
        isClose = false;
        this.thread = th;
        current = 0;
        // With a null layout, every child must be placed with setBounds or it is not shown.
        JPanel contentPane = new JPanel(null);
        this.setContentPane(contentPane);
        contentPane.setBounds(0, 0, new Double(550 * rt).intValue(), new Double(350 * rt).intValue());// 设定JPanel大小
        contentPane.setBackground(new Color(255, 255, 255));

        final JProgressBar pbMusic = new JProgressBar();
        pbMusic.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(), new Double(430 * rt).intValue(), new Double(8 * rt).intValue());// 设定进度条位置大小
        pbMusic.setValue(current);
        pbMusic.setMaximum(100);
        pbMusic.setUI(new GradientProgressBarUI());// 设定渐变颜色
        pbMusic.setBorderPainted(false);// 不显示边框
        final JLabel jlb = new JLabel(current + "%");
        jlb.setBounds(new Double(470 * rt).intValue(), new Double(229 * rt).intValue(), new Double(150 * rt).intValue(), new Double(25 * rt).intValue());// 设定进度大小

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isTrueProgressBar) {
                    // Simulated mode adds one per tick and stops at 99, so reaching 99 takes 99
                    // ticks, about 49.5 seconds.
                    if (current != 99) {
                        current++;
                    }
                } else {//真实进度条
                    if (current < 99) {//小于99
                        // The target is the reported share of 99, e.g. 50 of 200 gives 24. A total
                        // of 0 throws here and ends the timer thread.
                        int i = 99 * realProgressBar / totalProgressBar;
                        // The bar may pass the target by one, e.g. target 24 lets current reach 25
                        // and then stop. Once the reported amount equals the total, it climbs to
                        // 99 regardless.
                        if (current <= i || totalProgressBar == realProgressBar) {
                            current++;
                        }
                    }
                }
                pbMusic.setValue(current);
            }
        }, 0, 500);

        contentPane.add(pbMusic);

        JLabel jlb_waitPNG = new JLabel();
        Icon icon = null;
        try {
            // A missing resource gives a null URL, and the ImageIcon constructor then throws, so
            // the catch falls back to a path relative to the working directory.
            icon = new ImageIcon(ShowWaitPanelOfCheckWord.class.getResource("/img/showWaitPanelofCheckWord.gif"));
        } catch (Exception e) {
            icon = new ImageIcon("img/showWaitPanelofCheckWord.gif");
        }
        jlb_waitPNG.setIcon(icon);
        jlb_waitPNG.setBounds(new Double(200 * rt).intValue(), new Double(5 * rt).intValue(), new Double(460 * rt).intValue(), new Double(200 * rt).intValue());
        JLabel jlb_ocrRead = new JLabel("正在校对中");
        jlb_ocrRead.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(), new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
        jlb_ocrRead.setFont(f_jb_title);
        jlb_waitPNG.setFont(f_jb_title);

        contentPane.add(jlb_waitPNG);
        contentPane.add(jlb_ocrRead);


        this.setTitle(str_title);
        Image img;
        try {
            img = new ImageIcon(ShowWaitPanelOfCheckWord.class.getResource("/img/word.png")).getImage();
        } catch (Exception e1) {
            img = new ImageIcon("img/word.png").getImage();
        }
        this.setIconImage(img);
        this.setSize(new Double(550 * rt).intValue(), new Double(350 * rt).intValue());// 设定Jdialog大小
        this.setLocationRelativeTo(null);
        // Keeps the user out of the owner frame while checking; windowClosed re-enables it.
        this.getParent().setEnabled(false);
        // super(owner) makes a modeless dialog, so setVisible returns at once and the calls after
        // it still run.
        this.setVisible(true);
        this.setResizable(false);
        this.addWindowListener(this);
    }

    /**
     * Paints the determinate bar as a light rounded track with a rounded gradient fill over the
     * finished part.
     */
    public class GradientProgressBarUI extends BasicProgressBarUI {

        protected void paintDeterminate(Graphics g, javax.swing.JComponent c) {
            Graphics2D g2d = (Graphics2D) g;
            Insets b = progressBar.getInsets(); // area for border

            int width = progressBar.getWidth();
            int height = progressBar.getHeight();

            int barRectWidth = width - (b.right + b.left);
            int barRectHeight = height - (b.top + b.bottom);

            // Rounds the corners by about half the height, e.g. a height of 8 gives an arc of 3.
            int arcSize = height / 2 - 1;

            // amount of progress to draw
            int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

            //画进度条背景底色
            g2d.setColor(new Color(247, 247, 247));
            g2d.fillRoundRect(0, 0, width - 1, height, arcSize, arcSize);

            //画进度条渐变色
            // 创建渐变油漆,从进度条的左上角到右下角由深蓝到浅蓝渐变
            Point2D start = new Point2D.Float(0, 0);
            // The gradient ends at the edge of the filled part, so the whole colour range shows at
            // any progress.
            Point2D end = new Point2D.Float(amountFull - 1, barRectHeight - 1);
            GradientPaint gp = new GradientPaint(start, new Color(100, 150, 226), end, new Color(68, 208, 252));
            g2d.setPaint(gp);
            g2d.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);
        }
    }

    @Override
    public void dispose() {
        // Stops the ticks before the window goes away; isClose is set last, so anyone polling it
        // sees true only after disposal.
        timer.cancel();
        super.dispose();
        isClose = true;
        System.out.println("watpanel dispose super dispose-------------");
    }

    /**
     * Sleeps on the calling thread before disposing; from windowClosing that is the event thread,
     * for 50 ms.
     */
    public void dispose(long ms) {
        try {
            System.out.println("----------------------------------------------------------");
            Thread.sleep(ms);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        dispose();
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // Undoes the disable from openDialog. The later dispose call cancels the timer again,
        // which has no further effect.
        getParent().setVisible(true);
        getParent().setEnabled(true);
        this.dispose();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Outside Swing mode, the page registered under AbstractCheckWordSetting.flag is sent an
        // errorApplySuccess call with "error" before the dialog closes.
        if (!BaiduConfig.ISSWING) {
            YBrowser.myexecuteJavaScript(AbstractCheckWordSetting.flag, "errorApplySuccess", "error");
        }
        dispose(50);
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

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    public boolean isTrueProgressBar() {
        return isTrueProgressBar;
    }

    /**
     * The total must be nonzero before the next tick in real mode, because the timer divides by
     * it.
     */
    public void setTrueProgressBar(boolean temp, int tempTotalProgressBar) {
        isTrueProgressBar = temp;
        totalProgressBar = tempTotalProgressBar;
    }

    public void setRealProgressBar(int temp) {
        // Keeps the largest reported amount, so late or out-of-order reports never pull the target
        // back, e.g. 30 then 20 stays 30.
        realProgressBar = Math.max(realProgressBar, temp);
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean isClose) {
        this.isClose = isClose;
    }
}
