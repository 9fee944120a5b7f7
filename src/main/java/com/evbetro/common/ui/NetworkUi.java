/*
 * Tabbed pane that hosts one embedded web page, loaded by YBrowser under the given flag. Its tab
 * strip and borders are painted as nothing. Each new panel registers itself in a static map by
 * flag, replacing an older panel with the same flag, and getMap exposes that shared map.
 */
package com.evbetro.common.ui;

import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;

import java.awt.Graphics;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * 承载网页的任务面板：页签栏隐藏，网页由 YBrowser 以 flag 为名建立（YBrowser.get(flag) 可取到），
 * 网页脚本通过 proxy 调用 Java。
 */
public class NetworkUi extends JTabbedPane {
    /**
     * 按 flag 记录的面板，同一 flag 以最后建立的为准
     */
    private static final Map<String, NetworkUi> MAP = new ConcurrentHashMap<>();

    private final String flag;

    public NetworkUi(String flag, String url, ProxyInterface proxy) {
        this(flag, url, proxy, false);
    }

    public NetworkUi(String flag, String url, ProxyInterface proxy, boolean isStandalone) {
        this.flag = flag;
        // The overrides leave tab backgrounds, tab borders and the content border unpainted.
        setUI(new BasicTabbedPaneUI() {
            @Override
            protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
            }

            @Override
            protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
                //只有一个页签时隐藏页签栏
                if (getTabCount() > 1) {
                    return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
                }
                // A negative height collapses the tab area while there is at most one tab, so the
                // page fills the panel.
                return -10;
            }

            @Override
            protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
            }

            @Override
            protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
            }
        });
        YBrowser.loadUrlBrowser(this, flag, url, proxy, isStandalone);
        // Registered only after loadUrlBrowser returns; if that call throws, the map keeps any
        // older panel for this flag.
        MAP.put(flag, this);
    }

    public String getFlag() {
        return flag;
    }

    public static Map<String, NetworkUi> getMap() {
        return MAP;
    }
}
