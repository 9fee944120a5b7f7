/*
 * Shows and edits three user word dictionaries in a Swing panel: correct words, confusion pairs (a
 * word and its replacement) and sensitive words. When isStandalone is true the data comes from a
 * local DictService; otherwise every read and change is an HTTP request built by getUrl and
 * networkOperateRightWord. The constructor builds widgets into static fields, doLayout positions
 * them by the screen ratio, and actionPerformed routes clicks. Whichever of eLabel2, eLabel3 or
 * eLabel4 is visible is the only record of the active dictionary. Lists are shown as WordsFrame
 * rows, and the rows' static lists are read back by index for search, select-all and delete.
 */
package com.evbetro.checkword;

import application.beans.EButton;
import application.beans.ECheckBox;
import application.beans.ELabel;
import application.beans.ETextField;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.ai.proofreader.DictService;
import com.evbetro.typeset.Typesetting;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.HttpUtil;
import com.evbetro.util.ScaleRatio;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * One instance acts as the lexicon view and handles its own button clicks and back-button hover.
 * Because all widget fields are static, each construction replaces them, so the static helpers
 * always act on the most recently built panel.
 */
public class LexiconPanel extends JPanel implements ActionListener, MouseListener {

    /*屏幕缩放比*/
    static double rt = ScaleRatio.getRatio();
    /**
     * When true, the next doLayout schedules one load of the visible dictionary and clears the
     * flag. The constructor, the back button and the re-proofread button set it true again.
     * Hovering the back button sets it false.
     */
    private static boolean flag = true;

    /*const*/
    public static final String PRAMS_TXT_COMMON = "-local.txt";
    /**
     * These keys select the dictionary in getPramByTxt and name the local dictionary passed to
     * DictService. createUserDict builds the local file names from the same literal names plus
     * PRAMS_TXT_COMMON, e.g. "rightDict-local.txt".
     */
    public static final String PRAMS_TXT_ORTHOGRAPHY = "rightDict";
    public static final String PRAMS_TXT_WRONG_WORD = "errorDict";
    public static final String PRAMS_TXT_SENSITIVE = "sensitiveDict";

    /**
     * This single instance serves every local read and edit in this class.
     */
    private final static DictService dictService = new DictService();
    /**
     * These are the operation words passed to DictService for local add, remove and edit.
     */
    private static final String PRAMS_TXT_ADD = "add";
    private static final String PRAMS_TXT_REMOVE = "remove";
    private static final String PRAMS_TXT_EDIT = "edit";
    /**
     * Each network operation name becomes the first half of the URL path in getUrl, e.g. "add"
     * with DICT_CORRECT_WORD gives LEXICON_API + "add_user_correct_words". OPERATE_SELECT is the
     * only read.
     */
    public static final String OPERATE_ADD = "add";
    public static final String OPERATE_DELETE = "delete";
    public static final String OPERATE_UPDATE = "update";
    public static final String OPERATE_SELECT = "search";
    /**
     * Each remote dictionary name is the second half of the URL path. It also picks the request
     * body key in networkOperateRightWord and the array read from data.result in the response.
     */
    public static final String DICT_CORRECT_WORD = "user_correct_words";
    public static final String DICT_CONFUSION_WORD = "user_confusion_words";
    public static final String DICT_SENSITIVE_WORD = "user_sensitive_words";

    /**
     * panel holds every widget. panel2 to panel4 are the three tab cells, laid 120 * rt apart so
     * the underline animation can slide between them.
     */
    private static JPanel panel, panel2, panel3, panel4;
    private static JScrollPane scrollPane;
    /**
     * This is the scrolling content that holds the WordsFrame rows. It stays null until the first
     * constructor runs, which reloadNetworkDict and getjPanel_scrollPane check.
     */
    private static JScrollPaneJPanel jPanel_scrollPane;
    /**
     * ejb1 is the back button and ejb2 to ejb4 are the three dictionary tabs.
     */
    private static JButton ejb1, ejb2, ejb3, ejb4;
    /**
     * The buttons, in order, are re-proofread, search, select all or none, delete checked rows,
     * and add entry.
     */
    private static EButton elb1, elb2, elb3, elb4, elb5;
    /**
     * eLabel1 is the heading. Exactly one of eLabel2 to eLabel4 is visible at a time, and tab
     * switching, search, delete, add, edit and getChanged all read it to tell which dictionary is
     * active.
     */
    private static ELabel eLabel1, eLabel2, eLabel3, eLabel4;
    private static ETextField eTextField;
    /*游标*/
    private static ELabel label, label2, label3, label4;
    /*返回 — 切换图片*/
    private static ImageIcon imageIcon1, imageIcon2;

    /**
     * A single worker thread runs underline animations from quick successive tab clicks one after
     * another, so they never overlap.
     */
    private static final ExecutorService exectors = Executors.newFixedThreadPool(1);
    /**
     * graphics2DELabel holds this lock for a whole animation.
     */
    private static final Object object = new Object();

    /**
     * This host view is told to leave the lexicon view by the back and re-proofread buttons. Only
     * the two-argument constructor sets it.
     */
    private CheckStandalonePanel JPanel = null;
    /* 词典是否独立运行，false 时通过网络接口操作词典 */
    public static boolean isStandalone = false;
    /* 弹出框*/
    public static MyDialogInterface myDialog;

    /* 构造、构建 */
    public LexiconPanel(JPanel JPanel, boolean standalone) {
        // The widgets are built first, then the host and mode are recorded. The argument must be a
        // CheckStandalonePanel for the cast. isStandalone and myDialog are static, so this mode
        // applies to every static helper.
        this();
        this.JPanel = (CheckStandalonePanel) JPanel;
        isStandalone = standalone;
        // The add and edit dialogs are created to match the mode, one kind writing locally and the
        // other over the network.
        myDialog = standalone ? new MyDialogSwingToStandalone() : new MyDialogSwingToNetwork();
    }

