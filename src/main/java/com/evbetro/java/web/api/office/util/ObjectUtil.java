/*
 * Null-check helper: isNull reports whether the given reference is null.
 */
package com.evbetro.java.web.api.office.util;

/**
 * 判空工具类
 */
public class ObjectUtil {

    public static boolean isNull(final Object obj) {
        return null == obj;
    }
}
