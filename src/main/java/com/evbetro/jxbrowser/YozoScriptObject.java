/*
 * Holds a browser reference, null until setBrowser is called, for subclasses that implement
 * invoke.
 */
package com.evbetro.jxbrowser;

/**
 * @Description 注册到浏览器中的脚本对象，子类实现invoke
 */
public abstract class YozoScriptObject implements JSScriptObject {

    protected YozoBrowser browser;

    public YozoScriptObject() {
    }

    public void setBrowser(YozoBrowser browser) {
        this.browser = browser;
    }
}
