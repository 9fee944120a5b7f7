/*
 * Routes JavaScript queries from a JCEF page to a script object. Requests starting with "test"
 * lose that prefix, and the rest is passed to the script on a new thread, whose result answers the
 * query callback; other requests get a failure reply. The other overrides only defer to the
 * adapter.
 */
package com.evbetro.jxbrowser;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

public class JcefScriptHandler extends CefMessageRouterHandlerAdapter {

    private JSScriptObject script;

    public JcefScriptHandler(JSScriptObject script) {
        this.script = script;
    }

    @Override
    public void onQueryCanceled(CefBrowser browser, CefFrame frame, long query_id) {

        super.onQueryCanceled(browser, frame, query_id);
    }

    @Override
    public long getNativeRef(String identifer) {

        return super.getNativeRef(identifer);
    }

    @Override
    public void setNativeRef(String identifer, long nativeRef) {

        super.setNativeRef(identifer, nativeRef);
    }

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent, CefQueryCallback callback) {
        System.out.println(browser.getURL());
        System.out.println("回调");

        String invokeName = "test";

        // For example, the request test{"a":1} yields the params {"a":1}, while a request without
        // the prefix falls to the failure branch.
        if (request.startsWith(invokeName)) {
            final String params = request.substring(invokeName.length());
            // Runs the script call off the browser's callback thread, so the callback is answered
            // later from this worker.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object response = script.invoke(params);
                    System.out.println(response + "=========");
                    if (response == null)
                        callback.success(null);
                    else
                        callback.success(response.toString());
                    System.out.println("回调成功");
                }
            }).start();
            return true;

        } else {
            // 无法识别请求时的处理
            int error_code = -1;
            String err_message = "err_message";
            callback.failure(error_code, err_message);

        }
        // Reached only by unrecognised requests, after the callback has already received the
        // failure.
        return false;
    }

}
