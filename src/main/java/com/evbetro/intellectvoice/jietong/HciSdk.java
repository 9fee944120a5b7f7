/*
 * Holds the service base addresses and credentials, expands sys:/ and cap:/ shorthand addresses
 * into full ones, and fetches an access token once per instance. getAccessToken builds its own
 * request address through sdkUrl, and the cached token is shared by every later caller.
 */
package com.evbetro.intellectvoice.jietong;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

/**
 * 语音服务的地址与鉴权：把"sys:/"、"cap:/"开头的地址换成服务地址，并取访问令牌。
 */
public class HciSdk {

    private final String sysUrl;
    private final String capUrl;
    private final String appkey;
    private final String secret;
    private String accessToken;

    public HciSdk(String sysUrl, String capUrl, String appkey, String secret) {
        this.sysUrl = sysUrl;
        this.capUrl = capUrl;
        this.appkey = appkey;
        this.secret = secret;
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * "sys:/"接鉴权服务地址，"cap:/"接能力服务地址；websocket为true时http(s)换成ws(s)
     */
    public String sdkUrl(String url, boolean websocket) {
        if (url.startsWith("sys:/")) {
            // substring(4) keeps the slash after the prefix, and trimSlash drops one trailing
            // slash from the base, so a base ending in / plus sys:/v10/x joins as base/v10/x
            // without a doubled slash.
            url = trimSlash(sysUrl) + url.substring(4);
        } else if (url.startsWith("cap:/")) {
            url = trimSlash(capUrl) + url.substring(4);
        }
        if (websocket && url.startsWith("http")) {
            // Replaces the first four characters, so http becomes ws and https becomes wss.
            url = "ws" + url.substring(4);
        }
        return url;
    }

    private static String trimSlash(String base) {
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * 用appkey和secret（Basic认证）向鉴权服务取令牌，同一个实例只取一次；取不到时抛出异常
     */
    public synchronized String getAccessToken() {
        // The method is synchronized, so concurrent callers wait for one request and then share
        // the cached token.
        if (accessToken != null) {
            return accessToken;
        }
        HttpURLConnection conn = null;
        try {
            String url = sdkUrl("sys:/v10/auth/get-access-token?appkey=" + URLEncoder.encode(appkey, "UTF-8"), false);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            String basic = Base64.getEncoder().encodeToString((appkey + ":" + secret).getBytes(StandardCharsets.UTF_8));
            conn.setRequestProperty("Authorization", "Basic " + basic);
            // A non-200 status throws before the body is read; that exception is not an
            // IOException, so it passes straight out while finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("获取语音服务令牌失败：" + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            // A reply without a token field makes org.json throw; accessToken then stays null and
            // the next call retries.
            accessToken = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getString("token");
            return accessToken;
        } catch (IOException e) {
            throw new IllegalStateException("获取语音服务令牌失败", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
