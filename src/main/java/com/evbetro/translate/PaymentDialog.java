/*
 * Swing tabbed pane that shows web pages for payment, login, records, preview and the assistant
 * inside one shared ESCFrame window. The payment constructor first stores the order details in
 * static fields. Both constructors then dispose the previous frame and load the user cookie until
 * a load succeeds. They build a new frame sized through the screen scale ratio and load a URL into
 * the browser registered under flag. The browser view is added to the frame on the event thread.
 * Static getters expose the order details and the tokens taken from UserInfo cookies. showWindow
 * and addEscDialogListener act on the current static escDialog, so they need a constructor to have
 * run first.
 */
package com.evbetro.translate;

import application.Application;
import application.util.UserInfo;

import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.duplicate.DuplicatePanel;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCFrame;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PaymentDialog extends JTabbedPane {

    /**
     * Order details are static, so every instance shares one set, and each payment constructor
     * overwrites the values left by the one before.
     */
    private static volatile String orderId = "";
    private static volatile String tidString = "";
    private static volatile String from = "";
    private static volatile String to = "";
    private static volatile String industryId = "";
    private static volatile String pageCount = "";
    
    /**
     * One frame is shared by both constructors; each construction disposes the frame held here
     * before it stores the new one.
     */
    public static volatile ESCFrame escDialog = null;

    /**
     * Key under which YBrowser stores and looks up the browser, so every page load and every view
     * lookup reuses the same browser entry.
     */
    public final static String flag = "Pay4Member";
    /**
     * Holds the result of loadUserCookie, so a failed load leaves it false and the next
     * construction tries again.
     */
    public static boolean isLoadCookie = false;

    /**
     * 付款页
     */
    public PaymentDialog(String orderId, String tidString, String from, String to, String industryId,
            String pageCount) {

        try {
            setOrderId(orderId);
            setTidString(tidString);
            setFrom(from);
            setTo(to);
            setIndustryId(industryId);
            setPageCount(pageCount);

            if (escDialog != null) {
                escDialog.dispose();
            }
            // 首次加载用户cookie
            if (!isLoadCookie) {
                isLoadCookie = YBrowser.loadUserCookie(BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,
                        YBrowser.getDomain(BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN));
            }
            escDialog = new ESCFrame();
            escDialog.setTitle("永中Office");
            escDialog.setSize(PaymentDialog.I(1100), PaymentDialog.I(550));
            escDialog.setLocationRelativeTo(null);
            escDialog.setResizable(false);
            escDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            // On Loongnix the page goes into a JcefBrowser whose component becomes a tab of this
            // pane. The script object "YozoPluginObject" wraps a TypesetUtil in a ProxyUtil, and
            // the frame is shown at once before the constructor returns.
            if (JcefBrowserUtils.isLoongnix()) {
                JcefBrowser jcefBrowser = new JcefBrowser(this, BaiduConfig.REAL_BUY_TRANSLATION + orderId);
                jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
                this.addTab("", jcefBrowser.getComponent());
                escDialog.setVisible(true);
                return;
            } else {
                YBrowser.loadUrlBrowser(this, flag, BaiduConfig.REAL_BUY_TRANSLATION + orderId, new TypesetUtil());

                // Adding the browser view and showing the frame are queued on the event dispatch
                // thread, so the frame becomes visible only after the constructor has returned.
                SwingUtilities.invokeLater(() -> {
                    if(JcefBrowserUtils.isLoongnix()){
                        escDialog.add(this, BorderLayout.CENTER);
                    } else {
                        escDialog.add((BrowserView) YBrowser.get(flag), BorderLayout.CENTER);
                    }
                    escDialog.setVisible(true);
                });
                System.out.println("等待支付结果：........" + orderId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("支付页错误");
        }
    }

    
    /**
     * 打开页面
     */
    public PaymentDialog(String action) {
        try {
            if (escDialog != null) {
                escDialog.dispose();
            }
            // 首次加载用户cookie
            if (!isLoadCookie) {
                isLoadCookie = YBrowser.loadUserCookie(BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,
                        YBrowser.getDomain(BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN));
            }
            escDialog = new ESCFrame();
            // The action picks the title and size; any action not listed here, "login" included,
            // gets the small 400 by 660 frame.
            if (action.equals("duplicate")) {
                escDialog.setTitle("查重记录");
                escDialog.setSize(PaymentDialog.I(1200), PaymentDialog.I(570));
            } else if (action.equals("history")) {
                escDialog.setTitle("翻译记录");
                escDialog.setSize(PaymentDialog.I(1000), PaymentDialog.I(420));
            } else if (action.equals("assistant")) {
                escDialog.setTitle("论文助手");
                escDialog.setSize(PaymentDialog.I(1400), PaymentDialog.I(900));
            } else if (action.equals("tid")){
                escDialog.setTitle("结果预览");
                escDialog.setSize(PaymentDialog.I(1400), PaymentDialog.I(900));
            }else {
                escDialog.setTitle("永中Office");
                escDialog.setSize(PaymentDialog.I(400), PaymentDialog.I(660));
            }
            
            escDialog.setLocationRelativeTo(null);
            escDialog.setResizable(false);
            escDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         
            // Without an access token the login page loads whatever the action is; with one, the
            // switch below chooses the page.
            if (getAccessToken() != null) {
            System.out.println("有token........"+action);
                // The default label is written first but still matches only actions no case names,
                // and each case ends in break so nothing falls through.
                switch (action) {
                    default:
                        System.out.println("login....."+action);
                        YBrowser.loadUrlBrowser(this, flag, BaiduConfig.REAL_LOGIN, new TypesetUtil());
                    break;
                    case "history":
                        YBrowser.loadUrlBrowser(this, flag, BaiduConfig.TRANSLATE_HISTORY, new TypesetUtil());
                        break;
                    case "duplicate":
                        YBrowser.loadUrlBrowser(this, flag, BaiduConfig.DUPLICATE_HISTORY, new TypesetUtil());
                        break;
                    case "tid":
                        YBrowser.loadUrlBrowser(this, flag, BaiduConfig.TRANSLATE_PREVIEW, new TypesetUtil());
                    break;
                    case "assistant":
                        YBrowser.loadUrlBrowser(this, flag, BaiduConfig.TEST_BUY_FELLOW, new TypesetUtil());
                    break;
                }
            } else {
                System.out.println("no token.....");
                YBrowser.loadUrlBrowser(this, flag, BaiduConfig.REAL_LOGIN, new TypesetUtil());
            }
            // The view is added later on the event thread, while the visibility below is set at
            // once on the calling thread.
            SwingUtilities.invokeLater(() -> {
                if(JcefBrowserUtils.isLoongnix()){
                    escDialog.add(this, BorderLayout.CENTER);
                } else {
                    escDialog.add((BrowserView) YBrowser.get(flag), BorderLayout.CENTER);
                }
            });
            System.out.println("特殊页"+action);
            // These four actions leave the frame hidden; "assistant" and every unlisted action
            // show it.
            if ("history".equals(action) || "tid".equals(action) || "duplicate".equals(action) || "login".equals(action)) {
                System.out.println("b");
                escDialog.setVisible(false);
            } else {
                System.out.println("a");
                escDialog.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWindow() {
        // A new Timer runs this once after 200 ms off the event thread. It focuses the main frame
        // and then the dialog, so the dialog ends up holding focus.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                Application.getMainFrame().requestFocus();
                PaymentDialog.escDialog.requestFocus();
            }
        }, 200);
    }

    public void addEscDialogListener() {
        // The listener is added only on Windows, where it disables the main frame while the dialog
        // is open.
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
            escDialog.addWindowListener(new WindowListener() {

                @Override
                public void windowOpened(WindowEvent e) {
                    Application.getMainFrame().setEnabled(false);
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    // Focus goes back to the DuplicatePanel frame when it exists, otherwise to the
                    // TranslateIndexDialog frame. The main frame is enabled again only when both
                    // are null. If the first non-null frame is hidden, nothing is focused and the
                    // main frame stays disabled.
                    if (DuplicatePanel.escDialog != null) {
                        if (DuplicatePanel.escDialog.isVisible())
                            DuplicatePanel.escDialog.requestFocus();
                    } else if (TranslateIndexDialog.escDialog != null) {
                        if (TranslateIndexDialog.escDialog.isVisible())
                            TranslateIndexDialog.escDialog.requestFocus();
                    } else {
                        Application.getMainFrame().setEnabled(true);
                        Application.getMainFrame().requestFocus();
                    }
                }

                @Override
                public void windowClosed(WindowEvent e) {

                    // The same hand-back runs again once the window is closed, including a dispose
                    // that skips windowClosing.
                    if (DuplicatePanel.escDialog != null) {
                        if (DuplicatePanel.escDialog.isVisible())
                            DuplicatePanel.escDialog.requestFocus();
                    } else if (TranslateIndexDialog.escDialog != null) {
                        if (TranslateIndexDialog.escDialog.isVisible())
                            TranslateIndexDialog.escDialog.requestFocus();
                    } else {
                        Application.getMainFrame().setEnabled(true);
                        Application.getMainFrame().requestFocus();
                    }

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
    }

    /**
     * Multiplies by the scale ratio and casts, which truncates: 1100 at ratio 1.25 gives 1375, and
     * 550 at ratio 1.3 gives 715.
     */
    public static Integer I(double i) {
        return (int) (i * ScaleRatio.getRatio());
    }
    /*
     * 获取AccessToken
     */
    public static String getAccessToken() {
        // Element 0 of the cookie array is the access token; a null array gives null, and a
        // non-null array must hold at least one element.
        String[] userinfo = UserInfo.getCookies();
        if (userinfo == null) {
            return null;
        }
        return userinfo[0];
    }

    /*
     * 获取refreshToken
     */
    public static String getRefreshToken() {
        // Element 1 is the refresh token, so this needs a cookie array of length two or more.
        String[] userinfo = UserInfo.getCookies();
        if (userinfo == null) {
            return null;
        }
        return userinfo[1];
    }
    /**
     * @return String orderId
     */
    public static String getOrderId() {
        // These getters return whatever the last payment constructor or setter stored; before any
        // call each value is the empty string.
        return orderId;
    }

    /**
     * @return String tidString
     */
    public static String getTidString() {
        return tidString;
    }

    /**
     * @return String from
     */
    public static String getFrom() {
        return from;
    }

    /**
     * @return String to
     */
    public static String getTo() {
        return to;
    }

    /**
     * @return String industryId
     */
    public static String getIndustryId() {
        return industryId;
    }

    /**
     * @return String pageCount
     */
    public static String getPageCount() {
        return pageCount;
    }

    /**
     * @param orderId the orderId to set
     */
    public static void setOrderId(String orderId) {
        // The setters are public and static, so other code can change the shared order details
        // without creating a dialog.
        PaymentDialog.orderId = orderId;
    }

    /**
     * @param tidString the tidString to set
     */
    public static void setTidString(String tidString) {
        PaymentDialog.tidString = tidString;
    }

    /**
     * @param from the from to set
     */
    public static void setFrom(String from) {
        PaymentDialog.from = from;
    }

    /**
     * @param to the to to set
     */
    public static void setTo(String to) {
        PaymentDialog.to = to;
    }

    /**
     * @param industryId the industryId to set
     */
    public static void setIndustryId(String industryId) {
        PaymentDialog.industryId = industryId;
    }

    /**
     * @param pageCount the pageCount to set
     */
    public static void setPageCount(String pageCount) {
        PaymentDialog.pageCount = pageCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
