/*
 * Embeds web pages in Swing tab panes using one of two browser back ends, chosen once by
 * isLoongNix: a JcefBrowser wrapper when it is true, otherwise JxBrowser browsers from a shared
 * Engine that init supplies lazily. loadUrlBrowser creates a browser, exposes a Java proxy object
 * to page scripts and registers the browser under a name in a static map. The script-calling,
 * JSON-conversion and cookie methods look browsers up by that name and branch on the same flag.
 * JxBrowser script calls run on a single-threaded executor, while browser creation is posted to
 * the Swing event thread, so a name is only found once that posted task has run. Standalone pages
 * come from resources extracted out of the plugin jar into a temp folder, whose HTML path is kept
 * in tempStandalone.
 */
package com.evbetro.common.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.devtools.DevTools;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.ProprietaryFeature;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.js.internal.JsFunctionImpl;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.util.FileUtil;

import emo.system.browser.BrowserCookie;
import emo.system.browser.JxBrowser;
import emo.system.browser.YozoBrowserFactory2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.ProtectionDomain;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

/**
 * 内嵌网页的接口
 */
public class YBrowser {
    /**
     * Default window property name under which the proxy is exposed when a caller does not pass
     * its own.
     */
    private static final String AIJsFlag = "YozoPluginObject";
    /**
     * Matches a dot, one word, a dot and "com" or "cn"; getDomain returns the first such match.
     */
    private static final String regex = "\\.\\w+\\.(com|cn)";

    /**
     * Holds browsers from loadUrlBrowser (a JcefBrowser or a BrowserView) and any values stored
     * through set; lookups cast the entry by back end, so set can replace a browser under the same
     * key.
     */
    private static final Map<String, Object> map = new HashMap<>();

    public static void set(String key, Object val) {
        map.put(key, val);
    }

    public static Object get(String key) {
        return map.get(key);
    }

