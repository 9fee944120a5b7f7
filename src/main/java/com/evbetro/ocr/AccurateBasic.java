/*
 * Reads an image file, sends it base64-encoded to the OCR endpoint and turns the status-coded
 * reply into the text result. Any exception, such as an unreadable file or a reply that is not
 * JSON, is printed and gives null.
 */
package com.evbetro.ocr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * 图片文字识别（高精度）：图片以base64随登录令牌发给OCR服务，
 * 应答 {"status":"200","object":{"words_result":[{"words":"一行文字"},...]}}
 */
public class AccurateBasic {

	/**
	 * 返回识别出的文字（多行以换行连接），没有文字时为""；点数不足（505）返回"-1"；
	 * 服务端出错（500）原样返回应答 {"status":"500","message":...}；失败返回null
	 */
	public String accurateBasic(String imagePath) {
		try {
			JSONObject param = new JSONObject();
			param.put("image", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(imagePath))));
			String result = HttpUtil.postGeneralUrlWithToken(BaiduConfig.ACCURATE_OCR, "application/json", param.toJSONString(), "UTF-8");
			JSONObject json = JSON.parseObject(result);
			String status = json.getString("status");
			// 505 is checked first, then 500, and any status other than 200 gives null.
			if ("505".equals(status)) {
				return "-1";
			}
			if ("500".equals(status)) {
				return result;
			}
			if (!"200".equals(status)) {
				return null;
			}
			JSONObject object = json.getJSONObject("object");
			// A missing object or words_result yields an empty string; two entries a and b join as
			// a, newline, b.
			JSONArray words = object == null ? null : object.getJSONArray("words_result");
			StringBuilder text = new StringBuilder();
			for (int i = 0; words != null && i < words.size(); i++) {
				if (i > 0) {
					text.append("\n");
				}
				text.append(words.getJSONObject(i).getString("words"));
			}
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
