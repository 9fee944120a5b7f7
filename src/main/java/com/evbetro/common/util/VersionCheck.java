/*
 * Gates features by plugin id. A singleton holds a map of Entry objects, each pairing an id and a
 * number with a Supplier<Boolean> check. entryPass reads the current id from CommonUtil.getID(),
 * finds the first entry whose id matches, and returns that entry's check result; when no entry
 * matches it returns the caller's default. Three entries are registered at construction and
 * addEntry can add more. The map keys are fresh Objects, so entries are never replaced, and
 * HashMap iteration order decides which entry wins if two share an id.
 */
package com.evbetro.common.util;

import application.Application;

import com.evbetro.checkword.CheckLoginUtil;
import com.evbetro.common.core.UserInfoTool;
import com.evbetro.common.core.UserInfos;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

public class VersionCheck {

    /**
     * Keys are throwaway Object instances compared by identity, so each put adds a new slot and no
     * entry can be looked up or removed by key.
     */
    private final Map<Object, Entry> entryMap = new HashMap<>();
    private Timer timer = new Timer();
    /**
     * Created eagerly during class initialization, so newInstance normally returns this instance
     * without building another.
     */
    private static VersionCheck versionCheck = new VersionCheck();

    private VersionCheck() {
        init();
    }

    public static VersionCheck newInstance() {
        if (versionCheck == null) {
            versionCheck = new VersionCheck();
        }
        return versionCheck;
    }


    private void init() {
        this.entryMap.put(new Object(), jiLinEntry());
        this.entryMap.put(new Object(), YOZO2024());
        this.entryMap.put(new Object(), checkWordLoginSiFu());
    }

    /**
     * Returns at the first match. If the current id is "20006", the result is
     * FileUtil.isFunctionEnabled(). An id with no entry returns defaultPass unchanged.
     */
    public boolean entryPass(boolean defaultPass) {
        for (Entry value : entryMap.values()) {
            if (value.isCorrectId(CommonUtil.getID())) {
                return value.isVersion();
            }
        }
        return defaultPass;
    }


    public void addEntry(Entry entry) {
        this.entryMap.put(new Object(), entry);
    }

    private Entry jiLinEntry() {
        return new Entry("20006", 5, FileUtil::isFunctionEnabled);
    }

    private Entry checkWordLoginSiFu() {
    	return new Entry("20009", 7, CheckLoginUtil::checkLogin);
    }

    private Entry YOZO2024() {
        return new Entry("20010", 9,
                () -> {
                    // The check passes only when the network check succeeds, the user is logged
                    // in, user info can be obtained, and that info carries no corporate id.
                    boolean pass = BaiduConfig.checkNet() && CommonUtil.isLogin();
                    if (pass) {
                        pass = false;
                        UserInfos userInfos = UserInfoTool.getUserInfos();
                        if(userInfos == null) {
                        	System.out.println("UserInfos --"+userInfos);
                        	// Falls back to fetching user info through a URL when the cached
                        	// lookup returns null. If that also fails, the session-expired message
                        	// is shown and the check returns false.
                        	userInfos = UserInfoTool.getUserInfosByUrl();
                        	if(userInfos==null) {
                        		Application.getDialogs().showMessageDialog("登录状态已过期，请重新登录！");
                        	}
                        }
                        if (null != userInfos && null != userInfos.getCorpId()) {
                        	// Corporate accounts get a message deferred to the event thread, and
                        	// the check stays false.
                        	SwingUtilities.invokeLater(() -> {
                        		Application.getDialogs().showMessageDialog("企业用户暂不支持购买使用AI权益，请切换至个人账号后继续使用。");
							});
                        } else {
                            if (null != userInfos)pass = true;
                        }
                    }
                    return pass;
                }
        );
    }

    public static class Entry {
        private String pluginId;
        private int version;
        private Supplier<Boolean> function;

        public Entry(String pluginId, int version, Supplier<Boolean> function) {
            this.pluginId = pluginId;
            this.version = version;
            this.function = function;
        }

        /**
         * A null or empty plugin id never matches, even when the id passed in is also empty.
         */
        public boolean isCorrectId(String id) {
            if (pluginId == null || pluginId.equals("")) {
                return false;
            }
            return pluginId.equals(id);
        }

        /**
         * Rechecks the current id so that an entry called directly cannot run its check while
         * another plugin is active.
         */
        public boolean isVersion() {
            if (!isCorrectId(CommonUtil.getID())) {
                return false;
            }
            return function.get();
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public Supplier<Boolean> getFunction() {
            return function;
        }

        public void setFunction(Supplier<Boolean> function) {
            this.function = function;
        }
    }
}