    /**
     * Builds the widgets only; doLayout sets their bounds and fonts. Resetting flag makes the
     * first layout load the correct-word list, the tab shown by default.
     */
    public LexiconPanel() {
        flag = true;
        /* 无边框 */
        setLayout(new BorderLayout());
        setBorder(null);
        setBackground(Color.white);

        /* 初始化 */
        panel = new JPanel();
        panel.setBackground(Color.white);
        // The insets scale with rt and are truncated to int, e.g. 70 * 1.25 = 87.5 becomes 87.
        // doLayout applies the same border again on every pass.
        panel.setBorder(new EmptyBorder(new Double(70 * rt).intValue(), new Double(10 * rt).intValue(), new Double(0 * rt).intValue(), new Double(10 * rt).intValue()));
        panel.setLayout(new BorderLayout());
        ejb1 = new JButton();
        try {
            // getResource returns null when the image is not on the classpath. requireNonNull then
            // throws, and the catch falls back to a path relative to the working directory.
            imageIcon1 = new ImageIcon(Objects.requireNonNull(LexiconPanel.class.getResource("/img/返回.png")));
        } catch (Exception e) {
            imageIcon1 = new ImageIcon("./img/返回.png");
        }
        ejb1.setIcon(imageIcon1);
        try {
            imageIcon2 = new ImageIcon(Objects.requireNonNull(LexiconPanel.class.getResource("/img/返回-点击.png")));
        } catch (Exception e) {
            imageIcon2 = new ImageIcon("./img/返回-点击.png");
        }
        /*ejb1 Font Color*/
        ejb1.setText("返回");
        ejb1.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        elb1 = new EButton();
        elb1.setText("重新校对");
        /*游标*/
        label = new ELabel() {
            // Paints the moving tab underline as a 2-pixel blue line along the label's bottom
            // edge. graphics2DELabel moves the label between tabs.
            @Override
            public void paint(Graphics g) {
                Dimension d = getSize();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(new Color(100, 150, 226));
                g2d.setStroke(new BasicStroke(2));
                g2d.drawLine(0, d.height - 1, d.width, d.height - 1);
            }
        };
        panel.add(label);
        // The underline is 120 * rt wide, the same width as a tab cell, and starts at x 10 * rt,
        // which is panel2's x, so at first it sits under the default tab.
        label.setSize(new Dimension(new Double(120 * rt).intValue(), new Double((1) * rt).intValue()));
        label.setLocation(new Double(10 * rt).intValue(), new Double((72) * rt).intValue());

        panel2 = new JPanel();
        panel2.setBackground(Color.white);
        panel2.setLayout(new BorderLayout());
        // The bold HTML text marks the active tab. actionPerformed rewrites all three tab texts on
        // each switch, so only one is bold.
        ejb2 = new JButton();
        ejb2.setText("<html><b>正词词库<b><html>");
        /*底部分隔线*/
        label2 = new ELabel() {
            // Paints a grey 1-pixel baseline under the tab. label3 and label4 repeat the same
            // drawing for the other two tabs.
            @Override
            public void paint(Graphics g) {
                Dimension d = getSize();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(new Color(182, 182, 182));
                g2d.setStroke(new BasicStroke(1));
                g2d.drawLine(0, d.height - 1, d.width, d.height - 1);
            }
        };
        panel2.add(ejb2);
        panel2.add(label2);

        panel3 = new JPanel();
        panel3.setBackground(Color.white);
        panel3.setLayout(new BorderLayout());
        ejb3 = new JButton();
        ejb3.setText("<html>错词词库<html>");
        label3 = new ELabel() {
            @Override
            public void paint(Graphics g) {
                Dimension d = getSize();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(new Color(182, 182, 182));
                g2d.setStroke(new BasicStroke(1));
                g2d.drawLine(0, d.height - 1, d.width, d.height - 1);
            }
        };
        panel3.add(ejb3);
        panel3.add(label3);

        panel4 = new JPanel();
        panel4.setBackground(Color.white);
        panel4.setLayout(new BorderLayout());
        ejb4 = new JButton();
        ejb4.setText("<html>敏感词库<html>");
        label4 = new ELabel() {
            @Override
            public void paint(Graphics g) {
                Dimension d = getSize();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(new Color(182, 182, 182));
                g2d.setStroke(new BasicStroke(1));
                g2d.drawLine(0, d.height - 1, d.width, d.height - 1);
            }
        };
        panel4.add(ejb4);
        panel4.add(label4);

        /*搜索框*/
        eTextField = new ETextField();
        // These bounds are provisional; doLayout replaces them with a field 274 * rt wide.
        eTextField.setBounds(new Double(10 * rt).intValue(), new Double(80 * rt).intValue(), new Double(120 * rt).intValue(), new Double(26 * rt).intValue());
        elb2 = new EButton();
        elb2.setText("搜索");
        /*说明*/
        eLabel1 = new ELabel();
        eLabel1.setText("<html>说明:<html>");
        eLabel2 = new ELabel();
        eLabel2.setText("<html>将词语添加为正词后，再出现该词语，不会提示错误。<html>");
        eLabel3 = new ELabel();
        eLabel3.setText("<html>将常出现错误词语加入错词词库后，在智能检测未检测出该错误时，进行错误提示。<html>");
        eLabel4 = new ELabel();
        eLabel4.setText("<html>将词语设置为敏感词后，文章中出现该词语将进行敏感提示。<html>");
        // The correct-word description starts visible, and that makes the correct-word dictionary
        // the starting tab everywhere.
        eLabel2.setVisible(true);
        eLabel3.setVisible(false);
        eLabel4.setVisible(false);
        /*全选,删除 ,添加*/
        elb3 = new EButton();
        elb3.setText("全选");
        elb4 = new EButton();
        elb4.setText("删除");
        elb5 = new EButton();
        elb5.setText("添加");

        /*滚动条*/
        jPanel_scrollPane = new JScrollPaneJPanel();
        // The null layout set below means rows are placed only by their own setBounds. The
        // preferred height set by resetPanelPreferredSize or reUpdateUi determines how far the
        // pane scrolls.
        jPanel_scrollPane.setBackground(Color.WHITE);
        jPanel_scrollPane.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
        jPanel_scrollPane.setLayout(null);
        // The preferred size of 350 by 400 is not scaled by rt; doLayout sets the real bounds.
        scrollPane = new JScrollPane(jPanel_scrollPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(350, 400);
            }
        };
        scrollPane.setViewportView(jPanel_scrollPane);
        // This overrides the HORIZONTAL_SCROLLBAR_NEVER passed to the constructor above, so a
        // horizontal bar can appear.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
        scrollPane.setBackground(Color.WHITE);

        panel.add(ejb1);
        panel.add(elb1);
        panel.add(panel2);
        panel.add(panel3);
        panel.add(panel4);
        panel.add(eTextField);
        panel.add(elb2);
        panel.add(eLabel1);
        panel.add(eLabel2);
        panel.add(eLabel3);
        panel.add(eLabel4);

        panel.add(elb3);
        panel.add(elb4);
        panel.add(elb5);
        panel.add(scrollPane);

        /*注册监听*/
        ejb1.addMouseListener(this);
        // The mouse listener above only swaps the back button's hover look. Every click, including
        // the back button's, is handled in actionPerformed.
        ejb1.addActionListener(this);
        elb1.addActionListener(this);
        ejb2.addActionListener(this);
        ejb3.addActionListener(this);
        ejb4.addActionListener(this);
        elb2.addActionListener(this);
        elb3.addActionListener(this);
        elb4.addActionListener(this);
        elb5.addActionListener(this);

