/*
 * Broadcasts login, logout, before-workbook-open and action events to every registered handler.
 * Each constructed ProxyHandler registers itself in a static map keyed by its runtime class name,
 * so a newer instance of the same class replaces the older one. The public final ...Handler
 * methods submit a task to a shared two-thread pool. That task calls the matching overridable hook
 * on a snapshot of all handlers, printing and skipping any exception so one failing handler does
 * not stop the rest.
 */
package com.evbetro.common.impl;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public abstract class ProxyHandler {

    private static final ConcurrentHashMap<String, ProxyHandler> CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    /**
     * Two worker threads shared by all dispatches, so hooks run off the caller's thread and two
     * events may be handled at the same time.
     */
    private static final ExecutorService SERVICE = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("ProHandler-");
            return thread;
        }
    });

    private static ProxyHandler HANDLER;

    /**
     * Double-checked lazy creation of a plain anonymous subclass; its constructor registers it
     * like any other handler.
     */
    public static ProxyHandler getInstance() {

        if (HANDLER == null) {
            synchronized (ProxyHandler.class) {
                if (HANDLER == null) {
                    HANDLER = new ProxyHandler() {
                    };
                }
            }
        }

        return HANDLER;
    }

    public ProxyHandler() {
        // Registration happens in the base constructor, before any subclass constructor body runs.
        CONCURRENT_HASH_MAP.put(this.getTypeName(), this);
    }

    protected void loginHandle() {
        //可被重置
    }

    public final void loginHandler() {
        SERVICE.submit(() -> {
            ProxyHandler[] proxyHandlers = toArray();
            for (ProxyHandler proxyHandler : proxyHandlers) {
                try {
                    proxyHandler.loginHandle();
                } catch (Exception e) {
                    //出现异常时，禁止抛出，线程继续，
                    e.printStackTrace();
                }

            }
        });


    }

    protected void logoutHandle() {
        //可被重置
    }

    public final void logoutHandler() {
        SERVICE.submit(() -> {
            ProxyHandler[] proxyHandlers = toArray();
            for (ProxyHandler proxyHandler : proxyHandlers) {
                try {
                    proxyHandler.logoutHandle();
                } catch (Exception e) {
                    //出现异常时，禁止抛出，线程继续，
                    e.printStackTrace();
                }
            }
        });

    }

    protected void beforeOpenWorkbookHandle() {
        //可被重置
    }

    public final void beforeOpenWorkbookHandler() {
        SERVICE.submit(() -> {
            ProxyHandler[] proxyHandlers = toArray();
            for (ProxyHandler proxyHandler : proxyHandlers) {
                try {
                    proxyHandler.beforeOpenWorkbookHandle();
                } catch (Exception e) {
                    //出现异常时，禁止抛出，线程继续，
                    e.printStackTrace();
                }
            }
        });

    }


    protected Map<String, Object> actionEventHandle(ActionEvent actionEvent) {
        //可被重置
        return null;
    }

    /**
     * Merges the maps returned by every handler into one; the first handler in map iteration order
     * to supply a key wins, and null or empty results are skipped. The Future yields the merged
     * map, empty if no handler returns entries.
     */
    public final Future<Map<String, Object>> actionEventHandler(ActionEvent actionEvent) {
        return SERVICE.submit(() -> {
            ProxyHandler[] proxyHandlers = toArray();
            Map<String, Object> map = new HashMap<>();
            for (ProxyHandler proxyHandler : proxyHandlers) {
                try {
                    Map<String, Object> tempMap = proxyHandler.actionEventHandle(actionEvent);
                    if (tempMap != null && !tempMap.isEmpty()) {
                        tempMap.keySet().stream().filter(s -> !map.containsKey(s)).forEach(s -> map.put(s, tempMap.get(s)));
                    }

                } catch (Exception e) {
                    //出现异常时，禁止抛出，线程继续，
                    e.printStackTrace();
                }
            }
            return map;
        });
    }


    public boolean removeMe() {
        ProxyHandler handler = get().get(getTypeName());
        // Removes the entry only while it still holds this object; the two-argument remove keeps a
        // concurrently registered replacement from being dropped.
        if (equals(handler)) {
            return get().remove(getTypeName(), handler);
        }
        return false;
    }

    public ProxyHandler[] toArray() {
        // Snapshot array, so handlers added or removed during a dispatch do not change its loop.
        return get().values().toArray(new ProxyHandler[0]);
    }

    private String getTypeName() {
        return this.getClass().getTypeName();
    }


    public static ConcurrentHashMap<String, ProxyHandler> get() {
        return CONCURRENT_HASH_MAP;
    }
}
