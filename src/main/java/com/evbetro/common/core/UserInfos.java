/*
 * Plain holder for the logged-in user's id and corporation id, filled through its setters.
 */
package com.evbetro.common.core;

/**
 * 登录用户信息（USER_INFO_URL 应答的顶层 JSON）；corpId 非空即企业用户
 */
public class UserInfos {
    private String userId;
    private String corpId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }
}
