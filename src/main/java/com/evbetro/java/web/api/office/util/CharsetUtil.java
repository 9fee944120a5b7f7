/*
 * Holds the UTF-8 charset name as a reusable string constant.
 */
package com.evbetro.java.web.api.office.util;

public class CharsetUtil {

    /**
     * UTF-8
     */
    public static final String UTF_8 = "UTF-8";
}
