/*
 * Loads a YAML resource from the classpath and flattens it into one map of dotted keys, where list
 * elements add an [index] suffix to the key of each leaf below them. resolver walks the top-level
 * entries, uses the recursive apply to flatten each value, and replaces ${name} placeholders in
 * nested string values with entries it has already stored. A holder class builds one shared
 * instance on the first getInstance call. That instance loads a base file and then a profile file
 * whose name comes from the base file's profiles key.
 */
package com.evbetro.common.core.resources;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.Yaml;

public class ResourceResolver {

    /**
     * Merged flat config of the shared instance; the holder replaces this map and then adds the
     * profile entries into it, so a profile key overrides a base key of the same name.
     */
    private Map<String, Object> configYmlMap = new HashMap<>();

    /**
     * Matches one ${...} placeholder whose body holds no $, { or }, so nested placeholders are not
     * matched as a whole.
     */
    protected final String regex = "\\$\\{[^${}]+\\}";

    /**
     * Starts the background config copy in Resources and prints 1; that thread runs on its own and
     * main does not wait for it.
     */
    public static void main(String[] args) {

        Resources.resolver();
        System.out.println(1);
    }

    /**
     * Returns a flat map for the YAML at ymlPath: top-level scalars keep their own key and nested
     * leaves get the full key path, e.g. yzworkhelp: {config: {baiduConfig: [{name: X}]}} yields
     * yzworkhelp.config.baiduConfig.name[0] -> X.
     */
    public Map<String, Object> resolver(String ymlPath) {

        Yaml yaml = new Yaml();
        Map<String, Object> hashMap = new HashMap<>();
        InputStream resourceAsStream = ResourceResolver.class.getResourceAsStream(ymlPath);
        Object load = yaml.load(resourceAsStream);
        if (load instanceof Map) {

            Map<?, ?> map = (Map<?, ?>) load;
            map.forEach((key, value) -> {
                Map<String, Object> apply = apply(value);
                if (apply.size() > 0) {
                    apply.forEach((innerKey, innerValue) -> {
                        StringBuffer buffer = new StringBuffer();
                        if (innerValue instanceof String) {
                            String thisV = (String) innerValue;

                            // replace ${...} placeholders with values already resolved
                            Pattern r = Pattern.compile(regex);
                            Matcher m = r.matcher(thisV);
                            while (m.find()) {
                                String matchGroup = m.group();
                                // Strips the "${" and "}", so "${a.b}" looks up a.b among the
                                // entries stored earlier in this call.
                                String groupStr = matchGroup.substring(2, matchGroup.length() - 1);
                                Object foundStr = hashMap.get(groupStr);
                                // An unresolved placeholder stores the raw value and stops the
                                // scan; if earlier placeholders were already replaced, appendTail
                                // below overwrites that entry with those replacements plus the
                                // rest of the text, this placeholder left as written.
                                if (foundStr == null) {
                                    hashMap.put(key.toString() + "." + innerKey, innerValue);
                                    break;
                                }
                                // quoteReplacement keeps $ and \ in the found value literal
                                // instead of being read as group references.
                                m.appendReplacement(buffer, Matcher.quoteReplacement(foundStr.toString()));

                            }
                            // An empty buffer means no placeholder was replaced, so the original
                            // string is kept; return only leaves this lambda and moves on to the
                            // next entry.
                            if (buffer.toString().length() == 0) {
                                hashMap.put(key.toString() + "." + innerKey, innerValue);
                                return;
                            }
                            m.appendTail(buffer);
                            hashMap.put(key.toString() + "." + innerKey, buffer.toString());
                        } else {
                            hashMap.put(key.toString() + "." + innerKey, innerValue);
                        }
                    });

                } else {
                    hashMap.put(key.toString(), value);
                }

            });

        }

        return hashMap;
    }

    /**
     * Recursively flattens maps into dotted keys and lists into [index] suffixes; a scalar gives
     * an empty map, so callers store the scalar under their own key, and list elements that are
     * scalars add nothing.
     */
    private Map<String, Object> apply(Object yml) {
        Map<String, Object> hashMap = new HashMap<>();

        if (yml instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) yml;
            map.forEach((key, value) -> {
                Map<String, Object> apply = apply(value);
                if (apply.size() > 0) {
                    apply.forEach((s, o) -> {
                        hashMap.put(key.toString() + "." + s, o);
                    });

                } else {
                    hashMap.put(key.toString(), value);
                }

            });

        } else if (yml instanceof List) {

            List<?> list = (List<?>) yml;
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                Map<String, Object> apply = apply(o);
                if (apply.size() > 0) {
                    int finalI = i;
                    apply.forEach((s, o1) -> {

                        // The index goes at the end of the whole inner key, e.g. element 1 being
                        // {name: X} gives name[1], not [1].name.
                        hashMap.put(s + "[" + finalI + "]", o1);
                    });

                }

            }


        }

        return hashMap;
    }

    public static Map<String, Object> resolverYml(String ymlPath) {
        ResourceResolver resolver = new ResourceResolver();
        return resolver.resolver(ymlPath);
    }

    public static ResourceResolver getInstance() {
        return ResolverHolder.resolver;
    }

    public Map<String, Object> getConfigYmlMap() {
        return configYmlMap;
    }


    /**
     * Lazy holder: the JVM runs this class's static initializer once, on the first getInstance
     * call, so the instance is built without explicit locking.
     */
    private static final class ResolverHolder {
        static final ResourceResolver resolver = new ResourceResolver();

        static {
            try {
                resolver.configYmlMap = resolver.resolver("/resources/yzworkhelp.yml");
                resolver.configYmlMap.forEach((s, value) -> {
                    System.out.println(s + "-----" + value);
                });
                // The profile file name is built from the profiles value, e.g. profiles: dev loads
                // /resources/yzworkhelp-dev.yml; any exception here is swallowed and leaves
                // whatever was loaded so far.
                resolver.configYmlMap.putAll(resolver.resolver("/resources/yzworkhelp-" + resolver.getConfigYmlMap().get("profiles") + ".yml"));
            } catch (Exception ignored) {
            }
        }

    }

}
