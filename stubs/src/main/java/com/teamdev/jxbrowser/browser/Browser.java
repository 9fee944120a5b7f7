/* Stand-in for the embedded browser engine's Browser (the proprietary engine cannot be had here): written from the plug-in's calls.
 * A browser keeps the current URL, its main frame (with the page's window object) and the callbacks set on it. */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.devtools.DevTools;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class Browser {
    private final Engine engine;
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Navigation navigation = new Navigation(this);
    private final Frame mainFrame = new Frame(this);
    private volatile String url = "about:blank";

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Engine engine() {
        return engine;
    }

    public <T> void set(Class<T> type, T callback) {
        callbacks.put(type, callback);
    }

    public <T> T get(Class<T> type) {
        return type.cast(callbacks.get(type));
    }

    public Navigation navigation() {
        return navigation;
    }

    public Optional<Frame> mainFrame() {
        // Never empty here, unlike JxBrowser, which gives an empty Optional when there is no main
        // frame.
        return Optional.of(mainFrame);
    }

    public DevTools devTools() {
        return new DevTools(this);
    }

    /** 当前地址 */
    public String url() {
        return url;
    }

    public void url(String url) {
        this.url = url;
    }
}
