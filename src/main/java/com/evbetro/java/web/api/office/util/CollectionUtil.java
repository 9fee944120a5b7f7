/*
 * Map-building helper.
 */
package com.evbetro.java.web.api.office.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtil {

    /**
     * 按顺序把键和值配成一个可修改的Map（调用方之后还会put）；值少于键时其余键对应null
     */
    public static Map<String, Object> createMap(String[] keys, Object[] values) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Keys [a, b, c] with values [1] give {a=1, b=null, c=null} in key order; surplus
            // values are ignored.
            map.put(keys[i], values != null && i < values.length ? values[i] : null);
        }
        return map;
    }
}
