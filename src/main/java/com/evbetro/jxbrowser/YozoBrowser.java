/*
 * Engine-neutral contract for an embedded browser: its component, navigation, disposal, script
 * registration and several override hooks. YozoScriptObject keeps a reference of this type.
 */
package com.evbetro.jxbrowser;

import java.awt.Component;

/**
 * @Description 内嵌浏览器的统一接口
 */
public interface YozoBrowser {

    /** 浏览器的UI对象 */
    Component getComponent();

    /** 加载指定的url */
    void loadUrl(String url);

    /** 当前显示的url */
    String getUrl();

    void dispose(boolean checkBeforeUnload);

    /** 注册供页面调用的Java对象，functionName为页面中的名称 */
    void registerYozoScript(String functionName, YozoScriptObject script);

    void overrideDownload();

    void overrideUpload();

    void overrideDialog();

    void printPlugin();

    int getIndex();
}
