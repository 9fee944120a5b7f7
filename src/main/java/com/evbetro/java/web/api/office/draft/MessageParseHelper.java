/*
 * Turns a JSON object string into a Map with Jackson, converting any read failure into hutool's
 * unchecked IORuntimeException.
 */
package com.evbetro.java.web.api.office.draft;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import cn.hutool.core.io.IORuntimeException;

import java.io.IOException;
import java.util.Map;

public class MessageParseHelper {
	public static Map<String, Object> parseResult(String result) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// Input that is not a JSON object, such as an array, fails here too and reaches the
			// catch.
			return objectMapper.readValue(result, new TypeReference<Map<String, Object>>() {
			});
		} catch (IOException e) {
			throw new IORuntimeException("JSON 解析失败");
		}
	}
}
