/*
 * Builds a modeless dialog that loads the GET_FILE_INFO page with a Java object exposed to page
 * scripts, replacing any dialog built earlier. When isLoongnix is true, a JCEF browser is used
 * with a ProxyUtil-wrapped bridge. Otherwise, a JxBrowser view gets a TypesetUtil injected into
 * each frame, sets isDocConvert and loads while hidden. On Windows, the main frame is disabled
 * while the dialog is open.
 */
package com.evbetro.translate;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class TranslateIndexDialog extends JTabbedPane implements ActionListener {

    public TranslateIndexDialog() {
    	// Cookies are shared with all browsers first, so the page below loads with the user's
    	// session.
    	YozoJxbrowser.setLocalCookieToAllBrowser();
        setLayout(new BorderLayout());
        // The previous dialog is disposed before the static reference is replaced, so only one
        // stays alive.
        if(escDialog !=null) {
        	escDialog.dispose();
        }
        escDialog = new ESCDialog(Application.getMainFrame(), false);  
        escDialog.setResizable(false);
        escDialog.setTitle("永中Office");
        escDialog.setSize(I(720.0), I(450.0));
        escDialog.setLocationRelativeTo(null);
        escDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
            // Opening disables the main frame to mimic a modal dialog. Re-enabling in both
            // windowClosing and windowClosed restores it whether the user closes the dialog or
            // code disposes it.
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
        
        if(JcefBrowserUtils.isLoongnix()) {
        	try {
        		// On this path the component is added straight to the dialog, and the dialog's
        		// visibility is left unchanged.
        		JcefBrowser jcefBrowser = new JcefBrowser(this, BaiduConfig.GET_FILE_INFO);
    			jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
    			escDialog.add(jcefBrowser.getComponent());
    			if(JcefBrowserUtils.isLoongnix()) {
    			}
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        }else {
        	// The view is kept in a field; the dialog holds it as its content.
        	Browser browser = YozoJxbrowser.browser6();
    		view = BrowserView.newInstance(browser);
    		escDialog.add(view);
    		
    			/*
    			 * 添加 js 脚本注入到网页： YozoPluginObject
    			 * */
    			browser.set(InjectJsCallback.class, params -> {
    				// Runs for each frame before its scripts. If the frame has no window object,
    				// the callback throws; otherwise TypesetUtil is attached as YozoPluginObject
    				// and loading proceeds.
    				Frame frame = params.frame();
    				JsObject window = (JsObject)frame.executeJavaScript("window");
    				if(window == null) {
    					throw new IllegalStateException();
    				}else {
    					window.putProperty("YozoPluginObject", new TypesetUtil());
    					return InjectJsCallback.Response.proceed();
    				}
    			});
    		// Set only on this path and never reset here, so it stays true for the rest of the run
    		// once any JxBrowser dialog is built.
    		isDocConvert = true;
    		browser.navigation().loadUrl(BaiduConfig.GET_FILE_INFO);
    		System.out.println("文档信息页数获取窗口");
    		// The dialog stays hidden after loading; showing it is left to other code.
    		escDialog.setVisible(false);
        }
    }
	/**
	 * Shared by all instances; each constructor disposes and replaces it.
	 */
	public static volatile ESCDialog escDialog;
	private BrowserView view;
	public static boolean isDocConvert = false;

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public static Integer I(double size) {
        return (int) (size * ScaleRatio.getRatio());
    }

}
