/* Stand-in for the embedded browser engine's Engine (the proprietary engine cannot be had here): written from the plug-in's calls.
 * It renders nothing; it makes browsers that share one cookie store. */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.cookie.internal.CookieStoreImpl;

import java.util.Optional;

public final class Engine {
    private final EngineOptions options;
    private final CookieStore cookieStore = new CookieStoreImpl();

    private Engine(EngineOptions options) {
        this.options = options;
    }

    /**
     * The options are only kept here. No browser process is started, and nothing is checked,
     * unlike the real engine.
     */
    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public EngineOptions options() {
        return options;
    }

    public CookieStore cookieStore() {
        return cookieStore;
    }

    public Browser newBrowser() {
        return new Browser(this);
    }

    /** 远程调试地址（仅当选项给了端口时） */
    public Optional<String> remoteDebuggingUrl() {
        int port = options.remoteDebuggingPort();
        return port > 0 ? Optional.of("http://localhost:" + port) : Optional.empty();
    }
}
