/*
 * Implements AiAnswer on top of the active document and a WriteSetting writer. Text reads filter
 * the document text. Writing goes to the writer, either streamed or awaited. Stopping sets the
 * writer's error flag and notifies the page panel named AiAnswer. Script execution picks the
 * YBrowser overload that matches the argument type.
 */
package com.evbetro.aianswer.core;

import application.workbooks.workbook.documents.Document;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.setting.AbstractSetting;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.write.bo.setting.WriteInterface;
import com.evbetro.write.bo.setting.WriteSetting;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AiAnswerSetting extends AbstractSetting implements AiAnswer {
    /**
     * Anonymous WriteSetting whose startWaitPanel does nothing; stopGeneration depends on this
     * field being a WriteSetting for its cast.
     */
    private WriteInterface writeInterface = new WriteSetting() {
        @Override
        public void startWaitPanel() {

        }
    };

    /**  yozo登陆用户信息
     * <p>
     * 获取已经登陆的用户信息<br>
     */
    @Override
    public String userToken() {
        // Null when no user is logged in.
        if (CommonUtil.isLogin()) return userTokenForJson();
        return null;
    }

    /**  文本获取规则
     * <p>
     * 文档含有中文、字母或数字时返回去除控制字符后的文本<br>
     *
     * @param type 文本类型
     */
    @Override
    public String documentText(String type) {
        Document document = getActiveDocument();
        // With no active document the result is an empty string.
        if (document == null) return "";
        String text = document.getText();
        // Tests for at least one CJK ideograph in U+4E00 to U+9FA5 or one word character. Text
        // made only of spaces and punctuation yields an empty string.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]|[\\d\\w]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            Pattern p2 = Pattern.compile("[\0-\b]");
            Matcher m2 = p2.matcher(text);
            return m2.replaceAll("");
        }
        return "";
    }
    /**  停止生成
     * <p>
     * 停止生成的方法（写作中调取）<br>
     */
    @Override
    public String stopGeneration() {
        WriteSetting writeSetting = (WriteSetting) writeInterface;
        //修改停止标记
        writeSetting.getError().set(true);
        //调取JS内方法，停止按钮正常状态
        YBrowser.myexecuteJavaScript("AiAnswer", "generateError", "已放弃生成文章内容");
        //清空错误信息
        writeSetting.setErrMessage("");
        return "success";
    }
    /**  写作
     * <p>
     * 流式写作<br>
     */
    @Override
    public String applyDocumentText(JSONObject json) {
        // Streamed path: passes on whatever the writer returns.
        return writeInterface.documentForJson(json);
    }
    /**  写作
     * <p>
     * 非流式写作<br>
     */
    @Override
    public String applyDocumentTextDelay(JSONObject json) {
        CompletableFuture<String> stringCompletableFuture = writeInterface.documentForJsonAsync(json);
        String result = "";
        try {
            // Blocks the caller until the writer's future finishes. On interrupt or failure the
            // result stays empty, which AIAnswerUtil treats as no message to send.
            result = stringCompletableFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**  执行JS方法
     * <p>
     * 按参数类型调用JS方法，不支持的类型返回error<br>
     */
    @Override
    public String executeJavaScript(String flag, String func, Object object) {
        // A null object matches no branch and yields error.
        if (object instanceof JSONObject) {
            YBrowser.myexecuteJavaScript(flag, func, (JSONObject) object);
        } else if (object instanceof JSONArray) {
            YBrowser.myexecuteJavaScript(flag, func, (JSONArray) object);
        } else if (object instanceof String) {
            YBrowser.myexecuteJavaScript(flag, func, object);
        } else {
            return "error";
        }
        return "success";
    }
}
