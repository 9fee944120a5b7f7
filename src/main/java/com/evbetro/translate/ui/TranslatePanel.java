/*
 * Runs a side panel for translating short text, with a 500-character input (realETA in txtPane1,
 * drawn over the bordered frame originTxtETA), a language picker and a read-only result area.
 * actionPerformed handles every button: after the login and non-enterprise checks, it opens the
 * history or document-translation dialogs, clears or copies text, or starts a background thread.
 * That thread cleans the input and calls TranslateImpl.youdaoTransText2, retrying other language
 * codes when the first answer is unusable. doLayout places each component from the panel's current
 * size, scaling offsets through I() and the screen DPI. is_para_converting allows one paragraph
 * translation at a time, and the copyed label serves as a shared status line for translating,
 * failure and copy messages.
 */
package com.evbetro.translate.ui;

import application.Application;
import application.Clipboard;
import application.beans.EButton;
import application.beans.EComboBox;
import application.beans.ELabel;
import application.beans.EPanel;
import application.beans.ETextArea;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.util.UserInfo;
import application.workbooks.workbook.documents.Document;

import com.evbetro.common.core.UserInfoTool;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.commonUI.WaitPanelDialog;
import com.evbetro.compare.RoundBorder;
import com.evbetro.duplicate.ConfirmOrder;
import com.evbetro.duplicate.DuplicatePanel;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.TranslateImpl;
import com.evbetro.translate.TranslateIndexDialog;
import com.evbetro.translate.TranslateIndexLXDialog;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class TranslatePanel extends EPanel implements ActionListener, ApplicationListener, MouseListener {

    /**
     * Single entry backing originLanECB, so the source language offered is only automatic
     * detection.
     */
    public String[] type = {"自动检测"};
    /**
     * Order matters: the selected index of targetLanECB picks the code at the same position in the
     * lan array built in actionPerformed (auto, zh, en, fr, ko, ja).
     */
    public String[] type2 = {"自动检测", "中文", "英语", "法语", "韩语", "日语"};
    public  JScrollPane txtPane1;
    public  JScrollPane txtPane2;
    public  EButton paragraphTranslateEBT;
    public  EButton docTranslateEBT;
    public  EButton convertEBT;
    public  EButton convertHistoryEBT;
    public  ETextArea originTxtETA;
    public  ETextArea translateResultETA;
    public  ETextArea realETA;
    public  JButton trashIcon;
    public  JButton exchangeIcon;
    public  JButton copyResultIcon;
    public  EComboBox originLanECB;
    public  EComboBox targetLanECB;
    public  ELabel originLanEL;
    public  ELabel targetLanEL;
    public  ELabel wantTxtEL;
    public  ELabel resTxtEL;
    public  ELabel nullLineEL;
    public  ELabel copyed;
    public  ELabel totalNumbers;

    /**
     * Replaced by a fresh Timer each time realETA gains focus and cancelled when it loses focus;
     * its task keeps the character counter current.
     */
    public Timer timer = new Timer();
    public Cursor hand;
    public Border emptyBorder;
    public RoundBorder roundBorder;

    public PaymentDialog paymentDialog;

    /**
     * Record the panel width and input-frame height from the last full relayout in doLayout.
     */
    private static int WIDTH;
    private static int HEIGHT;

    public TranslatePanel() {
        System.out.println("绘制右侧翻译主面板");
        try {
            setLayout(new BorderLayout());
            paragraphTranslateEBT = new EButton("段落翻译");
            docTranslateEBT = new EButton("文档翻译");
            convertHistoryEBT = new EButton("翻译记录");
            convertEBT = new EButton("翻译");
            originLanEL = new ELabel("原文语言：");
            targetLanEL = new ELabel("目标语言：");
            wantTxtEL = new ELabel("在此输入或粘贴想要翻译的内容：");
            resTxtEL = new ELabel("翻译结果");
            nullLineEL = new ELabel("                                ");
            copyed = new ELabel("已复制");
            originTxtETA = new ETextArea();
            translateResultETA = new ETextArea();
            realETA = new ETextArea();
            originLanECB = new EComboBox(type);
            targetLanECB = new EComboBox(type2);
            hand = new Cursor(Cursor.HAND_CURSOR);

            try {
                // requireNonNull throws when an image resource is missing, which sends control to
                // the catch branch that builds text buttons instead.
                trashIcon = new JButton(new ImageIcon(Objects.requireNonNull(TranslatePanel.class.getResource("/img/trash.png"))));
                exchangeIcon = new JButton(new ImageIcon(Objects.requireNonNull(TranslatePanel.class.getResource("/img/exchange.png"))));
                copyResultIcon = new JButton(new ImageIcon(Objects.requireNonNull(TranslatePanel.class.getResource("/img/copy.png"))));
            } catch (Exception e) {
                trashIcon = new EButton("\uf078");
                exchangeIcon = new EButton("");
                copyResultIcon = new EButton("\uf034");
            }
            // realETA is the editable text and scrolls inside txtPane1; originTxtETA is only a
            // non-editable rounded frame that hosts the counter, translate button and trash icon.
            txtPane1 = new JScrollPane(realETA);
            txtPane2 = new JScrollPane(translateResultETA);
            totalNumbers = new ELabel("0/500");
            roundBorder = new RoundBorder(new Color(220, 220, 220));
            emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

            txtPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            txtPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            txtPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            txtPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            trashIcon.setBorder(null);
            exchangeIcon.setBorder(null);
            copyResultIcon.setBorder(null);
            trashIcon.setCursor(hand);
            docTranslateEBT.setCursor(hand);
            convertHistoryEBT.setCursor(hand);
            convertEBT.setCursor(hand);
            paragraphTranslateEBT.setCursor(hand);
            trashIcon.setContentAreaFilled(false);
            exchangeIcon.setContentAreaFilled(false);
            copyResultIcon.setContentAreaFilled(false);
            trashIcon.setFocusPainted(false);
            exchangeIcon.setFocusPainted(false);
            copyResultIcon.setFocusPainted(false);
            originTxtETA.setBorder(BorderFactory.createCompoundBorder(emptyBorder, roundBorder));
            txtPane2.setBorder(BorderFactory.createCompoundBorder(emptyBorder, roundBorder));
            txtPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            originTxtETA.setLineWrap(true);
            originTxtETA.setAutoscrolls(true);
            originTxtETA.setEditable(false);
            originTxtETA.setBackground(Color.white);
            // Index -1 appends, so these three controls become children of the frame and are
            // positioned in its coordinates.
            originTxtETA.add(totalNumbers, -1);
            originTxtETA.add(convertEBT, -1);
            originTxtETA.add(trashIcon, -1);
            copyed.setVisible(false);

            // The limit matches the 500 shown as the counter's denominator in totalNumbers.
            realETA.setLimit(500);

            // Setting the visible row count to the item count lets each dropdown show all entries
            // without a scrollbar.
            originLanECB.setMaximumRowCount(originLanECB.getItemCount());
            targetLanECB.setMaximumRowCount(targetLanECB.getItemCount());
            translateResultETA.setBackground(Color.white);
            translateResultETA.setEditable(false);
            docTranslateEBT.addActionListener(this);
            convertHistoryEBT.addActionListener(this);
            originLanECB.addActionListener(this);
            targetLanECB.addActionListener(this);
            trashIcon.addActionListener(this);
            convertEBT.addActionListener(this);
            copyResultIcon.addActionListener(this);
            paragraphTranslateEBT.addActionListener(this);
            // The mouse listener only drives the cursor change in mouseEntered and mouseExited;
            // the click itself is handled by the action listener.
            copyResultIcon.addMouseListener(this);

            add(paragraphTranslateEBT);
            add(docTranslateEBT);
            add(convertHistoryEBT);
            add(originLanEL);
            add(targetLanEL);
            add(wantTxtEL);
            add(resTxtEL);
            // Adding txtPane1 at index 0 gives it the top z-order in Swing, so the editable area
            // paints over the frame appended here.
            add(originTxtETA, -1);
            add(txtPane1, 0);
            add(txtPane2, -1);
            add(originLanECB);
            add(targetLanECB);
            add(exchangeIcon);
            add(copyResultIcon);
            add(nullLineEL);
            add(copyed);
            this.updateUI();

            int times = Toolkit.getDefaultToolkit().getScreenResolution() / 96;

            // While realETA has focus, a task every 10 ms writes its length into the counter, e.g.
            // 12 characters show "12/500". A cancelled java.util.Timer cannot schedule again,
            // which is why focusGained creates a new one.
            realETA.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            totalNumbers.setText(realETA.getText().length() + "/500");
                        }
                    }, 0, 10);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    timer.cancel();
                }
            });
            System.out.println("翻译面板绘制完毕");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doLayout() {
        //获取输入框、输出框初始和动态高度
        int dynamicH = getHeight() >= 240 ? (getHeight() - 150) / 2 : 45;
        // DPI relative to 96, e.g. 144 dpi gives 1.5; it scales the offsets below that are not
        // passed through I().
        float times = Toolkit.getDefaultToolkit().getScreenResolution() / 96f;
        // Bounds are recomputed only when the frame no longer matches the panel. dynamicH splits
        // the height left after 150 px of fixed rows between input and result, e.g. a 500 px panel
        // gives (500-150)/2 = 175, and anything under 240 px falls back to 45.
        if (originTxtETA.getHeight() != dynamicH || originTxtETA.getWidth() != getWidth() - 10) {//重绘
            WIDTH = getWidth();
            HEIGHT = dynamicH;
            System.out.println("重新绘制......");
            nullLineEL.setBounds(0, 0, 0, 0);
            paragraphTranslateEBT.setBounds(I(5D), I(10D), I(70D), I(25D));
            docTranslateEBT.setBounds(I(95D), I(10D), I(70D), I(25D));
            convertHistoryEBT.setBounds(I(185D), I(10D), I(70D), I(25D));
            wantTxtEL.setBounds(I(10D), I(100D), I(240D), I(20D));
            originLanEL.setBounds(I(9D), I(45D), I(70D), I(20D));
            targetLanEL.setBounds(getWidth() / 2 + 16, I(45D), I(70D), I(20D));
            originLanECB.setBounds(I(5D), I(65D), getWidth() / 2 - 18, I(25D));
            exchangeIcon.setBounds(getWidth() / 2 - 11, I(67D), I(20D), I(20D));
            targetLanECB.setBounds(getWidth() / 2 + 12, I(65D), getWidth() / 2 - 18, I(25D));
            // These three sit inside originTxtETA, so y is measured from its top, e.g. at times
            // 1.0 and dynamicH 175 the counter is at y 145 and the trash and translate buttons at
            // y 143.
            totalNumbers.setBounds(8, dynamicH - (int) (30 * times), I(70D), I(25D));
            trashIcon.setBounds(getWidth() - (int) (114 * times), dynamicH - (int) (32 * times), I(24D), I(24D));
            convertEBT.setBounds(getWidth() - (int) (89 * times), dynamicH - (int) (32 * times), I(70D), I(25D));
            originTxtETA.setBounds(I(5D), I(120D), getWidth() - 10, dynamicH);
            txtPane1.setBounds(I(17D), I(128D), getWidth() - 33, dynamicH - (int) (43 * times));
            // The result pane starts below the input frame at 148*times + dynamicH; dividing the
            // height by times keeps its on-screen size close to dynamicH at higher DPI.
            txtPane2.setBounds(I(5D), (int) (148 * times) + dynamicH, getWidth() - 10, (int) (dynamicH / times));
            resTxtEL.setBounds(I(10D), (int) (128 * times) + dynamicH, I(60D), I(20D));
            // The copy icon's x offset depends on the OS name: 57 on Windows, 67 elsewhere, before
            // scaling by I().
            copyResultIcon.setBounds(I(System.getProperty("os.name").toUpperCase().contains("WINDOWS") ? 57D : 67D), (int) (122 * times) + dynamicH, I(24D), I(24D));
            copyed.setBounds(I(85D), (int) (128 * times) + dynamicH, I(180D), I(20D));
        }
        // These steps run on every layout pass, even when bounds were kept. The inner text width
        // is reduced by 55 instead of 33 while a vertical scrollbar shows, e.g. a 300 px panel
        // gives 245 instead of 267.
        txtPane1.doLayout();
        txtPane2.doLayout();
        System.out.println("panelH=" + (dynamicH - 43));
        if (txtPane1.getVerticalScrollBar().isVisible()) {
            realETA.resize(getWidth() - 55, dynamicH - 43);
        } else {
            realETA.resize(getWidth() - 33, dynamicH - 43);
        }
        txtPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        if (txtPane2.getVerticalScrollBar().isVisible()) {
            translateResultETA.resize(getWidth() - 55, dynamicH - (int) (43 * times));
        } else {
            translateResultETA.resize(getWidth() - 33, dynamicH - (int) (43 * times));
        }
        realETA.updateUI();
        realETA.repaint();
        originTxtETA.updateUI();
        originTxtETA.repaint();
        txtPane1.updateUI();
        txtPane1.repaint();
        this.repaint();
    }

    /**
     * Returns the first cookie entry as the token, or null when UserInfo.getCookies returns null;
     * an empty array would throw ArrayIndexOutOfBoundsException.
     */
    public static String getAccessToken() {
        String[] userinfo = UserInfo.getCookies();
        if (userinfo == null) {
            return null;
        }
        String access_token = userinfo[0];
        return access_token;
    }

    private static boolean flag = false;

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            if (e.getSource() == paragraphTranslateEBT) {
                this.updateUI();
            }
            // Not being logged in ends the handling here without a message from this method.
            if (!CommonUtil.isLogin()) {
                return;
            }
            // Enterprise accounts get a message and stop before any button below is handled.
            if (UserInfoTool.IsFirm()) {
                Application.getDialogs().showMessageDialog("企业用户暂不支持购买使用AI权益，请切换至个人账号后继续使用。");
                return;
            }
            if (e.getSource() == convertHistoryEBT) {
                // On the isLoongnix path, the static browser starts loading
                // BaiduConfig.TRANSLATE_HISTORY at once, while a one-shot Timer shows the static
                // escDialog 500 ms later.
                if (JcefBrowserUtils.isLoongnix()) {//龙芯
                    TranslateHistoryLXDialog translateHistoryLXDialog = new TranslateHistoryLXDialog();
                    (new Timer()).schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TranslateHistoryLXDialog.escDialog.setVisible(true);
                        }
                    }, 500);
                    TranslateHistoryLXDialog.jcefBrowser.loadUrl(BaiduConfig.TRANSLATE_HISTORY);
                    return;
                }
                TranslateHistoryDialog translateHistoryDialog = new TranslateHistoryDialog();
                translateHistoryDialog.escDialog.setVisible(true);
                return;
            }
            if (e.getSource() == docTranslateEBT) {
                Document doc = Application.getWorkbooks().getActiveDocument();
                // The unsaved check applies only when an active document exists; with none, the
                // flow goes on to the dialogs.
                if (doc != null && !Application.getWorkbooks().getActiveWorkbook().isSaved()) {
                    Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存后再使用翻译功能");
                    return;
                }
                // Other dialogs are disposed first so only the translation dialog remains open.
                closeAllOpenedPanels();//关闭其他入口打开的对话框
                if (!JcefBrowserUtils.isLoongnix()) {//龙芯
                    // The shared browser is reset to a blank page and reloaded before the new
                    // dialog uses it.
                    YozoJxbrowser.browser1().navigation().loadUrl("about:blank");
                    YozoJxbrowser.browser1().navigation().reloadIgnoringCacheAndCheckForRepost();
                }
                if (JcefBrowserUtils.isLoongnix()) {//龙芯
                    // Only the dialog is constructed here, and no reference to it is kept.
                    TranslateIndexLXDialog translateIndexLXDialog = new TranslateIndexLXDialog();
                    return;
                }
                TranslateIndexDialog translateIndexDialog = new TranslateIndexDialog();
                return;
            }
            if (e.getSource() == trashIcon) {
                // The counter is reset directly because the focus timer may not be running when
                // the trash button takes focus.
                realETA.setText("");
                translateResultETA.setText("");
                totalNumbers.setText("0/500");
                return;
            }
            if (e.getSource() == convertEBT) {
                // Blank input or a translation already running ignores the click; the flag is set
                // before the thread starts and cleared at its end.
                if (realETA.getText().trim().equals("") || is_para_converting.get()) {
                    return;
                }
                is_para_converting.set(true);
                copyed.setText("翻译中...");
                copyed.setVisible(true);
                // Translation runs on its own thread, so the event handler returns at once while
                // the status label shows progress.
                Thread convertTH = new Thread(() -> {
                    //自动检测、中文、英语、法语、韩语、日语
                    String[] lan = new String[]{"auto", "zh", "en", "fr", "ko", "ja"};
                    // Cleaning can leave nothing, e.g. input "()" becomes "", which skips the
                    // service call and leaves result null.
                    String txt = removeIllegalSymbols(realETA.getText());
                    System.out.println("处理后的待翻译文本:" + txt);
                    String result;
                    if (txt.length() == 0) {
                        result = null;
                    } else {
                        result = TranslateImpl.youdaoTransText2(lan[targetLanECB.getSelectedIndex()], txt);
                    }
                    // Fallback applies when non-empty text gets null or comes back unchanged: each
                    // code is tried from "auto" onward, and the first non-null result that differs
                    // from the input wins. If none does, result keeps the last attempt's value,
                    // and a non-null one is still shown.
                    if ((result == null && txt.length() != 0) || (result != null && result.equals(txt))) {//目标语言无效时逐一尝试其他语言
                        for (String s : lan) {
                            result = TranslateImpl.youdaoTransText2(s, txt);
                            if (result != null && !result.equals(txt)) {
                                break;
                            }
                            System.out.println("无效语言翻译结果：" + s);
                        }
                    }
                    System.out.println("原文本：：：" + txt + "\n翻译结果：：：" + result);
                    if (result != null) {
                        String output = result;
                        translateResultETA.setText(output);
                        copyed.setVisible(false);
                    } else {
                        // A null result shows the failure text, which a one-shot Timer hides after
                        // 2 seconds.
                        copyed.setText("未能找到翻译结果");
                        copyed.setVisible(true);
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                copyed.setVisible(false);
                            }
                        }, 2000);
                    }
                    // Cleared after both the success and failure outcomes, so the next click can
                    // start a new translation.
                    is_para_converting.set(false);
                });
                convertTH.start();
                return;
            }
            // Copying needs a non-empty result; the confirmation then reuses the copyed label for
            // 2 seconds.
            if (e.getSource() == copyResultIcon && !translateResultETA.getText().equals("")) {
                final Clipboard board = Application.getClipboard();
                board.setContents(translateResultETA.getText());
                copyed.setText("已复制");
                copyed.setVisible(true);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        copyed.setVisible(false);
                    }
                }, 2000);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println(ee.toString());
        }
    }

    /**
     * Shared between the click handler and the worker thread, so an atomic flag keeps the running
     * state visible across both.
     */
    private AtomicBoolean is_para_converting = new AtomicBoolean(false);

    /**
     * application状态改变事件
     */
    @Override
    public void statusChanged(ApplicationEvent applicationEvent) {
        System.out.println("状态改变");
    }

    /**
     * Scales a design-pixel value by ScaleRatio.getRatio() and truncates, e.g. 70 at ratio 1.25
     * gives 87.
     */
    public static Integer I(double i) {
        return (int) (i * ScaleRatio.getRatio());
    }

    /**
     * Deletes tabs and line breaks outright, which joins lines without a space. It then turns each
     * listed symbol into a space, collapses runs of spaces and trims, e.g. "Hello,\nworld!"
     * becomes "Hello world".
     */
    public String removeIllegalSymbols(String text) {
        Pattern p = Pattern.compile("\t|\r|\n");
        Matcher m = p.matcher(text);
        text = m.replaceAll("");

        // String.replace works on literal text, so these characters need no regex escaping.
        // Symbols outside this list, such as "." or "-", are kept.
        String illegalSymbols = "?!@#$^&%*+,:;='\"`<>()[]{}/\\|";
        for (int i = 0; i < illegalSymbols.length(); i++) {
            text = text.replace(illegalSymbols.substring(i, i + 1), " ");
        }
        // The pattern " + " matches two or more spaces, so single spaces stay and longer runs
        // shrink to one.
        text = text.replaceAll(" + ", " ");
        System.out.println("待翻译内容：" + text.trim() + "===");
        return text.trim();
    }

    /**
     * Only when isLoongnix() is false: it disposes each of the six static escDialog fields that is
     * non-null, leaving the fields themselves set.
     */
    public static void closeAllOpenedPanels() {
        if (!JcefBrowserUtils.isLoongnix()) {//龙芯
            if (PaymentDialog.escDialog != null) {
                PaymentDialog.escDialog.dispose();
            }
            if (TranslateIndexDialog.escDialog != null) {
                TranslateIndexDialog.escDialog.dispose();
            }
            if (WaitPanelDialog.escDialog != null) {
                WaitPanelDialog.escDialog.dispose();
            }
            if (DuplicatePanel.escDialog != null) {
                DuplicatePanel.escDialog.dispose();
            }
            if (ConfirmOrder.escDialog != null) {
                ConfirmOrder.escDialog.dispose();
            }
            if (TranslateHistoryDialog.escDialog != null) {
                TranslateHistoryDialog.escDialog.dispose();
            }
        }
    }

    /**
     * Clicks on copyResultIcon go through actionPerformed, so the click, press and release
     * callbacks stay empty.
     */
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
        // The cursor is set on the whole panel, not the icon, and mouseExited restores the
        // default.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
