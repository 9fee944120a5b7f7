/*
 * Computes HMAC-SHA256 over UTF-8 text, as upper-case hex or Base64. It checks request signatures
 * by rebuilding the signed string from the parameters and comparing its Base64 HMAC with the given
 * token.
 */
package com.syrotro.common;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Base64;

public class SecretSignatureUtils {
	private static final String SHA256 = "HmacSHA256";
	public static byte[] hmacSHA256Bytes(String data, String key) throws Exception {
		Mac mac = Mac.getInstance(SHA256);
		SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(Charsets.UTF_8), SHA256);
		mac.init(secret_key);
		return mac.doFinal(data.getBytes(Charsets.UTF_8));
	}

	public static String hmacSHA256(String data, String key) throws Exception {
		byte[] array = hmacSHA256Bytes(data, key);
		StringBuilder sb = new StringBuilder();
		for (byte item : array) {
			// OR-ing with 0x100 forces three hex digits so substring keeps two, with any leading
			// zero: 0x0A becomes "10a", then "0a", later "0A".
			sb.append(Integer.toHexString((item & 0xFF) | 0x100).substring(1, 3));
		}
		return sb.toString().toUpperCase();
	}

	public static String base64(byte[] bytes) {
		return new String(Base64.encodeBase64(bytes));
	}


	public static boolean verificateRequestParams(Map<String, String> paramsMap, String apiKey, String token) {
		// 字典升序排序
        Map<String, String> sortedMap = new TreeMap<String, String>();
        // TreeMap orders keys by natural String order, so {b=2, a=1} is signed as "a=1&b=2".
        sortedMap.putAll(paramsMap);

        // 每个参数前拼接一个&字符
        StringBuffer strBuffer = new StringBuffer();
        for (String key : sortedMap.keySet()) {
            String value = sortedMap.get(key);
            // A null value is appended as the text null and so becomes part of the signed string.
            strBuffer.append("&").append(key).append("=").append(value);
        }
        // 去除开头的第一个&字符
        String reqParams = strBuffer.substring(1);
        String signature = null;
        
        try {
			signature = SecretSignatureUtils.generateResponseBodySignature(apiKey, reqParams);
		} catch (Exception e) {
		}
        // A signing failure leaves signature null, so the check returns false; token itself must
        // not be null.
        return token.equals(signature);
	}
	
	public static String generateResponseBodySignature(String apiKey, String responseBody) throws Exception {
		return base64(hmacSHA256Bytes(responseBody, apiKey));
	}
	

}
