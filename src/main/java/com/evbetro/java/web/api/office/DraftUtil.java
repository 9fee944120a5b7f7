/*
 * Wraps OfficeClient's static calls for opening, saving, sending and querying drafts, and appends
 * a timed entry to c:/weblog/webLog.info for each call, whether it succeeds or fails. Checked
 * exceptions the caller is meant to handle are rethrown unchanged. The query and download methods
 * log and swallow any other failure and return null or false, while the save, upload and send
 * paths wrap it in their own exception type. Opening a draft goes through initDraft: validate the
 * properties, log in once per user, check permission, initialise the client cache, reject a pair
 * already open, then record it in a static map keyed "draftId_version". closeCache removes that
 * entry so the pair can be opened again.
 */
package com.evbetro.java.web.api.office;

import com.evbetro.java.web.api.office.draft.OfficeClient;
import com.evbetro.java.web.api.office.draft.UpdateCallback;
import com.evbetro.java.web.api.office.exception.DraftAlreadyOpenedException;
import com.evbetro.java.web.api.office.exception.DraftInEditException;
import com.evbetro.java.web.api.office.exception.DraftNotExistException;
import com.evbetro.java.web.api.office.exception.DraftSendFailException;
import com.evbetro.java.web.api.office.exception.NoAccessPermissionException;
import com.evbetro.java.web.api.office.exception.OfficeLoginException;
import com.evbetro.java.web.api.office.exception.OpenIEFailException;
import com.evbetro.java.web.api.office.exception.PropertiesFileNotExistException;
import com.evbetro.java.web.api.office.exception.PropertiesInvalidException;
import com.evbetro.java.web.api.office.exception.QueryException;
import com.evbetro.java.web.api.office.exception.ReadDraftInputStreamException;
import com.evbetro.java.web.api.office.exception.TemplateNotExistException;
import com.evbetro.java.web.api.office.exception.UploadDraftFileException;
import com.evbetro.java.web.api.office.util.CollectionUtil;
import com.evbetro.java.web.api.office.util.PropUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档操作工具类
 */
public class DraftUtil {
    /**
     * Name of the last user whose OfficeClient.login returned without throwing. It starts empty,
     * so the first login with any non-empty userName goes to the server. login compares against it
     * to skip a repeat login for the same user.
     */
    private static String currentUserName = "";
    /**
     * Shared formatter for the start and end times in each log entry, giving year-month-day and a
     * 24-hour clock time to the second.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Session value held for callers. In this class it is only read by getToken and replaced by
     * setToken, and it starts as an empty string.
     */
    private static String token = "";

    // 缓存已打开的文档信息
    private static Map<String, Map<String, Object>> hasOpenedDraftInfo = new HashMap<String, Map<String, Object>>();
    // 客户端通信对象
    private static OfficeClient oc = new OfficeClient();

    /**
     * 读取properties配置文件并初始化文档
     *
     * @param propertiesFilePath properties文件路径
     * @throws PropertiesFileNotExistException properties文件无法读取错误
     * @throws OfficeLoginException            调用登录接口错误
     * @throws DraftNotExistException          文档不存在
     * @throws NoAccessPermissionException     没有文档操作权限
     * @throws PropertiesInvalidException      配置文件错误
     * @throws DraftAlreadyOpenedException     文档已打开
     */
    public static void initDraft(String propertiesFilePath) throws DraftAlreadyOpenedException, PropertiesFileNotExistException, PropertiesInvalidException, OfficeLoginException, DraftNotExistException, NoAccessPermissionException, DraftInEditException {
        // PropUtil turns the properties file into a key/value map. A
        // PropertiesFileNotExistException from reading it leaves before any login or server call,
        // and the map then takes the same path as a caller-built one.
        Map<String, Object> result = PropUtil.getProperties(propertiesFilePath);

        // The map overload owns the whole open sequence, so a file-based open and a map-based open
        // validate, log in and cache identically.
        initDraft(result);
    }

