/*
 * Default JavaScript-callable methods: webLogin answers "success" or "error" from
 * CommonUtil.isLogin, and localMacAddress returns CommonUtil.getLocalMac.
 */
package com.evbetro.common.impl;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.common.util.CommonUtil;

public interface ProxyInterface {
    @JsAccessible
    default String webLogin() {
        if (CommonUtil.isLogin()) {
            return "success";
        } else {
            return "error";
        }
    }

    @JsAccessible
    default String localMacAddress() {
        return CommonUtil.getLocalMac();
    }


}
