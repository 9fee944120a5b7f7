/* Stand-in for the embedded browser engine's Frame (the proprietary engine cannot be had here): written from the plug-in's calls.
 * No script engine runs: executeJavaScript("window") gives the page's window object, any other script is recorded
 * (executedScripts()) and gives null. document() parses the current page (http(s) or file) with jsoup. */
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;

import org.jsoup.Jsoup;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class Frame {
    private final Browser browser;
    private final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
    private volatile JsObjectImpl window = new JsObjectImpl();

    public Frame(Browser browser) {
        this.browser = browser;
    }

    public Browser browser() {
        return browser;
    }

    /** 新页面：新的 window 对象 */
    public void newPage() {
        window = new JsObjectImpl();
    }

    public Object executeJavaScript(String javaScript) {
        if ("window".equals(javaScript.trim())) {
            return window;
        }
        scripts.add(javaScript);
        return null;
    }

    /** Java 代码执行过的脚本（取 window 除外），按执行顺序 */
    public List<String> executedScripts() {
        return new ArrayList<>(scripts);
    }

    public Optional<Document> document() {
        String url = browser.url();
        try {
            org.jsoup.nodes.Document doc;
            if (url.startsWith("file:")) {
                doc = Jsoup.parse(new File(URI.create(url.split("#")[0])), "UTF-8");
            } else if (url.startsWith("http")) {
                // Fetches the URL again, with a 5 s timeout. The engine reads its loaded page, so
                // changes that script makes to the DOM never show here.
                doc = Jsoup.connect(url).timeout(5000).get();
            } else {
                return Optional.empty();
            }
            return Optional.of(new Document(doc, this));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
