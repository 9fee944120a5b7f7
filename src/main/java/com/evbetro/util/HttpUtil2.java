package com.evbetro.util;

import java.io.IOException;

/**
 * 文本分析服务的 JSON 请求
 */
public class HttpUtil2 {

	/**
	 * POST JSON 正文（UTF-8），返回应答正文
	 */
	public static String post(String url, String json) throws IOException {
		// Any HTTP status returns its body, as in postCommon.
		return HttpUtil.postCommon(url, json);
	}
}
