/* Stand-in for the embedded browser engine's DevTools (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.devtools;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.Optional;

public final class DevTools {
    private final Browser browser;

    public DevTools(Browser browser) {
        this.browser = browser;
    }

    public Optional<String> remoteDebuggingUrl() {
        return browser.engine().remoteDebuggingUrl();
    }
}
