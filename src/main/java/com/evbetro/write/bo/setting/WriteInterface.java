/*
 * Declares the operations a writing-panel backend provides: showing and closing a panel, reading
 * the user token, and inserting article JSON synchronously or asynchronously.
 */
package com.evbetro.write.bo.setting;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CompletableFuture;

public interface WriteInterface {
	/**
	 * 启动面板
	 * */
	void startPanel();
	/**
	 * 关闭面板
	 * */
	void closePanel();
	/**
	 * 获取用户的token
	 * */
	String  getUserToken();
	/**
	 * 插入文章内容
	 * @param data 文章内容
	 * */
	String documentForJson(JSONObject data);

	CompletableFuture<String> documentForJsonAsync(JSONObject  data);
}
