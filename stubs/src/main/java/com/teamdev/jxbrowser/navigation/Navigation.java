/* Stand-in for the embedded browser engine's Navigation (the proprietary engine cannot be had here): written from the plug-in's calls.
 * Loading a URL records it as the browser's current URL, gives the page a fresh window object and runs the inject callback
 * (one set only after loadUrl, on the Swing thread, runs there once what is queued has run). */
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.frame.Frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Navigation {
    private final Browser browser;
    private final List<String> history = Collections.synchronizedList(new ArrayList<>());

    public Navigation(Browser browser) {
        this.browser = browser;
    }

    public void loadUrl(String url) {
        history.add(url);
        browser.url(url);
        Frame frame = browser.mainFrame().get();
        frame.newPage();
        InjectJsCallback callback = browser.get(InjectJsCallback.class);
        if (callback != null) {
            // Runs before loadUrl returns. The engine loads asynchronously and runs this callback
            // later, during loading.
            callback.on(new InjectJsCallback.Params(frame));
        } else {
            // the engine loads asynchronously: a callback set on the Swing thread right after loadUrl still runs
            javax.swing.SwingUtilities.invokeLater(() -> {
                InjectJsCallback late = browser.get(InjectJsCallback.class);
                if (late != null && url.equals(browser.url())) {
                    late.on(new InjectJsCallback.Params(frame));
                }
            });
        }
    }

    /** 重新加载当前页 */
    public void reloadIgnoringCacheAndCheckForRepost() {
        loadUrl(browser.url());
    }

    /** 已加载过的地址，按加载顺序 */
    public List<String> history() {
        return new ArrayList<>(history);
    }
}
