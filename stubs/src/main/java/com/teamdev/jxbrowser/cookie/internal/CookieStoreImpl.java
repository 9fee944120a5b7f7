/* Stand-in for the embedded browser engine's CookieStoreImpl (the proprietary engine cannot be had here): written from the plug-in's calls.
 * Keeps cookies per URL; a cookie put for a URL replaces the one of the same name, domain and path there.
 * cookies(url) gives the cookies put for that URL and those whose domain matches its host. */
package com.teamdev.jxbrowser.cookie.internal;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CookieStoreImpl implements CookieStore {
    private final Map<String, List<Cookie>> byUrl = new LinkedHashMap<>();

    public synchronized boolean put(String url, Cookie cookie) {
        if (url == null || cookie == null) {
            return false;
        }
        List<Cookie> list = byUrl.computeIfAbsent(url, k -> new ArrayList<>());
        list.removeIf(c -> same(c, cookie));
        list.add(cookie);
        return true;
    }

    @Override
    public synchronized List<Cookie> cookies() {
        List<Cookie> all = new ArrayList<>();
        byUrl.values().forEach(all::addAll);
        return all;
    }

    @Override
    public synchronized List<Cookie> cookies(String url) {
        String host = host(url);
        List<Cookie> found = new ArrayList<>();
        // Only the URL key and the domain are matched here. Path and secure flags are never
        // checked, unlike browser cookie rules, so a cookie with path /a also shows for /b.
        byUrl.forEach((u, list) -> list.stream()
                .filter(c -> u.equals(url) || domainMatches(host, c.domain()))
                .forEach(found::add));
        return found;
    }

    @Override
    public synchronized boolean delete(Cookie cookie) {
        boolean removed = false;
        for (List<Cookie> list : byUrl.values()) {
            removed |= list.removeIf(c -> same(c, cookie));
        }
        return removed;
    }

    @Override
    public synchronized int deleteAll() {
        int n = cookies().size();
        byUrl.clear();
        return n;
    }

    private static boolean same(Cookie a, Cookie b) {
        return a.name().equals(b.name()) && String.valueOf(a.domain()).equals(String.valueOf(b.domain()))
                && String.valueOf(a.path()).equals(String.valueOf(b.path()));
    }

    private static boolean domainMatches(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(d) || host.endsWith("." + d);
    }

    private static String host(String url) {
        try {
            return URI.create(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
