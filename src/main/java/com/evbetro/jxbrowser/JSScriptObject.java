/*
 * Single-method contract implemented by YozoScriptObject, whose subclasses supply invoke.
 */
package com.evbetro.jxbrowser;

/**
 * @Description 页面调用Java的入口：params为页面发来的请求（去掉前缀后），返回值回传给页面
 */
public interface JSScriptObject {

    Object invoke(String params);
}
