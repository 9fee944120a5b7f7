/*
 * Runs on a new thread to copy config entries into static fields of BaiduConfig. It reads the
 * shared flattened config, takes the keys under yzworkhelp.config.baiduConfig and groups them by
 * their [index] into name/value maps. It then sets the static field named by each group's name to
 * that group's value. The completion flag is set and the latch released only after this finishes
 * without an escaping exception, so code waiting on getCountDownLatch blocks until then.
 */
package com.evbetro.common.core.resources;

import com.evbetro.util.BaiduConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class Resources {

    /**
     * Set once the field copy finishes; read by isCompleteResolver.
     */
    private static final AtomicBoolean ATOMIC_BOOLEAN = new AtomicBoolean(false);

    /**
     * Count of one, released by the first successful run; later runs do not change it.
     */
    private static final CountDownLatch COUNT_DOWN_LATCH = new CountDownLatch(1);

    public static boolean isCompleteResolver() {
        return Resources.ATOMIC_BOOLEAN.get();
    }

    public static CountDownLatch getCountDownLatch() {
        return COUNT_DOWN_LATCH;
    }

    public static void resolver() {

        new Thread(() -> {
            try {
                ResourceResolver instance = ResourceResolver.getInstance();
                Map<String, Object> configYmlMap = instance.getConfigYmlMap();

                List<String> baiduConfig = configYmlMap.keySet().stream().filter(s -> s != null && s.contains("yzworkhelp.config.baiduConfig")).collect(Collectors.toList());
                baiduConfig.sort((o1, o2) -> {
                    // Orders by the numeric index between [ and ], e.g. ...name[10] sorts after
                    // ...value[2].
                    String next = o1.split("\\[")[1].split("]")[0];
                    String next1 = o2.split("\\[")[1].split("]")[0];
                    return Integer.parseInt(next) - Integer.parseInt(next1);
                });
                List<Map<String, Object>> listMap = new ArrayList<>();
                // Walks indices from 0 upward and stops at the first index with no keys, so groups
                // after a gap in numbering are not read.
                for (int i = 0; ; i++) {
                    Map<String, Object> grupMap = new HashMap<>();
                    int finalI = i;
                    Set<String> baiduConfigIndex = baiduConfig.stream().filter(s -> s != null && s.split("\\[")[1].split("]")[0].equals(String.valueOf(finalI))).collect(Collectors.toSet());
                    if (baiduConfigIndex.size() == 0) {
                        break;
                    } else {

                        baiduConfigIndex.forEach(s -> {
                            // Drops the path and the index: yzworkhelp.config.baiduConfig.name[0]
                            // becomes name.
                            String fieldKey = s.substring(s.lastIndexOf(".") + 1).split("\\[")[0];
                            grupMap.put(fieldKey, configYmlMap.get(s));
                        });

                        listMap.add(grupMap);
                    }
                }

                // write each name/value pair into the matching static field of BaiduConfig
                listMap.forEach(stringObjectMap -> {
                    Object name = null;
                    try {
                        name = stringObjectMap.get("name");
                        if (name != null) {
                            // getDeclaredField with setAccessible reaches private fields, and set
                            // with a null target works only for static fields; a failure prints
                            // the group and continues with the next one.
                            Field field = BaiduConfig.class.getDeclaredField(name.toString());
                            field.setAccessible(true);
                            field.set(null, stringObjectMap.get("value"));
                        }
                    } catch (Exception e) {
                        System.err.println(stringObjectMap);
                    }

                });
                ATOMIC_BOOLEAN.set(true);
                COUNT_DOWN_LATCH.countDown();

            } catch (Exception ignored) {
            }
        }).start();


    }


}
