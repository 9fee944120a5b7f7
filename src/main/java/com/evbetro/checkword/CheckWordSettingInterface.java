package com.evbetro.checkword;

import com.alibaba.fastjson.JSONObject;

/**
 * 设置智能校对接口
 */
public interface CheckWordSettingInterface {

    /**
     * 获取用户token
     */
    public  String  getUserToken();

    /**
     * 获取文档内容
     */

    public  String getDocumentText();

    /**
     *文档错误对象
     * @param loadata
     */
    public   String  documentErrorInfo(JSONObject loadata);

    /**
     * 忽略开关
             */
    public   String  ignoreDocumentErrorInfo(String num);

    /**
     * 采纳开关
             */
    public  String adoptErrorInfo(String num);

    /**
     * 删除当前错词
     * @param index
     */
    public  String closeError(String index);

    /**
     * 定位开关
     */
    public  String locationError(String index);

    /**
     * 文档数据改变
     */
    public String  documentChange();

    /**
     * 添加词条
     */
    public  String dialogAdd(JSONObject loadata);

    /**
     *  修改词条
     */
    public  String dialogEdit(JSONObject loadata);

    /**
     * 采纳智能取消 全部采纳
     */
    public String allAdopt(String num);

    /**
     * 根据systime获取文档数据
     */
    public String dataType(String key);

    /**
     * 清除所有错误
     */
    void clearAllErrorInfo();
}
