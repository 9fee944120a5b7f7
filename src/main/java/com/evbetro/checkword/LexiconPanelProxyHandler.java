/*
 * Starts building the local user dictionary on a thread named UserDict, so construction does not
 * wait for it. It reloads the network dictionary with true on login and with false on logout.
 */
package com.evbetro.checkword;

import com.evbetro.common.impl.ProxyHandler;

/**
 * 词库的登录/登出处理：启动时创建并加载本地用户词典；
 * 网络词库随账号变化，登录后重新查询列表，登出后清空列表
 */
public class LexiconPanelProxyHandler extends ProxyHandler {

    public LexiconPanelProxyHandler() {
        new Thread(LexiconPanel::createUserDict, "UserDict").start();
    }

    @Override
    protected void loginHandle() {
        LexiconPanel.reloadNetworkDict(true);
    }

    @Override
    protected void logoutHandle() {
        LexiconPanel.reloadNetworkDict(false);
    }
}
