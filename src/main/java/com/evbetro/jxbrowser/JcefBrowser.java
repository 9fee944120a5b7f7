/*
 * Wraps a JCEF browser as a Swing panel that implements YozoBrowser, sharing one CefApp, the
 * global cookie manager and a cookie-read lock across all instances. initialize() appends lib/jcef
 * under the working directory to java.library.path, runs Linux startup through reflection,
 * registers AppHandler and creates the CefApp. Each constructor calls it when CefApp is still in
 * state NONE, then creates a client and a browser whose UI component getComponent returns.
 * registerYozoScript routes page queries to Java handlers, and must run before
 * executeJavaScriptWait. The override methods replace CEF's download and upload dialogs with Swing
 * file choosers, and the static helpers read and change cookies.
 */
package com.evbetro.jxbrowser;

import com.evbetro.common.impl.ReflectUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.OS;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.browser.CefRequestContext;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefCookieVisitor;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.callback.CefFileDialogCallback;
import org.cef.callback.CefWebPluginInfoVisitor;
import org.cef.handler.CefDialogHandler;
import org.cef.handler.CefDownloadHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;
import org.cef.network.CefWebPluginInfo;
import org.cef.network.CefWebPluginManager;

/**
 * @Description JCEF内核实现
 */
public class JcefBrowser extends JPanel implements YozoBrowser {

    private static final long serialVersionUID = -5570653778104813836L;

    /**
     * Shared by every instance; once set, initialize() only logs the state and returns.
     */
    private static CefApp cefApp;
    private CefClient client;
    /**
     * All static cookie helpers go through this field, and the constructors reassign it to the
     * global manager.
     */
    private static CefCookieManager cookieManager;
    /**
     * Set to OS.isLinux() by initialize() and the first constructor, so Linux gets windowless
     * (off-screen) rendering both in CefSettings and in each createBrowser call.
     */
    private static boolean useOSR = false;
    private static boolean isTransparent = false;
    /**
     * Used only by getCookie, to keep concurrent cookie reads from overlapping.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock();
    private static CefRequestContext requestContext;
    private static int maxIndex = 0;

    private CefBrowser browser;
    private Component browserUI;
    @SuppressWarnings("unused")
    private Frame frame;
    @SuppressWarnings("unused")
    private JTabbedPane jTabbedPane;
    private int index;
    /**
     * Set by registerYozoScript; until then executeJavaScriptWait has no handle to use.
     */
    private JcefScriptWaitHandle jcefScriptWaitHandle;

    static {
        // Runs at class load, so the static cookie helpers can work before any instance exists.
        cookieManager = CefCookieManager.getGlobalManager();
    }

    /**
     * @param libraryPath
     * @Description 将传递进来的路径，插入到java动态链接库的值当中
     */
    private static void addLibraryDir(String libraryPath) {
        try {
            // Reads the private static usr_paths list through reflection; any exception is caught
            // and ignored, so the library path is then left unchanged.
            Field userPathsField = ClassLoader.class.getDeclaredField("usr_paths");
            userPathsField.setAccessible(true);

            String[] paths = (String[]) userPathsField.get(null);
            StringBuilder sb = new StringBuilder();
            // Rebuilds the list without any copy of libraryPath, then appends it once at the end;
            // for example, {"/a","/b"} with "/x" on Linux gives "/a:/b:/x".
            for (int i = 0; i < paths.length; ++i) {
                if (libraryPath.equals(paths[i])) {
                    continue;
                }
                // Path separator is ':' on Linux and ';' on other systems.
                if (OS.isLinux()) {
                    sb.append(paths[i]).append(':');
                } else {
                    sb.append(paths[i]).append(';');
                }

            }
            sb.append(libraryPath);
            System.setProperty("java.library.path", sb.toString());

            // 清空sys_paths，使类加载器重新读取java.library.path
            Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
            sysPathsField.setAccessible(true);
            sysPathsField.set(null, null);
        } catch (Exception ex) {

        }
    }

