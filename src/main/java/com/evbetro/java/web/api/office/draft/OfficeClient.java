/*
 * Static client for a remote office and draft service. Each public endpoint method builds a
 * parameter map, posts it to an address under REQUEST_URL through OfficeHttpUtil, and parses the
 * JSON reply with MessageParseHelper. It then branches on the reply's status field (200 success,
 * 300 no access, 301 draft missing, and 500 in login and initCache) to return the reply's object
 * field or throw. login or setRequestUrl sets REQUEST_URL, which every endpoint method and each
 * scheduled keep-alive task reads at call time. The save and send methods write the supplied
 * stream to a temporary file and upload it, then call updateProperties. updateProperties rereads
 * the draft with getData, patches the properties DraftUtil holds for that draft and version, and
 * reports the resulting version through an UpdateCallback. initCache, closeCache and destroy
 * manage per-draft keep-alive tasks on one shared scheduler; the tasks are tracked in
 * scheduledFutureMap.
 */
package com.evbetro.java.web.api.office.draft;

import com.evbetro.java.web.api.office.DraftUtil;
import com.evbetro.java.web.api.office.exception.DraftInEditException;
import com.evbetro.java.web.api.office.exception.DraftNotExistException;
import com.evbetro.java.web.api.office.exception.DraftSendFailException;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * office客户端
 *
 */
public class OfficeClient {

    private static String REQUEST_URL_PREFIX = "/api/v1/office";

    /**
     * Base address for every endpoint method, which appends "/getData", "/send" and so on. It is
     * reassigned by login and setRequestUrl. The keep-alive runnables read it on every run, so
     * changing it also redirects keep-alive posts that are already scheduled.
     */
    public static String REQUEST_URL = "http://127.0.0.1:8080/wgxt" + REQUEST_URL_PREFIX;

    /**
     * Holds the serverUrl passed to the last login that did not throw. Its initial value has no
     * scheme, unlike REQUEST_URL.
     */
    private static String SERVER_URL = "127.0.0.1:8080/wgxt";



    /**
     * One worker thread runs every keep-alive task, so a slow keepAlive post delays the others;
     * destroy() shuts it down, and the next keepAlive() starts a new one.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    /**
     * Maps a draftId to the future of its repeating keep-alive post. keepAlive puts entries,
     * closeCache removes them, and destroy walks the keys to close every draft still open. A
     * second keepAlive for the same draftId overwrites the stored entry.
     */
    private static Map<String, ScheduledFuture> scheduledFutureMap = new HashMap<String, ScheduledFuture>();

    /**
     * 设置requestUrl
     * @param requestUrl
     */
    public static void setRequestUrl(String requestUrl) {
        REQUEST_URL = requestUrl + "/office";
    }

    /**
     * 登录用户
     *
     * @param properties 登录用户参数
     * @throws OfficeLoginException
     */
    public static void login(Map<String, Object> properties) throws OfficeLoginException {
        // serverUrl, userName and token are read from the map by key and cast to String, so a
        // value of another type throws ClassCastException before any request is made.
        String servletUrl = (String) properties.get("serverUrl");
        // Builds the username, hashed token and timestamp fields; see getLoginRequestParam for how
        // the hash is derived.
        Map<String, Object> param = getLoginRequestParam((String) properties.get("userName"), (String) properties.get("token"));
        // The address is built from the serverUrl argument rather than REQUEST_URL, so login works
        // before any base address is configured. This post also bypasses OfficeHttpUtil and sends
        // a fixed clientType header with the form fields.
        HttpResponse response = HttpRequest.post(servletUrl + REQUEST_URL_PREFIX + "/login")
                .header("clientType", "yozo_office")
                .form(param)
                .execute();
        String body = response.body();
        // The raw body is parsed into a map whose status, message and object keys are read through
        // the private helpers below.
        Map<String, Object> result = MessageParseHelper.parseResult(body);
        int status = getResponseStatus(result);
        // On 500 the server's message becomes the exception text, and the throw leaves REQUEST_URL
        // and SERVER_URL at their old values.
        if (status == 500) {
            String message = getResponseMessage(result);
            throw new OfficeLoginException(message);
        } else if (status == 200) {
            //保存服务端返回的登录凭证
            DraftUtil.setToken(getResponseMessage(result));
        }
        // This is reached for 200 and for any other status except 500. On a non-200 status the
        // base addresses still switch to the new server even though no credential was stored in
        // DraftUtil.
        REQUEST_URL = servletUrl + REQUEST_URL_PREFIX;
        SERVER_URL = servletUrl;
    }

    /**
     * 打开ie进行首次登录
     *
     * @param url
     * @throws OpenIEFailException
     */
    public static void openIeForLogin(String url) throws OpenIEFailException {
        // Launches the browser from a fixed Windows install path with the url as its only
        // argument. start returns as soon as the process is spawned and does not wait for the page
        // or the login to finish.
        ProcessBuilder builder = new ProcessBuilder("c:\\Program Files\\Internet Explorer\\iexplore", url);
        try {
            builder.start();
        } catch (IOException e) {
            // A launch failure, such as the executable not existing at that path, is wrapped so
            // callers handle a single checked type.
            throw new OpenIEFailException(e);
        }
    }

