/*
 * Holds shared user-facing string constants: plugin group names, feature titles, and labels and
 * messages for voice input and reading aloud. As interface fields, all are implicitly public,
 * static and final, so other code refers to them by name.
 */
package com.evbetro.conts;

public interface PluginsConsts {

    /*Plugin Group*/
    String DRAFT_GROUP = "起稿";
    String POLISH_GROUP = "润色";
    String REFINE_GROUP = "提炼";
    String CHECK_GROUP = "检查";
    String TYPESEETING_GROUP = "排版";
    String EDUCATION_GROUP = "教育";
    String WENYUN_GROUP = "文韵";
    String CHECK_WORD = "智能校对";
    String WRITE_PUSH = "智能推荐";
    String WRITE = "智能写作";
    String SUMMARY = "智能摘要";
    String ANALYSIS = "智能分析";
    String OCR_PANEL = "截图取字";
    String TYPESET = "智能排版";
    String AI_VOICE = "语音输入";
    String READ_VOICE1 = "语音朗读";
    String DOC_COMPARE = "智能比对";
    String BEAUTIFY = "智能美化";
    String DRAFT_OFFICAL = "拟稿";
    String YOZO_AI = "示例AI";
    /**
     * Holds the same text as WENYUN_GROUP, so a check on the string value alone cannot tell the
     * two apart.
     */
    String ERNIE_BOT = "文韵";
    String MERGE_OFFICAL = "合稿";
    /**
     * Holds the same text as TYPESEETING_GROUP.
     */
    String OFFICAL_TYPESETING = "排版";

    String MICROPHONE_TIP = "请保证网络通畅与麦克风连接";
    String VOICE_TRANS_RES = "语音输入转换结果：";
    String PAST_TO_WORD = "粘贴至文档";
    String MODIFY = "清空";
    String SERVIE_SUPPORT = "本服务由搜狗输入法提供。";
    String SOUGOU_DOWNLOAD = "更多功能请下载";
    String SOUGOU_AI_ASS = "搜狗输入法智能输入助手";
    String EXCLAMATORY = "！";
    String READ_VOICE = "朗读";
    String STOP_READ_VOICE = "停止";
    String TRANSLATE = "翻译";

    String READ_MESSAGE = "已停止朗读，该句尚未朗读完，读完后将自动停止！";

    //通用
    String SELECT_FILE = "选择文件";
}
