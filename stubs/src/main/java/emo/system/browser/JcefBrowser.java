/* Stand-in for the office suite's JcefBrowser (the suite itself cannot be had here): written from the plug-in's calls.
 * The suite's own JCEF browser cookie: the signed-in user's cookie header, or null when nobody is signed in. */
package emo.system.browser;

public class JcefBrowser {

    public static String getCookie() {
        if (!BrowserCookie.getLoaclCookie()) {
            return null;
        }
        String[] c = BrowserCookie.getCookies();
        StringBuilder sb = new StringBuilder();
        String[] names = {"access_token", "refresh_token", "JSESSIONID"};
        for (int i = 0; i < c.length && i < names.length; i++) {
            sb.append(i == 0 ? "" : "; ").append(names[i]).append('=').append(c[i]);
        }
        return sb.toString();
    }
}
