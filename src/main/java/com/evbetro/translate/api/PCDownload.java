/*
 * Posts a task id and app id to the result endpoint and tells a JSON answer from a file by the
 * Content-Type header.
 */
package com.evbetro.translate.api;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

/**
 * 论文检测结果下载接口
 */
public class PCDownload {

	/**
	 * 按任务id查询/下载检测结果：服务端回json（如{"data":{"status":"314","downloadUrl":...}}）时返回json文本；
	 * 回的是文件时写入saveFile并返回null；请求失败返回null
	 */
	public static String downloadFile(int taskId, String appId, String host, String path, String saveFile) {
		try {
			HttpResponse response = HttpRequest.post(host + path).form("taskId", taskId).form("appId", appId).execute();
			String contentType = response.header("Content-Type");
			// A JSON or text type returns the body; a missing header or any other type is written
			// to saveFile.
			if (contentType != null && (contentType.contains("json") || contentType.startsWith("text"))) {
				return response.body();
			}
			response.writeBody(saveFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