    public static void initialize() {
        try {
            useOSR = OS.isLinux();
            /* 取得当前工作目录 */
            String jcefPath = new File("").getAbsolutePath();
            System.out.println(jcefPath);

            // Guard against a second initialization; repeated calls only print the state.
            if (cefApp != null) {
                System.out.println("cefapp state: " + CefApp.getState());
                return;
            }
            // Example: a working directory "C:\app" becomes "C:/app/lib/jcef", and "/opt/app/"
            // becomes "/opt/app/lib/jcef" once the trailing slash is removed.
            String subPath = "/lib/jcef";
            if (jcefPath.endsWith("/"))
                jcefPath = jcefPath.substring(0, jcefPath.length() - 1);
            jcefPath = jcefPath.replaceAll("\\\\", "/");
            jcefPath += subPath;
            System.out.println("动态库加载路径:" + jcefPath);

            System.out.println("cefapp state: " + CefApp.getState());

            // Must come before CefApp.getInstance, which loads the native libraries from this
            // path.
            addLibraryDir(jcefPath);
            // 如果是Linux平台
            if (OS.isLinux()) {
                // Looks up a one-argument static startup method and calls it with an empty
                // String[]; if the lookup returns null, it falls back to a no-argument
                // initXlibForMultithreading when that exists.
                Method startup = ReflectUtil.getDeclaredMethods(CefApp.class, "startup", 1);
                if (startup != null) {
                    startup.invoke(null, (Object) new String[0]);
                } else {
                    Method initXlibForMultithreading = ReflectUtil.getDeclaredMethods(CefApp.class, "initXlibForMultithreading", 0);
                    if (Objects.nonNull(initXlibForMultithreading)) {
                        initXlibForMultithreading.invoke(new Object[]{});
                    }
                }
            }
            if (cefApp != null) {
                cefApp = null;
            }

            // The app handler is registered before getInstance so it is in place when CefApp is
            // created.
            AppHandler appHandler = new AppHandler(null);
            CefApp.addAppHandler(appHandler);
            CefSettings settings = new CefSettings();
            System.out.println("cefapp state1: " + CefApp.getState());
            settings.windowless_rendering_enabled = useOSR;
            cefApp = CefApp.getInstance(settings);
            System.out.println("cefapp state2: " + CefApp.getState());
        } catch (Exception e) {
            System.out.println("初始化JCEF异常");
            e.printStackTrace();
        }
    }

