/*
 * Passes the command-line arguments to CefAppHandlerAdapter and keeps all of its default
 * callbacks.
 */
package com.evbetro.jxbrowser;

import org.cef.handler.CefAppHandlerAdapter;

/**
 * @Description JCEF应用级回调
 */
public class AppHandler extends CefAppHandlerAdapter {

    public AppHandler(String[] args) {
        super(args);
    }
}