    /**
     * 根据map参数初始化文档
     *
     * @param result 包含文档信息的Map对象
     * @throws OfficeLoginException        打开office后登录失败
     * @throws PropertiesInvalidException  配置文件错误
     * @throws DraftNotExistException      文档不存在
     * @throws NoAccessPermissionException 没有文档操作权限
     * @throws DraftAlreadyOpenedException 已打开文档
     */
    public static void initDraft(Map<String, Object> result) throws DraftAlreadyOpenedException, PropertiesInvalidException, OfficeLoginException, DraftNotExistException, NoAccessPermissionException, DraftInEditException {
        // writeDebugInfo appends to a file inside c:/weblog, so the directory is made here before
        // the first logged step. mkdir creates only the last level and its result is ignored. If
        // creation fails, each log write later prints an IOException instead of writing.
        File file = new File("c:/weblog");
        if (!file.isDirectory())
            file.mkdir();

        // 验证加载properties对象
        if (result != null && result.get("target") == null) {
            // Validation and login run only when the map has no "target" key. A map that carries
            // "target" skips both and goes straight to the permission check with whatever session
            // the client already holds. The order after this matters: assertHasOpened runs after
            // initCache, so a second open of the same pair still reaches OfficeClient.initCache
            // before DraftAlreadyOpenedException is thrown.
            validateProperties(result);
            // 登录
            login(result);
        }
        // 权限
        hasPermissionOpen(result);
        // 初始化文档信息
        initCache(result);
        // 查重
        assertHasOpened(result);
        // 缓存已打开的文档信息
        cacheDraftInfo(result);
    }