    public JcefBrowser(JTabbedPane jTabbedPane, String startURL) throws Exception {
        useOSR = OS.isLinux();

        // Initialize only when CefApp has not been created yet; otherwise the existing instance is
        // reused.
        if (CefApp.getState() == CefApp.CefAppState.NONE) {
            try {
                initialize();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        System.out.println("===========");
        System.out.println(CefApp.getState() + "状态");

        // this.client is still null in a new object, so this branch runs for every instance and
        // gives each one its own client from the shared CefApp.
        if (cefApp == null || this.client == null) {
            cefApp = CefApp.getInstance();
            this.client = cefApp.createClient();
            cookieManager = CefCookieManager.getGlobalManager();
        }

        System.out.println(CefApp.getState() + "状态");

        // The browser's UI component is kept separately because getComponent returns it for
        // embedding.
        this.browser = this.client.createBrowser(startURL, useOSR, isTransparent, requestContext);
        this.browserUI = this.browser.getUIComponent();
    }

    public JcefBrowser(JTabbedPane jTabbedPane, String startURL, boolean isDebug) throws Exception {

        if (CefApp.getState() == CefApp.CefAppState.NONE) {
            try {
                initialize();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        System.out.println("===========");
        System.out.println(CefApp.getState() + "状态");
        // Reached only if initialize() left cefApp null; this path creates CefApp with remote
        // debugging on port 9222 and windowed rendering.
        if (cefApp == null) {

            CefSettings settings = new CefSettings();
            settings.remote_debugging_port = 9222;
            settings.windowless_rendering_enabled = false;
            cefApp = CefApp.getInstance(settings);
        }
        // A new client per instance, created unconditionally here.
        this.client = cefApp.createClient();
        System.out.println(CefApp.getState() + "状态");

        cookieManager = CefCookieManager.getGlobalManager();
        this.browser = this.client.createBrowser(startURL, useOSR, isTransparent, requestContext);
        this.browserUI = this.browser.getUIComponent();
    }

    /**
     * 获得浏览器的UI对象
     */
    @Override
    public Component getComponent() {
        return this.browserUI;
    }

    /**
     * 以参数指定的url新建浏览器
     */
    @Override
    public void loadUrl(String url) {
        // Creates a new browser on the same client instead of navigating the current one, and
        // passes no request context; callers must call getComponent again to show the new page.
        this.browser = this.client.createBrowser(url, useOSR, isTransparent);
        this.browserUI = this.browser.getUIComponent();
    }

    /**
     * 获得当前显示的url
     */
    @Override
    public String getUrl() {
        return this.browser.getURL();
    }

    @Override
    public void dispose(boolean checkBeforeUnload) {
        this.browser.close(true);
    }

    @Override
    public void registerYozoScript(String functionName, YozoScriptObject script) {
        // Links the script object to this browser before any query can reach it.
        script.setBrowser(this);
        // functionName becomes the JavaScript query function that pages call to reach
        // JcefScriptHandler; there is no cancel function, and true places the handler first.
        CefMessageRouter.CefMessageRouterConfig config = new CefMessageRouter.CefMessageRouterConfig(functionName, null);
        CefMessageRouter router = CefMessageRouter.create(config);
        JcefScriptHandler handler = new JcefScriptHandler(script);
        boolean result = router.addHandler(handler, true);
        if (result) {
            System.out.println("YozoScriptObject " + functionName + " 注册成功");
        } else {
            System.out.println("YozoScriptObject " + functionName + " 注册失败");
        }

        // Second router on "cefCallback", whose handler collects script results for
        // executeJavaScriptWait; each call creates a new wait handle and adds another router.
        CefMessageRouter.CefMessageRouterConfig config1 = new CefMessageRouter.CefMessageRouterConfig("cefCallback", null);
        CefMessageRouter cefMessageRouter = CefMessageRouter.create(config1);
        jcefScriptWaitHandle = new JcefScriptWaitHandle();
        cefMessageRouter.addHandler(jcefScriptWaitHandle, true);
        // Neither router receives queries until it is added to the client.
        this.client.addMessageRouter(router);
        this.client.addMessageRouter(cefMessageRouter);
    }

    /**
     * 执行JS代码,并等待js的返回值
     * @param code
     * @param maximumMsWait 最大执行时间
     * @return
     */
    public Future<Object> executeJavaScriptWait(String code, long maximumMsWait) {
        // Sends the code through the wait handle on the current browser and returns a Future that
        // completes from the "cefCallback" route, bounded by maximumMsWait.
        return getJcefScriptWaitHandle().executeAndWaitForCallback(getBrowser(), code, maximumMsWait);
    }

    public JcefScriptWaitHandle getJcefScriptWaitHandle() {
        return jcefScriptWaitHandle;
    }

    /**
     * 释放实例（释放CEF底层结构/线程/临时文件等）
     */
    public static void disposeAllBrowser() {
        // Disposes the single shared CefApp, which affects every instance, not only this one.
        CefApp.getInstance().dispose();
        System.out.println("jcef.disposeAllBrowser()");
    }

    /**
     * @Description 重载JCEF的默认的下载弹窗
     */
    @Override
    public void overrideDownload() {
        CefDownloadHandler downloadHandler = new CefDownloadHandler() {
            /**
             * 下载开始前执行此方法
             */
            @Override
            public void onBeforeDownload(CefBrowser browser, CefDownloadItem downloadItem, String suggestedName, CefBeforeDownloadCallback callback) {

                String downloadURL = downloadItem.getURL();
                System.out.println("下载链接：" + downloadURL);

                // 新建文件选择框
                JFileChooser chooser = new JFileChooser();
                // 设置文件选择框的标题
                chooser.setDialogTitle("重载下载对话框");
                chooser.setDialogType(JFileChooser.SAVE_DIALOG);//设置对话框类型
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);//设置选择类型(文件和目录)
                chooser.setSelectedFile(new File(suggestedName));
                // If the user does not approve, Continue is never called, so the download is given
                // no save path.
                int saveFile = chooser.showDialog(null, null);
                if (saveFile == JFileChooser.APPROVE_OPTION) {
                    String filePath = chooser.getSelectedFile().getPath();//选择保存文件
                    System.out.println("保存路径: " + filePath);
                    // false tells CEF not to show its own dialog, because the path was already
                    // chosen.
                    callback.Continue(filePath, false);

                }

            }

            @Override
            public void onDownloadUpdated(CefBrowser browser, CefDownloadItem downloadItem, CefDownloadItemCallback callback) {
                // Cancels a download whose update reports it as neither in progress, canceled nor
                // complete.
                if (!downloadItem.isInProgress() && !downloadItem.isCanceled() && !downloadItem.isComplete()) {
                    callback.cancel();
                }

            }
        };
        this.client.addDownloadHandler(downloadHandler);
    }

    /**
     * @Description 重载JCEF的默认的上传弹窗
     */
    @Override
    public void overrideUpload() {
        CefDialogHandler uploadHandler = new CefDialogHandler() {

            @Override
            public boolean onFileDialog(CefBrowser browser, FileDialogMode mode, String title, String defaultFilePath, Vector<String> acceptFilters, int selectedAcceptFilter, CefFileDialogCallback callback) {
                // Only open and open-multiple modes are handled; returning false for other modes
                // leaves them to CEF's default dialog.
                if (mode == FileDialogMode.FILE_DIALOG_OPEN || mode == FileDialogMode.FILE_DIALOG_OPEN_MULTIPLE) {
                    // 新建文件选择框
                    JFileChooser chooser = new JFileChooser();
                    // 设置文件选择框的标题
                    chooser.setDialogTitle("重载上传对话框");
                    chooser.setDialogType(JFileChooser.OPEN_DIALOG);//设置对话框类型
                    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);//设置选择类型(文件和目录)

                    int saveFile = chooser.showDialog(null, null);
                    if (saveFile == JFileChooser.APPROVE_OPTION) {
                        // The chooser selects one entry, so a single path is returned even in
                        // OPEN_MULTIPLE mode.
                        Vector<String> filePath = new Vector<String>();
                        filePath.add(chooser.getSelectedFile().getPath());//选择上传文件
                        System.out.println("上传路径：" + filePath);
                        callback.Continue(selectedAcceptFilter, filePath);
                    }
                    // true claims the dialog even when the user cancels, in which case the
                    // callback is left without a file list.
                    return true;
                }
                return false;
            }
        };
        this.client.addDialogHandler(uploadHandler);
    }

    @Override
    public void overrideDialog() {
        // Installs both handlers on this instance's client.
        this.overrideDownload();
        this.overrideUpload();
    }

    /**
     * 清除COOKIE
     */
    public static void clearCookie() {
        // Null URL and null name delete every cookie in the global store.
        cookieManager.deleteCookies(null, null);
    }

    /**
     * 清除COOKIE
     * @param url (如果url不为空，那么该函数会异步地删除特定URL上的Cookies
     * @param cookieNmae (必须是有名字的cookie)
     */
    public static void deleteCookie(String url, String cookieNmae) {
        cookieManager.deleteCookies(url, cookieNmae);
    }

    /**
     * 打印JCEF插件信息
     */
    @Override
    public void printPlugin() {
        CefWebPluginManager manager = CefWebPluginManager.getGlobalManager();

        // Prints each plugin and returns true so the visit continues through all of them.
        class PluginVisitor implements CefWebPluginInfoVisitor {
            @Override
            public boolean visit(CefWebPluginInfo webPluginInfo, int count, int total) {
                String name = webPluginInfo.getName();
                String description = webPluginInfo.getDescription();
                String version = webPluginInfo.getVersion();
                String path = webPluginInfo.getPath();
                System.out.println("name = " + name + ", description = " + description + ", version = " + version + ", path = " + path);
                return true;
            }
        }
        PluginVisitor visitor = new PluginVisitor();
        if (manager == null)
            throw new NullPointerException("Plugin manager is null");
        manager.visitPlugins(visitor);
    }

    /**
     * 设置Cookie
     * @param url
     * @param name
     * @param value
     * @param domain
     * @param path
     * @return
     */
    public static boolean setCookie(String url, String name, String value, String domain, String path)
    {
        // 生成Cookie
        Date now = new Date();
        // 过期时间   当前时间向后加24小时  
        Date expires = new Date(now.getTime() + 86400000L);
        // Arguments after path are secure false, httponly true, creation and last access now, and
        // an expiry; for example, now at 1,000 ms gives expires at 86,401,000 ms.
        CefCookie cookie = new CefCookie(name, value, domain, path, false, true, now, now, true, expires);
        // 将Cookie存入cookieManager管理器
        return cookieManager.setCookie(url, cookie);
    }

    /**
     * 获取当前Cookie
     * @param url
     * @return
     */
    public static List<CefCookie> getCookie(String url) {
        boolean locked;
        try {
            // Waits up to one second for the lock; if it is not acquired, the read goes ahead
            // without it, and an interrupt returns an empty list.
            locked = reentrantLock.tryLock(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return new ArrayList<CefCookie>();
        }
        final boolean[] hasCookie = {false};
        List<CefCookie> cookieList = new ArrayList<CefCookie>();
        class CookieVisitor implements CefCookieVisitor {
            @Override
            public boolean visit(CefCookie cookie, int count, int total, BoolRef delete) {
                System.out.println("cookie name: " + cookie.name + ", value: " + cookie.value + ", path: " + cookie.path + ", domain: " + cookie.domain);
                hasCookie[0] = true;
                // Each visited cookie is printed and appended, and returning true keeps the visit
                // going.
                cookieList.add(cookie);
                return true;
            }
        }
        CookieVisitor visitor = new CookieVisitor();
        System.out.println("Cookie列表：");
        if (cookieManager == null)
            hasCookie[0] = false;
        else {
            hasCookie[0] = true;
        }
        // The latch is released only by the flushStore callback after a 200 ms sleep, giving the
        // visitor time to fill the list before it is returned.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A null URL visits all cookies; otherwise only that URL's cookies are visited, with false
        // excluding HTTP-only cookies.
        if (Objects.isNull(url)) {
            cookieManager.visitAllCookies(visitor);
        } else {
            cookieManager.visitUrlCookies(url, false, visitor);
        }
        cookieManager.flushStore(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            countDownLatch.countDown();
        });

        try {
            // No timeout, so this thread blocks until the flush callback runs.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Unlock only if tryLock succeeded, because unlocking a lock this thread does not hold
        // throws.
        if (locked) {
            reentrantLock.unlock();
        }
        return cookieList;
    }

    public static List<CefCookie> getCookie() {
        // Null selects every cookie in the global store.
        return getCookie(null);
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Returns the current browser, which loadUrl replaces.
     */
    public CefBrowser getBrowser() {
        return browser;
    }
}
