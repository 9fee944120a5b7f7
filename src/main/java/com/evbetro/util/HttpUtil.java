/*
 * Sends HTTP POST requests in two ways. postCommon and sendPost create a fresh Apache HttpClient
 * for each call and close it afterwards. post, postGeneralUrl and postGeneralUrlWithToken all go
 * through request, which uses HttpURLConnection. The token variants read the logged-in user's
 * tokens from UserInfo.getCookies, taking index 0 as access_token and index 1 as refresh_token.
 */
package com.evbetro.util;

import application.util.UserInfo;
import com.syrotro.common.CommUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求工具
 */
public class HttpUtil {

	/**
	 * POST 一段 JSON，返回应答正文
	 */
	public static String postCommon(String url, String json) throws IOException {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
			// The body is returned whatever the status code, and UTF-8 is used only when the reply
			// declares no charset.
			return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * multipart 上传：文本段 token（登录令牌 JSON）与文件段 file；失败返回 null
	 */
	public static String sendPost(String url, String tokenJson, File file) {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(url);
			// RFC6532 mode writes part headers, such as a non-ASCII file name, as UTF-8.
			post.setEntity(MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
					.addTextBody("token", tokenJson, ContentType.APPLICATION_JSON)
					.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, file.getName()).build());
			return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 带访问令牌的 POST：令牌作为 access_token 参数拼在地址上，正文为 JSON
	 */
	public static String post(String requestUrl, String accessToken, String params) throws Exception {
		String url = requestUrl + (requestUrl.contains("?") ? "&" : "?") + "access_token=" + accessToken;
		return postGeneralUrl(url, "application/json", params, "UTF-8");
	}

	public static String postGeneralUrl(String generalUrl, String contentType, String params, String encoding) throws Exception {
		return request(generalUrl, contentType, params, encoding, null);
	}

	/**
	 * 同 postGeneralUrl，另以 Cookie 带上当前登录用户的 access_token 与 refresh_token
	 */
	public static String postGeneralUrlWithToken(String generalUrl, String contentType, String params, String encoding) throws Exception {
		// When nobody is logged in, both getters return null, and string concatenation writes each
		// one into the cookie as the text null.
		return request(generalUrl, contentType, params, encoding, "access_token=" + getAccessToken() + ";refresh_token=" + getRefreshToken());
	}

	private static String request(String generalUrl, String contentType, String params, String encoding, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(generalUrl).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		connection.setRequestProperty("Connection", "Keep-Alive");
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.setUseCaches(false);
		// Headers and doOutput must be set before getOutputStream opens the connection. The body
		// is written before getResponseCode, so the request is complete when the status is read.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(params.getBytes(encoding));
		}
		// Statuses of 400 and above read the error stream, so error bodies come back as text
		// instead of exceptions, and a null error stream yields an empty string. Connection
		// failures still throw to the caller.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bos);
			in.close();
		}
		connection.disconnect();
		// The reply is decoded with the same encoding that was used for the request body.
		return bos.toString(encoding);
	}

	/**
	 * SSL 套接字工厂，同 CommUtil.getSocketFactory，取不到时为 null
	 */
	public static SSLSocketFactory getSocketFactory() {
		return CommUtil.getSocketFactory();
	}

	/**
	 * 当前登录用户的 access_token，未登录为 null
	 */
	public static String getAccessToken() {
		String[] cookies = UserInfo.getCookies();
		return cookies == null ? null : cookies[0];
	}

	public static String getRefreshToken() {
		String[] cookies = UserInfo.getCookies();
		return cookies == null ? null : cookies[1];
	}
}
