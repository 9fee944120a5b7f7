/*
 * Exposes an AiAnswer backend to the browser page as JS-callable methods, and sends results back
 * to the page panel named by flag. Text fetch and both writing calls share one AtomicBoolean gate.
 * A call runs only when it flips the gate from true to false, and delay() reopens the gate 300 ms
 * after the work ends. Calls that overlap that window do nothing and return an empty string.
 * Writing calls run on the common ForkJoin pool through CompletableFuture and return at once,
 * while the page hears the outcome through YBrowser scripts.
 */
package com.evbetro.aianswer.core;

import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.Equity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AIAnswerUtil implements ProxyInterface, Equity {

    //构造方法传参存储
    private final AiAnswer aiAnswer;
    /**
     * True means idle; documentText, applyDocumentText and documentFotJson all use it, so one busy
     * call blocks the other two.
     */
    private final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
    /**
     * Panel marker passed to YBrowser when running page scripts.
     */
    private final String flag;


    public AIAnswerUtil(AiAnswer aiAnswer, String flag) {
        this.aiAnswer = aiAnswer;
        this.flag = flag;
    }

    /**  JS能通过这个标记获得yozo token
     * <p>
     * 获取yozo token<br>
     */
    @JsAccessible
    public String getYozoToken() {
        return aiAnswer.userToken();
    }

    /**  通过入参获取接口
     * <p>
     * 根据type拿文本内容<br>
     *
     * @param type 文本类型
     */
    @JsAccessible
    public String documentText(String type) {
        String result = "";
        //使用原子布尔变量，防止重复并发获取信息
        if (atomicBoolean.compareAndSet(true, false)) {
            try {
                result = aiAnswer.documentText(type);
            }catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                // Reopening in finally frees the gate even when the backend throws, but only after
                // the 300 ms delay.
                delay();
            }
        }
        // Empty when the gate was closed or the backend threw.
        return result;
    }

    /**  调写作接口获取流式数据
     * <p>
     * 通过json字符串完成相关业务处理<br>
     *
     * @param object 写作传参
     */
    @JsAccessible
    public String applyDocumentText(Object object) {
        String result = "";
        repeatAccessDenied(() -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = YBrowser.getJSONObject(object);
                aiAnswer.applyDocumentText(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                delay();
            }
        });
        // Always empty; the write runs asynchronously and reports to the page by itself.
        return result;
    }

    /**  调写作接口获取非流式数据
     * <p>
     * 通过json字符串完成相关业务处理<br>
     *
     * @param object 写作传参
     */
    @JsAccessible
    public String documentFotJson(Object object) {
        String result = "";
        repeatAccessDenied(() -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = YBrowser.getJSONObject(object);
                String status = aiAnswer.applyDocumentTextDelay(jsonObject);
                // A status of success calls the page function named by the request's func field.
                // Any other non-empty status goes to generateError, and an empty status sends
                // nothing.
                if ("success".equals(status)) {
                    YBrowser.myexecuteJavaScript(flag, jsonObject.getString("func"), "");
                } else if(!"".equals(status)) {
                    YBrowser.myexecuteJavaScript(flag, "generateError", status);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                delay();
            }
        });
        return result;
    }


    /**  取消生成
     * <p>
     * 取消流式生成<br>
     */
    @JsAccessible
    public String stopGeneration() {
        System.err.println("取消生成");
        // Not gated, so it can run while a write holds the gate.
        return aiAnswer.stopGeneration();
    }

    /** 模拟点击按钮
     *
     */
    public void selectCommand(String command) {
        try {
            // Waits 200 ms before sending the script; an interrupt is printed and the script is
            // still sent.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Looks the command up by display name; an unknown name yields DEFAULT, whose command is
        // an empty string.
        YBrowser.myexecuteJavaScript(flag, "", ActionCommand.get(command).getCommand());
    }

    /**  防止重复执行
     * <p>
     * 防止重复执行<br>
     */
    private void repeatAccessDenied(Runnable runnable) {
        // Only the caller that wins the compare-and-set starts the task, and that caller never
        // waits for it.
        if (atomicBoolean.compareAndSet(true, false)) {
            atomicBoolean.set(false);
            CompletableFuture.runAsync(runnable);
        }
    }

    /**  防重复调取接口功能实现方法
     * <p>
     * 300毫秒后恢复可调用状态<br>
     */
    private void delay() {
        // Runs on the backend's scheduler, so the gate reopens 300 ms after the work finishes, not
        // after it starts.
        aiAnswer.getBrowserAsync().schedule(() ->
                atomicBoolean.set(true), 300, TimeUnit.MILLISECONDS);
    }
}
