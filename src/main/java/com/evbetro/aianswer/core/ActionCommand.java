/*
 * Catalogue of assistant actions. Each constant pairs a display name, the command string sent to
 * the page, an endpoint under BaiduConfig.AI_ANSWER and an isSelfR flag. get resolves a display
 * name to its constant and falls back to DEFAULT.
 */
package com.evbetro.aianswer.core;

import com.evbetro.util.BaiduConfig;

public enum ActionCommand {
    DEFAULT("", "", BaiduConfig.AI_ANSWER),
    WEN_YUN("文韵", "WENYUN", BaiduConfig.AI_ANSWER + "/questionAndAnswer", true),
    WRITE("智能写作", "WRITE", BaiduConfig.AI_ANSWER + "/draft/writing"),
    POLISH_REWRITE("改写", "REWRITE",BaiduConfig.AI_ANSWER + "/polish/rewrite"),
    POLISH_EXPAND_ARTICLE("扩写","ARTICLE", BaiduConfig.AI_ANSWER + "/polish/expand"),
    POLISH_CONTINUATION("续写", "CONTINUATION", BaiduConfig.AI_ANSWER + "/polish/continue"),
    POLISH_ABBREVIATION("缩写", "ABBREVIATION", BaiduConfig.AI_ANSWER + "/polish/abbreviation"),
    EXTRACT_OUTLINE("文章大纲", "OUTLINE", BaiduConfig.AI_ANSWER + "/extract/outline", true),
    EXTRACT_ANSWER("内容问答", "ANSWER", BaiduConfig.AI_ANSWER + "/extract/ask", true),
    EXTRACT_DIGEST("文章摘要", "DIGEST",BaiduConfig.AI_ANSWER + "/extract/abstract", true),
    EXTRACT_CORE_POINT("核心观点", "POINT", BaiduConfig.AI_ANSWER + "/extract/corePoint", true);

    private String Name;
    private String Command;
    private String url;
    private boolean isSelfR;
    /**
     * The three-argument form leaves isSelfR false.
     */
    ActionCommand(String name, String command, String url) {
        this(name, command, url, false);
    }

    ActionCommand(String name, String command, String url, boolean isSelfR) {
        this.Name = name;
        this.Command = command;
        this.url = url;
        this.isSelfR = isSelfR;
    }

    public String getName() {
        return Name;
    }

    /**
     * Setters change the single shared constant, so every later caller of get sees the new value.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getCommand() {
        return Command;
    }

    public void setCommand(String command) {
        Command = command;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so a URL change can be chained.
     */
    public ActionCommand setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isSelfR() {
        return isSelfR;
    }

    public void setSelfR(boolean selfR) {
        isSelfR = selfR;
    }

    public static ActionCommand get(String name) {
        ActionCommand[] values = values();
        for (ActionCommand value : values) {
            // Compares against the display name, such as 改写, not the enum name. A null argument
            // matches nothing. DEFAULT comes first in values(), so an empty name resolves to it on
            // the first pass.
            if (value != null && value.getName().equals(name)) return value;
        }
        // Unknown names get DEFAULT, with an empty name and command, rather than null.
        return DEFAULT;
    }
}
