/*
 * A single shared client for membership benefits. One method reads the balance for a key and
 * another submits a usage record. Both post JSON through the private request helper.
 */
package com.evbetro.common.interests;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

/**
 * 权益服务客户端。请求都以 Cookie 带上登录用户的 access_token/refresh_token（HttpUtil.postGeneralUrlWithToken）。
 * <pre>
 * 查询余额：POST {INTERESTS_SERVER_ADD}/{key}          正文 {}
 * 提交用量：POST {INTERESTS_SERVER_ADD}/{key}/submit   正文 {"amount":1,"flag":false,"result":"请求成功","remark":"…"}
 * 应答：{"status":"200","object":{"balance":n}}；status "505" 无会员权益，"401" 登录已失效，其他为失败
 * </pre>
 */
public class AllFunctionInterests implements MembersInterests {
    private static final MembersInterests INSTANCE = new AllFunctionInterests();

    public static MembersInterests getInterestsInstance() {
        return INSTANCE;
    }

    @Override
    public long getInterestsBalance(String key) {
        if (HttpUtil.getAccessToken() == null) {
            // Return values: -2 for no token or status 401; -1 for status 505 or a balance of zero
            // or less; the balance when it is positive; 0 for any other status or any failure. For
            // example, status 200 with balance 0 gives -1.
            return -2;
        }
        try {
            JSONObject result = JSONObject.parseObject(request(BaiduConfig.INTERESTS_SERVER_ADD + "/" + key, new JSONObject()));
            String status = result.getString("status");
            if ("505".equals(status)) {
                return -1;
            }
            if ("401".equals(status)) {
                return -2;
            }
            if ("200".equals(status)) {
                long balance = result.getJSONObject("object").getLongValue("balance");
                return balance > 0 ? balance : -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty response parses to null, which throws inside the try, so it also ends
        // here as 0.
        return 0;
    }

    @Override
    public void submitInterstsNumber(String key, long amount, boolean flag, String result, String remark) {
        JSONObject param = new JSONObject();
        param.put("amount", amount);
        param.put("flag", flag);
        param.put("result", result);
        param.put("remark", remark);
        try {
            // The response is only printed, and errors are printed and swallowed, so callers
            // cannot tell whether the submit succeeded.
            System.out.println("submit interests " + key + ": " + request(BaiduConfig.INTERESTS_SERVER_ADD + "/" + key + "/submit", param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String request(String url, JSONObject param) throws Exception {
        return HttpUtil.postGeneralUrlWithToken(url, "application/json", param.toJSONString(), "UTF-8");
    }
}
