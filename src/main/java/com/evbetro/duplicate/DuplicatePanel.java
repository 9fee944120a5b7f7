/*
 * Builds the duplicate-check upload dialog and loads the check page into an embedded browser. The
 * constructor copies local cookies to the browsers and replaces any previous dialog held in the
 * shared static escDialog. It then embeds a JCEF browser on Loongnix or a JxBrowser view
 * elsewhere. Both paths expose a TypesetUtil to the page's JavaScript as YozoPluginObject.
 */
package com.evbetro.duplicate;

import application.Application;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * @desc：查重-文档上传页面
 */
public class DuplicatePanel extends JTabbedPane {

    /**
     * Shared with ConfirmOrder and DuplicateAction, which dispose it or make it visible; each new
     * DuplicatePanel disposes the previous dialog first.
     */
    public static volatile ESCDialog escDialog;

    public DuplicatePanel() {
        YozoJxbrowser.setLocalCookieToAllBrowser();

        if (escDialog != null) {
            escDialog.dispose();
        }
        setLayout(new BorderLayout());
        escDialog = new ESCDialog(Application.getMainFrame(), false);
        // Closing the window disposes it, and on Windows the listener below then re-enables the
        // main frame.
        escDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        escDialog.setResizable(false);
        escDialog.setTitle("论文查重");
        escDialog.setSize(I(1000.0),I(600.0));
        escDialog.setLocationRelativeTo(null);
        // As in ConfirmOrder, the main frame stays disabled while this dialog is open on Windows.
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
            escDialog.addWindowListener(new WindowListener() {
                @Override
                public void windowOpened(WindowEvent e) {
                    Application.getMainFrame().setEnabled(false);
                }
                @Override
                public void windowClosing(WindowEvent e) {
                    Application.getMainFrame().setEnabled(true);
                    Application.getMainFrame().requestFocus();
                }
                @Override
                public void windowClosed(WindowEvent e) {
                    Application.getMainFrame().setEnabled(true);
                    Application.getMainFrame().requestFocus();
                }
                @Override
                public void windowIconified(WindowEvent e) {}
                @Override
                public void windowDeiconified(WindowEvent e) {}
                @Override
                public void windowActivated(WindowEvent e) {}
                @Override
                public void windowDeactivated(WindowEvent e) {}
            });
        }

        // On Loongnix the page object is wrapped in ProxyUtil and the dialog is shown here, unless
        // setup throws, in which case the trace is printed and nothing is shown. The JxBrowser
        // branch below does not call setVisible, leaving that to callers such as DuplicateAction.
        if(JcefBrowserUtils.isLoongnix()){
            try {
                JcefBrowser jcefBrowser = new JcefBrowser(this,BaiduConfig.DUPLICATE_INDEX);
                jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
                escDialog.add(jcefBrowser.getComponent());//把浏览器组件加入对话框
                escDialog.setVisible(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Browser browser = YozoJxbrowser.browser1();
            BrowserView view = BrowserView.newInstance(browser);
            escDialog.add(view);//把浏览器视图加入对话框
            // The callback is set through invokeLater, and the page is loaded there after it.
            SwingUtilities.invokeLater(() -> {
                // Set "InjectJsCallback" to inject JS into the browser main frame.
                // 将“InjectJsCallback”设置为将JS注入浏览器主框架。
                browser.set(InjectJsCallback.class, (InjectJsCallback) params -> {
                    // The callback runs on each frame load before page scripts, so
                    // YozoPluginObject exists when the page's own code starts; a missing window
                    // object aborts with IllegalStateException.
                    Frame frame = params.frame();
                    JsObject windowObject = (JsObject) frame.executeJavaScript("window");
                    if (windowObject == null) throw new IllegalStateException();
                    windowObject.putProperty("YozoPluginObject", new TypesetUtil());
                    return InjectJsCallback.Response.proceed();
                });
                System.out.println("查重地址::"+BaiduConfig.DUPLICATE_INDEX);
                // Loading only after the callback is registered means the first page load already
                // gets the injected object.
                browser.navigation().loadUrl(BaiduConfig.DUPLICATE_INDEX);
            });
        }

    }


    /***
     * 根据屏幕显示比例对尺寸进行缩放
     * @param value
     * @return
     */
    public static Integer I(double value){
        // Same scaling as ConfirmOrder.I: value times the screen ratio, truncated; with ratio 1.5,
        // the 1000 by 600 dialog becomes 1500 by 900.
        return (int)(value*ScaleRatio.getRatio());
    }

}
