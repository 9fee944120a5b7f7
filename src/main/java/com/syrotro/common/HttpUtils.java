/*
 * Builds a URL from host, path and encoded query parameters, then adds the given headers. It runs
 * a GET or POST with a new default Apache HttpClient for each call and returns the response unread
 * for the caller to consume.
 */
package com.syrotro.common;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

/**
 * 按 host + path + 查询参数 发起http请求，返回httpclient的响应
 */
public class HttpUtils {

	/**
	 * GET请求；method是调用方标明的请求方式
	 */
	public static HttpResponse doGet(String host, String path, String method, Map<String, String> headers,
			Map<String, String> querys) throws Exception {
		return execute(new HttpGet(buildUrl(host, path, querys)), headers);
	}

	/**
	 * POST请求，body为空时不带请求体
	 */
	public static HttpResponse doPost(String host, String path, String method, Map<String, String> headers,
			Map<String, String> querys, String body) throws Exception {
		HttpPost request = new HttpPost(buildUrl(host, path, querys));
		if (body != null && body.length() > 0) {
			// This constructor labels the body as text/plain with UTF-8.
			request.setEntity(new StringEntity(body, "UTF-8"));
		}
		return execute(request, headers);
	}

	private static HttpResponse execute(HttpRequestBase request, Map<String, String> headers) throws Exception {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.addHeader(e.getKey(), e.getValue());
			}
		}
		return HttpClients.createDefault().execute(request);
	}

	private static String buildUrl(String host, String path, Map<String, String> querys) throws Exception {
		StringBuilder url = new StringBuilder(host);
		if (path != null) {
			url.append(path);
		}
		if (querys != null && !querys.isEmpty()) {
			String sep = url.indexOf("?") < 0 ? "?" : "&";
			for (Map.Entry<String, String> q : querys.entrySet()) {
				url.append(sep).append(URLEncoder.encode(q.getKey(), "UTF-8"));
				if (q.getValue() != null) {
					url.append('=').append(URLEncoder.encode(q.getValue(), "UTF-8"));
				}
				sep = "&";
			}
		}
		return url.toString();
	}
}
