/*
 * Prompts the user to buy membership when AI quota runs short; EQUITY is a shared instance
 * carrying only the default method, so page scripts and Java run the same code.
 */
package com.evbetro.common.ui;

import application.Application;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.translate.PaymentDialog;

/**
 * AI权益（会员、点数）不足时的购买提示，网页脚本也可调用
 */
public interface Equity {
    Equity EQUITY = new Equity() {
    };

    /**
     * 询问用户是否购买会员；确定后打开会员购买页（PaymentDialog "assistant"，未登录时为登录页）。
     *
     * @return "success" 已打开购买页，"error" 用户取消
     */
    @JsAccessible
    default String informationAndMember() {
        int n = Application.getDialogs().showMessageDialog("您的AI权益已不足，开通会员后可继续使用，是否前往购买？", 524290);
        //0 ： 确定 ； 1 ： 取消
        if (n != 0) {
            return "error";
        }
        new PaymentDialog("assistant");
        return "success";
    }
}
