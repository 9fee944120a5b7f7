/*
 * Exposes writing actions to the embedded browser page through JsAccessible methods, passing each
 * call on to a WriteSetting. documentFotJson accepts the page's JSON, writes it into the document
 * in the background and reports success with a message dialog. The isFinished flag lets only one
 * such request run at a time.
 */
package com.evbetro.write.bo;

import application.Application;

import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.Equity;
import com.evbetro.write.bo.setting.AbstractWriteSetting;
import com.evbetro.write.bo.setting.WriteInterface;
import com.evbetro.write.bo.setting.WriteSetting;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description js接口<br>
 * 提供网页与本地交互的方法<br>
 * 关于从网页传数据到文档：
 * 数据由网页以json的形式传递给本地；
 */
public class WriteUtil implements ProxyInterface, Equity {
    private final WriteInterface writeAction;
    /**
     * True while idle; documentFotJson sets it to false on entry, and a scheduled task sets it
     * back to true after the write ends.
     */
    private final AtomicBoolean isFinished = new AtomicBoolean(true);

    public WriteUtil() {
        writeAction = new WriteSetting();
    }

    @JsAccessible
    public void startPanel() {
        writeAction.startPanel();
    }

    @JsAccessible
    public void closePanel() {
        writeAction.closePanel();
    }

    @JsAccessible
    public String getUserToken() {
        return writeAction.getUserToken();
    }

    @JsAccessible
    public String documentFotJson(Object object) {
        final String result = "";
        System.out.println("------========================================-----------");
        // A call that arrives while a previous request is still running is ignored, and the page
        // still receives the empty result.
        if (isFinished.compareAndSet(true, false)) {
            JSONObject jsonObject = YBrowser.getJSONObject(object);
            CompletableFuture.runAsync(() -> {
                AbstractWriteSetting writeAction = (AbstractWriteSetting) this.writeAction;
                String s = null;
                try {
                    final CompletableFuture<String> future1 = this.writeAction.documentForJsonAsync(jsonObject);
                    s = future1.get();
                    if ("success".equals(s)) {
                        writeAction.getScheduledExecutorService().schedule(
                                () ->
                                        Application.getDialogs().showMessageDialog("文章已生成！")
                                , 0, TimeUnit.MILLISECONDS);
                    }
                    System.out.println("s = " + s);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    // The reset runs in finally, so isFinished returns to true 300 ms after the
                    // write ends, even if the write failed or was interrupted. Requests made
                    // within those 300 ms are still dropped.
                    writeAction.getBrowserAsync().schedule(
                            () -> isFinished.compareAndSet(false, true)
                            , 300, TimeUnit.MILLISECONDS);
                }
            });
        }
        return result;
    }
}
