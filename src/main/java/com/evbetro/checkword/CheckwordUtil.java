/*
 * Exposes proofreading operations to page JavaScript. Each @JsAccessible method forwards to the
 * CheckWordSettingInterface given at construction and returns its string; object arguments from
 * the page are first converted with YBrowser.getJSONObject. Only logout depends on the concrete
 * setting class.
 */
package com.evbetro.checkword;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;

/**
 * 智能校对网页的js接口：网页调用的方法都转给校对设置(CheckWordSettingInterface)
 */
public class CheckwordUtil implements ProxyInterface {

    /**
     * Fixed at construction; every page call goes to this one setting instance.
     */
    private final CheckWordSettingInterface setting;

    public CheckwordUtil(CheckWordSettingInterface setting) {
        this.setting = setting;
    }

    @JsAccessible
    public String getUserToken() {
        return setting.getUserToken();
    }

    @JsAccessible
    public String getDocumentText() {
        return setting.getDocumentText();
    }

    @JsAccessible
    public String documentErrorInfo(Object object) {
        // Page objects are converted to JSONObject before the setting sees them; dialogAdd and
        // dialogEdit do the same.
        return setting.documentErrorInfo(YBrowser.getJSONObject(object));
    }

    @JsAccessible
    public String ignoreDocumentErrorInfo(String type) {
        return setting.ignoreDocumentErrorInfo(type);
    }

    @JsAccessible
    public String adoptErrorInfo(String id) {
        return setting.adoptErrorInfo(id);
    }

    @JsAccessible
    public String closeError(String id) {
        return setting.closeError(id);
    }

    @JsAccessible
    public String locationError(String id) {
        return setting.locationError(id);
    }

    @JsAccessible
    public String documentChange() {
        return setting.documentChange();
    }

    @JsAccessible
    public String dialogAdd(Object object) {
        return setting.dialogAdd(YBrowser.getJSONObject(object));
    }

    @JsAccessible
    public String dialogEdit(Object object) {
        return setting.dialogEdit(YBrowser.getJSONObject(object));
    }

    @JsAccessible
    public String allAdopt(String type) {
        return setting.allAdopt(type);
    }

    @JsAccessible
    public String dataType(String type) {
        return setting.dataType(type);
    }

    /**
     * 注销自有账号(20009)，其它版本没有自有账号，返回 null
     */
    @JsAccessible
    public String logout() {
        if (!(setting instanceof NewCheckWordSettingSiFu)) {
            return null;
        }
        // For NewCheckWordSettingSiFu, the boolean result of its logout becomes the page string
        // "success" or "error".
        return ((NewCheckWordSettingSiFu) setting).logout() ? "success" : "error";
    }
}
