/* Stand-in for the embedded browser engine's Swing BrowserView (the proprietary engine cannot be had here): written from the plug-in's calls.
 * A plain component that shows the browser's current URL in place of the page. */
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;

import java.awt.Graphics;

import javax.swing.JComponent;

public class BrowserView extends JComponent {
    private static final long serialVersionUID = 1L;
    private final Browser browser;
    private final DragAndDrop dragAndDrop = new DragAndDrop();

    private BrowserView(Browser browser) {
        this.browser = browser;
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() {
        return browser;
    }

    public DragAndDrop dragAndDrop() {
        return dragAndDrop;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawString(browser.url(), 10, 20);
    }

    public static final class DragAndDrop {
        /**
         * Empty in this stub. The engine's view stops accepting drops.
         */
        public void disable() {
        }
    }
}
