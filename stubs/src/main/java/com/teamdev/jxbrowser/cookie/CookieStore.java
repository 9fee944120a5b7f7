/* Stand-in for the embedded browser engine's CookieStore (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.cookie;

import java.util.List;

public interface CookieStore {

    List<Cookie> cookies();

    List<Cookie> cookies(String url);

    boolean delete(Cookie cookie);

    int deleteAll();
}
