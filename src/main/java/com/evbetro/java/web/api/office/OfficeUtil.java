/*
 * Exposes the office service client's operations as static calls, nearly all of which forward
 * their arguments and return its result unchanged. Static fields hold the app name and a MAC
 * address, which putParam writes into the caller's parameter map. Only some downloads run putParam
 * before forwarding: the red-header, common and factor template downloads, plus downloadFactor and
 * downloadPaper. Every other call sends just what the caller supplied. setRequestUrl and
 * setMacAddress change configuration shared by all callers in the process.
 */
package com.evbetro.java.web.api.office;

import com.evbetro.java.web.api.office.draft.OfficeClient;
import com.evbetro.java.web.api.office.exception.ReadDraftInputStreamException;
import com.evbetro.java.web.api.office.exception.UploadDraftFileException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class OfficeUtil {

    /**
     * Sent as the "app" parameter by putParam. Because it is public and not final, any code can
     * reassign it, which changes every later request.
     */
    public static String app = "office";
    /**
     * Stays null until setMacAddress runs; in that case putParam stores a null value.
     */
    public static String macAddress;

    /**
     * Only passes the address on to the client; nothing is kept here.
     */
    public static void setRequestUrl(String requestUrl) {
        OfficeClient.setRequestUrl(requestUrl);
    }

    public static void setMacAddress(String macAddress) {
        OfficeUtil.macAddress = macAddress;
    }

    public static Map<String,Object> uploadRedHeaderTemp(Map<String, Object> param, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException, UnsupportedEncodingException {
        return OfficeClient.uploadRedHeaderTemp(param, inputStream);
    }

    public static void deleteRedHeaderTemp(Map<String, Object> param) throws Exception {
        OfficeClient.deleteRedHeaderTemp(param);
    }

    public static List<Map<String,Object>> getRedHeaderTemps(Map<String, Object> param) throws Exception {
        return OfficeClient.getRedHeaderTemps(param);
    }

    public static InputStream downloadRedHeaderTemp(Map<String, Object> param) throws Exception {
        // The parameters are extended before the request, so afterwards the caller also sees app
        // and macAddress in its own map.
        putParam(param);
        return OfficeClient.downloadRedHeaderTemp(param);
    }

    /**
     * Mutates the given map in place and overwrites any existing app or macAddress entries. The
     * map must therefore accept put; a read-only map throws UnsupportedOperationException.
     */
    public static void putParam(Map<String, Object> params) {
        params.put("app", app);
        params.put("macAddress", macAddress);
    }

    public static Map<String,Object> uploadCommonTemp(Map<String, Object> param, InputStream inputStream) throws ReadDraftInputStreamException, UploadDraftFileException, UnsupportedEncodingException {
        return OfficeClient.uploadCommonTemp(param, inputStream);
    }

    public static void deleteCommonTemp(Map<String, Object> param) throws Exception {
        OfficeClient.deleteCommonTemp(param);
    }

    public static List<Map<String,Object>> getCommonTemps(Map<String, Object> param) throws Exception {
        return OfficeClient.getCommonTemps(param);
    }

    public static InputStream downloadCommonTemp(Map<String, Object> param) throws Exception {
        putParam(param);
        return OfficeClient.downloadCommonTemp(param);
    }

    public static List<Map<String,Object>> getFactorTemps(Map<String, Object> param) throws Exception {
        return OfficeClient.getFactorTemps(param);
    }

    public static InputStream downloadFactorTemp(Map<String, Object> param) throws Exception {
        putParam(param);
        return OfficeClient.downloadFactorTemp(param);
    }

    /**
     * Unlike the other template downloads, this adds no app or MAC parameters.
     */
    public static InputStream downloadPPTTemp(Map<String, Object> param) throws Exception {
        return OfficeClient.downloadPPTTemp(param);
    }

    public static InputStream downloadFactor(Map<String, Object> param) throws Exception {
        putParam(param);
        return OfficeClient.downloadFactor(param);
    }

    public static InputStream downloadPaper(Map<String, Object> param) throws Exception {
        putParam(param);
        return OfficeClient.downloadPaper(param);
    }

    /**
     * Returns the client's int status as it is.
     */
    public static int getMemberStatus(Map<String, Object> param) throws Exception {
        return OfficeClient.getMemberStatus(param);
    }

    public static String getTranslationOrderInfo(Map<String, Object> params) throws Exception {
        return OfficeClient.getTranslationOrderInfo(params);
    }

    public static String getRecheckOrderInfo(Map<String, Object> params) throws Exception {
        return OfficeClient.getRecheckOrderInfo(params);
    }

    /**
     * Uploads go straight through. The parameter named InputStream shadows the type name, but only
     * inside this method.
     */
    public static Map<String, Object> createFeedback(Map<String, Object> params, InputStream InputStream) throws Exception {
        return OfficeClient.createFeedback(params, InputStream);
    }

    /**
     * 文档检测-获取页数
     */
    public static Map<String, Object> detectDocPage(Map<String, Object> params, InputStream InputStream) throws Exception {
        return OfficeClient.detectDocPage(params, InputStream);
    }

    /**
     * 文档检测-提交检测任务
     */
    public static Map<String, Object> submitForDetectDoc(Map<String, Object> params) throws Exception {
        return OfficeClient.submitForDetectDoc(params);
    }

    /**
     * 文档检测-查询检测任务进度
     */
    public static Map<String, Object> queryTransProgress(Map<String, Object> params) throws Exception {
        return OfficeClient.queryTransProgress(params);
    }

    /**
     * 论文检测-获取字符数
     */
    public static Map<String, Object> detectDocCharacters(Map<String, Object> params, InputStream InputStream) throws Exception {
        return OfficeClient.detectDocCharacters(params, InputStream);
    }

    /**
     * 论文检测-提交检测任务
     */
    public static Map<String, Object> submitForPagerCheck(Map<String, Object> params) throws Exception {
        return OfficeClient.submitForPagerCheck(params);
    }
    /**
     * 论文检测-查询/下载检测结果
     */
    public static Map<String, Object> downloadPaperCheckFile(Map<String, Object> params) throws Exception {
        return OfficeClient.downloadPaperCheckFile(params);
    }
    /**
     * 获取用户头像
     */
    public static String getUserAvatar(Map<String, Object> params) throws Exception {
        return OfficeClient.getUserAvatar(params);
    }
}