    public static String getDomain(String url) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return java.net.URI.create(url).getHost();
    }

    /**
     * The object argument is the window property name the page uses to reach proxy; isStandalone
     * swaps the page for the locally extracted HTML file while keeping its hash route.
     */
    public static void loadUrlBrowser(JTabbedPane pane, String name, String url, String object, ProxyInterface proxy, boolean isStandalone) {
        if (engine == null) {
            init();
        }

        // Extraction reruns when nothing has been extracted yet or the extracted HTML file was
        // deleted since.
        if (isStandalone && (tempStandalone.equals("")
                || !new File(tempStandalone).exists())) {
            createStandalone();
        }

        if (isStandalone && url.contains("#/")) {
            String param = url.split("#/")[1];
            url = "file:///" + tempStandalone + "#/" + param;
        }
        // The suffix is appended to the whole string, after any hash route, so "...#/chat" becomes
        // "...#/chat?long=true".
        String finalUrl = url + (isLoongNix ? "?long=true" : "");

        // Components are built on the event thread, and the map entry only appears when this task
        // runs, not when loadUrlBrowser returns.
        SwingUtilities.invokeLater(() -> {
            if (isLoongNix) {
                try {
                    System.out.println("Jcef ----" + finalUrl);
                    JcefBrowser browser;
                    if (IS_DEBUG) {
                        browser = new JcefBrowser(pane, finalUrl, true); //测试开关
                        SwingUtilities.invokeLater(() -> {
                            Debug(name);
                        });
                    } else {
                        browser = new JcefBrowser(pane, finalUrl);
                    }

                    browser.registerYozoScript(object, new ProxyUtil(proxy)); //object代表在js中调用java对象的名称，默认值为window.YozoPluginObject
                    pane.addTab("", browser.getComponent());
                    // The JCEF branch stores the JcefBrowser itself, while the JxBrowser branch
                    // stores its BrowserView; the other methods cast according to isLoongNix.
                    map.put(name, browser);
                } catch (Exception e) {
                    // On failure nothing is registered, so later calls by this name find no
                    // browser and return early.
                    e.printStackTrace();
                }

            } else {
                System.out.println("JxBrowser ----" + finalUrl);
                // The nested invokeLater runs only after this task finishes, by which time
                // map.put(name, view) below has run, so Debug can find the view.
                if (IS_DEBUG) {
                    SwingUtilities.invokeLater(() -> {
                        Debug(name);
                    });
                }
                Browser jxBrowser = engine.newBrowser();
                BrowserView view = BrowserView.newInstance(jxBrowser);
                view.dragAndDrop().disable();
                pane.addTab("", view);

                // The callback runs for each frame before that frame's own scripts, so the proxy
                // property exists when page code starts and is set again after every navigation.
                jxBrowser.set(InjectJsCallback.class, params -> {
                    Frame mainFrame = params.frame();
                    //需要注入Java对象的帧
                    JsObject jsObject = (JsObject) mainFrame.executeJavaScript("window");
                    if (jsObject == null) {
                        throw new IllegalStateException();
                    }
                    //向Javascript代码中注入Java对象
                    jsObject.putProperty(object, proxy);
                    return InjectJsCallback.Response.proceed();
                });

                // Loading starts after the callback is registered so the first document already
                // gets the proxy.
                jxBrowser.navigation().loadUrl(finalUrl);
                map.put(name, view);
            }
        });


    }

    /**
     * Same as the next overload with isStandalone false.
     */
    public static void loadUrlBrowser(JTabbedPane pane, String name, String url, ProxyInterface proxy) {
        loadUrlBrowser(pane, name, url, proxy, false);
    }

    /**
     * Uses AIJsFlag as the window property name.
     */
    public static void loadUrlBrowser(JTabbedPane pane, String name, String url, ProxyInterface proxy, boolean isStandalone) {
        loadUrlBrowser(pane, name, url, AIJsFlag, proxy, isStandalone);
    }

    /**
     * Shows a URL in the pane with its tab strip hidden; Debug uses it for DevTools. On the JCEF
     * path the url argument is a map key instead.
     */
    public static void load(JTabbedPane pane, String url) {
        pane.setUI(new BasicTabbedPaneUI() {
            // Empty overrides stop the tab background, tab border and content border from being
            // painted.
            @Override
            protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {

            }

            @Override
            protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
                //只有一个页签时隐藏页签栏
                if (pane.getTabCount() > 1) {
                    return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
                }
                // A negative height leaves the tab row no room while there is a single tab; with
                // two or more tabs the normal height is used.
                return -10;
            }

            @Override
            protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {

            }

            @Override
            protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {

            }
        });

        // Needs init to have set engine first on this path.
        if (!isLoongNix) {
            Browser jxBrowser = engine.newBrowser();
            BrowserView view = BrowserView.newInstance(jxBrowser);
            pane.addTab("", view);
            jxBrowser.navigation().loadUrl(url);
        } else {
            try {
                // Here url is a map name: the JcefBrowser registered under it is looked up and its
                // DevTools view is embedded instead.
                JcefBrowser jcefBrowser = (JcefBrowser) get(url);
                CefBrowser devTools = jcefBrowser.getBrowser().getDevTools();
                CefClient client = devTools.getClient();
                // A new message router and handler adapters with no overrides are attached to the
                // DevTools client, so those handlers keep their default behaviour.
                client.addMessageRouter(CefMessageRouter.create());
                client.addRequestHandler(new CefRequestHandlerAdapter() {

                });
                client.addContextMenuHandler(new CefContextMenuHandlerAdapter() {
                });
                Component uiComponent = devTools.getUIComponent();
                url = devTools.getURL();
                devTools.reload();
                pane.add("", uiComponent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //处理yozo平台的执行，转给jxbrowser或jcef执行，由于数据格式的原因，分两种方法
    public static void myexecuteJavaScript(String name, String functionName, Object webMessage) {
        if (!isLoongNix) {
            jxBrowserExecuteJavaScript(name, functionName, webMessage);
        } else {
            StringBuilder javaScript = new StringBuilder();
            javaScript.append(functionName).append("(");
            if (webMessage != null) {
                javaScript.append("\"");
                try {
                    JSONObject.parseObject(webMessage.toString());
                    String s = webMessage.toString().replaceAll("\"", "\\\\\"");
                    javaScript.append(s);
                } catch (Exception e) {
                    javaScript.append(webMessage.toString());
                }
                javaScript.append("\"");
            }
            javaScript.append(")");
            jcefExecuteJavaScript(name, javaScript.toString());
        }
    }

    //插件主动调用方法
    public static Future<Optional<Object>> executeJavaScript(String name, String functionName, String args) {
        return getExecutorService().submit(() -> {
            Object o = get(name);
            if (o == null) {
                return Optional.empty();
            }
            System.out.println("-=-" + name + "主动调用方法：" + functionName + "  调用参数：" + args);
            // A one-element array lets the frame lambda store the result, since captured locals
            // must be effectively final.
            Object[] object = {null};
            if (o instanceof JcefBrowser) {
                JcefBrowser jcefBrowser = (JcefBrowser) o;
                StringBuilder javaScript = new StringBuilder();
                // Unlike myexecuteJavaScript, the quotes are always written, so a null args gives
                // fn("").
                javaScript.append(functionName).append("(").append("\"");
                if (args != null) {
                    try {
                        JSONObject.parseObject(args.toString());
                        String s = args.toString().replaceAll("\"", "\\\\\"");
                        javaScript.append(s);
                    } catch (Exception e) {
                        javaScript.append(args.toString());
                    }
                }
                javaScript.append("\")");
                // Blocks the executor thread until the JCEF result is ready, delaying every task
                // queued behind it.
                Future<Object> objectFuture = jcefBrowser.executeJavaScriptWait(javaScript.toString(), 200);
                object[0] = objectFuture.get();
            } else if (o instanceof BrowserView) {
                Browser browser = ((BrowserView) o).getBrowser();
                browser.mainFrame().ifPresent(frame -> {
                    JsObject jsObject = (JsObject) frame.executeJavaScript("window");
                    if (jsObject != null) {
                        try {
                            // Calls window[functionName] with the raw string; a thrown error is
                            // printed and the result stays empty.
                            object[0] = jsObject.call(functionName, args);
                        } catch (Exception e) {
                            System.err.println(e.getMessage());
                        }
                    }
                });
            }
            return Optional.ofNullable(object[0]);
        });
    }

    /**
     * Reflective probes for differences in the loaded JxBrowser API. A null entry is treated as
     * "not available": getTemp chooses how to detect arrays from containClass, and setCookie
     * chooses builder and store methods from the other four.
     */
    private static final Class<?> containClass = ReflectUtil.isContainClass("com.teamdev.jxbrowser.js.internal.JsArrayImpl");
    private static final Method newBuilder727 = ReflectUtil.getDeclaredMethods("com.teamdev.jxbrowser.cookie.Cookie", "newBuilder", 1);
    private static final Method newBuilder716 = ReflectUtil.getDeclaredMethods("com.teamdev.jxbrowser.cookie.Cookie", "newBuilder", 0);

    private static final Method set727 = ReflectUtil.getDeclaredMethods("com.teamdev.jxbrowser.cookie.internal.CookieStoreImpl", "set", 1);
    private static final Method put716 = ReflectUtil.getDeclaredMethods("com.teamdev.jxbrowser.cookie.internal.CookieStoreImpl", "put", 2);

    //采用json方式,jcef单独处理
    public static void myexecuteJavaScript(String name, String functionName, JSONObject args) {
        if (!isLoongNix) {
            jxBrowserExecuteJavaScript(name, functionName, args == null ? null : args.toJSONString());
        } else {
            jcefExecuteJavaScript(name, jcefJsonToString(functionName, args == null ? null : args.toJSONString()));
        }
    }

    /**
     * Array version of the method above, with the same dispatch.
     */
    public static void myexecuteJavaScript(String name, String functionName, JSONArray args) {
        if (!isLoongNix) {
            jxBrowserExecuteJavaScript(name, functionName, args == null ? null : args.toJSONString());
        } else {
            jcefExecuteJavaScript(name, jcefJsonToString(functionName, args == null ? null : args.toJSONString()));
        }
    }

    //清除全部cookie
    public static void deleteAllCookie() {
        if (!isLoongNix) {
            if (engine == null) {
                init();
            }
            engine.cookieStore().deleteAll();
        } else {
            JcefBrowser.clearCookie();
        }
    }

    //清除cookie
    public static void deleteCookie(String url, String cookieName) {
        if (!isLoongNix) {
            if (engine == null) {
                init();
            }
            CookieStore cookieStore = engine.cookieStore();
            // Every cookie for the URL with exactly that name is deleted; none matching is a
            // no-op.
            cookieStore.cookies(url).stream()
                    .filter(cookie -> cookie.name().equals(cookieName))
                    .forEach(cookieStore::delete);
        } else {
            JcefBrowser.deleteCookie(url, cookieName);
        }
    }

    /**
     * Works only when BrowserCookie's local flag is set. It reads indexes 0 to 2 in the order
     * noted below, so the array needs at least three entries, and url and domain must both be
     * non-null.
     */
    public static boolean loadUserCookie(String url, String domain) {
        boolean localCookie = BrowserCookie.getLoaclCookie();
        if (!localCookie) {
            return false;
        }
        String[] cookies = BrowserCookie.getCookies();// access_token\refresh_token\JSESSIONID
        if (cookies != null && cookies.length != 0) {

            if (url == null || domain == null) return false;

            // The && chain stops at the first failure, leaving any earlier cookies already set.
            return setCookie(url, "access_token", cookies[0], domain, "/")
                    && setCookie(url, "refresh_token", cookies[1], domain, "/")
                    && setCookie(url, "JSESSIONID", cookies[2], domain, "/");
        } else {
            return false;
        }
    }

    //设置cookie
    public static boolean setCookie(String url, String name, String value, String domain, String path) {
        if (!isLoongNix) {
            try {
                if (engine == null) {
                    init();
                }
                CookieStore cookieStore = engine.cookieStore();
                Cookie.Builder builder = null;
                Cookie id_token = null;

                if (Objects.isNull(newBuilder727)) {
                    if (Objects.isNull(newBuilder716)) {
                        return false;
                    }
                    // newBuilder is static, so the receiver passed to invoke is ignored here and
                    // in the one-argument call below.
                    builder = (Cookie.Builder) newBuilder716.invoke(new Object[]{});
                    Method[] methods = builder.getClass().getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (method.getName().equals("domain")) {
                            method.invoke(builder, domain);
                        }
                    }
                } else {
                    builder = (Cookie.Builder) newBuilder727.invoke(Cookie.class, domain);
                }


                // Looks only at methods declared on the builder's runtime class, and calls each
                // one whose name matches with the given string.
                Method[] methods = builder.getClass().getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    Method m = methods[i];
                    if (m.getName().equals("name")) {
                        m.invoke(builder, name);
                    } else if (m.getName().equals("value")) {
                        m.invoke(builder, value);
                    } else if (m.getName().equals("path")) {
                        m.invoke(builder, path);
                    }
                }
                id_token = builder.build();

                // put is checked first, so when both store methods exist its Boolean result is
                // returned.
                if (!Objects.isNull(put716)) {
                    return (Boolean) put716.invoke(cookieStore, url, id_token);
                }

                if (Objects.isNull(set727)) {
                    return false;
                }

                // Any failure from set is ignored and true is still returned.
                try {
                    set727.invoke(cookieStore, id_token);
                } catch (Exception e) {
                    //请忽略
                }
                return true;
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return JcefBrowser.setCookie(url, name, value, domain, path);
        }
    }

    /**
     * On JCEF the message arrives as JSON text and must be non-null; on JxBrowser it is a JS
     * object converted property by property.
     */
    public static JSONObject getJSONObject(Object webMessage) {
        if (isLoongNix) {
            return JSONObject.parseObject(webMessage.toString());
        } else {
            return getJSONObjectFromJxBrowser(webMessage);
        }
    }

    public static JSONArray getJSONArray(Object webMessage) {
        if (isLoongNix) {
            return JSONArray.parseArray(webMessage.toString());
        } else {
            return getJSONArrayFromJxBrowser(webMessage);
        }
    }

    /**
     * Fire-and-forget on the executor: the result is dropped, errors are printed, and an unknown
     * name does nothing.
     */
    private static void jxBrowserExecuteJavaScript(String name, String functionName, Object webMessage) {
        BrowserView views = (BrowserView) get(name);
        if (Objects.isNull(views)) {
            return;
        }

        getExecutorService().execute(() -> {
            try {
                Browser jxBrowser = views.getBrowser();
                jxBrowser.mainFrame().ifPresent(frame -> {
                    JsObject jsObject = (JsObject) frame.executeJavaScript("window");
                    if (jsObject != null) {
                        try {
                            System.out.println("--" + name + "主动调用方法：" + functionName + "  调用参数：" + webMessage);
                            jsObject.call(functionName, webMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Runs on the caller's thread with no result, using the browser's current URL as the script
     * URL and 0 as the line.
     */
    private static void jcefExecuteJavaScript(String name, String javaScript) {
        JcefBrowser jcefBrowser = (JcefBrowser) get(name);
        if (Objects.isNull(jcefBrowser)) {
            return;
        }
        System.out.println("--" + name + "主动调用：" + javaScript + "  地址：" + jcefBrowser.getUrl());
        jcefBrowser.getBrowser().executeJavaScript(javaScript, jcefBrowser.getUrl(), 0);
    }

    /**
     * Null JSON gives "fn(null)", because appending a null String writes "null"; otherwise
     * {"k":"v"} gives fn("{\"k\":\"v\"}").
     */
    private static String jcefJsonToString(String functionName, String json) {
        StringBuilder javaScript = new StringBuilder();
        javaScript.append(functionName).append("(");
        if (json == null) {
            javaScript.append((String) null).append(")");
        } else {
            String s = json.replaceAll("\"", "\\\\\"");
            javaScript.append("\"");
            javaScript.append(s)
                    .append("\"")
                    .append(")");
        }
        return javaScript.toString();
    }

    /**
     * Returns null for anything that is not a JsObjectImpl, or when the first property name is
     * "0", which this code treats as an array.
     */
    public static JSONObject getJSONObjectFromJxBrowser(Object args) {
        JSONObject object = new JSONObject();
        if (args instanceof JsObjectImpl) {
            JsObjectImpl jsObject = (JsObjectImpl) args;
            List<String> objects = jsObject.propertyNames();

            if (objects.size() > 0 && objects.get(0).equals(String.valueOf(0))) {
                return null;
            }
            for (String key : objects) {
                // getTemp converts nested objects and arrays, returns functions unchanged, and
                // returns null for plain values, which are then read directly below.
                Object temp = getTemp(jsObject, key);

                if (Objects.nonNull(temp)) {
                    if (temp.equals("error")) {
                        continue;
                    }
                    object.put(key, temp);
                    continue;
                }

                // A read that throws leaves null, and null or a JsObjectImpl that getTemp could
                // not convert becomes an empty JSONObject.
                Object property = null;
                try {
                     property = jsObject.property(key).get();
                }catch (Exception e){}

                if (property == null || property instanceof JsObjectImpl) {
                    property = new JSONObject();
                }
                object.put(key, property);
            }
            return object;
        }
        return null;
    }

    /**
     * Mirrors the object converter but rejects input whose first property name is not "0"; an
     * object with no properties gives an empty array. Elements follow propertyNames order, and
     * skipped keys shorten the array.
     */
    public static JSONArray getJSONArrayFromJxBrowser(Object object1) {
        JSONArray objects = new JSONArray();
        if (object1 instanceof JsObjectImpl) {
            JsObjectImpl object = (JsObjectImpl) object1;
            List<String> keys = object.propertyNames();

            if (keys.size() > 0 && !keys.get(0).equals(String.valueOf(0))) {
                return null;
            }

            for (String key : keys) {
                Object temp = getTemp(object, key);
                if (Objects.nonNull(temp)) {
                    if (temp.equals("error")) {
                        continue;
                    }
                    objects.add(temp);
                    continue;
                }


                Object property = null;
                try {
                    property = object.property(key).get();
                }catch (Exception e){}

                // Unreadable or null elements become empty JSONArrays.
                if (property == null || property instanceof JsObjectImpl) {
                    property = new JSONArray();
                }
                objects.add(property);
            }
            return objects;
        }
        return null;
    }

    /**
     * Returns the string "error" only when the property is absent; a present property holding
     * plain data gives null, so callers read that value themselves.
     */
    private static Object getTemp(JsObjectImpl object, String key) {
        Optional<Object> optional = object.property(key);
        if (!optional.isPresent()) {
            return "error";
        }
        Object temp = optional.get();
        Object obj = null;
        if(temp instanceof JsFunctionImpl)return temp;

        if (temp instanceof JsObjectImpl) {
            // Without the JsArrayImpl class, a first property name of "0" marks an array; an
            // object with no properties yields null, and callers substitute an empty container.
            if (containClass == null) {
                List<String> list = ((JsObjectImpl)temp).propertyNames();
                if(list.size()>0){
                    if (list.get(0).equals(String.valueOf(0))) {
                        obj = getJSONArrayFromJxBrowser(temp);
                    } else {
                        obj = getJSONObjectFromJxBrowser(temp);
                    }
                }

            } else if (containClass.isInstance(temp)) {
                obj = getJSONArrayFromJxBrowser(temp);
            } else {
                obj = getJSONObjectFromJxBrowser(temp);
                if (obj == null) {
                    obj = getJSONArrayFromJxBrowser(temp);
                }
            }
        }
        return obj;
    }

    /**
     * Only jar entries under this prefix are extracted.
     */
    private static final String resourcePath = "resources/";
    /**
     * Empty until createStandalone runs; it then holds the absolute path of the last .html entry
     * extracted, so with several HTML files the last one in the zip stream wins.
     */
    private static String tempStandalone = "";

    //将插件jar中的resources资源解压到临时目录
    private static void createStandalone() {
        String tmpDir = System.getProperty("java.io.tmpdir");
        if (!tmpDir.endsWith(File.separator)) {
            tmpDir += File.separator;
        }
        tmpDir = tmpDir + "pluginsPath" + File.separator;
        File tmpDirFile = new File(tmpDir);
        if (tmpDirFile.exists()) {
            try {
                // Files are deleted as they are visited and each directory after its contents, the
                // root included; an error ends the walk and is printed, and extraction still goes
                // on.
                Files.walkFileTree(Paths.get(tmpDir), new SimpleFileVisitor<Path>() {

                    @Override

                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

                        Files.delete(file);

                        return FileVisitResult.CONTINUE;

                    }


                    @Override

                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {

                        Files.delete(dir);

                        return FileVisitResult.CONTINUE;

                    }


                });

            } catch (Exception e) {
                System.out.println("pluginsPath 删除异常" + e.getMessage());
            }
        }

        String tempPath = "";
        // A resource path containing ".jar!" means the class was loaded from a jar, whose location
        // comes from the code source. Otherwise the first .jar listed in the plugins folder is
        // used; with none, the folder path itself is opened and the resulting IOException is
        // printed.
        URL location = YBrowser.class.getResource("");
        String path = location.getPath();
        if (path.contains(".jar!")) {
            ProtectionDomain protectionDomain = YBrowser.class.getProtectionDomain();
            tempPath = protectionDomain.getCodeSource().getLocation().getFile();
        } else {
            String jarpath = FileUtil.getPluginsPath();
            File file = new File(jarpath);
            String[] list = file.list();
            String jarname = "";
            if (list != null) {
                for (String name : list) {
                    if (name.endsWith(".jar")) {
                        jarname = name;
                        break;
                    }
                }
            }
            tempPath = jarpath + jarname;
        }

        try {
            File file = new File(tempPath);
            String finalTmpDir = tmpDir;
            // Entry names are decoded as GBK.
            ZipFile zip = new ZipFile(file, Charset.forName("GBK"));
            zip.stream().filter(zipEntry -> !zipEntry.isDirectory() && zipEntry.getName().startsWith(resourcePath)).forEach(zipEntry -> {
                InputStream in;
                try {

                    in = zip.getInputStream(zipEntry);
                    String entryName = zipEntry.getName();
                    // On non-Linux systems the zip's "/" separators become backslashes. Since
                    // every entry starts with "resources/", the last separator is found, and
                    // "resources/web/index.html" makes the folder pluginsPath/resources/web.
                    String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
                    boolean isLinux = (os.contains("linux") || os.contains("nix") || os.contains("nux"));
                    entryName = isLinux ? entryName : entryName.replaceAll("/", "\\\\");
                    String path1 = finalTmpDir + entryName;
                    int index = isLinux ? entryName.lastIndexOf("/") : entryName.lastIndexOf("\\");
                    File dir = new File(finalTmpDir + entryName.substring(0, index));
                    dir.mkdirs();

                    File file1 = new File(path1);
                    file1.createNewFile();
                    if (entryName.endsWith(".html")) {
                        tempStandalone = file1.getAbsolutePath();
                        System.out.println(tempStandalone);
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file1, false);
                    DataInputStream dataInputStream = new DataInputStream(in);
                    // The buffer is sized from available() and filled completely with readFully
                    // before being written out.
                    byte[] buf = new byte[dataInputStream.available()];
                    dataInputStream.readFully(buf);
                    fileOutputStream.write(buf);

                    dataInputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    // A failing entry is printed and skipped; the other entries are still
                    // extracted.
                    System.out.println(e.getMessage() + "  " + zipEntry.getName());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * One worker thread named YBrowserSingle runs every queued task in submission order.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor(target -> new Thread(target, "YBrowserSingle"));
    /**
     * Fixed at class load; every method branches on it to choose between JCEF and JxBrowser.
     */
    private static final boolean isLoongNix = JcefBrowserUtils.isLoongnix();
    /**
     * True only when the system property jxBrowser.Debug is "true", ignoring case.
     */
    private static final boolean IS_DEBUG = Boolean.parseBoolean(System.getProperty("jxBrowser.Debug"));
    /**
     * Volatile so the double-checked locking in init publishes the engine safely to other threads.
     */
    private static volatile Engine engine = null;
    private static final Object object = new Object();

    /**
     * Opens an 800x800 window showing the JxBrowser DevTools for the named browser. The browser
     * must already be registered and have a remote debugging URL, or get() throws; on the JCEF
     * path nothing happens.
     */
    public static void Debug(String name) {
        JFrame frame = new JFrame();
        frame.setSize(800, 800);
        frame.setLocation(200, 200);
        JTabbedPane pane = new JTabbedPane();
        if (!isLoongNix) {
            BrowserView view = (BrowserView) get(name);
            Browser jxBrowser = view.getBrowser();
            DevTools jxBrowserDevTools = jxBrowser.devTools();
            Optional<String> optional = jxBrowserDevTools.remoteDebuggingUrl();
            load(pane, optional.get());
            pane.setVisible(true);
            pane.setLocation(0, 0);
            frame.add(pane, BorderLayout.CENTER);
            frame.setVisible(true);
        }
    }

    /**
     * Double-checked initialisation: normally it reuses JxBrowser.engine, and in debug mode it
     * builds a new engine. On the JCEF path engine stays null.
     */
    public static void init() {
        if (!isLoongNix && engine == null) {
            synchronized (object) {
                if (engine == null) {
                    if (IS_DEBUG) {
                        engine = newEngineDebug();
                    } else {
                        engine = JxBrowser.engine;
                    }
                }
            }
        }
    }

    /**
     * Builds an off-screen engine whose Chromium files live in the JxBrowser folder under the
     * office plugins path, with GPU, sandbox and web security disabled, file access and file
     * cookies allowed, and AAC and H.264 playback enabled.
     */
    private static Engine newInstanceEngine() {
        EngineOptions.Builder builder = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                .disableGpu()
                .licenseKey(new String(Base64.getDecoder().decode("MUJOJTxBE7FJFzVQUwFTNwx3Dio2HmXGOdZTVeisPoPNVhSiESYvBAr4GLJCT7gMMvS2BM8nNOEVWUq3BDfLUCGpX5GFXH==")))
                .disableSandbox()
                .disableChromiumTraffic()
                .disableWebSecurity()
                .disableTouchMenu()
                .addSwitch("--allow-file-access-from-files")
                .addSwitch("--enable-file-cookies")
                .addSwitch("--disable-web-security")
                .addSwitch("--disable-features=SameSiteByDefaultCookies,CookiesWithoutSameSiteMustBeSecure,SameSiteDefaultChecksMethodRigorously")
                //音视频
                .enableProprietaryFeature(ProprietaryFeature.AAC)
                .enableProprietaryFeature(ProprietaryFeature.H_264)
                // 指定chrome文件所在路径
                .chromiumDir(Paths.get(CommonUtil.getOfficePluginsPath() + "JxBrowser"));
        EngineOptions options = builder.build();
        // Set before Engine.newInstance so the property is present when the engine starts.
        System.setProperty("jxbrowser.chromium.verification.off", "");
        return Engine.newInstance(options);
    }

    /**
     * Copies the license key and switches of the engine returned by YozoBrowserFactory2.getWB into
     * a new engine with remote debugging on port 9222. Returns null when getWB gives null or that
     * engine has no license key.
     */
    private static Engine newEngineDebug() {
        Engine engine = null;
        if (!isLoongNix) {
            engine = (Engine) YozoBrowserFactory2.getWB();
        }
        if (engine != null) {
            EngineOptions options = engine.options();
            List<String> switches = options.switches();
            Optional<String> optional = options.licenseKey();
            if (!optional.isPresent()) return null;
            String key = optional.get();
            options.userDataDir();
            EngineOptions.Builder builder = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                    .disableGpu()
                    .licenseKey(key)
                    .disableSandbox()
                    .disableChromiumTraffic()
                    .disableWebSecurity()
                    .disableTouchMenu()
                    .remoteDebuggingPort(9222);
            for (String aSwitch : switches) {
                builder.addSwitch(aSwitch);
            }
            options = builder
                    .enableProprietaryFeature(ProprietaryFeature.AAC)
                    .enableProprietaryFeature(ProprietaryFeature.H_264)
                    .build();
            engine = Engine.newInstance(options);
        }
        return engine;

    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static String getTempStandalone() {
        return tempStandalone;
    }

    /**
     * Returns the extraction root ahead of "resources", e.g.
     * "/tmp/pluginsPath/resources/web/index.html" gives "/tmp/pluginsPath/". Returns null when
     * nothing has been extracted or the path starts with "resources".
     */
    public static String getTempRespath() {
        int index = tempStandalone.indexOf("resources");
        String s = "";
        if (index > 0) {
            s = tempStandalone.substring(0, index);
        } else {
            return null;
        }
        return s;
    }

    /**
     * Null on the JCEF path or before init has run.
     */
    public static Engine getEngine() {
        return engine;
    }
}
