/*
 * Single static call that turns the translation service reply into a string or null.
 */
package com.evbetro.translate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

/**
 * 文本翻译：{"text":原文,"to":目标语言}随登录令牌发给翻译服务，应答 {"status":"200","object":译文}
 */
public class TranslateImpl {

	/**
	 * 把text译成toLang（auto、zh、en、fr、ko、ja），返回译文；失败返回null
	 */
	public static String youdaoTransText2(String toLang, String text) {
		try {
			JSONObject param = new JSONObject();
			param.put("text", text);
			param.put("to", toLang);
			String result = HttpUtil.postGeneralUrlWithToken(BaiduConfig.TRANSLATE_TEXT, "application/json", param.toJSONString(), "UTF-8");
			JSONObject json = JSON.parseObject(result);
			// Any other status gives null, as does any exception while posting or parsing, which
			// is printed first.
			return "200".equals(json.getString("status")) ? json.getString("object") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
