package com.evbetro.common.interests;

/**
 * 会员权益（按功能计的余额）
 */
public interface MembersInterests {

    /**
     * 查询功能 key（"speechIn" 毫秒、"speechRead" 次、"compare" 次）的剩余权益
     *
     * @return 大于0为余额；-1 无会员或已用完（应提示购买）；-2 登录已失效；0 查询失败
     */
    long getInterestsBalance(String key);

    /**
     * 提交一次使用量
     *
     * @param key    功能
     * @param amount 用量（与余额同单位）
     * @param flag   是否出错
     * @param result 结果说明
     * @param remark 备注
     */
    void submitInterstsNumber(String key, long amount, boolean flag, String result, String remark);
}
