/*
 * Static client for the office HTTP API that keeps its server address, token and keep-alive
 * scheduler in shared static state. login hashes the secret with a timestamp, stores the returned
 * token through DraftUtil on success, repoints REQUEST_URL at the given server and starts a
 * keep-alive loop; calls made before login go to the loopback default. Most methods build a
 * parameter map, post it through OfficeHttpUtil, parse the JSON reply with MessageParseHelper and
 * branch on its status: 200 success, 300 no access, 301 missing draft. Uploads first copy the
 * stream to a temporary .doc file, and destroy stops the keep-alive loop.
 */
package com.evbetro.java.web.api.office.wysDraft;

import com.evbetro.java.web.api.office.DraftUtil;
import com.evbetro.java.web.api.office.draft.MessageParseHelper;
import com.evbetro.java.web.api.office.draft.OfficeHttpUtil;
import com.evbetro.java.web.api.office.draft.UpdateCallback;
import com.evbetro.java.web.api.office.exception.DraftNotExistException;
import com.evbetro.java.web.api.office.exception.NoAccessPermissionException;
import com.evbetro.java.web.api.office.exception.NoTimesLeftException;
import com.evbetro.java.web.api.office.exception.OfficeLoginException;
import com.evbetro.java.web.api.office.exception.OpenIEFailException;
import com.evbetro.java.web.api.office.exception.QueryException;
import com.evbetro.java.web.api.office.exception.ReadDraftInputStreamException;
import com.evbetro.java.web.api.office.exception.TemplateNotExistException;
import com.evbetro.java.web.api.office.exception.UploadDraftFileException;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import com.evbetro.java.web.api.office.util.CollectionUtil;
import com.evbetro.java.web.api.office.util.FileUtil;
import cn.hutool.crypto.SecureUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * OFFICE接口API
 */
public class WysOfficeClient {

    /**
     * Path prefix that login appends directly to the given server address to build REQUEST_URL.
     */
    private static String REQUEST_URL_PREFIX = "/wysApi/v1/office";

    /**
     * Base of every endpoint URL; it starts at the loopback host and is replaced by login, so it
     * is shared by all callers and changes for all of them at once.
     */
    public static String REQUEST_URL = "http://127.0.0.1" + REQUEST_URL_PREFIX;

    /**
     * Server address recorded by login next to REQUEST_URL.
     */
    private static String SERVER_URL = "127.0.0.1";

    /**
     * Single-thread scheduler running the keep-alive posts; destroy shuts it down and keepAlive
     * replaces it when it finds it shut down.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    // ========== 通用接口 Start ==========

    /**
     * 使用IE打开指定的url
     *
     * @param url 需要打开的url
     */
    public static void openIeForLogin(String url) throws OpenIEFailException {
        // Starts the browser at a fixed Windows path with the URL as its argument; the process is
        // not waited for, so only a failure to start it surfaces, wrapped in OpenIEFailException.
        ProcessBuilder builder = new ProcessBuilder("c:\\Program Files\\Internet Explorer\\iexplore", url);
        try {
            builder.start();
        } catch (IOException e) {
            throw new OpenIEFailException(e);
        }
    }