    /**初始化文档信息*/
    public static void initCache(Map<String, Object> result) throws DraftInEditException {
        // Only DraftInEditException leaves this method. Any other failure inside
        // OfficeClient.initCache is logged and swallowed, so initDraft goes on to the duplicate
        // check and caching.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.initCache(result);
        } catch (DraftInEditException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            // Runs on both paths, so a DraftInEditException is logged before it reaches
            // initDraft's caller.
            writeDebugInfo("initCache", startDate, exception);
        }
    }

    /**打开ie登陆页面*/
    public static void openIeForLogin(String url) throws OpenIEFailException {
        // Only OpenIEFailException reaches the caller. Any other failure is recorded in the log
        // and the method returns normally.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.openIeForLogin(url);
        } catch (OpenIEFailException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("openIeForLogin", startDate, exception);
        }
    }

    /**判断用户是否在线*/
    public static boolean isUserOnline(String userName){
        Date startDate = new Date();
        Exception exception = null;
        // Stays false when the client call throws (server unreachable or not answering JSON).
        boolean result = false;

        try {
            result = OfficeClient.isUserOnline(userName);
        } catch (Exception e) {
            exception = e;
        }

        // No exception can escape the try above, so the log call sits after it rather than in a
        // finally block.
        writeDebugInfo("isUserOnline", startDate, exception);
        return result;
    }

    /**
     * 根据文档id，版本号获取文档信息
     *
     * @param draftId 文档id
     * @param version 文档版本号
     */
    public static Map<String, Object> getPropertiesByDraftIdAndVersion(String draftId, String version) {
        // Returns the very map stored by cacheDraftInfo, or null when the pair was never opened or
        // has since been closed. The key is built the same way as when storing, so draftId "12"
        // and version "3" look up "12_3".
        return hasOpenedDraftInfo.get(getDraftIdVersionKey(draftId, version));
    }

    /**
     * 保存文档表单数据，必要时同时上传文档内容
     *
     * @param map        封装参数的map对象
     * @param fileBuffer 文档内容
     * @throws DraftNotExistException          文档不存在异常
     * @throws NoAccessPermissionException     无文档权限异常
     * @throws ReadDraftInputStreamException   读取文档内容失败异常
     * @throws UploadDraftFileException        上传文档内容失败异常
     */
    public static void addOrUpdateFormData(Map<String, Object> map, InputStream fileBuffer, UpdateCallback updateCallback) throws DraftNotExistException, NoAccessPermissionException, ReadDraftInputStreamException, UploadDraftFileException, IOException {
        // Chooses how to save by comparing the server's form data with the caller's map, and
        // writes "isNewVersion" back into that caller's map. The form-only branch below sets no
        // "isNewVersion", so a value left there by an earlier call stays.
        Date startDate = new Date();
        Exception exception = null;

        try {
            String draftId = (String) map.get("draftId");
            String version = (String) map.get("version");

            // Fetched through the logged wrapper, so this call adds its own "getDraftFormData"
            // entry to the log ahead of this method's entry.
            Map<String, Object> formData = getDraftFormData(draftId, version);
            // formData is null when getDraftFormData swallowed an error, and status is null when
            // the form has no "status" entry; either way the next line throws, and the generic
            // catch below rethrows it as an upload failure.
            Object status = formData.get("status");
            // 状态不一致
            if (!status.equals(map.get("status"))) {
                // A status change always uploads the file as a new version, whatever "needSave"
                // says.
                map.put("isNewVersion", true);
                OfficeClient.addOrUpdateFormDataWithFile(map, fileBuffer, updateCallback);
            } else {
                // With equal status, equal createTime and updateTime means the server form has not
                // been updated since creation. Example: status "2" on both sides and createTime
                // equal to updateTime gives a file upload with isNewVersion false. A null
                // createTime throws here and ends up wrapped as an upload failure.
                Object createTime = formData.get("createTime");
                Object updateTime = formData.get("updateTime");
                if (createTime.equals(updateTime)) {
                    map.put("isNewVersion", false);
                    OfficeClient.addOrUpdateFormDataWithFile(map, fileBuffer, updateCallback);
                } else {
                    // needSave 为 true 时同时保存文档内容
                    if ("true".equals(map.get("needSave"))) {
                        map.put("isNewVersion", false);
                        OfficeClient.addOrUpdateFormDataWithFile(map, fileBuffer, updateCallback);
                    } else
                        OfficeClient.addOrUpdateFormData(map, updateCallback);
                }
            }
        } catch (DraftNotExistException e) {
            exception = e;
            throw e;
        } catch (NoAccessPermissionException e) {
            exception = e;
            throw e;
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (IOException e) {
            // IOException passes through unwrapped because the method declares it. Every other
            // exception, runtime ones included, becomes an UploadDraftFileException carrying the
            // original as its cause.
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
            throw new UploadDraftFileException(e);
        } finally {
            // The original exception is logged, not the UploadDraftFileException wrapper thrown
            // above.
            writeDebugInfo("addOrUpdateFormData", startDate, exception);
        }
    }

    /**
     * 上传文档
     *
     * @param draftId  文档id
     * @param version  版本号
     * @param fileBuffer 文档内容
     * @throws ReadDraftInputStreamException 读取文档内容失败异常
     * @throws UploadDraftFileException      上传文档内容失败异常
     */
    public static void uploadDraftFile(String draftId, String version, InputStream fileBuffer) throws ReadDraftInputStreamException, UploadDraftFileException {
        // 上传文档内容时，是否生成新版本
        boolean isNewVersion = false;
        Map<String, Object> draftInfo = null;
        try {
            // DraftNotExistException and NoAccessPermissionException from this lookup are printed
            // to standard error and do not stop the upload. Other failures are already swallowed
            // inside getDraftData.
            draftInfo = getDraftData(draftId, version);
        } catch (DraftNotExistException e) {
            e.printStackTrace();
        } catch (NoAccessPermissionException e) {
            e.printStackTrace();
        }
        // Delegates with empty status and memo and isNewVersion false, so an upload through this
        // entry point never asks for a new version.
        uploadDraftFile(draftId, version, "", "", fileBuffer, isNewVersion);
    }

    /**
     * 下载文档
     *
     * @param draftId 文档id
     * @param version 文档版本号
     * @return 文档内容流
     * @throws DraftNotExistException      文档不存在异常
     * @throws NoAccessPermissionException 无文档权限异常
     */
    public static InputStream downloadDraftFile(String draftId, String version) throws DraftNotExistException, NoAccessPermissionException {
        // Returns null instead of throwing when OfficeClient fails with anything other than the
        // two declared exceptions, so callers must check the stream for null.
        Date startDate = new Date();
        Exception exception = null;
        InputStream result = null;

        try {
            result = OfficeClient.downloadDraftFile(draftId, version);
        } catch (DraftNotExistException e) {
            exception = e;
            throw e;
        } catch (NoAccessPermissionException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("downloadDraftFile", startDate, exception);
        }

        return result;
    }

    /**
     * 下载公文模板
     *
     * @param templateId 公文模板id
     * @return 公文模板文件流
     * @throws TemplateNotExistException 公文模板不存在异常
     */
    public static InputStream downloadTemplateFile(String templateId) throws TemplateNotExistException {
        // Same contract as downloadDraftFile: TemplateNotExistException propagates, and any other
        // failure yields a null stream after logging.
        Date startDate = new Date();
        Exception exception = null;
        InputStream result = null;

        try {
            result = OfficeClient.downloadTemplateFile(templateId);
        } catch (TemplateNotExistException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("downloadTemplateFile", startDate, exception);
        }

        return result;
    }

    /**
     * 下载红头模板
     *
     * @param tempId  模板id
     * @param draftId 文档id
     * @return 红头模板文件流
     * @throws TemplateNotExistException 公文模板不存在异常
     */
    public static InputStream downloadRedHeaderTemp(String tempId, String draftId) throws TemplateNotExistException {
        // Both ids pass to the client unchanged. Only TemplateNotExistException propagates, and
        // other failures return null.
        Date startDate = new Date();
        Exception exception = null;
        InputStream result = null;

        try {
            result = OfficeClient.downloadRedHeaderTemp(tempId, draftId);
        } catch (TemplateNotExistException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("downloadRedHeaderTemp", startDate, exception);
        }

        return result;
    }

    /**
     * 获取条形码
     *
     * @param draftId 文档id
     * @param version 文档版本号
     * @return 条形码图片流
     */
    public static InputStream getBarCode(String draftId, String version) {
        // Never throws a checked exception; any failure gives a null stream, and the log records
        // it.
        Date startDate = new Date();
        Exception exception = null;
        InputStream result = null;

        try {
            result = OfficeClient.getBarCode(draftId, version);
        } catch (Exception e) {
            exception = e;
        }

        writeDebugInfo("getBarCode", startDate, exception);
        return result;
    }

    /**
     * 获取收文列表
     *
     * @return 包含文稿信息的list列表
     */
    public static List<Map<String, Object>> getTasks() throws QueryException {
        // A QueryException propagates. Any other failure returns null rather than an empty list.
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getTasks();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getTasks", startDate, exception);
        }

        return result;
    }

    /**
     * 分页获取收文列表
     *
     * @return 包含文稿信息的list列表
     */
    public static List<Map<String, Object>> getTasks(String currentPage) throws QueryException {
        // The page value is handed to OfficeClient.getTasksPage as the same string. The log label
        // differs from the unpaged variant, so the two can be told apart in webLog.info.
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getTasksPage(currentPage);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            // Finally runs before a rethrown QueryException leaves, so failed queries are logged
            // too.
            writeDebugInfo("getTasks 分页", startDate, exception);
        }

        return result;
    }

    /**
     * 获取文档表单信息
     *
     * @param draftId 文档id
     * @param version 版本号
     * @return 文档信息map对象
     * @throws DraftNotExistException      文档不存在异常
     * @throws NoAccessPermissionException 无文档权限异常
     */
    public static Map<String, Object> getDraftFormData(String draftId, String version) throws DraftNotExistException, NoAccessPermissionException {
        // Used by addOrUpdateFormData to compare status and timestamps. The two declared
        // exceptions propagate, and anything else yields null.
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getDraftFormData(draftId, version);
        } catch (DraftNotExistException e) {
            exception = e;
            throw e;
        } catch (NoAccessPermissionException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getDraftFormData", startDate, exception);
        }

        return result;
    }

    /**
     * 获取文档数据
     *
     * @param draftId 文档id
     * @param version 版本号
     * @return result
     * @throws DraftNotExistException      文档不存在异常
     * @throws NoAccessPermissionException 无文档权限异常
     */
    public static Map<String, Object> getDraftData(String draftId, String version) throws DraftNotExistException, NoAccessPermissionException {
        // Calls OfficeClient.getData. hasPermissionOpen makes the same client call directly, but
        // without returning the data.
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getData(draftId, version);
        } catch (DraftNotExistException e) {
            exception = e;
            throw e;
        } catch (NoAccessPermissionException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getDraftData", startDate, exception);
        }

        return result;
    }

    /**
     * 获取文件类型，公文标题
     *
     * @param draftId 文档id
     * @return 包含文档信息的map对象
     * @throws QueryException 查询异常
     */
    public static Map<String, Object> getSubjectAndType(String draftId) throws QueryException {
        // QueryException propagates. Other failures are logged and give a null map.
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getSubjectAndType(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getSubjectAndType", startDate, exception);
        }

        return result;
    }

    /**
     * 获取用户信息
     *
     * @return 包含用户信息的map对象
     * @throws QueryException 查询异常
     */
    public static Map<String, Object> getUserInfo() throws QueryException {
        // Same wrapper contract: QueryException propagates, and other failures return null.
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getUserInfo();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getUserInfo", startDate, exception);
        }

        return result;
    }

    /**
     * 获取处室选人信息
     *
     * @return 处室用户list
     * @throws QueryException 查询异常
     */
    public static List<Map<String, Object>> getChushiUserList() throws QueryException {
        // A QueryException reaches the caller. Any other failure returns null after logging.
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getChushiUserList();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getChushiUserList", startDate, exception);
        }

        return result;
    }

    /**
     * 获取机构用户树
     *
     * @return 机构用户树
     * @throws QueryException 查询异常
     */
    public static Map<String, Object> getOrgUserTree() throws QueryException {
        // Returns the client's tree map, or null when a failure other than QueryException occurs.
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getOrgUserTree();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getOrgUserTree", startDate, exception);
        }

        return result;
    }

    /**
     * 获取办理领导
     *
     * @return 领导list
     * @throws QueryException 查询异常
     */
    public static List<Map<String, Object>> getLeaders() throws QueryException {
        // QueryException propagates. Other failures give a null list.
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getLeaders();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getLeaders", startDate, exception);
        }

        return result;
    }

    /**
     * 发送文档
     *
     * @param map        封装参数的map对象
     * @param fileBuffer 文档内容
     * @throws DraftSendFailException        文档提交失败异常
     * @throws ReadDraftInputStreamException 文档流读取异常
     * @throws UploadDraftFileException      文档上传异常
     */
    public static void send(Map<String, Object> map, InputStream fileBuffer, UpdateCallback updateCallback) throws DraftSendFailException, ReadDraftInputStreamException, UploadDraftFileException {
        // DraftSendFailException and ReadDraftInputStreamException pass through. Every other
        // failure, even one unrelated to uploading, reaches the caller as an
        // UploadDraftFileException wrapping the original.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.send(map, fileBuffer, updateCallback);
        } catch (DraftSendFailException e) {
            exception = e;
            throw e;
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
            throw new UploadDraftFileException(e);
        } finally {
            writeDebugInfo("send", startDate, exception);
        }
    }

    /**
     * 退回接口
     *
     * @param params     封装参数的map对象
     * @param fileBuffer 文档内容
     * @throws QueryException                查询异常
     * @throws DraftSendFailException        文档提交失败异常
     * @throws ReadDraftInputStreamException 读取文档内容失败异常
     */
    public static void back(Map<String, Object> params, InputStream fileBuffer, UpdateCallback updateCallback) throws QueryException, DraftSendFailException, ReadDraftInputStreamException {
        // Same shape as send, except the catch-all wraps other failures in DraftSendFailException.
        // Callers therefore see only the three declared types.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.back(params, fileBuffer, updateCallback);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (DraftSendFailException e) {
            exception = e;
            throw e;
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
            throw new DraftSendFailException(e);
        } finally {
            writeDebugInfo("back", startDate, exception);
        }
    }

    /**
     * 保存文档
     *
     * @param param        封装参数的map对象
     * @param fileBuffer   文档内容
     * @param saveModify   是否在服务器端保存
     * @param saveAsNewVer 是否作为新版本保存到服务器
     * @throws ReadDraftInputStreamException 读取文档内容失败异常
     * @throws UploadDraftFileException      上传文档内容异常
     * @throws DraftNotExistException        文档不存在异常
     * @throws NoAccessPermissionException   无文档权限异常
     */
    public static void closeAndSaveDraft(Map<String, Object> param, InputStream fileBuffer, boolean saveModify, boolean saveAsNewVer) throws ReadDraftInputStreamException, UploadDraftFileException, DraftNotExistException, NoAccessPermissionException {
        // Writes the two flags into the caller's map under "saveModify" and "saveAsNewVersion"
        // before OfficeClient sees it. Only ReadDraftInputStreamException and
        // UploadDraftFileException leave this method; every other exception is logged and
        // swallowed.
        Date startDate = new Date();
        Exception exception = null;

        try {
            param.put("saveModify", saveModify);
            param.put("saveAsNewVersion", saveAsNewVer);
            // needSave 不为 false 时才保存
            if (param.get("needSave") == null || !param.get("needSave").toString().equals("false")) {
                // Set to false first so the saveModify branch uploads without a new version. Only
                // the saveAsNewVer branch below overrides it.
                param.put("isNewVersion", false);
                // 另存到服务器
                if (saveAsNewVer) {
                    param.put("isNewVersion", true);
                    // saveAsNewVer takes precedence: when both flags are true, only this branch
                    // runs. The nested upload writes its own log entry before this method's.
                    uploadDraftFileWithTitle(param, fileBuffer);
                } else if (saveModify) {
                    // 保存到服务器
                    uploadDraftFileWithTitle(param, fileBuffer);
                }
                // 不保存到服务器
                else {
                    // 关闭文档时保存状态、标签
                    OfficeClient.saveStatusAndMemo(param);
                }
            }
            // Runs whether or not a save happened, but is skipped when an exception was thrown
            // above.
            OfficeClient.showParams(param);
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (UploadDraftFileException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("closeAndSaveDraft", startDate, exception);
        }
    }

    /**
     * 删除缓存文档信息
     *
     * @param param 封装参数的map对象
     */
    public static void closeCache(Map<String, Object> param) {
        // Removes the local entry first and then tells the client by draftId alone. If the client
        // call throws, the pair is already gone from the local map and can be opened again. A
        // missing key is a no-op for remove.
        Date startDate = new Date();
        Exception exception = null;

        try {
            // Values are cast to String. A non-String id throws ClassCastException, which the
            // catch below swallows, so nothing is removed.
            hasOpenedDraftInfo.remove(getDraftIdVersionKey((String) param.get("draftId"), (String) param.get("version")));
            OfficeClient.closeCache((String) param.get("draftId"));
        } catch (Exception e) {
            exception = e;
        }

        writeDebugInfo("closeCache", startDate, exception);
    }

    /**
     * 销毁
     */
    public static void destroy() {
        // Any failure is swallowed. The local map of opened drafts and currentUserName are left as
        // they are.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.destroy();
        } catch (Exception e) {
            exception = e;
        }

        writeDebugInfo("destroy", startDate, exception);
    }

    /**
     * 文档是否已打开
     *
     * @param result properties结果对象
     * @throws DraftAlreadyOpenedException 文档已打开异常
     */
    private static void assertHasOpened(Map<String, Object> result) throws DraftAlreadyOpenedException {
        // Throws DraftAlreadyOpenedException, carrying the draftId, when the draftId_version key
        // is already cached. Any other exception raised while reading the map is logged and
        // swallowed, so the check then passes.
        Date startDate = new Date();
        Exception exception = null;

        try {
            String draftId = (String) result.get("draftId");
            String version = (String) result.get("version");
            Map<String, Object> draftProperties = hasOpenedDraftInfo.get(getDraftIdVersionKey(draftId, version));

            // 文档已打开
            if (draftProperties != null)
                throw new DraftAlreadyOpenedException((String) result.get("draftId"));
        } catch (DraftAlreadyOpenedException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("assertHasOpened", startDate, exception);
        }
    }

    /**
     * 将文档信息缓存
     *
     * @param result properties结果对象
     */
    public static void cacheDraftInfo(Map<String, Object> result) {
        // Stores the caller's own map object under the draftId_version key, replacing any earlier
        // entry for that key. Because it is public, callers can register a draft without
        // initDraft's checks.
        hasOpenedDraftInfo.put(getDraftIdVersionKey((String) result.get("draftId"), (String) result.get("version")), result);
    }

    /**
     * 登录
     *
     * @param result properties结果对象
     * @throws OfficeLoginException 登录失败异常
     */
    private static void login(Map<String, Object> result) throws OfficeLoginException {
        // initDraft reaches this only after validateProperties has accepted a non-empty userName.
        // A repeat call for the user already held in currentUserName makes no server call.
        Date startDate = new Date();
        Exception exception = null;

        try {
            String loginUserName = (String) result.get("userName");
            if (!currentUserName.equals(loginUserName)) {
                OfficeClient.login(result);
                // Updated only after OfficeClient.login returns. If login throws, the next attempt
                // for the same user tries again.
                currentUserName = loginUserName;
            }
        } catch (OfficeLoginException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("login", startDate, exception);
        }
    }

    /**
     * 是否有权限打开文档
     *
     * @param result properties配置文件信息列表
     * @throws DraftNotExistException      文档不存在异常
     * @throws NoAccessPermissionException 用户没有操作当前文档权限异常
     */
    private static void hasPermissionOpen(Map<String, Object> result) throws DraftNotExistException, NoAccessPermissionException {
        // Fetches the draft only for its exceptions and discards the returned data. Failures other
        // than the two declared ones are logged and swallowed, so initDraft continues.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.getData((String) result.get("draftId"), (String) result.get("version"));
        } catch (DraftNotExistException e) {
            exception = e;
            throw e;
        } catch (NoAccessPermissionException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("hasPermissionOpen", startDate, exception);
        }
    }

    /**
     * 上传文档
     *
     * @param draftId      文档id
     * @param version      版本号
     * @param status       状态
     * @param memo         标签
     * @param fileBuffer   文档内容
     * @param isNewVersion 是否生成新版本
     * @throws ReadDraftInputStreamException 读取文档内容失败异常
     * @throws UploadDraftFileException      上传文档内容失败异常
     */
    private static void uploadDraftFile(String draftId, String version, String status, String memo, InputStream fileBuffer, boolean isNewVersion) throws ReadDraftInputStreamException, UploadDraftFileException {
        // Builds a fresh parameter map from the five arguments, listing keys and values in
        // matching order, so none of the caller's other keys reach the client. Non-declared
        // failures are wrapped as UploadDraftFileException.
        Date startDate = new Date();
        Exception exception = null;

        try {
            Map<String, Object> param =
                    CollectionUtil.createMap(new String[]{"draftId", "version", "isNewVersion", "status", "memo"},
                            new Object[]{draftId, version, isNewVersion, status, memo});
            OfficeClient.uploadDraftFile(param, fileBuffer);
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (UploadDraftFileException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
            throw new UploadDraftFileException(e);
        } finally {
            writeDebugInfo("uploadDraftFile", startDate, exception);
        }
    }

    /**
     * 上传文档
     *
     * @param param      文档参数map对象
     * @param fileBuffer 文档内容
     * @throws ReadDraftInputStreamException 读取文档内容失败异常
     * @throws UploadDraftFileException      上传文档内容失败异常
     */
    public static void uploadDraftFileWithTitle(Map<String, Object> param, InputStream fileBuffer) throws ReadDraftInputStreamException, UploadDraftFileException {
        // Unlike the private overload, this passes the caller's map through unchanged, so every
        // key the caller set reaches OfficeClient.uploadDraftFile.
        Date startDate = new Date();
        Exception exception = null;

        try {
            OfficeClient.uploadDraftFile(param, fileBuffer);
        } catch (ReadDraftInputStreamException e) {
            exception = e;
            throw e;
        } catch (UploadDraftFileException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
            throw new UploadDraftFileException(e);
        } finally {
            writeDebugInfo("uploadDraftFileWithTitle", startDate, exception);
        }
    }

    /**
     * 验证配置文件参数列表
     *
     * @param result properties结果对象
     * @throws PropertiesInvalidException properties文件参数错误异常
     */
    private static void validateProperties(Map<String, Object> result) throws PropertiesInvalidException {
        // Checks the keys in a fixed order, and msg keeps the name of the first missing one, so
        // only one key is reported. StrUtil.isEmpty is true for null or "", so whitespace-only
        // values pass. A value that is not a CharSequence throws ClassCastException out of
        // initDraft.
        String msg = null;
        String commandType = (String) result.get("commandType");

        if (StrUtil.isEmpty(commandType))
            msg = "commandType";
        else if (StrUtil.isEmpty((CharSequence) result.get("draftId")))
            msg = "draftId";
        else if (StrUtil.isEmpty((CharSequence) result.get("version")))
            msg = "version";
        else if (StrUtil.isEmpty((CharSequence) result.get("fileName")))
            msg = "fileName";
        else if (StrUtil.isEmpty((CharSequence) result.get("applicationType")))
            msg = "applicationType";
        else if (StrUtil.isEmpty((CharSequence) result.get("serverUrl")))
            msg = "serverUrl";
        else if (StrUtil.isEmpty((CharSequence) result.get("userName")))
            msg = "userName";
        else if (StrUtil.isEmpty((CharSequence) result.get("token")))
            msg = "token";

        // Runs after the chain above and overwrites msg. Example: commandType "web_open_template"
        // with both token and templateId missing reports "templateId" rather than "token".
        if (StrUtil.isNotEmpty(commandType) && commandType.equals("web_open_template")) {
            if (StrUtil.isEmpty((CharSequence) result.get("templateId")))
                msg = "templateId";
        }

        // msg stays null when every key is present, and StrUtil.isNotEmpty(null) is false, so
        // nothing is thrown.
        if (StrUtil.isNotEmpty(msg))
            throw new PropertiesInvalidException(msg);
    }

    /**
     * 获取缓存文档key
     *
     * @param draftId 文档id
     * @param version 版本号
     * @return 文档key
     */
    private static String getDraftIdVersionKey(String draftId, String version) {
        // Joins the two parts with an underscore: draftId "12" and version "3" give "12_3", and a
        // null part becomes the text "null". Pairs whose parts contain underscores can share a
        // key: ("a_b", "c") and ("a", "b_c") both give "a_b_c".
        return draftId + "_" + version;
    }

    /**
     * 程序主入口
     *
     * @param args 命令行参数
     */
    public static void main(String[] args) {
        // Only prints a fixed line; the library's work happens through the static methods above.
        System.out.println("office 客户端通信jar包！");
    }

    /**删除未保存的新建文档*/
    public static void deleteNewDraftNotSave(String draftId, String version) {
        // All failures are swallowed, so callers get no signal when the delete fails apart from
        // the log entry.
        Date startDate = new Date();
        Exception exception = null;
        try {
            OfficeClient.deleteNewDraftNotSave(draftId, version);
        } catch (Exception e) {
            exception = e;
        }
        writeDebugInfo("deleteNewDraftNotSave", startDate, exception);
    }

    /**通过docId，version查询task表记录*/
    public static void getTaskInfoByDraftIdVersion(String draftId, String version) throws QueryException, DraftSendFailException {
        // Works as a check: the record's content is discarded, and the method throws
        // DraftSendFailException when no record comes back or the record has no "src" value.
        Date startDate = new Date();
        Exception exception = null;

        try {
            Map<String, Object> taskInfo = OfficeClient.getTaskInfoByDraftIdVersion(draftId, version);
            if (taskInfo == null || taskInfo.get("src") == null) {
                // Stored before the throw. The matching catch below stores it again and rethrows,
                // so the log shows this message.
                exception = new DraftSendFailException("当前文稿没有被发送，无法返回！");
                throw exception;
            }
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (DraftSendFailException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            // Failures other than the two declared types are logged and swallowed, so the check
            // then counts as passed.
            exception = e;
        } finally {
            writeDebugInfo("getTaskInfoByDraftIdVersion", startDate, exception);
        }
    }

    /**
     * QueryException propagates. Any other failure returns null after logging.
     */
    public static List<Map<String, Object>> getStaff() throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getStaff();
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getStaff", startDate, exception);
        }

        return result;
    }

    /**
     * The draftId goes to OfficeClient.getCategories unchanged. A null map means a non-query
     * failure.
     */
    public static Map<String, Object> getCategories(String draftId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getCategories(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getCategories", startDate, exception);
        }

        return result;
    }

    /**
     * Looks up by category id rather than draft id, with the same propagate-or-null contract.
     */
    public static Map<String, Object> getDraftType(String categoryId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getDraftType(categoryId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getDraftType", startDate, exception);
        }

        return result;
    }

    /**
     * QueryException propagates. Other failures return null rather than an empty list.
     */
    public static List<Map<String, Object>> getDraftSubject(String draftId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getDraftSubject(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getDraftSubject", startDate, exception);
        }

        return result;
    }

    /**
     * Lists the red-header templates for a draft. Download them through downloadRedHeaderTemp,
     * which has its own null-on-failure contract.
     */
    public static List<Map<String, Object>> getRedHeaderTemps(String draftId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getRedHeaderTemps(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getRedHeaderTemps", startDate, exception);
        }

        return result;
    }

    /**
     * QueryException propagates. Any other failure gives a null list.
     */
    public static List<Map<String, Object>> getTemplates(String draftId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getTemplates(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getTemplates", startDate, exception);
        }

        return result;
    }

    /**
     * Same wrapper contract: a QueryException reaches the caller, and other failures yield null.
     */
    public static Map<String, Object> getWholeForm(String draftId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        Map<String, Object> result = null;

        try {
            result = OfficeClient.getWholeForm(draftId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getWholeForm", startDate, exception);
        }

        return result;
    }

    /**
     * Both ids are passed unchanged to OfficeClient.getLabels. Non-query failures return null.
     */
    public static List<Map<String, Object>> getLabels(String draftId, String secondCatId) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        List<Map<String, Object>> result = null;

        try {
            result = OfficeClient.getLabels(draftId, secondCatId);
        } catch (QueryException e) {
            exception = e;
            throw e;
        } catch (Exception e) {
            exception = e;
        } finally {
            writeDebugInfo("getLabels", startDate, exception);
        }

        return result;
    }

    /**
     * Every exception is swallowed despite the declared QueryException, so false means either not
     * sent or the lookup failed. The log entry tells the two apart.
     */
    public static boolean beenSent(String draftId, String version) throws QueryException {
        Date startDate = new Date();
        Exception exception = null;
        boolean result = false;

        try {
            result = OfficeClient.beenSent(draftId, version);
        } catch (Exception e) {
            exception = e;
        }

        writeDebugInfo("beenSent", startDate, exception);
        return result;
    }

    /**
     * Returns "" before any login through this class.
     */
    public static String getCurrentUserName() {
        return currentUserName;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String sid) {
        token = sid;
    }

    /**
     * 向c:/weblog/webLog.info写入调试信息
     * @param funcName 方法名称
     * @param startDate 开始时间
     * @param exception 异常
     */
    private static void writeDebugInfo(String funcName, Date startDate, Exception exception) {
        // Entries use CRLF line breaks, and each ends with one extra break, leaving a blank line
        // between entries.
        String changeLine = "\r\n";
        StringBuilder sb = new StringBuilder("调用接口：").append(funcName).append(changeLine);
        sb.append("开始时间：").append(df.format(startDate)).append(changeLine);
        if (exception == null)
            sb.append("调用成功").append(changeLine);
        else
            sb.append(exception.getMessage()).append(changeLine);
        // The end time is taken when the entry is written. In the wrappers that is after the
        // client call returns or throws, so the two stamps bracket the call.
        sb.append("结束时间：").append(df.format(new Date())).append(changeLine);

        FileWriter pw = null;
        try {
            // Opened in append mode for every entry and closed in the finally block below. Write
            // failures are printed and never reach the caller, so logging cannot change a
            // wrapper's outcome.
            pw = new FileWriter("c:/weblog/webLog.info", true);
            pw.append(sb.toString()).append(changeLine);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(pw != null){
                try {
                    pw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
