/*
 * Checks a remote XML feed for a newer build of the add-in, downloads it and starts it: an exe is
 * launched before the application exits, and a jar is unpacked into the install directory.
 * Alongside this sit helpers for reading manifests and plugin.txt, login and token JSON, MAC and
 * IP lookup, generating plugin.txt, cglib proxies, background task dispatch and ribbon icon
 * updates. The upgrade path runs from upgradeAI or updateAIForLinux to the local
 * Implementation-Version, read through readAttrFromJarmfFile or readVersionMF.
 * readUpgradeVersionXml then returns the first patchinfo element that checkVersion judges newer,
 * and downloadFileByURL fetches it before an UpgradeDialog is built. The static ID and list fields
 * are shared and are filled by getID from plugin.txt. Many methods print exceptions and return
 * null, false, "" or early instead of throwing.
 */
package com.evbetro.common.util;

import application.Application;
import application.ribbon.RibbonControl;
import application.ribbon.RibbonGroup;
import application.ribbon.RibbonTab;
import application.ribbon.RibbonTabs;
import application.util.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.core.Cglib;
import com.evbetro.common.core.resources.Resources;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.HttpUtil;
import com.evbetro.version.AIFunctions;
import com.evbetro.version.UpgradeDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.SwingUtilities;

import net.sf.cglib.proxy.Enhancer;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CommonUtil {

    /**
     * Cached plugin id; the empty string means not loaded yet, and getID replaces it with the
     * value after "id," in plugin.txt, returning the cached value on later calls.
     */
    private static String ID="";
    /**
     * Every line getID reads from plugin.txt is appended here, including the id line itself.
     */
    private static List<String> list = new ArrayList<>();

    public static void upgradeAI() {
        // The whole check runs on a new thread, so the caller is not held up by the network wait,
        // the XML fetch or the download.
        Thread t = new Thread(()->{
            if(!BaiduConfig.judgeNet()) {
                return ;
            }
            try {
                //有网络时最多等待5秒再执行升级检查
                Resources.getCountDownLatch().await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String officePluginsPath = getOfficePluginsPath();
            // getOfficePluginsPath ends with a separator, so appending "upgrade" names a subfolder
            // of the plugins directory that holds the downloaded installer.
            String pluginsPath = officePluginsPath + "upgrade";
            String versionKey = "Implementation-Version";
            // The manifest comes back either as java.util.jar.Attributes (read from a jar) or as a
            // String map from readVersionMF (a loose MANIFEST.MF), and the two need different
            // lookups.
            Map mfMap = readAttrFromJarmfFile(versionKey);
            if (mfMap == null || mfMap.isEmpty()) {
                return;
            }
            Attributes jarAtts = null;
            if(mfMap instanceof Attributes) {
                jarAtts = (Attributes)mfMap;
            }
            // Attributes keys are Attributes.Name objects, so getValue(String) is needed there; a
            // plain get with a String key only works on the String map.
            String aiversion = jarAtts != null ? jarAtts.getValue(versionKey) : (String)mfMap.get(versionKey);
            if (aiversion == null) {
                return;
            }
            // A null element covers both outcomes the feed can give, no newer patch or a failed
            // fetch, and both count as nothing to upgrade.
            Element serverVersioninfo = readUpgradeVersionXml(aiversion);
            boolean needUpgrade = serverVersioninfo != null;
            if(needUpgrade) {
                File upgradeDir = new File(pluginsPath);
                if(!upgradeDir.exists()) {
                    // mkdir creates only this last folder, so it relies on the plugins directory
                    // already existing.
                    upgradeDir.mkdir();
                }
                String patchurl = serverVersioninfo.elementText("patchurl");
                String fileName = serverVersioninfo.elementText("name");
                try {
                    String updateFilePath = null;
                    // Any .exe already in the upgrade folder is taken as an earlier download; the
                    // first one in listing order wins.
                    File[] files = upgradeDir.listFiles();
                    if(files.length > 0) {
                        for(File file : files) {
                            if(file.getAbsolutePath().endsWith(".exe")) {
                                updateFilePath = file.getAbsolutePath();
                                break;
                            }
                        }
                    }
                    File updateFile = updateFilePath == null ? null : new File(updateFilePath);
                    if(updateFile == null || !updateFile.exists()) {
                        String updateexeFilePath = updateFile == null ? upgradeDir + File.separator + fileName : updateFile.getAbsolutePath();
                        //更新文件还没有下载下来
                        boolean success = downloadFileByURL(patchurl+"/"+fileName, updateexeFilePath);
                        // On a fresh download the dialog gets the plugins path plus "yozoworkhelp"
                        // as its last argument, while both other branches below pass null.
                        if(success) {
                            //下载新版本成功
                            UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateexeFilePath, getOfficePluginsPath()+ "yozoworkhelp");
                        }
                    }else {
                        //更新程序已下载并完成
                        long space = updateFile.length();
                        // The download is judged complete by comparing the feed's length text with
                        // the file size; e.g. "10485760" against a 10485760-byte file shows the
                        // dialog, and any other size deletes the file and downloads again. A
                        // missing or non-numeric length throws NumberFormatException, which the
                        // catch below prints.
                        String lengthStr = serverVersioninfo.elementText("length");
                        if(Long.valueOf(lengthStr).longValue() == space) {
                            System.out.println("下载完成，提示开始升级");
                            //文件长度一致到提示开始升级
                            UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateFile.getAbsolutePath(), null);
                        }else {
                            //程序没有下载完整删除该文件再重新下载
                            updateFile.delete();
                            // The new download goes to the same path the partial file had, so the
                            // next check finds it in the same place.
                            boolean success = downloadFileByURL(patchurl+"/"+fileName, updateFile.getAbsolutePath());
                            if(success) {
                                //下载新版本成功
                                UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateFile.getAbsolutePath(), null);
                            }
                        }
                    }
                }catch (Exception e) {
                    // This catch also covers the length parsing and dialog construction, so none
                    // of these failures leaves the thread with an exception.
                    e.printStackTrace();
                }
            }else {
                //版本一致删除更新文件夹
                File updateDir = new File(pluginsPath);
                if(updateDir.exists()) {
                    File[] files = updateDir.listFiles();
                    if(files.length > 0) {
                        updateDir.delete();
                    }
                }
            }
        });
        t.start();
    }

    //版本更新,Linux
    public static void updateAIForLinux() {
        // Same flow as upgradeAI but on the calling thread and for a jar: the install directory
        // comes from config.txt when one exists, and the downloaded jar lives inside that
        // directory.
        String officePluginsPath = getOfficePluginsPath();

        // searchAIConfig looks for config.txt one level below the plugins directory, and the first
        // line of that file is taken as the install directory.
        File txtFile = searchAIConfig(officePluginsPath);
        String pluginsPath = null;
        if(txtFile != null && txtFile.exists()) {
            pluginsPath = readTxtFile(txtFile.getAbsolutePath());
        }else {
            // Without config.txt the install directory defaults to the "yzworkhelp" folder under
            // plugins.
            pluginsPath = officePluginsPath + "yzworkhelp";
            boolean exists = new File(pluginsPath).exists();
            if(!exists) {
            }
        }
        System.out.println("pluginsPath:"+pluginsPath);

        // readVersionMF returns a String map, and it falls back to the classpath manifest when
        // this file is missing.
        Map mfMap = readVersionMF(pluginsPath+File.separator+"META-INF"+File.separator+"MANIFEST.MF");
        System.out.println(mfMap);
        String versionKey = "Implementation-Version";
        if(mfMap == null || mfMap.isEmpty()||!mfMap.containsKey(versionKey)) {
            return;
        }

        // The stored value is already a String, so toString only converts the declared type; an
        // empty version stops the check just like a missing one.
        String aiversion = mfMap.get(versionKey).toString();  // 现有版本
        if (aiversion == null || aiversion.length() == 0) {
            return;
        }
        Element serverVersioninfo = readUpgradeVersionXml(aiversion);  // 服务器版本
        boolean needUpgrade = serverVersioninfo != null;
        if (needUpgrade) {
            // Here the upgrade folder is the install directory itself, so the jar is downloaded
            // into the folder it will later be unpacked into.
            File upgradeDir = new File(pluginsPath);
            if(!upgradeDir.exists()) {
                upgradeDir.mkdir(); // 创建目录
            }
            String patchurl = serverVersioninfo.elementText("patchurl");
            String fileName = serverVersioninfo.elementText("name");
            try {
                String updateFilePath = null;
                // Any .jar found in the install directory counts as an earlier download, and the
                // first in listing order is used.
                File[] files = upgradeDir.listFiles();
                if(files.length > 0) {
                    for(File file : files) {
                        if(file.getAbsolutePath().endsWith(".jar")) {
                            updateFilePath = file.getAbsolutePath();
                            break;
                        }
                    }
                }

                File updateFile = updateFilePath == null ? null : new File(updateFilePath);
                if(updateFile == null || !updateFile.exists()) {
                    String updateexeFilePath = updateFile == null ? upgradeDir + File.separator + fileName : updateFile.getAbsolutePath();
                    // 更新文件还没有下载下来
                    boolean success = downloadFileByURL(patchurl+"/"+fileName, updateexeFilePath);
                    // Every branch here passes pluginsPath to the dialog as the destination for
                    // unpacking.
                    if(success) {
                        //下载新版本成功
                        UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateexeFilePath, pluginsPath);
                    }
                }else {
                    //更新程序已下载并完成
                    long space = updateFile.length();
                    String lengthStr = serverVersioninfo.elementText("length");
                    // Same completeness test as the exe path: the feed's length must equal the
                    // local jar's byte count, otherwise the jar is deleted and downloaded again.
                    if(Long.valueOf(lengthStr).longValue() == space) {
                        System.out.println("下载完成，提示开始升级");
                        //文件长度一致到提示开始升级
                        UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateFile.getAbsolutePath(), pluginsPath);
                    }else {
                        //程序没有下载完整删除该文件再重新下载
                        updateFile.delete();
                        boolean success = downloadFileByURL(patchurl+"/"+fileName, updateFile.getAbsolutePath());
                        if(success) {
                            //下载新版本成功
                            UpgradeDialog dialog = new UpgradeDialog(Application.getMainFrame(),true, serverVersioninfo, updateFile.getAbsolutePath(), pluginsPath);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            //版本一致删除更新文件夹
            File updateDir = new File(pluginsPath);
            if(updateDir.exists()) {
                File[] files = updateDir.listFiles();
                if(files.length > 0) {
                    updateDir.delete();
                }
            }
        }
    }

    public static void excuteUpgreae(String upgradeFilePath, String destDirPath) {
        // Starts a downloaded upgrade, choosing by file suffix: a path ending in "exe" is launched
        // as a process and the application exits, and any other path is unpacked as a jar into
        // destDirPath.
        String officePluginsPath = getOfficePluginsPath();
        String configFilePath = officePluginsPath + "config.properties";
        File configFile = new File(configFilePath);
        // config.properties in the plugins directory is removed before either kind of upgrade
        // starts.
        if(configFile.exists()) {
            configFile.delete();
        }

        // The test is endsWith("exe") without a dot, so any name ending in those three letters
        // takes the process branch.
        if(upgradeFilePath != null && upgradeFilePath.endsWith("exe")) {
            //启动升级程序
            startUpgrade(upgradeFilePath); //exe文件的启动
            // The exit is queued on the Swing event thread, so it runs after the current event and
            // after the upgrade process has already been started.
            SwingUtilities.invokeLater(()->{
                //监测到有需要升级的程序,退出office程序
                Application.exitSystem(); // 升级需要退出，由框架进行退出
            });
        }else {
            //启动升级程序
            startUpgradeForLinux(upgradeFilePath,destDirPath); //Jar包的升级
        }
    }

    /**
     *启动升级程序
     */
    public static void startUpgrade(String upgradeFilePath) {
        try{
            // The command is the file path alone, with no arguments; the started process is not
            // waited on and its output is not read, and a start failure is only printed.
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(upgradeFilePath);
            processBuilder.start();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Linux下启动升级程序
    public static void startUpgradeForLinux(String jarFilePath,String destDirPath) { //这里的destDirPath应该对应的路径是业务AI的路径

        // Only an existing regular file is unpacked; the jar is deleted only when decompressionJar
        // returns true, so after a failed unpack it stays where the next updateAIForLinux looks
        // for a .jar.
        File jarFile = new File(jarFilePath);
        if(jarFile.isFile() && jarFile.exists()) {
            boolean success = decompressionJar(jarFilePath, destDirPath);
            if(success) {
                //删除文件
                jarFile.delete();
            }
        }
    }

    public static Map readVersionMF(String mfPath) {
        InputStream fileInputStream = null;
        // Parses a manifest into a String map, reading the given file when it exists and otherwise
        // /META-INF/MANIFEST.MF from the classpath; it returns null when neither is found or on
        // any exception.
        try {
            File mfFile = new File(mfPath);
            if(mfPath != null&& mfFile.exists()) {
                fileInputStream = new FileInputStream(mfPath);
            } else {
                fileInputStream = CommonUtil.class.getResourceAsStream("/META-INF/MANIFEST.MF");
            }

            if(fileInputStream != null){
                // Only the bytes returned by a single read into a 1024-byte buffer are parsed. For
                // an empty stream read returns -1, and the String constructor then throws, which
                // the catch below turns into null.
                byte[] buff = new byte[1024];
                int length = fileInputStream.read(buff);
                String info = new String(buff, 0, length);
                System.out.println(info);
                fileInputStream.close();
                // Lines are split on CRLF.
                String[] strs = info.split("\r\n");
                Map<String,String> map = new HashMap<String,String>();
                String lastHasKey = null;
                for(int i =0 ;i<strs.length;i++) {
                    String[] splits = strs[i].split(":");
                    if(splits.length > 1) {
                        String key = splits[0].trim();
                        String value = splits[1].trim();
                        map.put(key, value);
                        lastHasKey = key;
                    }else if(lastHasKey != null && lastHasKey.length() > 0 && splits != null && splits.length == 1) {
                        String value = map.get(lastHasKey);
                        value += splits[0];
                        map.put(lastHasKey, value);
                    }
                }
                return map;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 判断服务器版本是否高于当前安装的版本
     * @param nativeVersion
     * @param serverVersion
     * @return
     */
    private static boolean checkVersion(String nativeVersion, String serverVersion) {
        // Returns true only for two four-part dotted versions with equal first and fourth parts,
        // where the second part of the server version is higher, or the second parts are equal and
        // its third part is higher.
        if(nativeVersion == null || nativeVersion.length() == 0) {
            return false;
        }
        if(serverVersion == null || serverVersion.length() == 0) {
            return false;
        }
        String[] natives = nativeVersion.split("\\.");
        String[] servers = serverVersion.split("\\.");
        if(natives.length == servers.length && natives.length == 4) {
            // Integer.valueOf throws NumberFormatException for a non-numeric part; nothing here
            // catches it, so it reaches readUpgradeVersionXml's catch and the whole check yields
            // null.
            if(Integer.valueOf(natives[0]).equals(Integer.valueOf(servers[0]))&& Integer.valueOf(natives[3]).equals(Integer.valueOf(servers[3]))) {
                if (Integer.valueOf(servers[1]) > Integer.valueOf(natives[1])
                        || (Integer.valueOf(servers[1]).equals(Integer.valueOf(natives[1]))
                        && Integer.valueOf(servers[2]) > Integer.valueOf(natives[2])
                )) {
                    return true;
                }
                return false;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 读取远程版本更新服务器的xml信息
     */
    public static Element readUpgradeVersionXml(String nativeVersion) {
        try {
            // Walks root/platform[0]/<windows|linux>/language/sch/patchinfo in the feed and
            // returns the first patchinfo whose version is newer than nativeVersion. Any network,
            // parse or missing-element error is printed and returns null.
            String versionURL = BaiduConfig.VERSION_UPDATE_ADDRESS;
            URL url = new URL(versionURL);

            SSLSocketFactory factory = HttpUtil.getSocketFactory();
            if (factory != null) {
                // setDefaultSSLSocketFactory changes the default for every HttpsURLConnection the
                // JVM opens afterwards, not only for this request.
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            }
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(50000);
            SAXReader reader = new SAXReader(); //获取读取xml流
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = reader.read(url); //读取xml
            Element root = doc.getRootElement(); //得到xml的根节点
            List platformList = root.elements("platform");
            if(platformList != null && !platformList.isEmpty()) {
                Element platformElement = (Element)platformList.get(0);
                // An OS code of 0 selects the windows element and any other code selects linux.
                String OS = Application.getOS() == 0 ? "windows" : "linux";
                Element windowsElement = platformElement.element(OS);
                Element languageElement = windowsElement.element("language");
                Element schElement = languageElement.element("sch");
                List patchinfoList = schElement.elements("patchinfo");
                // Patches are tried in document order, so when several are newer the feed's order
                // decides which one is offered.
                for(int i =0;i<patchinfoList.size();i++) {
                    Element patchInfoElement = (Element)patchinfoList.get(i);
                    Element versionElement = patchInfoElement.element("version");
                    String version = versionElement.getText();
                    if(checkVersion(nativeVersion, version)) {
                        return patchInfoElement;
                    }
                }
                // null here means the feed has patches for this platform but none is newer.
                return null;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得Office插件目录路径
     * @return
     */
    public static String getOfficePluginsPath() {
        // The directory name depends on the OS code: "plugins" for 0 and "Plugins" for 1.
        String pluginName = null;
        if(Application.getOS() == 0) {
            pluginName = "plugins";
        }else if(Application.getOS() == 1){
            pluginName = "Plugins";
        }
        // The result always ends with File.separator, so callers append names directly, e.g. base
        // + "upgrade" or base + "config.properties".
        String pluginsPath = Application.getSystemPath(7) + File.separator + pluginName + File.separator;
        return pluginsPath;
    }

    public static byte[] readInputStream(InputStream is) throws IOException {
        // Reads until end of stream in 1024-byte chunks and returns all the bytes; an empty stream
        // gives a zero-length array. The input stream is not closed here, so the caller still owns
        // it.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * 判断是否登录,如果没有登录调用登录界面
     */
    public static boolean isLogin() {
        // When the user is not logged in, Application.login() is called and the state is read
        // again, so the result reflects the login status after that attempt.
        if(Application.getUtilities().isUserLogin()) {
            return true;
        }else {
            Application.login();
            boolean userLogin = Application.getUtilities().isUserLogin();
            return userLogin;
        }
    }

    /**
     * 用户的token
     * @return
     */
    public static String userTokenForJson(){
        // The cookie array must hold the access token at index 0 and the refresh token at index 1;
        // the result is a JSON object with keys access_token and refresh_token, or null when there
        // are no cookies.
        String[] userinfo = UserInfo.getCookies();
        if(userinfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token", userinfo[0]);
        jsonObject.put("refresh_token", userinfo[1]);
        String token = jsonObject.toJSONString();
        return token;
    }

    public static String getID() {
         // An empty ID means plugin.txt has not yet produced an id, so the file is read. If no
         // "id," line is found, ID stays empty, and the next call reads the file again and appends
         // its lines to list once more.
         if(ID.equals("")){
            BufferedReader reader = null;
            try {
                // The location is taken from FileUtil's code source. When that path contains
                // ".jar", plugin.txt is read from the archive; otherwise it is looked up as a
                // classpath resource.
                String file = FileUtil.class.getProtectionDomain().getCodeSource().getLocation().getFile();
                InputStream inputStream;
                if(file.contains(".jar")){
                    ZipFile zipFile = new ZipFile(file, StandardCharsets.UTF_8);
                    // The entry name must equal "plugin.txt" exactly, so only a file at the
                    // archive root matches; with no such entry, the current ID (still empty) is
                    // returned.
                    ZipEntry zipEntry = zipFile.stream().filter(entry -> entry.getName().equals("plugin.txt")).findAny().orElse(null);
                    if(zipEntry == null){
                        return ID;
                    }
                    inputStream = zipFile.getInputStream(zipEntry);
                }else{
                    inputStream = CommonUtil.class.getResourceAsStream("/plugin.txt");
                }
                if(inputStream == null){
                    return ID;
                }
                // InputStreamReader without a charset decodes with the platform default.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // 读取文件的内容
                reader.lines().forEach(line -> {
                    if(line == null){
                        return;
                    }
                    // A trimmed line such as "id,42" sets ID to "42"; if several id lines exist,
                    // the last one wins. getPluginFileContent writes this same line.
                    if(line.trim().startsWith("id,")){
                        String[] split = line.trim().split(",");
                        try {
                            ID=split[1];
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every line is kept in list, the id line included.
                    list.add(line);
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(reader != null){
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ID;
    }

    /**
     * Finds a MAC address and returns it as lowercase hex pairs joined by "-", e.g.
     * "0a-1b-2c-3d-4e-5f"; it returns "" when no interface matches or on SocketException.
     */
    public static String getLocalMac() {
        InetAddress localHost;
        String result = "";
        try {
            localHost = null;
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Interfaces that are down, loopback or virtual are skipped, and so is any display
                // name without one of the three listed substrings; the first interface that passes
                // stops the loop.
                if (!networkInterface.isUp()||networkInterface.isLoopback()||networkInterface.isVirtual()) continue;
                String displayName = networkInterface.getDisplayName();
                if (!displayName.contains("Intel") && !displayName.contains("Realtek") && !displayName.contains("enp")) continue;
                try {
                    // nextElement throws NoSuchElementException on an interface with no address;
                    // that is caught and the next interface is tried.
                    localHost = networkInterface.getInetAddresses().nextElement();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            if (localHost == null) {
                return "";
            }
            // The chosen address is used to look its interface up again, and the hardware address
            // of that interface is formatted.
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(localHost).getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    builder.append("-");
                }
                // Masking with 0xff turns the signed byte into 0 to 255; e.g. (byte)0xAB is -85,
                // becomes 171 and prints as "ab" rather than a negative hex string.
                int temp = hardwareAddress[i] & 0xff;
                String str = Integer.toHexString(temp);
                // A single hex digit is padded, e.g. 0x0A gives "a" and then "0a", so each byte
                // always takes two characters.
                if (str.length() == 1) {
                    builder.append("0").append(str);
                } else {
                    builder.append(str);
                }
            }
            result = builder.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下载文件到指定的路径
     * @param urlStr  url地址
     * @param filePath  文件本地保存路径
     * @throws IOException
     */
    public static boolean downloadFileByURL(String urlStr, String filePath) throws IOException {
        BufferedInputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            // Streams the response body into filePath and returns true once it has been fully
            // copied, or false on any exception, including the IOException getInputStream throws
            // for an HTTP error status.
            URL url = new URL(urlStr);
            SSLSocketFactory factory = HttpUtil.getSocketFactory();
            if (factory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            }
            //连接
            connection = (HttpURLConnection) url.openConnection();

            //获取文件的长度
            int length = connection.getContentLength();
            //封装流
            in = new BufferedInputStream(connection.getInputStream());
            // FileOutputStream creates or truncates the file, and its parent directory must
            // already exist.
            out = new FileOutputStream(filePath);

            //开始下载
            byte[] buffer = new byte[1024];
            int temp = 0;
            while ((temp = in.read(buffer)) != -1 ) {
                out.write(buffer, 0, temp);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The streams were already closed on success; closing them again here is harmless, and
            // on failure these closes release them. An IOException from these closes propagates to
            // the caller.
            if(in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * 下载文件到指定的路径
     * @param surl 路径
     * @param filePath 文件本地保存路径
     * @throws IOException
     */
    public static void downloadByUrl(String surl,String filePath) throws IOException{
        //创建 URL 对象
        URL url = new URL(surl);

        // Unlike downloadFileByURL, this method sends User-Agent and Accept headers, does not
        // catch exceptions, and writes the response body even when the status is not 200.
        SSLSocketFactory factory = HttpUtil.getSocketFactory();
        if (factory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }

        // 打开一个连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 在 HTTP 报文上添加自定义的请求头
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
        connection.setRequestProperty("Accept", "*/*");
        InputStream is = null;
        // 获取连接状态
        int code = connection.getResponseCode();
        // Only status 200 exactly reads the normal body; any other status, e.g. 206, writes the
        // error stream's body into the file instead.
        if (code==200) {
            is = connection.getInputStream();
        }else {
            is = connection.getErrorStream();
        }
        byte[] bs = new byte[1024];
        int len;
        File file = new File(filePath);
        // The target file is created or overwritten.
        FileOutputStream os = new FileOutputStream(file);
        while((len = is.read(bs))!= -1){
            os.write(bs, 0,len);
        }
        os.close();
        is.close();
    }
    /**
     * 创建配置文件
     *
     * @param version 版本
     * @param pluginName 人工智能的名称
     * @param groupNames 标签组
     * @param pluginId 人工智能id
     * @return false 表示安装失败；true 表示创建成功
     */
    public static boolean writePluginFile(int version,String pluginName, String groupNames, int pluginId) {
        // Generates the plugin.txt text and writes it into the directory that getResource("/")
        // resolves to, replacing any earlier content; it returns true after writing and false if
        // an exception is caught.
        String content = getPluginFileContent(version,pluginName,groupNames,pluginId);
        FileOutputStream fos=null;
        String pluginPath = CommonUtil.class.getResource("/").getPath() + "plugin.txt";
        File pluginsFile = new File(pluginPath);
        try {
            if (!pluginsFile.exists()) {
                pluginsFile.createNewFile();
            }
            FileWriter fw = new FileWriter(pluginsFile);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.close();
            fw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 得到配置文件内容
     *
     * @param version 版本
     * @param pluginName 人工智能的名称
     * @param groupNames 标签组
     * @param pluginId 人工智能id
     * @return 配置文件内容
     */
    private static String getPluginFileContent(int version,String pluginName, String groupNames,int pluginId) {
        // The header carries "id,<pluginId>", the line getID later parses; e.g. pluginId 42 writes
        // "id,42".
        String preContent = "[lib]\n" +
                "./\n" +
                "[field]\n" +
                "id,"+pluginId+"\n" +
                "pane,com.evbetro.checkword.CheckWord,PRODUCTS_PAND_ID\n" +
                "plugin,com.evbetro.util.OfficeEvent\n";
        // 标签
        AIFunctions[] funcs = AIFunctions.getFunctions(version);
        // 标签组
        String[] gpNames = groupNames.split(",");
        // This thread-local value is set on the calling thread and is not reset in this method.
        AIFunctions.geThreadLocal().set(1);
        for (int i = 0; i < gpNames.length; i++) {
            if(gpNames[i].trim().length() == 0) {
                continue;
            }
            // The per-group values are reset on every iteration, so each group builds its own
            // section from scratch.
            String appPlugin = "";
            String pluginItem = "";
            String currentApp = "";
            boolean isTitle = false;
            int count = 0;
            if(i == 0) {
                for(int j = 0; j < funcs.length; j++) {
                    if(funcs[j].getAppType().equalsIgnoreCase("a")) {
                        String text = funcs[j].getText();
                        if(!text.equals("")) {
                            pluginItem += text;
                            // isTitle and currentApp end up holding the values from the last
                            // matching function that has non-empty text.
                            isTitle = funcs[j].isTitle();
                            currentApp = "a";
                            count++;
                        }
                    }
                }
            }
            if(i == 1) {
                for(int j = 0; j < funcs.length; j++) {
                    if(funcs[j].getAppType().equalsIgnoreCase("b")) {
                        String text = funcs[j].getText();
                        if(!text.equals("")) {
                            pluginItem += text;
                            isTitle = funcs[j].isTitle();
                            currentApp = "b";
                            count++;
                        }
                    }
                }
            }
            if(i == 2) {
                for(int j = 0; j < funcs.length; j++) {
                    if(funcs[j].getAppType().equalsIgnoreCase("c")) {
                        String text = funcs[j].getText();
                        if(!text.equals("")) {
                            pluginItem += text;
                            isTitle = funcs[j].isTitle();
                            currentApp = "c";
                            count++;
                        }
                    }
                }
            }
            // A section is written only when at least one function of that app type has text; e.g.
            // "G1,,G3" can give sections for types a and c, with the blank second name skipped.
            if(count > 0) {
                // The tab value is "8369" only for version 7 or 8 when the first function's action
                // index is 1, and "0" otherwise.
                if((version == 8 || version == 7) && funcs[0].getActionIndex()==1) {
                    appPlugin += "[tab]\n" +
                            "8369\n";
                }else {
                    appPlugin += "[tab]\n" +
                            "0\n";
                }
                // With isTitle, the app line carries the count itself, e.g. "app=a,Name,,3".
                // Without it, the app line says 1 and a second line "G1,,3" carries the group name
                // and the count.
                if(isTitle) {
                    appPlugin += "app="+currentApp+","+pluginName+",,"+count+"\n";
                }else {
                    appPlugin += "app="+currentApp+","+pluginName+",,"+1+"\n";
                    appPlugin += gpNames[i].trim()+",,"+count+"\n";
                }
                // Function texts are joined with no separator, so any line breaks in the file come
                // from the texts themselves.
                appPlugin += pluginItem;
            }
            preContent += appPlugin;
        }
        return preContent;
    }

    /**
     * 默认的版本校验
     * @return true 表示可以使用
     */
    public static boolean versionControlDefault() {
        // The result is whatever VersionCheck.entryPass(true) returns on a fresh instance.
        VersionCheck versionCheck = VersionCheck.newInstance();
        return versionCheck.entryPass(true);
    }

    /** 继承式使用: new 对象
     *  创建可以带有参数的代理
     * @param cglib 参数1
     * @param aClass 参数2
     * @param classes 参数3
     * @param objects 参数4
     * @return object
     */
    public static <E> E createProxy(Cglib cglib, Class<E> aClass, Class[] classes, Object[] objects) {
        // Builds a cglib subclass of aClass whose method calls go through the given Cglib
        // callback; aClass must be a class cglib can subclass.
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(aClass);
        enhancer.setCallback(cglib);
        E cast;
        // Both the parameter types and the arguments are needed to pick a constructor; if either
        // is null, the no-argument constructor is used.
        if (classes != null && objects != null){
            cast = (E) enhancer.create(classes, objects);
        }else{
            cast = (E) enhancer.create();
        }
        return cast;
    }

    /**
     * 标准多线程异步方式
     */
    public static void asynchronousAction(Runnable runnable) {
        //loongnix下不使用多线程,直接执行
        if(JcefBrowserUtils.isLoongnix()) {
            // On that platform the task runs synchronously on the caller's thread, so the caller
            // waits until it finishes.
            runnable.run();
        }else {
            // FileUtil's blocking queue is cleared whenever it holds at least one element, before
            // the new task goes to FileUtil's executor.
            if (FileUtil.getBlockingQueue().size() >= 1) { // 队列中还有待执行的任务时先清空
                FileUtil.getBlockingQueue().clear(); // 清空阻塞队列
            }
            FileUtil.getExecutor().execute(runnable); // FileUtil.getExecutor() 文件多线程处理类
        }
    }

    /**
     *
     * @param controlType  语音输入或语音朗读的状态,0为语音输入,1为语音朗读
     * @param isStarted  是否已开始, true 显示停止图标
     */
    //ribbonControl语音按钮
    public static void setVoiceIcon(int controlType,boolean isStarted) {
        // Walks every tab with the fixed tab title, then the first group with the fixed group
        // title, then the input or read control chosen by controlType. The control shows stop.svg
        // while started and its idle icon otherwise; a controlType other than 0 or 1 changes
        // nothing.
        RibbonTabs tabs = Application.getRibbonView().getTabs();
        RibbonTab[] rtabs = tabs.getAllTabs();
        if(rtabs == null || rtabs.length == 0) {
            return;
        }
        for(RibbonTab rtab : rtabs) {
            String tabName = rtab.getText();
            //获得永中AI Tab 下的分组
            if(tabName.equals("永中AI")) {
                RibbonGroup[] groups = rtab.getGroups().getAllGroups();
                if(groups == null || groups.length == 0) {
                    continue;
                }
                // The group loop breaks after the first matching group whether or not a control
                // matched, while the tab loop still visits any other tab with the same title.
                for(RibbonGroup group : groups) {
                    String grouptext = group.getText();
                    if("起稿".equals(grouptext)) {
                        RibbonControl[] ribbonControls = group.getControls().getAllControls();
                        for(RibbonControl ribbonControl : ribbonControls) {
                            String pluginsPath = getOfficePluginsPath();
                            String rControl = ribbonControl.getText();
                            if(controlType == 0 && "语音输入".equals(rControl)) {
                                if(isStarted) {
                                    // Before setIcon, FileUtil.checkAndAdd receives the on-disk
                                    // path under plugins/img and the matching classpath resource
                                    // path.
                                    FileUtil.checkAndAdd(pluginsPath+"img"+File.separator+"stop.svg", "/img/stop.svg");
                                    ribbonControl.setIcon(-1, pluginsPath+"img/stop.svg");
                                    System.out.println("./img/stop.svg");
                                }else {
                                    FileUtil.checkAndAdd(pluginsPath+"img"+File.separator+"voiceinput.svg", "/img/voiceinput.svg");
                                    ribbonControl.setIcon(-1, pluginsPath+"img/voiceinput.svg");
                                    System.out.println("./img/voiceinput.svg");
                                }
                                // Only the first control whose text matches is updated.
                                break;
                            }else if(controlType == 1 && "语音朗读".equals(rControl)) {
                                if(isStarted) {
                                    FileUtil.checkAndAdd(pluginsPath+"img"+File.separator+"stop.svg", "/img/stop.svg");
                                    ribbonControl.setIcon(-1, pluginsPath+"img/stop.svg");
                                    System.out.println("./img/stop.svg");
                                }else {
                                    FileUtil.checkAndAdd(pluginsPath+"img"+File.separator+"voiceRead.svg", "/img/voiceRead.svg");
                                    ribbonControl.setIcon(-1, pluginsPath+"img/voiceRead.svg");
                                    System.out.println("./img/voiceRead.svg");
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    //=======================监听语音按钮
    public static void installVoiceListener() {
        // Walks the tabs the same way as setVoiceIcon, but matches a different group title, and
        // the inner loop stops at the control whose text matches the literal.
        RibbonTabs tabs = Application.getRibbonView().getTabs();
        RibbonTab[] rtabs = tabs.getAllTabs();
        if(rtabs == null || rtabs.length == 0) {
            return;
        }
        for(RibbonTab rtab : rtabs) {
            String tabName = rtab.getText();
            //获得永中AI Tab 下的分组
            if(tabName.equals("永中AI")) {
                RibbonGroup[] groups = rtab.getGroups().getAllGroups();
                if(groups == null || groups.length == 0) {
                    continue;
                }
                for(RibbonGroup group : groups) {
                    String grouptext = group.getText();
                    if("文韵".equals(grouptext)) {
                        RibbonControl[] ribbonControls = group.getControls().getAllControls();
                        for(RibbonControl ribbonControl : ribbonControls) {
                            String pluginsPath = getOfficePluginsPath();
                            String rControl = ribbonControl.getText();
                            if("请按住说话".equals(rControl)) {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    //================使用MANIFEST中的属性字段============
    /**
     * 读取当前代码所在位置(jar包或目录)中MANIFEST的属性
     * @return Map JarFile Attributes
     */
    private static Map readAttrFromJarmfFile(String attrName) {
        try {
            // Converting through toURI into a File decodes escapes such as %20 in the code source
            // location, which the getFile() call in getID does not.
            String file = new File(CommonUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            System.out.println("location file="+file);
            File dir = new File(file);
            if(!dir.exists()) {
                return null;
            }
            System.out.println(dir);
            // When the code runs from a directory, its direct children are scanned in listing
            // order. The first .jar found returns its main attributes, and a META-INF folder
            // containing MANIFEST.MF returns the readVersionMF String map, whichever comes first;
            // otherwise the result is null.
            if(dir.isDirectory()) {
                File[] files = dir.listFiles();
                if(files==null || files.length==0) {
                    return null;
                }
                for(File filePath : files) {
                    if(filePath.getAbsolutePath().endsWith(".jar")) {
                        JarFile jarFile = new JarFile(filePath);
                        Manifest manifest = jarFile.getManifest();
                        Attributes attributes = manifest.getMainAttributes();
                        // The attributes are already held in memory, so they stay usable after the
                        // jar is closed.
                        jarFile.close();
                        return attributes;
                    }else if(filePath.isDirectory() && filePath.getName().equals("META-INF")){
                        //如果有jar包,则读取jar包,否则读取文件夹中的MANIFEST.MF文件
                        File[] metaInfFils = filePath.listFiles();
                        for(File metaInfFile : metaInfFils) {
                            if(metaInfFile.getName().equals("MANIFEST.MF")) {
                                return readVersionMF(metaInfFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }else {
                // When the code source is a file, it is opened as a jar and its main manifest
                // attributes are returned.
                JarFile jarFile = new JarFile(file);
                Manifest manifest = jarFile.getManifest();
                Attributes attributes = manifest.getMainAttributes();
                jarFile.close();
                return attributes;
            }
            return null;
        }catch(IOException | URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得ip，mac地址
     */
    public static Map getNetWorkInfo(){
        Map map = new HashMap();
        try {
            InetAddress ia = InetAddress.getLocalHost();
            map.put("ip",ia.toString());
            System.out.println("IP:"+ia.toString());

            // The MAC address is that of the interface bound to the local host address.
            byte[] mac = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
            StringBuffer sb = new StringBuffer("");
            for(int i=0; i<mac.length; i++) {
                if(i!=0) {
                    sb.append("-");
                }
                //字节转换为整数
                int temp = mac[i]&0xff;
                String str = Integer.toHexString(temp);
                if(str.length()==1) {
                    sb.append("0"+str);
                }else {
                    sb.append(str);
                }
            }
            map.put("mac",sb.toString());
            System.out.println("MAC:"+sb.toString());
        }catch(Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 配置文件
     *
     * @return 文件
     */
    public static File searchAIConfig(String paramPluginsPath) {
        // 插件安装路径
        String pluginsPath = paramPluginsPath==null?getOfficePluginsPath():paramPluginsPath;

        // A null argument means the default plugins directory. Only immediate subdirectories are
        // searched, not the directory itself and not deeper levels; the first config.txt in
        // listing order is returned, or null if none is found.
        File pluginsDir = new File(pluginsPath);
        if (pluginsDir.exists()) {
            File[] files = pluginsDir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    File[] cFiles = file.listFiles();
                    for (File file1 : cFiles) {
                        System.out.println("fileName:"+file1.getName());
                        // 根据配置文件名查询
                        if (file1.getName().equals("config.txt")) {
                            return file1;
                        }
                    }
                }
            }
        }
        return null;
    }
    // 读取txt文件的第一行
    public static String readTxtFile(String txtFilePath) {
        File txtFile = new File(txtFilePath);
        BufferedReader reader = null;
        try {
            // Returns the first line without its line terminator, or null for an empty file, a
            // missing file or any read error.
            reader = new BufferedReader(new FileReader(txtFile));
            String line;
            if ((line = reader.readLine()) == null) {
                return null;
            }
            return line;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // jar包文件解压
    public static boolean decompressionJar(String jarFilePath,String destDirPath){
        try {
            // Extracts every file entry into destDirPath, creating parent folders and overwriting
            // existing files; directory entries are skipped because mkdirs creates folders as
            // files need them.
            JarFile jarFile = new JarFile(jarFilePath);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if(entry.isDirectory()) {
                    continue;
                }
                // 创建目标文件
                File outputFile = new File(destDirPath,entry.getName());
                // Entries whose canonical path falls outside the destination, e.g. "../x", are
                // skipped. The appended separator keeps a sibling such as "/opt/ai2" from passing
                // as inside "/opt/ai".
                if(!outputFile.getCanonicalPath().startsWith(new File(destDirPath).getCanonicalPath() + File.separator)) {
                    continue;
                }
                outputFile.getParentFile().mkdirs();
                //写入文件
                InputStream intputStream = jarFile.getInputStream(entry);
                OutputStream outputStream = new FileOutputStream(outputFile);
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = intputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // 关闭文件
                intputStream.close();
                outputStream.close();
            }
            jarFile.close();
            // true means every entry was processed; an exception returns false, and files written
            // before the failure stay on disk.
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
