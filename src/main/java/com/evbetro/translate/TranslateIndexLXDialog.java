/*
 * Builds a frame that loads the GET_FILE_INFO page in a JCEF browser with the ProxyUtil-wrapped
 * bridge and shows it at once. Any earlier frame is disposed first. view and isDocConvert are
 * never set here.
 */
package com.evbetro.translate;

import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCFrame;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class TranslateIndexLXDialog extends JTabbedPane implements ActionListener {

    public TranslateIndexLXDialog() {
        setLayout(new BorderLayout());
        if(escDialog !=null) {
        	escDialog.dispose();
        }
        escDialog = new ESCFrame();  
        escDialog.setResizable(false);
        escDialog.setTitle("永中Office");
        escDialog.setSize(I(720.0).intValue(), I(450.0).intValue());
        escDialog.setLocationRelativeTo(null);
        // Closing only hides the frame; it is released when the next constructor disposes it.
        escDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        try {
    		JcefBrowser jcefBrowser = new JcefBrowser(this, BaiduConfig.GET_FILE_INFO);
			jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
			escDialog.add(jcefBrowser.getComponent());
			// The frame is shown only if the browser was built; on an exception it stays hidden
			// and the error is logged.
			escDialog.setVisible(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	public static volatile ESCFrame escDialog;
	private BrowserView view;
	public static boolean isDocConvert = false;

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public static Integer I(double size) {
        return (int) (size * ScaleRatio.getRatio());
    }

}
