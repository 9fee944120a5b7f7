/* Stand-in for the office suite's BrowserCookie (the suite itself cannot be had here): written from the plug-in's calls.
 * The signed-in user's browser cookies (access_token, refresh_token, JSESSIONID), taken from the suite's login. */
package emo.system.browser;

import application.util.UserInfo;

public class BrowserCookie {

    /** 读取本地登录 Cookie：已登录（有 Cookie）时为 true */
    public static boolean getLoaclCookie() {
        String[] cookies = UserInfo.getCookies();
        return cookies != null && cookies.length > 0;
    }

    public static String[] getCookies() {
        return UserInfo.getCookies();
    }
}
