/*
 * Sends every backend request as a POST built by request, which attaches the session cookie
 * whenever DraftUtil holds a non-empty token. Plain posts send params as form fields,
 * putParamsInHeader moves them into headers, and download returns the raw bytes. The other
 * overloads only fill in null arguments.
 */
package com.evbetro.java.web.api.office.draft;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import com.evbetro.java.web.api.office.DraftUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 后台接口的http调用。登录时服务端返回的会话凭证（DraftUtil.setToken）作为sid cookie随每个请求带上（保活任务在自己的线程上发请求）。
 */
public class OfficeHttpUtil {

    public static String post(String url) {
        return post(url, null, null);
    }

    public static String post(String url, Map<String, Object> params) {
        return post(url, params, null);
    }

    /**
     * 表单提交，file不为null时以multipart方式作为"file"字段一起上传；值为null的参数不发送
     */
    public static String post(String url, Map<String, Object> params, File file) {
        // Blocks until the response arrives and returns its body as text.
        return request(url, params, file).execute().body();
    }

    public static String uploadFile(String url, File file, Map<String, Object> params) {
        return post(url, params, file);
    }

    public static String putParamsInHeader(String url, Map<String, Object> params) {
        return putParamsInHeader(url, params, null);
    }

    /**
     * 参数放在请求头中（调用方已对中文做了URL编码），文件放在请求体中
     */
    public static String putParamsInHeader(String url, Map<String, Object> params, File file) {
        // Built without form params so they travel only as headers; null values are skipped and
        // the rest are sent via toString.
        HttpRequest request = request(url, null, file);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                request.header(entry.getKey(), entry.getValue().toString());
            }
        }
        return request.execute().body();
    }

    /**
     * 下载文件，整个响应体读入内存后返回；服务端回的是json（如点数不足的505）时原样交给调用方判断
     */
    public static InputStream download(String url, Map<String, Object> params) {
        return new ByteArrayInputStream(request(url, params, null).execute().bodyBytes());
    }

    private static HttpRequest request(String url, Map<String, Object> params, File file) {
        HttpRequest request = HttpRequest.post(url);
        // The token is read for each request, so a token set after login applies to every later
        // call.
        if (StrUtil.isNotEmpty(DraftUtil.getToken())) {
            request.cookie("sid=" + DraftUtil.getToken());
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                request.form(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            // Added after the params, so a file goes alongside any form fields in one body.
            request.form("file", file);
        }
        return request;
    }
}
