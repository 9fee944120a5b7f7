/*
 * Runs a script in a CEF browser and returns a future that the page's answer completes, matched by
 * a numeric id. onQuery receives each page message, parses the answer and completes the matching
 * waiting future.
 */
package com.evbetro.jxbrowser;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * @Description 执行JS并等待页面通过window.cefCallback回传结果
 * 请求格式为 "编号:结果的JSON"；超过最长等待时间结果为null
 */
public class JcefScriptWaitHandle extends CefMessageRouterHandlerAdapter {

    private final AtomicLong ids = new AtomicLong();
    /**
     * Sorted by id, so iteration starts at the oldest still-waiting request.
     */
    private final Map<Long, CompletableFuture<Object>> waiting = new ConcurrentSkipListMap<>();

    public Future<Object> executeAndWaitForCallback(CefBrowser browser, String js, long maximumMsWait) {
        long id = ids.incrementAndGet();
        CompletableFuture<Object> future = new CompletableFuture<>();
        waiting.put(id, future);
        // The timeout completes the future with null; either way the entry is removed, so late
        // answers find no future.
        future.completeOnTimeout(null, maximumMsWait, TimeUnit.MILLISECONDS)
                .whenComplete((o, e) -> waiting.remove(id));
        // With id 7 and js 1+1 the page sends back the request 7:2.
        browser.executeJavaScript("window.cefCallback({request: '" + id + ":' + JSON.stringify(" + js + ")})",
                browser.getURL(), 0);
        return future;
    }

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent, CefQueryCallback callback) {
        int i = request.indexOf(':');
        CompletableFuture<Object> future = null;
        // Numbered only when a digits-only prefix precedes the first colon; text such as abc:1
        // counts as unnumbered and is passed whole.
        boolean numbered = i > 0 && request.substring(0, i).matches("\\d+");
        if (numbered) {
            future = waiting.get(Long.parseLong(request.substring(0, i)));
        }
        if (future != null) {
            future.complete(parse(request.substring(i + 1)));
        } else if (!numbered && !waiting.isEmpty()) {
            // 页面自行回传（无编号）时交给最早的等待者；已超时的编号回传丢弃
            waiting.values().iterator().next().complete(parse(request));
        }
        // Every query is answered and claimed, whether or not a future matched.
        callback.success("");
        return true;
    }

    private static Object parse(String value) {
        // JSON.stringify of undefined concatenates to the text undefined, so that maps to null;
        // text that is not JSON comes back as a plain string.
        if (value == null || value.isEmpty() || "undefined".equals(value)) {
            return null;
        }
        try {
            return JSON.parse(value);
        } catch (Exception e) {
            return value;
        }
    }
}
