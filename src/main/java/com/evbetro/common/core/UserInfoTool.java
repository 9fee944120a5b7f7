/*
 * Caches the logged-in user's info in a static field. getUserinfo sends a GET with the access and
 * refresh tokens as cookies, and getUserInfosByUrl parses the body with fastjson into UserInfos.
 * IsFirm fetches once if cookies exist but nothing is cached, and counts a user as a firm user
 * when corpId is non-null. SignInListener installs one ProxyHandler that refreshes the cache on
 * login and clears it on logout.
 */
package com.evbetro.common.core;

import application.Application;
import application.util.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 用户信息工具
 */
public class UserInfoTool {
    public static UserInfos userInfos;
    public static ProxyHandler handler;

    /**
     * 判断当前用户是否为企业用户
     */
    public static boolean IsFirm() {
        // A non-null cookie array must hold at least two entries, since indexes 0 and 1 are read.
        String[] cookies = UserInfo.getCookies();
        if (null == userInfos
                && cookies != null
                && cookies[0] != null
                && cookies[1] != null) {
            //已登录但尚未缓存用户信息时获取一次
            getUserInfosByUrl();
        }
        // A failed or empty fetch leaves the cache null, so the answer is false.
        return null != userInfos && null != userInfos.getCorpId();
    }

    /**
     * 登录事件监听接口
     */
    public static void SignInListener() {
        // Removes the previous handler so that repeated calls leave only one installed.
        if (null != handler) {
            handler.removeMe();
        }
        handler = new ProxyHandler() {

            @Override
            protected void loginHandle() {
                getUserInfosByUrl();
                if (UserInfoTool.IsFirm()) {
                    // After a firm user logs in, every task panel held in NetworkUi's map is
                    // removed.
                    NetworkUi.getMap().values().forEach(Application.getTaskPanelManager()::removeTaskPanel);
                }
            }

            @Override
            protected void logoutHandle() {
                UserInfoTool.setUserInfos(null);
            }
        };
    }

    /**
     * 获取用户信息
     */
    public static String getUserinfo() {
        String result = "";
        try {
            HttpGet get = new HttpGet(BaiduConfig.USER_INFO_URL);
            get.addHeader("Content-Type", "application/x-www-form-urlencoded");
            get.addHeader("Connection", "Keep-Alive");
            // Sent as a single Cookie header, "access_token=A;refresh_token=R".
            String token = "access_token=" + HttpUtil.getAccessToken() + ";" + "refresh_token=" + HttpUtil.getRefreshToken();
            get.addHeader("Cookie", token);
            // Try-with-resources closes the response and then the client on each call.
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(get)) {
                HttpEntity resEntity = response.getEntity();
                result = EntityUtils.toString(resEntity, StandardCharsets.UTF_8);
            }

            System.out.println(result);
        } catch (Exception e) {

        }
        // Any exception is swallowed, so the caller gets "" or whatever was read before the
        // failure.
        return result;
    }


    /**
     * 获取用户信息
     */
    public static UserInfos getUserInfos() {
        return userInfos;
    }

    /**
     * 获取 UserInfos 并且添加到本地静态。
     */
    public static UserInfos getUserInfosByUrl() {
        String userinfo = UserInfoTool.getUserinfo();
        try {
            // A null result or a blank userId clears the cache and returns null. A parse exception
            // keeps the previous cache and returns it.
            UserInfos userInfos = JSONObject.parseObject(userinfo, UserInfos.class);
            if (null == userInfos || null == userInfos.getUserId() || "".equals(userInfos.getUserId())) {
                UserInfoTool.setUserInfos(null);
            } else {
                UserInfoTool.setUserInfos(userInfos);
                return userInfos;
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return UserInfoTool.userInfos;
    }


    public static void setUserInfos(UserInfos userInfo) {
        userInfos = userInfo;
    }
}