        // panel fills this component; every widget is a child of panel, not of this panel
        // directly.
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Recomputes every bound on each layout pass, so positions follow rt and the scroll pane
     * follows the current height. The tab cells chain off each other: with rt 1.0, panel2 is at x
     * 10, panel3 at 10 + 120 = 130 and panel4 at 250.
     */
    @Override
    public void doLayout() {
        panel.setBorder(new EmptyBorder(new Double(70 * rt).intValue(), new Double(10 * rt).intValue(), new Double(0 * rt).intValue(), new Double(10 * rt).intValue()));
        panel.setLayout(new BorderLayout());

        ejb1.setBounds(new Double(12 * rt).intValue(), new Double(10 * rt).intValue(), new Double(60 * rt).intValue(), new Double(20 * rt).intValue());
        ejb1.setBackground(Color.WHITE);
        ejb1.setSelected(false);    //默认未选中
        ejb1.setContentAreaFilled(false); // 将按钮背景颜色替换为透明颜色
        ejb1.setFocusPainted(false); // 去掉选中按钮时的框框
        ejb1.setBorder(BorderFactory.createEmptyBorder()); //设置边界透明
        ejb1.setIcon(imageIcon1);
        ejb1.setForeground(new Color(34, 34, 34));
        elb1.setBounds(new Double(270 * rt).intValue(), new Double(8 * rt).intValue(), new Double(80 * rt).intValue(), new Double(24 * rt).intValue());

        panel2.setBounds(new Double(10 * rt).intValue(), new Double(40 * rt).intValue(), new Double(120 * rt).intValue(), new Double(32 * rt).intValue());
        ejb2.setBounds(new Double(35 * rt).intValue(), new Double(0 * rt).intValue(), new Double(50 * rt).intValue(), new Double(30 * rt).intValue());
        ejb2.setFont(new Font("微软雅黑", new Color(34, 34, 34).getRGB(), 12));
        ejb2.setBackground(Color.WHITE);
        ejb2.setSelected(true);    /*默认选中*/
        ejb2.setContentAreaFilled(false); /*将按钮背景颜色替换为透明颜色*/
        ejb2.setFocusPainted(false); /*去掉选中按钮时的框框*/
        ejb2.setBorder(BorderFactory.createEmptyBorder()); /*设置边界透明*/

        // The tab baselines use raw pixels, y 31 and width 120, without rt.
        label2.setLocation(0, 31);
        label2.setSize(120, 1);
        label2.setBackground(Color.white);

        panel3.setBounds(new Double(panel2.getX() + 120 * rt).intValue(), new Double(40 * rt).intValue(), new Double(120 * rt).intValue(), new Double(32 * rt).intValue());
        ejb3.setBounds(new Double((35) * rt).intValue(), new Double((0) * rt).intValue(), new Double((50) * rt).intValue(), new Double((30) * rt).intValue());
        ejb3.setFont(new Font("微软雅黑", new Color(34, 34, 34).getRGB(), 12));
        ejb3.setBackground(Color.WHITE);
        ejb3.setSelected(false);    /*默认未选中*/
        ejb3.setContentAreaFilled(false); /*将按钮背景颜色替换为透明颜色*/
        ejb3.setFocusPainted(false); /*去掉选中按钮时的框框*/
        ejb3.setBorder(BorderFactory.createEmptyBorder()); /*设置边界透明*/

        label3.setLocation(0, 31);
        label3.setSize(120, 1);
        label3.setBackground(Color.white);

        panel4.setBounds(new Double(panel3.getX() + 120 * rt).intValue(), new Double(40 * rt).intValue(), new Double(120 * rt).intValue(), new Double(32 * rt).intValue());
        ejb4.setBounds(new Double(35 * rt).intValue(), new Double(0 * rt).intValue(), new Double(50 * rt).intValue(), new Double(30 * rt).intValue());
        ejb4.setFont(new Font("微软雅黑", new Color(34, 34, 34).getRGB(), 12));
        ejb4.setBackground(Color.WHITE);
        ejb4.setSelected(false);    /*默认未选中*/
        ejb4.setContentAreaFilled(false); /*将按钮背景颜色替换为透明颜色*/
        ejb4.setFocusPainted(false); /*去掉选中按钮时的框框*/
        ejb4.setBorder(BorderFactory.createEmptyBorder()); /*设置边界透明*/

        label4.setLocation(0, 31);
        label4.setSize(120, 1);
        label4.setBackground(Color.white);

        // With rt 1.0 the field spans x 12 to 286, so the search button lands at 286 + 6 = 292,
        // the same x as the add button below.
        eTextField.setBounds(new Double(12 * rt).intValue(), new Double(80 * rt).intValue(), new Double(274 * rt).intValue(), new Double((26) * rt).intValue());
        elb2.setBounds(new Double(eTextField.getX() + eTextField.getWidth() + 6 * rt).intValue(), new Double((80) * rt).intValue(), new Double((57) * rt).intValue(), new Double((26) * rt).intValue());

        eLabel1.setBounds(new Double((12) * rt).intValue(), new Double((125) * rt).intValue(), new Double((30) * rt).intValue(), new Double((20) * rt).intValue());
        // The three descriptions share one spot and only the visible one shows. eLabel3 is 40 * rt
        // tall because its text wraps to two lines.
        eLabel2.setBounds(new Double((12) * rt).intValue(), new Double(eLabel1.getY() + 30 * rt).intValue(), new Double((330) * rt).intValue(), new Double((20) * rt).intValue());
        eLabel3.setBounds(new Double((12) * rt).intValue(), new Double(eLabel1.getY() + 30 * rt).intValue(), new Double((330) * rt).intValue(), new Double((40) * rt).intValue());
        eLabel4.setBounds(new Double((12) * rt).intValue(), new Double(eLabel1.getY() + 30 * rt).intValue(), new Double((330) * rt).intValue(), new Double((20) * rt).intValue());

        // The action row moves down when the taller wrong-word description shows. With rt 1.0 and
        // eLabel1 at y 125, the row is at 205 instead of 185.
        int j = new Double(eLabel1.getY() + (eLabel3.isVisible() ? 80 : 60) * rt).intValue();
        elb3.setBounds(new Double((12) * rt).intValue(), j, new Double((57) * rt).intValue(), new Double((20) * rt).intValue());
        elb4.setBounds(new Double(elb3.getX() + (57 + 8) * rt).intValue(), j, new Double((57) * rt).intValue(), new Double((20) * rt).intValue());
        elb5.setBounds(new Double((292) * rt).intValue(), j, new Double((57) * rt).intValue(), new Double((20) * rt).intValue());
        // The scroll pane starts 30 * rt below the action row and stops 20 * rt above the bottom.
        // With rt 1.0, height 600 and the row at 185, its height is 600 - 185 - 50 = 365.
        scrollPane.setBounds(new Double((12) * rt).intValue(), new Double(elb3.getY() + (20 + 10) * rt).intValue(), new Double((365) * rt).intValue(), new Double(getHeight() - elb3.getY() - (20 + 10 + 20) * rt).intValue());
        scrollPane.setMaximumSize(new Dimension(new Double((365) * rt).intValue(), new Double(getHeight() - elb3.getY() - (20 + 10 + 20) * rt).intValue()));

        // This second setBounds replaces the first, and its width follows this panel's width minus
        // 16 * rt. The fixed 365 survives only in the maximum size.
        scrollPane.setBounds(new Double((12) * rt).intValue(), new Double(elb3.getY() + (20 + 10) * rt).intValue(), new Double(getWidth() - (10 + 6) * rt).intValue(), new Double(getHeight() - elb3.getY() - (20 + 10 + 20) * rt).intValue());
        super.doLayout();

        // Clearing the flag before scheduling makes later layout passes, such as resizes, skip the
        // reload. invokeLater defers the fetch, which can be a network request in network mode,
        // until this layout pass has finished.
        if (flag) {
            flag = false;
            SwingUtilities.invokeLater(() -> {
                if (eLabel2.isVisible()) {
                    /*正词词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_ORTHOGRAPHY));
                } else if (eLabel3.isVisible()) {
                    /*错词词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_WRONG_WORD));
                } else if (eLabel4.isVisible()) {
                    /*敏感词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_SENSITIVE));
                }
            });
        }
    }

    /**
     * Dispatches on the clicked component. Each tab switch changes which description is visible,
     * restyles the tab texts, queues the underline animation on the worker and reloads the list on
     * the event thread.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == ejb1) {
            // Setting the flag again makes the next showing of this panel reload its list. The
            // host is then told to leave the lexicon view.
            flag = true;
            JPanel.setLexicon(false);
            JPanel.change(false);
        } else if (source == ejb2) {
            // The previous tab number is captured in a[0] before visibility changes. The worker
            // puts the target in a[1] and animates only when the two differ, so clicking the
            // active tab does not move the underline.
            int[] a = getChanged();
            eLabel2.setVisible(true);
            eLabel3.setVisible(false);
            eLabel4.setVisible(false);
            ejb2.setText("<html><b>正词词库<b><html>");
            ejb3.setText("<html>错词词库<html>");
            ejb4.setText("<html>敏感词库<html>");

            // The animation runs on the single worker, while the list reload below runs
            // immediately on the event thread.
            exectors.execute(() -> {
                if (a[0] != 2) {
                    a[1] = 2;
                    graphics2DELabel(a);
                }
            });
            // Any exception from the fetch or the rebuild is discarded. If the fetch fails,
            // refreshPanel is never called and the previous rows stay.
            try {
                jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_ORTHOGRAPHY));
            } catch (Exception e1) {
            }
        } else if (source == ejb3) {
            int[] a = getChanged();
            eLabel2.setVisible(false);
            eLabel3.setVisible(true);
            eLabel4.setVisible(false);
            ejb2.setText("<html>正词词库<html>");
            ejb3.setText("<html><b>错词词库<b><html>");
            ejb4.setText("<html>敏感词库<html>");

            exectors.execute(() -> {
                if (a[0] != 3) {
                    a[1] = 3;
                    graphics2DELabel(a);
                }
            });
            try {
                jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_WRONG_WORD));
            } catch (Exception e1) {
            }
        } else if (source == ejb4) {
            int[] a = getChanged();
            eLabel2.setVisible(false);
            eLabel3.setVisible(false);
            eLabel4.setVisible(true);
            ejb2.setText("<html>正词词库<html>");
            ejb3.setText("<html>错词词库<html>");
            ejb4.setText("<html><b>敏感词库<b><html>");

            exectors.execute(() -> {
                if (a[0] != 4) {
                    a[1] = 4;
                    graphics2DELabel(a);
                }
            });
            try {
                jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_SENSITIVE));
            } catch (Exception e1) {
            }
        } else if (source == elb1) {
            // Behaves like back, but passes true to change instead of false.
            System.out.println("重新校对");
            flag = true;
            JPanel.setLexicon(false);
            JPanel.change(true);
        } else if (source == elb2) {
            System.out.println("搜索");
            // Empty text reloads the full list of the current tab. Otherwise only the rows
            // currently shown are filtered, so a second search narrows the previous results rather
            // than searching the whole dictionary.
            String text = eTextField.getText();
            if ("".equals(text)) {
                if (eLabel2.isVisible()) {
                    /*正词词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_ORTHOGRAPHY));
                } else if (eLabel3.isVisible()) {
                    /*错词词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_WRONG_WORD));
                } else if (eLabel4.isVisible()) {
                    /*敏感词库*/
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_SENSITIVE));
                }
                return;
            }
            System.out.println("搜索——" + text);

            List<JPanel> panelList = WordsFrame.getPanelList();
            List<String> list = new ArrayList<>();
            /* 在当前显示的词组中筛选 */
            if (eLabel3.isVisible()) {
                // Wrong-word rows hold the source word at child 1 and the replacement at child 3
                // (see getWrongWordPanel). A match on either keeps the row, rebuilt as "word
                // replacement", which addOneWordsFrame splits again.
                panelList.forEach(jPanel -> {
                    String text11 = ((ELabel) jPanel.getComponent(1)).getText();
                    String text2 = ((ELabel) jPanel.getComponent(3)).getText();
                    if (text11.contains(text) || text2.contains(text)) {
                        list.add(text11 + " " + text2);
                    }
                });
            } else {
                panelList.forEach(jPanel -> {
                    String text11 = ((ELabel) jPanel.getComponent(1)).getText();
                    if (text11.contains(text)) {
                        list.add(text11);
                    }
                });
            }
            // When nothing matches, the list is left unchanged instead of showing an empty result.
            if (list.size() > 0) {
                jPanel_scrollPane.refreshPanel(list);
            }
        } else if (source == elb3) {
            /*全选判断*/
            List<ECheckBox> boxList = WordsFrame.getBoxList();
            List<JPanel> panelList = WordsFrame.getPanelList();
            // This local array is separate from the static flag. It becomes 2 if any box is
            // unchecked, which checks all rows; otherwise, with every box checked or no rows at
            // all, every box is unchecked. Example: three rows with one unchecked are all checked,
            // and a second click unchecks all three.
            final int[] flag = {1};
            boxList.forEach(eCheckBox -> {
                if (!eCheckBox.isSelected()) {
                    flag[0] = 2;
                }
            });
            if (flag[0] == 2) {
                // The checkbox is reached as child 0 of each row. For the current rows, boxList
                // holds the same boxes.
                panelList.forEach(jPanel -> ((ECheckBox) jPanel.getComponent(0)).setSelected(true));
            } else if (flag[0] == 1) {
                panelList.forEach(jPanel -> ((ECheckBox) jPanel.getComponent(0)).setSelected(false));
            }
        } else if (source == elb4) {
            System.out.println("删除");

            // Collects the checked rows. Local deletes need plain strings, while network deletes
            // need a JSON array of words, or of objects shaped {word: replacement} for the
            // confusion dictionary.
            List<JPanel> panelList = WordsFrame.getPanelList();
            List<String> list = new ArrayList<>();
            JSONArray array = new JSONArray();
            if (eLabel3.isVisible()) {
                panelList.forEach(jPanel -> {
                    if (((ECheckBox) jPanel.getComponent(0)).isSelected()) {
                        String text1 = ((ELabel) jPanel.getComponent(1)).getText();
                        String text2 = ((ELabel) jPanel.getComponent(3)).getText();
                        // Local wrong-word entries are passed as "word replacement", the same form
                        // getPramByTxt produces and main removes.
                        if (isStandalone) {
                            list.add(text1 + " " + text2);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(text1, text2);
                            array.add(jsonObject);
                        }
                    }
                });
                if (isStandalone) {
                    list.forEach(System.out::println);
                    // Each entry is removed from the local dictionary one call at a time, then the
                    // tab is reloaded in full.
                    list.forEach(s -> removeOperateRightWord(s, PRAMS_TXT_WRONG_WORD));
                    jPanel_scrollPane.refreshPanel(getPramByTxt(PRAMS_TXT_WRONG_WORD));
                } else {
                    // The server is asked to delete, and whatever array it returns under
                    // data.result.user_confusion_words becomes the new list. If nothing is
                    // returned, the list is cleared.
                    refreshPanel(OPERATE_DELETE, array, DICT_CONFUSION_WORD);
                }
            } else if (eLabel4.isVisible() || eLabel2.isVisible()) {
                panelList.forEach(jPanel -> {
                    if (((ECheckBox) jPanel.getComponent(0)).isSelected()) {
                        String text1 = ((ELabel) jPanel.getComponent(1)).getText();
                        list.add(text1);
                    }
                });
                // array is only used by the network branch. The active tab decides between the
                // correct and sensitive dictionaries, both locally and remotely.
                array.addAll(list);
                if (isStandalone) {
                    String s1 = eLabel2.isVisible() ? PRAMS_TXT_ORTHOGRAPHY : PRAMS_TXT_SENSITIVE;
                    list.forEach(s -> removeOperateRightWord(s, s1));
                    jPanel_scrollPane.refreshPanel(getPramByTxt(s1));
                } else {
                    refreshPanel(OPERATE_DELETE, array, eLabel2.isVisible() ? DICT_CORRECT_WORD : DICT_SENSITIVE_WORD);
                }
            }
        } else if (source == elb5) {
            System.out.println("添加");
            // The dialog gets 1 and no word here. The edit icon in each row passes 2 together with
            // the row's current text.
            if (eLabel2.isVisible()) {
                /*正词词库*/
                myDialog.showOrthographyMyDialog(1, null).setVisible(true);
            } else if (eLabel3.isVisible()) {
                /*错词词库*/
                myDialog.showWrongWordMyDialog(1, null, null).setVisible(true);
            } else if (eLabel4.isVisible()) {
                /*敏感词库*/
                myDialog.showSensitiveMyDialog(1, null).setVisible(true);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * On hover the back button shows its pressed icon with blue text, and the flag is cleared.
     * mouseExited restores only the icon and the text colour.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        Object source = e.getSource();
        if (source == ejb1) {
            flag = false;
            ejb1.setIcon(imageIcon2);
            ejb1.setForeground(new Color(100, 150, 223));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        Object source = e.getSource();
        if (source == ejb1) {
            ejb1.setIcon(imageIcon1);
            ejb1.setForeground(new Color(34, 34, 34));
        }
    }

    /**
     * 词典目录是否存在，不存在，创建相关目录和文本
     */
    public static void createUserDict() {
        // Creates the UserDict folder under the plugins path and, if missing, the three dictionary
        // text files and the conf file. Each non-empty text file is made to end with a newline,
        // the conf's three dictionary keys are pointed at the files' absolute paths, and the conf
        // is loaded into DictService by reflection. main calls this before
        // DictService.loadLocalDictionary.
        String pluginsPath = FileUtil.getPluginsPath();
        String s = pluginsPath + "UserDict" + File.separator;
        File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns the absolute path of an existing file or of one just created. It returns null
        // when createNewFile reports false or throws, and that null then reaches the later steps.
        Function<String, String> function = fileName -> {
            File file1 = new File(s + fileName);
            if (!file1.exists()) {
                try {
                    boolean newFile = file1.createNewFile();
                    if (newFile) {
                        return file1.getAbsolutePath();
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return file1.getAbsolutePath();
        };
        String apply = function.apply("rightDict" + PRAMS_TXT_COMMON);
        String apply1 = function.apply("errorDict" + PRAMS_TXT_COMMON);
        String apply2 = function.apply("sensitiveDict" + PRAMS_TXT_COMMON);
        String apply3 = function.apply("proofread-local.conf");
        // Appends "\n" unless a chunk read ends in a newline. It reads up to 1048576 chars per
        // chunk and stops checking at the first chunk that ends in "\n". Example: a file holding
        // "a\nb" is read as one chunk without a trailing newline, so "\n" is appended.
        Consumer<String> consumer = path -> {
            File file2 = new File(path);
            boolean flag3 = true;
            try (
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file2), StandardCharsets.UTF_8))
            ) {
                char[] buff = new char[1048576];
                String temp ;
                int read ;
                int chunkCount = 0;
                while ((read = bufferedReader.read(buff)) > 0) {
                    chunkCount++;
                    temp = new String(buff, 0, read);
                    if (temp.endsWith("\n")) {
                        flag3 = false;
                        break;
                    }
                }
                // An empty file produces no chunks, so it is left empty rather than given a lone
                // newline.
                flag3 = (chunkCount != 0) && flag3;
            } catch (IOException e) {
                e.printStackTrace();
            }

            /* 判断末尾是否有 换行符  */
            if (flag3) {
                // Opening with append set to true adds only the newline and keeps the existing
                // content.
                try (OutputStream outputStream = new FileOutputStream(file2, true);) {
                    outputStream.write("\n".getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        consumer.accept(apply);
        consumer.accept(apply1);
        consumer.accept(apply2);

        // Records whether the conf content changed, so that the file is rewritten only when it
        // did.
        AtomicBoolean flag = new AtomicBoolean(false);
        List<String> list = new ArrayList<>();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(apply3), StandardCharsets.UTF_8))) {
            List<String> collect = bufferedReader.lines().collect(Collectors.toList());
            if (collect.size() > 0) {
                collect.forEach(line -> {
                    if (line.contains("=")) {
                        // A limit of -1 keeps a trailing empty value, so "key=" gives split[1] as
                        // "" instead of leaving split[1] missing.
                        String[] split = line.split("=", -1);
                        // Each of the three dictionary keys is set to the absolute path just
                        // resolved whenever the stored value differs. Other key lines and comment
                        // lines are copied through unchanged.
                        if ("proofread.local.rightDict".equals(split[0]) && !apply.equals(split[1])) {
                            split[1] = apply;
                            flag.set(true);
                        }
                        if ("proofread.local.errorDict".equals(split[0]) && !apply1.equals(split[1])) {
                            split[1] = apply1;
                            flag.set(true);
                        }
                        if ("proofread.local.sensitiveDict".equals(split[0]) && !apply2.equals(split[1])) {
                            split[1] = apply2;
                            flag.set(true);
                        }
                        String pair = split[0] + "=" + split[1];
                        list.add(pair);
                    } else {
                        list.add(line);
                    }
                });
            } else {
                // An empty conf gets a default of three comment lines and three key lines, one per
                // dictionary, and is marked for writing.
                list.add("#用户自定义词典，正词词典");
                list.add("proofread.local.rightDict=" + apply);
                list.add("#用户自定义词典，错词词典");
                list.add("proofread.local.errorDict=" + apply1);
                list.add("#用户自定义词典，敏感词词典");
                list.add("proofread.local.sensitiveDict=" + apply2);
                flag.set(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        /* 写入本地配置文件  */
        if (list.size() > 0 && flag.get()) {
            // The whole file is overwritten, with lines joined by "\n" and no trailing newline.
            try (OutputStream outputStream = new FileOutputStream(apply3);) {
                for (int i = 0; i < list.size(); i++) {
                    outputStream.write(list.get(i).getBytes(StandardCharsets.UTF_8));
                    if (i < list.size() - 1) {
                        outputStream.write("\n".getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /* 加载服务代码 */
        Class<DictService> dictServiceClass = DictService.class;
        // Looks for the first declared method whose name contains "loadConf" and whose first
        // parameter type name contains "InputStream". getDeclaredMethods gives no fixed order, so
        // if several methods match, the one chosen is not fixed.
        Method[] declaredMethods = dictServiceClass.getDeclaredMethods();
        Method method = null;
        for (Method declaredMethod : declaredMethods) {
            String name = declaredMethod.getName();
            Class<?>[] parameterTypes = declaredMethod.getParameterTypes();
            if (parameterTypes == null || parameterTypes.length == 0) {
                continue;
            }
            String name1 = parameterTypes[0].getName();

            if (name.contains("loadConf") && name1.contains("InputStream")) {
                method = declaredMethod;
                break;
            }
        }
        // Throws NullPointerException when no matching method exists, before any stream is opened.
        Objects.requireNonNull(method);
        try {
            InputStream inputStream = new FileInputStream(apply3);
            // setAccessible allows the call even when the method is not public.
            method.setAccessible(true);
            // The Class object is passed as the receiver. Method.invoke ignores the receiver only
            // for static methods.
            method.invoke(dictServiceClass, inputStream);
        } catch (InvocationTargetException | IllegalAccessException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the local files, loads the local dictionaries, then removes the pair "恶趣味 恶趣味" from
     * errorDict through the shared DictService.
     */
    public static void main(String[] args) {
        TreeSet<String> sets = new TreeSet<>();
        createUserDict();
        try {
            DictService.loadLocalDictionary();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dictService.operateRightWord(null, "恶趣味 恶趣味", "remove", "errorDict");
    }

    /**
     * 登录状态改变时刷新网络词库列表：登录后重新查询当前显示的词库，登出后清空
     */
    public static void reloadNetworkDict(boolean login) {
        // Acts only in network mode and once the panel exists. On login it fetches the visible
        // tab: wrong words, else sensitive, else correct words. On logout it passes null, which
        // refreshPanel treats as empty and clears. The fetch runs on the calling thread and only
        // the row update is queued.
        if (isStandalone || jPanel_scrollPane == null) return;
        List<String> list = login ? getPramByTxt(eLabel3.isVisible() ? PRAMS_TXT_WRONG_WORD : eLabel4.isVisible() ? PRAMS_TXT_SENSITIVE : PRAMS_TXT_ORTHOGRAPHY) : null;
        SwingUtilities.invokeLater(() -> jPanel_scrollPane.refreshPanel(list));
    }

    /*   网络状态下的性能 start   */

    /**
     * 本地运行，操作词典词组
     *
     * @param word
     * @param originalWord
     * @param operate
     * @param dict
     */
    private static void operateRightWord(String word, String originalWord, String operate, String dict) {
        // Passes the call straight to DictService with the local dictionary key (rightDict,
        // errorDict or sensitiveDict).
        dictService.operateRightWord(word, originalWord, operate, dict);
    }

    /**
     * 词典添加词组
     *
     * @param word
     * @param dict
     */
    public static void addOperateRightWord(String word, String dict) {
        // An add passes the new word with no original.
        operateRightWord(word, null, PRAMS_TXT_ADD, dict);
    }

    /**
     * 词典删除词组
     *
     * @param originalWord
     * @param dict
     */
    public static void removeOperateRightWord(String originalWord, String dict) {
        // A remove passes the entry as the original with no new word. For errorDict the entry is
        // "word replacement".
        operateRightWord(null, originalWord, PRAMS_TXT_REMOVE, dict);
    }

    /**
     * 词典编辑(修改词组)
     *
     * @param word         更改词组
     * @param originalWord 更改之前词组
     * @param dict
     */
    public static void editOperateRightWord(String word, String originalWord, String dict) {
        // An edit passes both the replacement and the entry being replaced.
        operateRightWord(word, originalWord, PRAMS_TXT_EDIT, dict);
    }

    /**
     * POSTs the JSON body to url and returns data.result.<dict> from the response. Any status
     * other than 200 gives null, and so does any exception, including a missing status, data or
     * result; the exception is printed.
     */
    private static JSONArray operateRightWord(String url, String params, String dict) {
        JSONArray postCommon = null;
        try {
            String s = HttpUtil.postCommon(url, params);
            JSONObject jsonObject = JSONObject.parseObject(s);
            Integer status = jsonObject.getInteger("status");
            if (status != 200) {
                return postCommon;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject result = data.getJSONObject("result");
            postCommon = result.getJSONArray(dict);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postCommon;
    }

    /**
     * 生成请求 url
     *
     * @param Operate
     * @param dict
     * @return
     */
    public static String getUrl(String Operate, String dict) {
        // Builds LEXICON_API + operate + "_" + dict + "?token=" followed by the URL-encoded JSON
        // of both tokens. Example: "search" with "user_sensitive_words" gives LEXICON_API +
        // "search_user_sensitive_words?token=%7B...".
        StringBuilder url = new StringBuilder();
        url.append(BaiduConfig.LEXICON_API).append(Operate).append("_").append(dict);
        url.append("?token=");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token", Typesetting.getAccessToken());
        jsonObject.put("refresh_token", Typesetting.getRefreshToken());
        url.append(URLEncoder.encode(jsonObject.toJSONString(), StandardCharsets.UTF_8));
        return url.toString();
    }

    /**
     * 网络状态操作词典
     *
     * @param operate
     * @param array   操作的词组
     * @param dict    rightDict -- >> user_correct_words  ;  errorDict -- >> user_confusion_words  ; sensitiveDict -- >> user_sensitive_words
     * @return
     */
    public static JSONArray networkOperateRightWord(String operate, JSONArray array, String dict) {

        // The token JSON is serialised to text and stored as the string value of user_id, not as a
        // nested object.
        JSONObject object = new JSONObject();
        object.put("access_token", Typesetting.getAccessToken());
        object.put("refresh_token", Typesetting.getRefreshToken());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", object.toJSONString());

        // Add and delete send the whole array under a dictionary-specific key. Select sends only
        // user_id, so its array may be null. An unknown dict or operation also sends only user_id.
        if (OPERATE_ADD.equals(operate) || OPERATE_DELETE.equals(operate)) {
            /*添加 || 删除*/
            if (DICT_CORRECT_WORD.equals(dict)) {
                jsonObject.put("correct_words", array);
            } else if (DICT_CONFUSION_WORD.equals(dict)) {
                jsonObject.put("user_confusions", array);
            } else if (DICT_SENSITIVE_WORD.equals(dict)) {
                jsonObject.put("sensitive_words", array);
            }
        } else if (OPERATE_UPDATE.equals(operate)) {
            /*修改*/
            if (DICT_CORRECT_WORD.equals(dict)) {
                // An update expects a two-element array with the original at index 0 and the new
                // value at index 1. These are strings, or {word: replacement} objects for the
                // confusion dictionary.
                jsonObject.put("correct_origin_word", array.getString(0));
                jsonObject.put("correct_update_word", array.getString(1));
            } else if (DICT_CONFUSION_WORD.equals(dict)) {
                jsonObject.put("origin_confusion_dict", array.getJSONObject(0));
                jsonObject.put("update_confusion_dict", array.getJSONObject(1));
            } else if (DICT_SENSITIVE_WORD.equals(dict)) {
                jsonObject.put("sensitive_origin_word", array.getString(0));
                jsonObject.put("sensitive_update_word", array.getString(1));
            }
        }
        // The same dict name picks both the URL and the result array read from the response.
        return operateRightWord(getUrl(operate, dict), jsonObject.toJSONString(), dict);
    }

    /**
     * JSONArray 转 List<String> 每项一个
     */
    private static List<String> stringList(JSONArray array, String dict) {
        // Flattens a server array into display strings and returns an empty list for null. A
        // confusion object {"a":"b"} becomes "a b", and only the first key of each object is used.
        // Other dictionaries take each element as a string.
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        if (DICT_CONFUSION_WORD.equals(dict)) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                /*JSONObject 取 key*/
                String next = jsonObject.keySet().iterator().next();
                String string = jsonObject.getString(next);
                list.add(next + " " + string);
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    /**
     * 刷新滚动条，刷新 词典内容
     *
     * @param operate
     * @param array
     * @param dict
     */
    public static void refreshPanel(String operate, JSONArray array, String dict) {
        // Sends the request and rebuilds the rows on the calling thread. A failed request yields
        // an empty list, which clears the rows.
        JSONArray array1 = networkOperateRightWord(operate, array, dict);
        List<String> list = stringList(array1, dict);
        jPanel_scrollPane.refreshPanel(list);
    }

    /*   网络状态下的性能 end   */

    /**
     * 根据参数获取数据，再转化
     *
     * @param temp
     * @return
     */
    public static List<String> getPramByTxt(String temp) {
        // Returns display strings for the given dictionary key, and an empty list for any other
        // key. Network mode returns early in server order, while local results are sorted with a
        // Chinese collator.
        List<String> list = new ArrayList<>();

        /*正词词库*/
        if (PRAMS_TXT_ORTHOGRAPHY.equals(temp)) {
            if (!isStandalone) {
                JSONArray array = networkOperateRightWord(OPERATE_SELECT, null, DICT_CORRECT_WORD);
                return stringList(array, DICT_CORRECT_WORD);
            }
            list = dictService.rightDict();
            /*错词词库*/
        } else if (PRAMS_TXT_WRONG_WORD.equals(temp)) {
            if (!isStandalone) {
                JSONArray array = networkOperateRightWord(OPERATE_SELECT, null, DICT_CONFUSION_WORD);
                return stringList(array, DICT_CONFUSION_WORD);
            }
            // Local wrong-word entries are flattened to "word replacement", the form that the row
            // code splits and that removeOperateRightWord expects.
            Map<String, String> map = dictService.errorDict();
            Iterator<String> iterator = map.keySet().iterator();
            if (iterator.hasNext()) {
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    list.add(next + " " + map.get(next));
                }
            }
            /*敏感词库*/
        } else if (PRAMS_TXT_SENSITIVE.equals(temp)) {
            if (!isStandalone) {
                JSONArray array = networkOperateRightWord(OPERATE_SELECT, null, DICT_SENSITIVE_WORD);
                return stringList(array, DICT_SENSITIVE_WORD);
            }
            list = dictService.sensitiveDict();
        }
        // The list is sorted in place.
        list.sort(Collator.getInstance(Locale.CHINESE));
        return list;
    }

    /**
     * Returns a two-slot array: a[0] is the visible tab as 2, 3 or 4, matching panel2 to panel4,
     * or 0 if none is visible. a[1] is left at 0 for the worker to fill with the target tab.
     */
    private static int[] getChanged() {
        int[] a = new int[2];
        if (eLabel2.isVisible()) {
            a[0] = 2;
        }
        if (eLabel3.isVisible()) {
            a[0] = 3;
        }
        if (eLabel4.isVisible()) {
            a[0] = 4;
        }
        return a;
    }

    private static void graphics2DELabel(int[] a) {
        // Runs on the worker and holds the lock for the whole animation. It jumps the underline
        // under the previous tab, then queues 120 moves on the event thread, step i placing it i *
        // (target - previous) * rt from the start. From tab 2 to tab 4 at rt 1.0 it starts at 10
        // and moves 2 pixels per step, ending at 250, panel4's x.
        synchronized (object) {
            JPanel panel = null;
            if (a[0] == 2) {
                panel = panel2;
            } else if (a[0] == 3) {
                panel = panel3;
            } else if (a[0] == 4) {
                panel = panel4;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // a[0] must be 2, 3 or 4; otherwise panel is null and this throws before anything
            // moves.
            Objects.requireNonNull(panel);
            // y is 32 * rt below the tab cell's top, which is the cell's bottom edge.
            label.setLocation(panel.getX(), new Double(panel.getY() + 32 * rt).intValue());
            label.repaint();

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each step is measured from this fixed start rather than from the label's current
            // position, so late or skipped steps do not add up errors.
            int startX = panel.getX();
            for (int i = 0; i < 120; i++) {
                // These are copies for the anonymous Runnable, which can only capture effectively
                // final locals.
                int finalA = a[0];
                int finalA1 = a[1];
                int finalI = i + 1;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The sign of target minus previous gives the direction. Equal values
                        // leave the label in place.
                        if (finalA1 - finalA > 0) {
                            label.setLocation(startX + new Double(finalI * (finalA1 - finalA) * rt).intValue(), label.getY());
                        } else if (finalA - finalA1 > 0) {
                            label.setLocation(startX - new Double(finalI * (finalA - finalA1) * rt).intValue(), label.getY());
                        }
                        label.repaint();
                    }
                });
                // A pause of about 1 ms spaces the queued moves out so they show as motion. The
                // worker thread sleeps, not the event thread.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every row and empties all three static row lists, so search, select-all and delete
     * see only the rows added next.
     */
    private static void clearList() {
        jPanel_scrollPane.removeAll();
        WordsFrame.getBoxList().clear();
        WordsFrame.getLabelList().clear();
        WordsFrame.getPanelList().clear();
    }

    /*                          刷新词典  start                 */
    public static void setOrthographyPanel() {
        // Builds the rows inside a fresh inner panel. Each row takes 36 units of height, plus 4 at
        // the end, e.g. 3 entries give 3 * 36 + 4 = 112, and an empty list gives 0.
        List<String> pramByTxt = getPramByTxt(PRAMS_TXT_ORTHOGRAPHY);
        clearList();
        int size = pramByTxt.size();
        int hight = 0;
        JPanel jPanel = new JPanel(null);
        jPanel.setBackground(Color.white);
        for (int i = 0; i < size; i++) {
            // The row computes its own y as (hight + 4) * rt, so row i sits at (36 * i + 4) * rt.
            WordsFrame wordsFrame = new WordsFrame(jPanel, hight);
            hight += 32 + 4;
            jPanel.add(wordsFrame.getPanel(pramByTxt.get(i)));
        }
        hight += 4;
        hight = size == 0 ? 0 : hight;
        reUpdateUi(jPanel, hight);
    }

    public static void setWrongWordPanel() {
        List<String> pramByTxt = getPramByTxt(PRAMS_TXT_WRONG_WORD);
        clearList();
        int size = pramByTxt.size();
        int hight = 0;
        JPanel jPanel = new JPanel(null);
        jPanel.setBackground(Color.white);

        for (int i = 0; i < size; i++) {
            WordsFrame wordsFrame = new WordsFrame(jPanel, hight);
            hight += 32 + 4;
            String s = pramByTxt.get(i);
            // Each entry is "word replacement": s1[0] is the word and s1[1] the replacement.
            String[] s1 = s.split(" ");
            jPanel.add(wordsFrame.getPanel(s1[0], s1[1]));
        }
        hight += 4;
        hight = size == 0 ? 0 : hight;
        reUpdateUi(jPanel, hight);
    }

    public static void setSensitivePanel() {
        // Same as the correct-word panel, but it reads the sensitive dictionary.
        List<String> pramByTxt = getPramByTxt(PRAMS_TXT_SENSITIVE);
        clearList();
        int size = pramByTxt.size();
        int hight = 0;
        JPanel jPanel = new JPanel(null);
        jPanel.setBackground(Color.white);
        for (int i = 0; i < size; i++) {
            WordsFrame wordsFrame = new WordsFrame(jPanel, hight);
            hight += 32 + 4;
            jPanel.add(wordsFrame.getPanel(pramByTxt.get(i)));
        }
        hight += 4;
        hight = size == 0 ? 0 : hight;
        reUpdateUi(jPanel, hight);
    }

    /**
     * Places the inner panel at the origin with the computed height and a fixed 345 width,
     * unscaled. The outer preferred size then sets the scroll range.
     */
    private static void reUpdateUi(JPanel jPanel, int hight) {
        jPanel.setPreferredSize(new Dimension(345, hight));
        jPanel_scrollPane.add(jPanel);
        jPanel.setLocation(0, 0);
        jPanel.setSize(new Dimension(345, hight));
        jPanel_scrollPane.setPreferredSize(new Dimension(345, hight));
        // updateUI reinstalls the look-and-feel delegate, which also revalidates and repaints, so
        // the new rows show.
        jPanel_scrollPane.updateUI();
    }

    /*                          刷新词典  end                 */

    /*                          getData  start                 */

    /**
     * 获取滚动条 panel，未实例化时打印堆栈
     */
    public static JScrollPaneJPanel getjPanel_scrollPane() {
        // When the panel is null this prints a stack trace instead of throwing, and the method
        // still returns null.
        if (Objects.isNull(jPanel_scrollPane)) {
            try {
                throw new Throwable("JScrollPaneJPanel 未实例化");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return jPanel_scrollPane;
    }

    /**
     * 滚动条panel ，JPanel
     */
    public class JScrollPaneJPanel extends JPanel {

        /**
         * This running y offset grows by 40 per row because addOneWordsFrame adds 32 + interval
         * and then interval again. With rows at (height + 4) * rt, three rows sit at 4, 44 and 84
         * and leave height at 120.
         */
        private int height = 0;
        private final int interval = 4;

        public JScrollPaneJPanel() {

        }

        /**
         * 添加一个 词典元素
         */
        public void addOneWordsFrame(String temp) {
            // The WordsFrame constructor registers the row in the static panelList before its
            // children exist.
            WordsFrame wordsFrame = new WordsFrame(this, height);
            height += 32 + interval;
            // Any entry containing a space is shown as a word pair, whatever tab is active; only
            // the first two space-separated parts are used.
            if (temp.contains(" ")) {
                String s[] = temp.split(" ");
                add(wordsFrame.getPanel(s[0], s[1]));
            } else {
                add(wordsFrame.getPanel(temp));
            }
            height += interval;
            resetPanelPreferredSize();
        }

        /**
         * 重设 Panel 大小
         */
        public void resetPanelPreferredSize() {
            // The width stays a fixed 345, unscaled, and only the height follows the rows.
            setPreferredSize(new Dimension(345, height));
            updateUI();
        }

        /**
         * 刷新滚动条
         */
        public void refreshPanel(List<String> list) {
            // Clears the rows and all static row lists, then resets the offset. Each entry resizes
            // the panel as it is added, and a null or empty list resizes it to height 0 so the old
            // scroll range goes away.
            clearList();
            height = 0;
            if (list != null && list.size() > 0) {
                list.forEach(this::addOneWordsFrame);
            } else {
                resetPanelPreferredSize();
            }
        }
    }

    /**
     * WordsFrame 添加的元素组。内含一个panel,面板
     */
    public static class WordsFrame extends JPanel {

        /*复合组件*/
        private JPanel panel;
        private ECheckBox box;
        private ELabel label1;
        private ELabel label2;
        private ELabel label3;
        private ELabel label4;
        /**
         * These static lists cover every row of the current list: boxList holds the checkboxes,
         * labelList the edit icons, panelList the rows. Only clearList empties them, and every
         * rebuild calls it first.
         */
        public static List<ECheckBox> boxList = new ArrayList<>();
        public static List<ELabel> labelList = new ArrayList<>();
        public static List<JPanel> panelList = new ArrayList<>();
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;

        /**
         * Stores the given container, which the shown code does not use, and sizes the row 342 *
         * rt by 32 * rt at y (hight + 4) * rt. The caller adds the row returned by getPanel to the
         * container. Hovering the row tints it light grey.
         */
        public WordsFrame(JPanel jPanel, int hight) {
            this.panel = jPanel;
            /* 无边框 */
            setLayout(null);
            setBorder(null);
            setBackground(Color.white);
            setBounds(new Double((1) * rt).intValue(), new Double(((hight + 4)) * rt).intValue(), new Double((342) * rt).intValue(), new Double((32) * rt).intValue());
            setPanelList(this);
            addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent e) {

                }

                @Override
                public void mousePressed(MouseEvent e) {

                }

                @Override
                public void mouseReleased(MouseEvent e) {

                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    setBackground(new Color(244, 244, 244));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    setBackground(Color.white);
                }
            });
        }

        /*复用元素*/
        private void setBoxAnd() {
            // Creates the checkbox and the edit icon and registers both in the static lists. It
            // must run before the word labels are made, because their positions use box and
            // label4.
            box = new ECheckBox();
            box.setBounds(new Double((9) * rt).intValue(), new Double((9) * rt).intValue(), new Double((16) * rt).intValue(), new Double((14) * rt).intValue());
            setBoxList(box);

            ImageIcon imageIcon = null;
            try {
                imageIcon = new ImageIcon(Objects.requireNonNull(LexiconPanel.class.getResource("/img/编辑.png")));
            } catch (Exception e) {
                imageIcon = new ImageIcon("./img/编辑.png");
            }
            label4 = new ELabel(imageIcon);
            label4.setSize(new Dimension(new Double((14) * rt).intValue(), new Double((16) * rt).intValue()));
            // The icon's x is measured from the row's current width, 342 * rt, minus 11 and its
            // own width, with no further scaling. At rt 1.0 that is 342 - 11 - 14 = 317.
            label4.setLocation(new Double((this.getWidth() - 11 - label4.getWidth()) * 1.0).intValue(), new Double((9) * rt).intValue());
            label4.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Opens the dialog for whichever tab is visible at click time, passing 2 and
                    // this row's text. label3 is set only on wrong-word rows.
                    if (eLabel2.isVisible()) {
                        // 点击编辑按钮，正词词典
                        myDialog.showOrthographyMyDialog(2, label1.getText()).setVisible(true);
                    } else if (eLabel3.isVisible()) {
                        // 点击编辑按钮，错词词典
                        myDialog.showWrongWordMyDialog(2, label1.getText(), label3.getText()).setVisible(true);
                    } else if (eLabel4.isVisible()) {
                        // 点击编辑按钮，敏感词典
                        myDialog.showSensitiveMyDialog(2, label1.getText()).setVisible(true);
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {

                }

                @Override
                public void mouseReleased(MouseEvent e) {

                }

                @Override
                public void mouseEntered(MouseEvent e) {

                }

                @Override
                public void mouseExited(MouseEvent e) {

                }
            });
            setLabelList(label4);
        }

        /**
         * Correct-word rows use the same layout as sensitive-word rows.
         */
        private JPanel getOrthographyPanel(String temp1) {
            return getSensitivePanel(temp1);
        }

        private JPanel getWrongWordPanel(String temp1, String temp2) {
            setBoxAnd();
            label1 = new ELabel();
            label1.setText(temp1);
            // p is the space between the checkbox and the edit icon, less room for the arrow and
            // gaps. At rt 1.0: 317 - 9 - 16 - 10 - 3 - 40 - 14 = 225, so each word label's maximum
            // width is 112.
            int p = label4.getX() - box.getX() - box.getWidth() - 10 - 3 - 40 - 14;
            label1.setMaximumSize(new Dimension(new Double((p / 2) * rt).intValue(), new Double((14) * rt).intValue()));
            // The label starts 10 past the checkbox, and its width is 14 * rt per character, e.g.
            // a 4-character word at rt 1.0 starts at 35 and is 56 wide.
            label1.setBounds(new Double(((box.getX() + box.getWidth() + 10) * rt)).intValue(), new Double((9) * rt).intValue(), new Double((temp1.length() * 14 * rt)).intValue(), new Double((14) * rt).intValue());

            ImageIcon imageIcon = null;
            try {
                imageIcon = new ImageIcon(Objects.requireNonNull(LexiconPanel.class.getResource("/img/向右箭头.png")));
            } catch (Exception e) {
                imageIcon = new ImageIcon("./img/向右箭头.png");
            }
            label2 = new ELabel(imageIcon);
            // The arrow is placed 20 past the word label: at rt 1.0 after a 56-wide word, at 35 +
            // 56 + 20 = 111.
            label2.setBounds(new Double(((label1.getX() + label1.getWidth()) + 20) * rt).intValue(), new Double((9) * rt).intValue(), new Double((14) * rt).intValue(), new Double((14) * rt).intValue());

            label3 = new ELabel();
            label3.setText(temp2);
            label3.setMaximumSize(new Dimension(new Double((p / 2) * rt).intValue(), new Double((14) * rt).intValue()));
            label3.setBounds(new Double((label2.getX() + label2.getWidth() + 20) * rt).intValue(), new Double((9) * rt).intValue(), new Double((temp2.length() * 14 * rt)).intValue(), new Double((14) * rt).intValue());

            // This child order (checkbox 0, word 1, arrow 2, replacement 3, edit icon 4) is what
            // actionPerformed relies on when it reads getComponent(0), (1) and (3).
            add(box);
            add(label1);
            add(label2);
            add(label3);
            add(label4);
            return this;
        }

        private JPanel getSensitivePanel(String temp1) {
            setBoxAnd();
            label1 = new ELabel();
            label1.setText(temp1);
            label1.setMaximumSize(new Dimension(new Double(((label4.getX() - 3) - box.getX() - box.getWidth() - 10) * rt).intValue(), new Double((14) * rt).intValue()));
            label1.setBounds(new Double(((box.getX() + box.getWidth() + 10) * rt)).intValue(), new Double((9) * rt).intValue(), new Double((temp1.length() * 14 * rt)).intValue(), new Double((14) * rt).intValue());
            // Single-word rows put the checkbox at child 0 and the word at child 1, the indices
            // that search, select-all and delete read.
            add(box);
            add(label1);
            add(label4);
            return this;
        }

        /**
         * A single-word row is used by both the correct-word and sensitive-word tabs.
         */
        public JPanel getPanel(String temp) {
            return getOrthographyPanel(temp);
        }

        /**
         * A word-pair row is used for the wrong-word dictionary.
         */
        public JPanel getPanel(String temp1, String temp2) {
            return getWrongWordPanel(temp1, temp2);
        }


        /*otherClass*/
        public void setBoxList(ECheckBox box) {
            // Although this is an instance method, it adds to the shared static list.
            boxList.add(box);
        }

        public static List<ECheckBox> getBoxList() {
            return boxList;
        }

        public static void setLabelList(ELabel label) {
            labelList.add(label);
        }

        public static List<ELabel> getLabelList() {
            return labelList;
        }

        public static void setPanelList(JPanel panel) {
            panelList.add(panel);
        }

        public static List<JPanel> getPanelList() {
            return panelList;
        }
    }
    /*                          getData  end          */

}
