package com.evbetro.aianswer.core;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Host-side operations the script bridge delegates to. applyDocumentText streams output, while
 * applyDocumentTextDelay blocks and returns a status string. getBrowserAsync must stay usable,
 * because AIAnswerUtil releases its busy flag only through it.
 */
public interface AiAnswer {
    /**  WPS传给JS那边的用户身份信息
     * <p>
     * 用户登录后的用户信息<br>
     */
    String userToken();
    /**  上下文拿取规则制定功能
     * <p>
     * 通过type定义文本获取功能<br>
     *
     * @param type 文本类型
     */
    String documentText(String type);

    /**  写入功能
     * <p>
     * 通过json字符串完成相关业务处理<br>
     *
     * @param json 写作传参
     */
    String applyDocumentText(JSONObject json);

    /**  写入功能
     * <p>
     * 通过json字符串完成相关业务处理<br>
     *
     * @param json 写作传参
     */
    String applyDocumentTextDelay(JSONObject json);

    /**  网络线程池ScheduledExecutorService
     * <p>
     * 用于延时任务的线程池<br>
     */
    ScheduledExecutorService getBrowserAsync();

    /**  执行JS中的方法
     * <p>
     * 供JS与WPS数据交换时调用<br>
     *
     * @param object 传给JS的参数，可为String、JSONObject或JSONArray
     * @param func   方法入口（JS中的）
     * @param flag   panel标记名
     */
    String executeJavaScript(String flag, String func, Object object);

    /**  终止写作
     * <p>
     * 这个方法是终止写作的触发方法<br>
     */
    String stopGeneration();
}
