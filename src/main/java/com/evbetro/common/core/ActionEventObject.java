/*
 * Returns true when any value in the map is Boolean true; non-Boolean and null values are ignored,
 * and an empty map gives false.
 */
package com.evbetro.common.core;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionEventObject {


    public static boolean test(Map<String, Object> map) {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        map.values().forEach(o -> {
            if (o instanceof Boolean) {
                Boolean o1 = (Boolean) o;
                if (o1) {
                    atomicBoolean.set(true);
                }
            }
        });
        return atomicBoolean.get();
    }
}
