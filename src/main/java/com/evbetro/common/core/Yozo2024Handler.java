/*
 * A login handler that tells the page registered under flag about login changes: loginChange gets
 * the user token JSON on login and null on logout.
 */
package com.evbetro.common.core;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.util.CommonUtil;

public class Yozo2024Handler extends ProxyHandler {
    private String flag = "";

    public Yozo2024Handler(String flag) {
        this.flag = flag;
    }

    @Override
    protected void loginHandle() {
        YBrowser.myexecuteJavaScript(flag, "loginChange", CommonUtil.userTokenForJson());
    }

    @Override
    protected void logoutHandle() {
        YBrowser.myexecuteJavaScript(flag, "loginChange", (JSONObject) null);
    }
}
