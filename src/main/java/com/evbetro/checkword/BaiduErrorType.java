/*
 * Builds two kinds of counting tables for proofreading errors. init makes one entry per numeric
 * type 0-8, counted by setType; init1 makes one entry per error code with type -1, counted by
 * setType1. Static lookups map a numeric type to its name and a display name to its code, and
 * return an empty string when nothing matches. Counts start at zero and only grow.
 */
package com.evbetro.checkword;

import java.util.ArrayList;
import java.util.List;

/**
 * 校对错误的种类：数字类型(旧接口 type 0-8)或错误代码(error_type)，带名称和计数
 */
public class BaiduErrorType {

    /** 旧接口数字类型 0-8 的名称 */
    private static final String[] TYPE_NAMES = {"语法错误", "语义错误", "标点错误", "常用词错误", "专名审核", "涉政错误", "搭配错误", "引文错误", "敏感词审核"};
    /** 数字类型对应的错误代码 */
    private static final String[] TYPE_CODES = {"GRAMMAR_ERROR", "SEMANTIC_ERROR", "PUNCTUATION_ERROR", "WORD_ERROR", "PROPER_ERROR", "POLITICAL_ERROR", "SEMANTIC_ERROR", "QUOTATION_CHECK", "SENSITIVE_CHECK"};
    /** 错误代码及名称 */
    private static final String[][] CODES = {{"PUNCTUATION_ERROR", "标点错误"}, {"POLITICAL_ERROR", "涉政错误"}, {"QUOTATION_CHECK", "引文错误"},
            {"PROPER_ERROR", "专名审核"}, {"SENSITIVE_CHECK", "敏感词审核"}, {"DIGITAL_ERROR", "数值审核"}, {"WORD_ERROR", "字词错误"},
            {"SEMANTIC_ERROR", "语义错误"}, {"GRAMMAR_ERROR", "语法错误"}};

    private final int type;
    private final String names;
    private final String name;
    /**
     * Mutable per-entry counter; each list returned by init or init1 holds its own objects, so
     * separate lists never share counts.
     */
    private int count;

    private BaiduErrorType(int type, String names, String name) {
        this.type = type;
        this.names = names;
        this.name = name;
    }

    /** 按数字类型 0-8 计数的种类表 */
    public static List<BaiduErrorType> init() {
        List<BaiduErrorType> list = new ArrayList<>();
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            list.add(new BaiduErrorType(i, TYPE_CODES[i], TYPE_NAMES[i]));
        }
        return list;
    }

    /** 按错误代码(error_type)计数的种类表 */
    public static List<BaiduErrorType> init1() {
        List<BaiduErrorType> list = new ArrayList<>();
        for (String[] code : CODES) {
            list.add(new BaiduErrorType(-1, code[0], code[1]));
        }
        return list;
    }

    public static void setType(List<BaiduErrorType> types, int type) {
        for (BaiduErrorType t : types) {
            // Every entry with that type is incremented; an unknown type changes nothing.
            if (t.type == type) {
                t.count++;
            }
        }
    }

    public static void setType1(List<BaiduErrorType> types, String errorType) {
        for (BaiduErrorType t : types) {
            // Matches on the code. The code is never null for entries built here, so a null
            // errorType simply matches nothing.
            if (t.names.equals(errorType)) {
                t.count++;
            }
        }
    }

    public static boolean checkType(int type) {
        // The valid range is 0 to TYPE_NAMES.length - 1, that is 0 to 8.
        return type >= 0 && type < TYPE_NAMES.length;
    }

    /** 数字类型的名称，未知类型为空串 */
    public static String getName(int type) {
        return checkType(type) ? TYPE_NAMES[type] : "";
    }

    /** 名称对应的错误代码，未知名称为空串 */
    public static String getNames(String name) {
        // CODES is searched first, so a name found in both tables gets the code from CODES.
        // "常用词错误" appears only in TYPE_NAMES, so it resolves through index 3 to WORD_ERROR.
        for (String[] code : CODES) {
            if (code[1].equals(name)) {
                return code[0];
            }
        }
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(name)) {
                return TYPE_CODES[i];
            }
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }

    public int getCount() {
        return count;
    }
}