    /**
     * 保存表单数据及文件（包括新建、修改），保存成功后更新草稿属性并回调
     *
     * @param aParams     参数，如draftId，version，isNewVersion
     * @param inputStream 上传的文件内容
     * @param aCallBack   保存成功后的回调
     */
    public static void addOrUpdateFormDataWithFile(Map<String, Object> aParams,
                                                   InputStream inputStream,
                                                   UpdateCallback aCallBack)
            throws NoAccessPermissionException, DraftNotExistException, ReadDraftInputStreamException, IOException {
        // The stream is written to a temporary .doc file first, because the upload post takes a
        // File rather than a stream.
        File aFile = FileUtil.createTemplateFile(".doc", inputStream);
        // 保存表单数据及文件
        String result = OfficeHttpUtil.post(REQUEST_URL + "/addOrUpdateFormDataWithFile", aParams, aFile);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        // 200 triggers a follow-up getData request and the callback; 300 and 301 become typed
        // exceptions with the server message, and any other status becomes an IOException.
        int status = getResponseStatus(jsonObject);

        if (200 == status) {
            String draftId = (String) aParams.get("draftId");
            String version = (String) aParams.get("version");
            // isNewVersion must be present as a Boolean: it is unboxed when passed to
            // updateProperties, so a missing key throws NullPointerException.
            Boolean isCreateNewVersion = (Boolean) aParams.get("isNewVersion");
            updateProperties(draftId, version, isCreateNewVersion, aCallBack);
        } else if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        } else {
            throw new IOException(getResponseMessage(jsonObject));
        }
    }

    /**
     * 获取系统所有密级和模板列表
     *
     * @return 密级与模板信息
     * @throws QueryException 获取失败
     */
    public static Map<String, Object> getSecurityAndTemplate()
            throws QueryException {
        // The query methods share one pattern: a post, then on 200 the object field is cast to the
        // expected shape and returned, and on any other status QueryException is thrown with a
        // fixed message, dropping the server's message.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getSecurityAndTemplate");

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取密级及模板失败");
        }
    }

    /**
     * 获取当前已登录用户的基本信息
     *
     * @return 用户信息
     * @throws QueryException 获取失败
     */
    public static Map<String, Object> getUserInfo()
            throws QueryException {
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getUserInfo");

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取用户信息失败");
        }
    }

    /**
     * 获取本处室用户列表
     *
     * @return 本处室用户信息列表
     * @throws QueryException 获取失败
     */
    public static List<Map<String, Object>> getChushiUserList()
            throws QueryException {
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getChushiUserList");

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取本处室用户列表失败");
        }
    }

    /**
     * 获取组织机构用户树
     *
     * @return 组织机构用户树
     * @throws QueryException 获取失败
     */
    public static Map<String, Object> getOrgUserTree()
            throws QueryException {
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getOrgUserTree");

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取组织机构用户树失败");
        }
    }

    /**
     * 获取厅领导列表
     *
     * @return 领导用户信息列表
     * @throws QueryException 获取失败
     */
    public static List<Map<String, Object>> getLeaders()
            throws QueryException {
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getLeaders");

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取厅领导列表失败");
        }
    }

    /**
     * 读取指定版本草稿的表单数据
     *
     * @return 表单数据
     */
    public static Map<String, Object> getDraftFormData(String aDraftId, String aVersion)
            throws NoAccessPermissionException, DraftNotExistException {
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{aDraftId, aVersion});

        String result = OfficeHttpUtil.post(REQUEST_URL + "/getDraftFormData", params);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        // Only 300 and 301 are errors here; every other status, successful or not, returns
        // whatever the object field holds, which may be null.
        if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        }
        if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        } else {
            return (Map<String, Object>) getResponseObject(jsonObject);
        }
    }

    /**
     * 根据模板id下载模板
     *
     * @param aTemplateId 模板id
     * @return 模板文件输入流
     */
    public static InputStream downloadTemplateFile(String aTemplateId)
            throws TemplateNotExistException, NoTimesLeftException {
        Map<String, Object> param = CollectionUtil.createMap(new String[]{"templateId"}, new Object[]{aTemplateId});

        // Existence is checked with its own request before downloading, so a missing template is
        // reported as TemplateNotExistException; both requests send the same templateId map.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/isTemplateExist", param);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);

        if (getResponseStatus(jsonObject) != 200) {
            throw new TemplateNotExistException("模板不存在");
        }

        return OfficeHttpUtil.download(REQUEST_URL + "/downloadTemplate", param);
    }

    /**
     * Downloads the bar code stream for a draft version directly, with no status check before it.
     */
    public static InputStream getBarCode(String aDraftId, String aVersion) throws NoTimesLeftException {
        Map<String, Object> param = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{aDraftId,
                aVersion});
        return OfficeHttpUtil.download(REQUEST_URL + "/getBarCode", param);
    }

    /**
     * 获取指定草稿版本的任务信息
     *
     * @param aDraftId 草稿号
     * @param aVersion 版本号
     * @return 任务信息
     * @throws QueryException 获取失败
     */
    public static Map<String, Object> getTaskInfoByDraftIdVersion(String aDraftId, String aVersion)
            throws QueryException {
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{aDraftId, aVersion});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getTaskInfoByDraftIdVersion", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取任务信息失败");
        }
    }

    // ========== 通用接口 End ==========

    // ========== 公共函数 Start ==========

    private static void printHeaders(HttpResponse response) {
        // Prints each response header to standard output, joining its values with "; ". For
        // Set-Cookie values starting with "sid=", only the text up to and including the first
        // semicolon is kept, so "sid=abc; Path=/" prints as "sid=abc;".
        System.out.println("=====================headers=====================");
        Map<String, List<String>> headers = response.headers();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String headerName = entry.getKey();
            List<String> headerValues = entry.getValue();
            String headerValueStr = "";
            for (String headerValue : headerValues) {
                if ("Set-Cookie".equals(headerName)) {
                    if (headerValue.startsWith("sid=")) {
                        // indexOf gives -1 when there is no semicolon, so the +1 makes the cut
                        // empty: a bare "sid=abc" prints as an empty value.
                        headerValue = headerValue.substring(0, headerValue.indexOf(";") + 1);
                    }
                }
                headerValueStr += headerValue + "; ";
            }
            // Drops only the final space of the last separator, so "a; b; " becomes "a; b;".
            headerValueStr = headerValueStr.substring(0, headerValueStr.length() - 1);
            System.out.println(headerName + ":" + headerValueStr);
        }
    }

    /**
     * Unboxes the status field, which must be an Integer; a reply without status throws
     * NullPointerException here.
     */
    private static int getResponseStatus(Map<String, Object> jsonObject) {
        return (int) jsonObject.get("status");
    }

    private static String getResponseMessage(Map<String, Object> jsonObject) {
        return (String) jsonObject.get("message");
    }

    private static Object getResponseObject(Map<String, Object> jsonObject) {
        return jsonObject.get("object");
    }

    /**
     * Runs after a successful save: fetches the saved draft through getData, writes its title as
     * fileName into the map DraftUtil returns for that draft version, and for a new version also
     * writes the server's version there. The callback gets the old version and, as the new one,
     * the server version when a new version was made, otherwise the unchanged aVersion. Permission
     * or missing-draft errors are printed and the callback is skipped.
     */
    private static void updateProperties(String aDraftId, String aVersion, boolean aIsCreateNewVersion,
                                         UpdateCallback aCallBack) {
        try {
            Map<String, Object> result = getData(aDraftId, aVersion);
            Map<String, Object> properties = DraftUtil.getPropertiesByDraftIdAndVersion(aDraftId, aVersion);

            // String.valueOf turns a missing key into the text "null" instead of throwing.
            String newVersion = String.valueOf(result.get("version"));
            String fileName = String.valueOf(result.get("title"));

            if (properties != null)
                properties.put("fileName", fileName);

            // When properties is null, the else branch still passes newVersion for a new version,
            // so the callback arguments never depend on whether properties were found.
            if (aIsCreateNewVersion && properties != null) {
                // 新建版本时，属性中的版本号同步更新
                properties.put("version", newVersion);
                aCallBack.update(aIsCreateNewVersion, aDraftId, aVersion, newVersion);
            } else {
                aCallBack.update(aIsCreateNewVersion, aDraftId, aVersion, aIsCreateNewVersion ? newVersion : aVersion);
            }
        } catch (NoAccessPermissionException e) {
            e.printStackTrace();
        } catch (DraftNotExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts status, memo and the new-version flag for a draft version and ignores the reply, so a
     * failure is never reported to the caller.
     */
    public static void saveStatusAndMemo(String aDraftId, String aVersion, String aStatus, String aMemo,
                                         boolean aIsNewVersion) {
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "version", "status", "memo", "isNewVersion"},
                new Object[]{aDraftId, aVersion, aStatus, aMemo, aIsNewVersion});
        OfficeHttpUtil.post(REQUEST_URL + "/saveStatusAndMemo", params);
    }

    /**
     * 删除非保存状态的草稿
     *
     * @param aDraftId 草稿号
     * @param aVersion 版本号
     * @return true表示删除成功，false表示删除失败
     */
    public static boolean deleteNewDraftNotSave(String aDraftId, String aVersion) {
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{
                aDraftId, aVersion});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/deleteNewDraftNotSave", params);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        // Any status other than 200 yields false, and the server's message is not kept.
        if (status == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the given parameters unchanged and discards the reply.
     */
    public static void wystest(Map<String, Object> params) throws NoAccessPermissionException, DraftNotExistException {
        OfficeHttpUtil.post(REQUEST_URL + "/wystest", params);
    }

    /**
     * Returns the draft version's data map on 200; 300 and 301 throw typed exceptions, and any
     * other status returns null.
     */
    public static Map<String, Object> getData(String aDraftId, String aVersion)
            throws NoAccessPermissionException, DraftNotExistException {
        Map<String, Object> param = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{aDraftId,
                aVersion});

        String result = OfficeHttpUtil.post(REQUEST_URL + "/getData", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);

        int status = getResponseStatus(jsonObject);
        if (200 == status) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
        return null;
    }

    // ========== 公共函数 End ==========

    // ========== 单正文操作接口 Start ==========

    /**
     * 下载指定草稿编号版本的文档文件
     *
     * @param aDraftId 草稿号
     * @param aVersion 版本号
     * @return 文件输入流
     */
    public static InputStream downloadDraftFile(String aDraftId, String aVersion)
            throws DraftNotExistException, NoAccessPermissionException, NoTimesLeftException {
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{aDraftId, aVersion});

        // Streams the file straight from the download endpoint, with no existence or permission
        // request before it.
        return OfficeHttpUtil.download(REQUEST_URL + "/download", param);
    }

    // ========== 单正文操作接口 End ==========

    // ========== 提供的服务 Start ==========

    /**
     * 用户授权登录，登录成功后记录服务地址并定时保持会话
     *
     * @param aUserName  用户名
     * @param aPassword  用于生成token的密钥
     * @param aServerUrl 服务地址
     * @throws OfficeLoginException 用户授权登录失败异常
     */
    public static void login(String aUserName, String aPassword, String aServerUrl) throws OfficeLoginException {
        // Only the username, the timestamp and the MD5 of secret plus timestamp are sent, not the
        // secret itself.
        Map<String, Object> param = getLoginRequestParam(aUserName, aPassword);
        // REQUEST_URL still holds the previous server at this point, so the login URL is built
        // from aServerUrl directly through Hutool.
        HttpResponse response = HttpRequest.post(aServerUrl + REQUEST_URL_PREFIX + "/login")
                .header("clientType", "yozo_office").form(param).execute();
        String body = response.body();
        Map<String, Object> result = MessageParseHelper.parseResult(body);
        int status = getResponseStatus(result);
        // 500 throws with the server message before any state changes; 200 stores the token taken
        // from the message field. Any other status neither throws nor stores a token, yet the URLs
        // are still switched and keep-alive still started.
        if (status == 500) {
            String message = getResponseMessage(result);
            throw new OfficeLoginException(message);
        } else if (status == 200) {
            DraftUtil.setToken(getResponseMessage(result));
        }

        REQUEST_URL = aServerUrl + REQUEST_URL_PREFIX;
        SERVER_URL = aServerUrl;

        // Each call adds another fixed-delay task to the scheduler, so repeated logins without
        // destroy leave several keep-alive loops running together.
        keepAlive();
    }

    private static Map<String, Object> getLoginRequestParam(String userName, String pwd) {
        // A 17-digit millisecond timestamp in the local time zone; it is sent in plain form next
        // to the hash so both describe the same string.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // 生成token
        String tokenMd5 = SecureUtil.md5(pwd + timestamp);

        // The token is the hex MD5 of the secret followed directly by the timestamp, i.e. secret s
        // and timestamp t hash the string s+t.
        Map<String, Object> param = CollectionUtil.createMap(new String[]{"username", "token", "timestamp"},
                new Object[]{userName, tokenMd5, timestamp});

        return param;
    }

    private static void keepAlive() {
        // After destroy the executor is shut down and would reject new tasks, so a fresh
        // single-thread scheduler replaces it.
        if (scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // Posts to keepAlive at once and then 5 minutes after each post finishes; REQUEST_URL is
        // read on every run, so the current server is used. An exception thrown by a run stops all
        // later runs of this task.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                OfficeHttpUtil.post(REQUEST_URL + "/keepAlive");
            }
        }, 0, 5, TimeUnit.MINUTES);

    }

    /**
     * 判断用户是否在线
     *
     * @param aUserName 用户名
     * @return 用户是否已登录
     */
    public static boolean isUserOnline(String aUserName) {
        // A 200 reply must carry a Boolean object, which is unboxed; any other status counts as
        // offline.
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"userName"}, new Object[]{aUserName});

        String result = OfficeHttpUtil.post(REQUEST_URL + "/isUserOnline", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (status == 200) {
            return (boolean) getResponseObject(jsonObject);
        }
        return false;
    }

    /**
     * 退出登录，并停止会话保持
     */
    public static void destroy() {
        // The logout post goes out before stopping the scheduler; shutdownNow cancels further
        // keep-alive runs and tries to interrupt one in progress. REQUEST_URL keeps the last
        // server.
        OfficeHttpUtil.post(REQUEST_URL + "/destroy");
        scheduledExecutorService.shutdownNow();
    }

    // ========== 提供的服务 End ==========

    // ========== 单正文操作接口 Start ==========

    /**
     * 给草稿上传新的文件(覆盖草稿原有的文件)
     *
     * @param aDraftId 草稿号
     * @param aVersion 版本号
     * @param aFile    上传到草稿中的文件数据
     * @throws UploadDraftFileException 上传草稿文件异常
     */
    public static void uploadDraftFile(String aDraftId, String aVersion, InputStream aFile)
            throws ReadDraftInputStreamException, UploadDraftFileException {
        // The raw reply is printed to standard output, and any status other than 200 throws
        // UploadDraftFileException with a fixed message.
        File file = FileUtil.createTemplateFile(".doc", aFile);
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"draftId", "version"},
                new Object[]{aDraftId, aVersion});
        String result = OfficeHttpUtil.uploadFile(REQUEST_URL + "/uploadDraftFile", file, params);
        System.out.println(result);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        if (getResponseStatus(jsonObject) != 200) {
            throw new UploadDraftFileException("文稿上传失败！");
        }
    }

    /**
     * 更新草稿数据
     *
     * @param aParams 参数，如draftId，version
     */
    public static void updateDraftData(Map<String, Object> aParams) throws DraftNotExistException {
        // Only 301 is an error; 200 and every other status return normally.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/updateDraftData", aParams);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (200 == status) {
            return;
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
    }

    /**
     * 更新草稿的版本号
     */
    public static void updateVersion(String aDraftId, String aVersion) throws DraftNotExistException {
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{aDraftId,
                aVersion});

        // Same rule as updateDraftData: 301 throws, every other status returns normally.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/updateVersion", params);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (200 == status) {
            return;
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
    }

    /**
     * 删除指定版本的新建草稿
     *
     * @param aDraftId 草稿号
     * @param aVersion 版本号
     * @throws DraftNotExistException 草稿不存在异常
     */
    public static void deleteNewDraft(String aDraftId, String aVersion) throws DraftNotExistException {
        // Unlike deleteNewDraftNotSave, a missing draft surfaces as an exception; other non-200
        // codes return silently.
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{aDraftId,
                aVersion});

        String result = OfficeHttpUtil.post(REQUEST_URL + "/deleteNewDraft", params);

        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);

        if (200 == status) {
            return;
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
    }

    /**
     * 上传带红头的文件
     */
    public static void uploadFileWithRedTitle(String aDraftId, String aVersion, InputStream aFile) throws ReadDraftInputStreamException, UploadDraftFileException {
        // Same flow as uploadDraftFile, but posts to the red-title upload endpoint.
        File file = FileUtil.createTemplateFile(".doc", aFile);
        Map<String, Object> params = CollectionUtil.createMap(new String[]{"draftId", "version"}, new Object[]{aDraftId,
                aVersion});
        String result = OfficeHttpUtil.uploadFile(REQUEST_URL + "/uploadFileWithRedTitle", file, params);
        System.out.println(result);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        if (getResponseStatus(jsonObject) != 200) {
            throw new UploadDraftFileException("文稿上传失败！");
        }
    }
}