    /**
     * 获取表单所有数据
     *
     * @param draftId
     * @param version
     * @return
     * @throws NoAccessPermissionException 草稿无权限
     * @throws DraftNotExistException      草稿不存在
     */
    public static Map<String, Object> getData(String draftId, String version) throws NoAccessPermissionException, DraftNotExistException {
        // Both keys are always sent, even when a value is null; whether null values reach the
        // server depends on OfficeHttpUtil.
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getData", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        // 200 yields the object field cast to a map. 300 and 301 throw with the server's message.
        // Any other status falls through and returns null, so callers must be ready for null.
        if (200 == status) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
        return null;
    }

    /**
     * 新增或更新表单和数据
     * <p>
     * {
     * draftId:"",
     * version:"",
     * isSend:false,
     * labelFieldValue:"",
     * redTemp:""
     * }
     *
     * @param params 新增表单和数据参数
     * @throws NoAccessPermissionException 没有权限访问
     * @throws DraftNotExistException      文稿已不存在
     */
    public static void addOrUpdateFormData(Map<String, Object> params, UpdateCallback updateCallback) throws NoAccessPermissionException, DraftNotExistException {
        // The caller's map is posted unchanged, so it must already hold the draftId and version
        // keys that are read back after success.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/addOrUpdateFormData", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        // Success refreshes local properties with isCreateNewVersion false, so the callback
        // receives the same version it was called with. Any status other than 200, 300 and 301
        // returns normally without invoking the callback.
        if (200 == status) {
            String draftId = (String) params.get("draftId");
            String version = (String) params.get("version");
            updateProperties(draftId, version, false, updateCallback);
        } else if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        }
    }

    /**
     * fileId:"",
     * draftId:"",
     * status:"",
     * version:"",
     * hasBookMark:true,
     * fileName:"",
     * categoryId:""
     * fileChanges:""
     * secondCatId：“”
     * relatedDraftId：“”
     * tempRelatedDrafts:"",
     * tempRelatedFiles:"",
     * textStaff:"",
     * promulgator:"",
     * title:"",
     * path:"",
     * subjectWords:"",
     * printNum:0,
     * subjectId:"",
     * typeCode:"",
     * incept:false,
     * remark","",
     * content:"",
     * labelFieldValue:"",
     * redTemp:""
     * }
     *
     * @param params
     * @param inputStream
     * @throws NoAccessPermissionException
     * @throws DraftNotExistException
     * @throws ReadDraftInputStreamException
     * @throws IOException
     */
    public static void addOrUpdateFormDataWithFile(Map<String, Object> params, InputStream inputStream, UpdateCallback updateCallback) throws NoAccessPermissionException, DraftNotExistException, ReadDraftInputStreamException, IOException {
        // The stream is first copied into a temporary ".doc" file, which is then posted together
        // with the params.
        File file = FileUtil.createTemplateFile(".doc", inputStream);
        String result = OfficeHttpUtil.post(REQUEST_URL + "/addOrUpdateFormDataWithFile", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (200 == status) {
            String draftId = (String) params.get("draftId");
            String version = (String) params.get("version");
            // isNewVersion must be present as a Boolean: it is auto-unboxed into updateProperties'
            // boolean parameter, so a missing key gives null and throws NullPointerException after
            // the upload has already succeeded.
            Boolean isCreateNewVersion = (Boolean) params.get("isNewVersion");
            updateProperties(draftId, version, isCreateNewVersion, updateCallback);
        } else if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        } else {
            // Unlike addOrUpdateFormData, every status other than 200, 300 and 301 throws, here as
            // an IOException carrying the server's message.
            throw new IOException(getResponseMessage(jsonObject));
        }
    }

    /**
     * 获取我的待办
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static List<Map<String, Object>> getTasks() throws QueryException {
        // Posts with no parameters, so the server identifies the user from the session that
        // OfficeHttpUtil sends.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getTasks");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> tasks = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return tasks;
        } else {
            // The server's own message is discarded; every failure status yields this fixed text.
            throw new QueryException("获取我的待办失败");
        }
    }

    /**
     * 分页获取我的待办
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static List<Map<String, Object>> getTasksPage(String currentPage) throws QueryException {
        // The page number travels as a string, exactly as given; no parsing or range check happens
        // on this side.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"currentPage"},
                new Object[]{currentPage});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getTasksPage", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            // The object field is cast unchecked to a list of maps, so a wrongly shaped reply only
            // fails later, when an element is used.
            List<Map<String, Object>> tasks = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return tasks;
        } else {
            throw new QueryException("获取我的待办失败");
        }
    }

    /**
     * 获取主题和文稿类型
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static Map<String, Object> getSubjectAndType(String draftId) throws QueryException {
        // Queries both subjects and types for one draft in a single request; the result map's keys
        // come from the server.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getSubjectAndType", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            Map<String, Object> subjectAndType = (Map<String, Object>) getResponseObject(jsonObject);
            return subjectAndType;
        } else {
            throw new QueryException("获取我的主题和文稿类型失败");
        }
    }

    /**
     * 获取用户信息
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static Map<String, Object> getUserInfo() throws QueryException {
        // Parameterless query like getTasks; any non-200 status becomes a QueryException with a
        // fixed message.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getUserInfo");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            Map<String, Object> userInfo = (Map<String, Object>) getResponseObject(jsonObject);
            return userInfo;
        } else {
            throw new QueryException("获取用户信息失败");
        }
    }

    /**
     * 获取本处室用户列表
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static List<Map<String, Object>> getChushiUserList() throws QueryException {
        // Returns the user list of the caller's own department as reported by the server; the
        // server's failure message is not kept.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getChushiUserList");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> chushiUserList = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return chushiUserList;
        } else {
            throw new QueryException("获取本处室用户列表失败");
        }
    }

    /**
     * 获取组织机构用户树
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static Map<String, Object> getOrgUserTree() throws QueryException {
        // Returns the organisation tree as a nested map from the object field, without checking
        // its shape.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getOrgUserTree");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            Map<String, Object> orgUserTree = (Map<String, Object>) getResponseObject(jsonObject);
            return orgUserTree;
        } else {
            throw new QueryException("获取组织机构用户树失败");
        }
    }

    /**
     * 获取厅领导列表
     *
     * @param
     * @return
     * @throws QueryException
     */
    public static List<Map<String, Object>> getLeaders() throws QueryException {
        // Same parameterless pattern as getUserInfo, returning the object field as a list of maps.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getLeaders");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> leaders = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return leaders;
        } else {
            throw new QueryException("获取厅领导列表失败");
        }
    }

    /**
     * 获取草稿表单数据
     *
     * @param draftId 草稿id
     * @param version 版本号
     * @return
     * @throws NoAccessPermissionException 没有权限访问
     * @throws DraftNotExistException      草稿不存在
     */
    public static Map<String, Object> getDraftFormData(String draftId, String version) throws NoAccessPermissionException, DraftNotExistException {
        // Same request as getData, but sent to a different endpoint.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getDraftFormData", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        // Only 300 and 301 are treated as failures. Any other status, 200 or an error code,
        // returns the object field, which may be null.
        if (300 == status) {
            throw new NoAccessPermissionException(getResponseMessage(jsonObject));
        } else if (301 == status) {
            throw new DraftNotExistException(getResponseMessage(jsonObject));
        } else {
            return (Map<String, Object>) getResponseObject(jsonObject);
        }

    }

    /**
     * 文件上传接口
     *
     * @param params      接口参数
     * @param inputStream 文件流
     * @throws ReadDraftInputStreamException
     * @throws UploadDraftFileException
     */
    public static void uploadDraftFile(Map<String, Object> params, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException {
        // The temporary ".doc" copy of the stream is sent through OfficeHttpUtil.uploadFile rather
        // than post.
        File file = FileUtil.createTemplateFile(".doc", inputStream);
        String result = OfficeHttpUtil.uploadFile(REQUEST_URL + "/uploadDraftFile", file, params);
        // Prints the raw reply to standard output before parsing it.
        System.out.println(result);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        // Any non-200 status throws with a fixed message; on success nothing from the reply is
        // returned.
        if (status != 200) {
            throw new UploadDraftFileException("文稿上传失败！");
        }
    }

    /**
     * 上传红头模板
     *
     * @param params      接口参数
     * @param inputStream 文件流
     * @throws ReadDraftInputStreamException
     * @throws UploadDraftFileException
     */
    public static Map<String, Object> uploadRedHeaderTemp(Map<String, Object> params, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException, UnsupportedEncodingException {
        // The suffix is read from params and prefixed with a dot, so "docx" gives a ".docx"
        // temporary file. A missing suffix throws NullPointerException from toString.
        File file = FileUtil.createTemplateFile("." + params.get("suffix").toString(), inputStream);
        // The title is replaced in the caller's own map by its UTF-8 URL encoding, so 模板 becomes
        // %E6%A8%A1%E6%9D%BF. Reusing the same map for a second call encodes it again, turning
        // each % into %25.
        params.put("title", URLEncoder.encode(params.get("title").toString(), "UTF-8"));
        // Sends params through putParamsInHeader together with the file, instead of the form post
        // used elsewhere.
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/uploadRedHeaderTemp", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new UploadDraftFileException("红头模板上传失败！");
        }
        // On success the server's object field is returned as a map.
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 删除红头模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static void deleteRedHeaderTemp(Map<String, Object> params) throws Exception {
        // Failure is reported as a plain Exception with a fixed message, so callers cannot tell it
        // apart from other errors by type.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/deleteRedHeaderTemp", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception("删除红头模板失败！");
        }
    }

    /**
     * 获取红头模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static List<Map<String, Object>> getRedHeaderTemps(Map<String, Object> params) throws Exception {
        // The map variant of the template query; the overload taking a draftId uses the same
        // endpoint but throws QueryException.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getRedHeaderTemps", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> redHeaderTemps = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return redHeaderTemps;
        } else {
            throw new Exception("获取套红模板失败");
        }
    }

    /**
     * 下载红头模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadRedHeaderTemp(Map<String, Object> params) throws Exception {
        // Returns the download stream directly, with no status check or existence check
        // beforehand.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadRedHeaderTemp", params);
    }

    /**
     * 上传模板
     *
     * @param params      接口参数
     * @param inputStream 文件流
     * @throws ReadDraftInputStreamException
     * @throws UploadDraftFileException
     */
    public static Map<String, Object> uploadCommonTemp(Map<String, Object> params, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException, UnsupportedEncodingException {
        // Same flow as uploadRedHeaderTemp against the common-template endpoint: suffix builds the
        // temporary file name, the title is URL-encoded in place, and params travel with the file.
        File file = FileUtil.createTemplateFile("." + params.get("suffix").toString(), inputStream);
        params.put("title", URLEncoder.encode(params.get("title").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/uploadCommonTemp", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new UploadDraftFileException("模板上传失败！");
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 删除模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static void deleteCommonTemp(Map<String, Object> params) throws Exception {
        // Mirrors deleteRedHeaderTemp: any non-200 status becomes a plain Exception.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/deleteCommonTemp", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception("删除模板失败！");
        }
    }

    /**
     * 获取模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static List<Map<String, Object>> getCommonTemps(Map<String, Object> params) throws Exception {
        // Returns the object field as a list of maps on 200; otherwise throws with a fixed
        // message.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getCommonTemps", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> commonTemps = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return commonTemps;
        } else {
            throw new Exception("获取模板失败");
        }
    }

    /**
     * 下载模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadCommonTemp(Map<String, Object> params) throws Exception {
        // Like downloadRedHeaderTemp(Map), the stream is returned unchecked.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadCommonTemp", params);
    }


    /**
     * 获取因式
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static List<Map<String, Object>> getFactorTemps(Map<String, Object> params) throws Exception {
        // Same list-query pattern as getCommonTemps, sharing its fixed failure message.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getFactorTemps", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            List<Map<String, Object>> factorTemps = (List<Map<String, Object>>) getResponseObject(jsonObject);
            return factorTemps;
        } else {
            throw new Exception("获取模板失败");
        }
    }


    /**
     * 下载因式模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadFactorTemp(Map<String, Object> params) throws Exception {
        // Streams from the factor-template endpoint with the caller's params as given.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadFactorTemp", params);
    }

    /**
     * 下载ppt模板
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadPPTTemp(Map<String, Object> params) throws Exception {
        // Streams from the presentation-template endpoint with no status or existence check.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadPPTTemp", params);
    }
    /**
     * 下载因式
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadFactor(Map<String, Object> params) throws Exception {
        // Streams from the factor endpoint with the caller's params as given.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadFactor", params);
    }
    /**
     * 下载论文
     *
     * @param params 接口参数
     * @throws Exception
     */
    public static InputStream downloadPaper(Map<String, Object> params) throws Exception {
        // Streams from the paper endpoint with the caller's params as given.
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadPaper", params);
    }

    /**
     * 下载草稿
     *
     * @param draftId
     * @param version
     * @return
     * @throws DraftNotExistException
     * @throws NoAccessPermissionException
     */
    public static InputStream downloadDraftFile(String draftId, String version) throws DraftNotExistException, NoAccessPermissionException, NoTimesLeftException {
        // The form-data call is made only for its side effects: a 300 or 301 reply throws before
        // any download starts. The returned map is ignored.
        getDraftFormData(draftId, version);
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        // The same draftId and version pair used for the check is sent to the download endpoint.
        return OfficeHttpUtil.download(REQUEST_URL + "/download", param);
    }

    /**
     * 下载模板
     *
     * @param templateId 模板id
     * @return
     * @throws TemplateNotExistException
     */
    public static InputStream downloadTemplateFile(String templateId) throws TemplateNotExistException, NoTimesLeftException {
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"templateId"},
                new Object[]{templateId});
        // An existence check runs before the download, and the same one-entry param map is reused
        // for both requests.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/isTemplateExist", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        // Any non-200 reply is reported as a missing template, whatever the server's actual
        // reason.
        if (status != 200) {
            throw new TemplateNotExistException("模板不存在");
        }
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadTemplate", param);
    }

    /**
     * 下载红头模板
     *
     * @param templateId 模板id
     * @return
     * @throws TemplateNotExistException
     */
    public static InputStream downloadRedHeaderTemp(String templateId, String draftId) throws TemplateNotExistException, NoTimesLeftException {
        // Overload of the map variant: it sends templateId and draftId to isTemplateExist first
        // and downloads only when that check returns 200.
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"templateId", "draftId"},
                new Object[]{templateId, draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/isTemplateExist", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new TemplateNotExistException("模板不存在");
        }
        return OfficeHttpUtil.download(REQUEST_URL + "/downloadRedHeaderTemp", param);
    }

    /**
     * 获取条形码
     *
     * @param draftId
     * @param version
     * @return
     */
    public static InputStream getBarCode(String draftId, String version) throws NoTimesLeftException {
        // Returns a stream from the bar-code endpoint for the given draft version, without a prior
        // status check.
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        return OfficeHttpUtil.download(REQUEST_URL + "/getBarCode", param);
    }

    /**
     * 发送文稿
     * <p>
     * {
     * draftId:"",
     * version:"",
     * isSend:false,
     * targetRoleId:"",
     * targetUserId:"",
     * labelFieldValue:"",
     * redTemp:""
     * }
     *
     * @param param
     */
    public static void send(Map<String, Object> param, InputStream inputStream, UpdateCallback updateCallback) throws DraftSendFailException, ReadDraftInputStreamException {
        // The temporary ".doc" file and the params are posted together to the send endpoint.
        File file = FileUtil.createTemplateFile(".doc", inputStream);
        String result = OfficeHttpUtil.post(REQUEST_URL + "/send", param, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            // Success always passes isCreateNewVersion true, so the callback receives the server's
            // current version, and DraftUtil's stored version is replaced when properties exist
            // for the draft.
            updateProperties((String) param.get("draftId"), (String) param.get("version"), true, updateCallback);
        } else {
            // All non-200 replies collapse into one fixed failure message; the server's reason is
            // not kept.
            throw new DraftSendFailException("文稿发送失败！");
        }
    }

    /**
     * 退回文稿
     * <p>
     * nextDraftId： “”,
     * draftId：""，
     * version：“”，
     * targetUserId：“”，
     * autoSend：true，
     * remark：""
     *
     * @param params
     */
    public static void back(Map<String, Object> params, InputStream inputStream, UpdateCallback updateCallback) throws QueryException, ReadDraftInputStreamException, DraftSendFailException {
        // The task for the current draft version supplies the user it came from, stored under
        // "src".
        Map<String, Object> task = getTaskInfoByDraftIdVersion((String) params.get("draftId"), (String) params.get("version"));
        if (task != null && task.get("src") != null) {
            String targetUserId = String.valueOf(task.get("src"));
            // Writes targetUserId into the caller's map, overwriting any value already there, then
            // reuses send, so a return also refreshes properties and invokes the callback.
            params.put("targetUserId", targetUserId);
            send(params, inputStream, updateCallback);
        } else {
            // With no task, or a task without a sender, nothing is uploaded.
            throw new DraftSendFailException("当前文稿没有被发送，无法返回！");
        }
    }

    /**
     * 根据草稿id和版本号获取任务
     *
     * @param draftId 草稿id
     * @param version 版本号
     * @return 当前草稿版本的任务
     */
    public static Map<String, Object> getTaskInfoByDraftIdVersion(String draftId, String version) throws QueryException {
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        // On 200 the object field is returned and may be null when the server has no task, which
        // back checks for.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getTaskInfoByDraftIdVersion", param);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取任务信息失败");
        }
    }

    /**
     * 销毁公务系统，调用服务端的销毁方法，关闭定时保活任务
     */
    public static void destroy() {
        // The server is told first. The outcome of that post is not inspected, so local cleanup
        // runs regardless.
        OfficeHttpUtil.post(REQUEST_URL + "/destroy");
        try {
            if (!scheduledFutureMap.isEmpty()) {
                // closeCache removes entries, so iterate over a copy
                Set<String> keyset = new HashSet<String>(scheduledFutureMap.keySet());
                for (String draftId : keyset) {
                    // Each closeCache cancels the task and also posts removeIdInEdit, so destroy
                    // makes one server call per open draft.
                    closeCache(draftId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // shutdownNow runs even if closing a cache fails, so no keep-alive task survives
            // destroy.
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * 获取登录请求参数
     *
     * @param userName 用户id
     * @param token    token
     * @return 登录时需要的参数
     */
    private static Map<String, Object> getLoginRequestParam(String userName, String token) {
        // The timestamp has millisecond resolution, seventeen digits: year(4), month, day, hour,
        // minute, second (2 each), then millis(3).
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // The token is replaced by the hex MD5 of token plus timestamp, and only that hash and the
        // timestamp are put in the map. A null token is concatenated as the text "null".
        token = SecureUtil.md5(token + timestamp);
        Map<String, Object> param = CollectionUtil.createMap(
                new String[]{"username", "token", "timestamp"},
                new Object[]{userName, token, timestamp});
        return param;
    }

    /**
     * 打印响应头
     *
     * @param response http相应
     */
    private static void printHeaders(HttpResponse response) {
        // Prints every response header to standard output, one per line.
        System.out.println("=====================headers=====================");
        Map<String, List<String>> headers = response.headers();
        Iterator<Map.Entry<String, List<String>>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String headerName = entry.getKey();
            List<String> headerValues = entry.getValue();
            String headerValueStr = "";
            for (String headerValue : headerValues) {
                // For a Set-Cookie value starting with "sid=", only the part up to and including
                // the first ';' is kept, so "sid=abc; Path=/" prints as "sid=abc;".
                if ("Set-Cookie".equals(headerName) && headerValue.startsWith("sid=")) {
                    headerValue = headerValue.substring(0, headerValue.indexOf(";") + 1);
                }
                headerValueStr += headerValue + "; ";
            }
            // Values are joined as "v; " and the final character is cut, so ["a","b"] prints as
            // "a; b;".
            headerValueStr = headerValueStr.substring(0, headerValueStr.length() - 1);
            System.out.println(headerName + ":" + headerValueStr);
        }
    }

    /**
     * 获取响应状态
     *
     * @param jsonObject json对象
     * @return
     */
    private static int getResponseStatus(Map<String, Object> jsonObject) {
        // The Integer is unboxed, so a reply without a status key throws NullPointerException
        // instead of returning a code.
        return (Integer) jsonObject.get("status");
    }

    /**
     * 获取相应消息
     *
     * @param jsonObject json对象
     * @return
     */
    private static String getResponseMessage(Map<String, Object> jsonObject) {
        // Returns null when the reply has no message, which then becomes a null exception message.
        return (String) jsonObject.get("message");
    }

    /**
     * 获取相应体
     *
     * @param jsonObject json对象
     * @return
     */
    private static Object getResponseObject(Map<String, Object> jsonObject) {
        // The payload, whose type varies by endpoint; callers cast it to a map, list, boolean, int
        // or String.
        return jsonObject.get("object");
    }

    /**
     * 保活任务
     *
     * @param draftId 草稿id
     */
    private static void keepAlive(final String draftId) {
        // The map is built once and captured by the runnable, so every repeat posts the same
        // draftId.
        final Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        // destroy shuts the scheduler down, so a later keepAlive replaces it with a new one-thread
        // scheduler rather than submitting to a dead one, which would be rejected.
        if (scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // Initial delay 0 sends the first post at once. Later posts start two minutes after the
        // previous one finishes, so a post taking ten seconds gives about 2 min 10 s between
        // starts.
        ScheduledFuture scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                OfficeHttpUtil.post(REQUEST_URL + "/keepAlive", params);
            }
        }, 0, 2, TimeUnit.MINUTES);
        // Stores the new future under the draft, overwriting any earlier future stored for the
        // same draftId.
        scheduledFutureMap.put(draftId, scheduledFuture);
    }

    /**
     * 初始化缓存
     *
     * @param properties 参数
     * @throws DraftInEditException
     */
    public static void initCache(Map<String, Object> properties) throws DraftInEditException {
        // draftId and status are cast from the properties map and sent to isInEdit together.
        String draftId = (String) properties.get("draftId");
        String status = (String) properties.get("status");
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "status"},
                new Object[]{draftId, status});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/isInEdit", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int responseStatus = getResponseStatus(jsonObject);
        // 500 means the draft is reported as being edited elsewhere and nothing is scheduled. 200
        // starts keep-alive. Any other status does neither and returns normally.
        if (responseStatus == 500) {
            throw new DraftInEditException();
        } else if (responseStatus == 200) {
            keepAlive(draftId);
        }
    }

    /**
     * 关闭定时任务，清除缓存
     *
     * @param draftId 草稿id
     */
    public static void closeCache(String draftId) {
        // cancel(true) also interrupts the keep-alive post if it is running at that moment.
        ScheduledFuture scheduledFuture = scheduledFutureMap.get(draftId);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        // The entry is removed and the server notified even when no future was stored, so closing
        // a draft that was never cached still posts removeIdInEdit.
        scheduledFutureMap.remove(draftId);
        OfficeHttpUtil.post(REQUEST_URL + "/removeIdInEdit", params);
    }

    /**
     * 更新后，将草稿id和版本号更新到map中
     *
     * @param draftId         草稿id
     * @param version         版本号
     * @param updateCallback
     */
    private static void updateProperties(String draftId, String version, boolean isCreateNewVersion, UpdateCallback updateCallback) {
        // Rereads the draft from the server using the old version, so the reply's version field
        // holds the version the server now considers current.
        try {
            Map<String, Object> result = getData(draftId, version);
            // Looks up the locally stored properties under the old draftId and version; these may
            // be absent.
            Map<String, Object> properties = DraftUtil.getPropertiesByDraftIdAndVersion(draftId, version);
            // String.valueOf turns a missing version or title into the text "null", which would
            // then be stored.
            String newVersion = String.valueOf(result.get("version"));
            String fileName = String.valueOf(result.get("title"));
            if (properties != null) {
                // The stored file name is refreshed from the server's title whether or not a new
                // version was made.
                properties.put("fileName", fileName);
            }
            if (isCreateNewVersion && properties != null) {
                // Only here is the stored version replaced, so later lookups by the old version no
                // longer match these properties.
                properties.put("version", newVersion);
                updateCallback.update(isCreateNewVersion, draftId, version, newVersion);
            } else {
                // With no stored properties under this draftId/version the callback still reports
                // the server's new version when one was created.
                updateCallback.update(isCreateNewVersion, draftId, version, isCreateNewVersion ? newVersion : version);
            }
        } catch (NoAccessPermissionException e) {
            // Both lookup failures are printed and swallowed, so the callback is not invoked and
            // the save or send still returns normally.
            e.printStackTrace();
        } catch (DraftNotExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是否在线
     *
     * @param userName 用户id
     * @return true: 在线；false: 不在线
     */

    public static boolean isUserOnline(String userName) {
        // Sends the user name under the key "userName"; the login request, by contrast, uses
        // "username".
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"userName"},
                new Object[]{userName});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/isUserOnline", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            // The payload is unboxed as a Boolean. Any non-200 status is read as offline rather
            // than raised.
            return (boolean) getResponseObject(jsonObject);
        } else {
            return false;
        }
    }

    /**
     * 显示参数
     *
     * @param params
     */
    public static void showParams(Map<String, Object> params) {
        // Fire-and-forget post; the reply is not inspected.
        OfficeHttpUtil.post(REQUEST_URL + "/showParams", params);
    }

    /**
     * @param params 需包含draftId,status,content,fileName
     */
    public static void saveStatusAndMemo(Map<String, Object> params) {
        // Also fire-and-forget: the reply is ignored, so a failed save is not reported to the
        // caller.
        OfficeHttpUtil.post(REQUEST_URL + "/saveStatusAndMemo", params);
    }

    /**
     * Asks the server to delete a new draft that was never saved; true means the server answered
     * 200, and any other status yields false without an exception.
     */
    public static boolean deleteNewDraftNotSave(String draftId, String version) {
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/deleteNewDraftNotSave", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取三重一大人员
     *
     * @return
     */
    public static List<Map<String, Object>> getStaff() throws QueryException {

        // Parameterless list query; any failure becomes a QueryException with a fixed message.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getStaff");
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取讲话人列表失败");
        }
    }

    /**
     * 获取分类
     *
     * @param draftId
     * @return
     */
    public static Map<String, Object> getCategories(String draftId) throws QueryException {
        // Categories are looked up per draft, and the object field is returned as a map.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getCategories", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取分类失败");
        }
    }

    /**
     * 根据categoryId获取第二请求参数，至少需要id,name
     *
     * @param categoryId
     * @return
     */
    public static Map<String, Object> getDraftType(String categoryId) throws QueryException {
        // Looks up draft types by category id rather than by draft id.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"categoryId"},
                new Object[]{categoryId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getDraftType", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取文稿类型失败");
        }
    }

    /**
     * 根据draftId获取主题
     *
     * @param draftId
     * @return
     */
    public static List<Map<String, Object>> getDraftSubject(String draftId) throws QueryException {
        // Returns the subjects for one draft as a list, unlike getSubjectAndType, which returns a
        // map.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getDraftSubject", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取文稿主题失败");
        }
    }

    /**
     * 获取套红模板
     *
     * @param draftId
     * @return
     */
    public static List<Map<String, Object>> getRedHeaderTemps(String draftId) throws QueryException {
        // Same endpoint as the map overload, but the request carries only draftId and failures
        // raise QueryException instead of Exception.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getRedHeaderTemps", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取套红模板失败");
        }
    }

    /**
     * Lists the templates available for a draft; a non-200 status throws QueryException with a
     * fixed message.
     */
    public static List<Map<String, Object>> getTemplates(String draftId) throws QueryException {
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getTemplates", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取套模模板失败");
        }
    }


    /**
     * 获取保存的表单数据
     *
     * @param draftId：""
     * @return
     */
    public static Map<String, Object> getWholeForm(String draftId) throws QueryException {
        // Returns the whole stored form for a draft as the object map.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId"},
                new Object[]{draftId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getWholeForm", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (Map<String, Object>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取所有表单数据失败");
        }
    }

    /**
     * 获取分类标签
     *
     * @param draftId：""
     * @return
     */
    public static List<Map<String, Object>> getLabels(String draftId, String secondCatId) throws QueryException {
        // Labels depend on both the draft and the second-level category, and both ids are sent.
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "secondCatId"},
                new Object[]{draftId, secondCatId});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getLabels", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (List<Map<String, Object>>) getResponseObject(jsonObject);
        } else {
            throw new QueryException("获取二级分类标签失败");
        }
    }

    /**
     * 根据draftId和version判断文稿是否发送状态
     * <p>
     * {
     * draftId:"",
     * version:""
     * }
     *
     * @param draftId
     * @param version
     * @return true：已发送；false:待发送
     */
    public static boolean beenSent(String draftId, String version) {
        // As with isUserOnline, any non-200 status yields false, so a failed query cannot be told
        // apart from "not sent".
        Map<String, Object> params = CollectionUtil.createMap(
                new String[]{"draftId", "version"},
                new Object[]{draftId, version});
        String result = OfficeHttpUtil.post(REQUEST_URL + "/beenSent", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (boolean) getResponseObject(jsonObject);
        } else {
            return false;
        }
    }

    /**
     * 获取用户会员状态及剩余时长
     *
     *
     * @param
     * @return
     * @throws Exception
     */
    public static int getMemberStatus(Map<String, Object> params) throws Exception {
        // The payload is unboxed to int; a missing object throws NullPointerException after the
        // 200 check.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getMemberStatus",params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            int memberStatus = (int) getResponseObject(jsonObject);
            return memberStatus;
        } else {
            // Unlike the QueryException methods above, the server's message is carried in the
            // exception.
            throw new Exception(getResponseMessage(jsonObject));
        }
    }

    /**
     * 获取用户头像
     *
     * @param params
     *
     * @return
     * @throws Exception
     */
    public static String getUserAvatar(Map<String, Object> params) throws Exception {
        // Returns the avatar payload as a String exactly as the server sent it.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/getUserAvatar",params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (String) getResponseObject(jsonObject);
        } else {
            throw new Exception(getResponseMessage(jsonObject));
        }
    }

    /**
     * 获取个人翻译会员下单信息
     *
     *
     * @param params
     * @return
     * @throws Exception
     */
    public static String getTranslationOrderInfo(Map<String, Object> params) throws Exception {
        // fileName is URL-encoded in the caller's map before going through putParamsInHeader; it
        // must be present or toString throws.
        params.put("fileName", URLEncoder.encode(params.get("fileName").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/getTranslationOrderInfo",params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (String) getResponseObject(jsonObject);
        } else {
            throw new Exception(getResponseMessage(jsonObject));
        }
    }

    /**
     * 获取个人复核下单信息
     *
     *
     * @param params
     * @return
     * @throws Exception
     */
    public static String getRecheckOrderInfo(Map<String, Object> params) throws Exception {
        // fileName, title and author are each encoded in place, so all three keys are required and
        // a reused map is encoded twice.
        params.put("fileName", URLEncoder.encode(params.get("fileName").toString(), "UTF-8"));
        params.put("title", URLEncoder.encode(params.get("title").toString(), "UTF-8"));
        params.put("author", URLEncoder.encode(params.get("author").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/getRecheckOrderInfo",params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status == 200) {
            return (String) getResponseObject(jsonObject);
        } else {
            throw new Exception(getResponseMessage(jsonObject));
        }
    }

    /**
     * 创建意见反馈
     * @param params
     * @param inputStream
     * @return
     * @throws ReadDraftInputStreamException
     * @throws UploadDraftFileException
     */
    public static Map<String, Object> createFeedback(Map<String, Object> params, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException, UnsupportedEncodingException {
        // The suffix names the temporary attachment file; content and contact are then URL-encoded
        // in the caller's map.
        File file = FileUtil.createTemplateFile("." + params.get("suffix").toString(), inputStream);
        params.put("content", URLEncoder.encode(params.get("content").toString(), "UTF-8"));
        params.put("contact", URLEncoder.encode(params.get("contact").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/createFeedback", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            // Feedback failures reuse the upload exception type with a fixed message.
            throw new UploadDraftFileException("意见反馈创建失败！");
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档检测-检测文档信息和页数
     * @param params
     * @param inputStream
     * @return
     * @throws Exception
     */
    public static Map<String, Object> detectDocPage(Map<String, Object> params, InputStream inputStream) throws Exception {
        // The document is saved under the given suffix and sent with its URL-encoded file name;
        // the reply map carries the detection result.
        File file = FileUtil.createTemplateFile("." + params.get("suffix").toString(), inputStream);
        params.put("fileName", URLEncoder.encode(params.get("fileName").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/detectDocPage", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档检测-提交检测
     * @param params
     * @return
     * @throws Exception
     */
    public static Map<String, Object> submitForDetectDoc(Map<String, Object> params) throws Exception {
        // Plain post with no file, submitting the detection request; the server's message becomes
        // the exception text on failure.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/submitForDetectDoc", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档检测-翻译进度查询
     * @param params
     * @return
     * @throws Exception
     */
    public static Map<String, Object> queryTransProgress(Map<String, Object> params) throws Exception {
        // Polling endpoint: each call returns the server's current progress map and throws on any
        // non-200 status.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/queryTransProgress", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档智能排版-字数检测
     * @param params
     * @param inputStream
     * @return
     * @throws Exception
     */
    public static Map<String, Object> detectDocCharacters(Map<String, Object> params, InputStream inputStream) throws Exception {
        // Same upload flow as detectDocPage, posted to the character-count endpoint.
        File file = FileUtil.createTemplateFile("." + params.get("suffix").toString(), inputStream);
        params.put("fileName", URLEncoder.encode(params.get("fileName").toString(), "UTF-8"));
        String result = OfficeHttpUtil.putParamsInHeader(REQUEST_URL + "/detectDocCharacters", params, file);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档智能排版-提交智能校对
     * @param params
     * @return
     * @throws Exception
     */
    public static Map<String, Object> submitForPagerCheck(Map<String, Object> params) throws Exception {
        // Submits the checking request through a plain post and returns the object map.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/submitForPagerCheck", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }

    /**
     * 文档智能排版-下载校对文件
     * @param params
     * @return
     * @throws Exception
     */
    public static Map<String, Object> downloadPaperCheckFile(Map<String, Object> params) throws Exception {
        // Despite the download in its name, it returns the parsed object map, not a stream like
        // the other download methods.
        String result = OfficeHttpUtil.post(REQUEST_URL + "/downloadPaperCheckFile", params);
        Map<String, Object> jsonObject = MessageParseHelper.parseResult(result);
        int status = getResponseStatus(jsonObject);
        if (status != 200) {
            throw new Exception(getResponseMessage(jsonObject));
        }
        return (Map<String, Object>) getResponseObject(jsonObject);
    }
    

}
