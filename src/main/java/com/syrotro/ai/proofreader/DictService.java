/*
 * Holds the three local proofreading dictionaries and their file paths in static state shared by
 * every instance. DictService.class is the one lock, and the static synchronized methods take that
 * same lock. loadConf records paths from a configuration stream, and loadLocalDictionary then
 * refills the dictionaries from those files. operateRightWord edits one dictionary in memory and
 * rewrites its whole file, and the getters hand out copies.
 */
package com.syrotro.ai.proofreader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 本地校对的用户词典：正词(rightDict)、错词(errorDict，错词 -> 正确词)、敏感词(sensitiveDict)。
 * 词典文件由配置文件指定(proofread.local.rightDict=路径，# 开头为注释)；
 * 词典文件为 UTF-8 文本，每行一个词条，错词词典的词条为 "错词 正确词"。
 */
public class DictService {

    private static final String CONF_PREFIX = "proofread.local.";
    private static final String RIGHT_DICT = "rightDict";
    private static final String ERROR_DICT = "errorDict";
    private static final String SENSITIVE_DICT = "sensitiveDict";

    /** 词典名 -> 文件路径 */
    private static final Map<String, String> PATHS = new HashMap<>();
    /**
     * Insertion-ordered, so rewritten files list entries in the order they were first loaded or
     * added.
     */
    private static final Set<String> RIGHT = new LinkedHashSet<>();
    private static final Map<String, String> ERROR = new LinkedHashMap<>();
    private static final Set<String> SENSITIVE = new LinkedHashSet<>();

    /**
     * 读取配置(key=value 行)中的词典路径，再加载词典
     */
    static void loadConf(InputStream inputStream) throws IOException {
        // Lines are read outside the lock and applied inside it. A line counts only if it has =
        // and a key starting with proofread.local.; for example, proofread.local.errorDict =
        // /d/err.txt maps errorDict to /d/err.txt. Later lines win, and PATHS is never cleared, so
        // paths from earlier calls remain.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            List<String> lines = reader.lines().collect(Collectors.toList());
            synchronized (DictService.class) {
                for (String line : lines) {
                    int i = line.indexOf('=');
                    String key = i < 0 ? "" : line.substring(0, i).trim();
                    if (!line.trim().startsWith("#") && key.startsWith(CONF_PREFIX)) {
                        PATHS.put(key.substring(CONF_PREFIX.length()), line.substring(i + 1).trim());
                    }
                }
            }
        }
        // Runs after the reader is closed, and closing the reader also closes inputStream.
        loadLocalDictionary();
    }

    /**
     * 从配置的文件重新加载三个词典；未配置或不存在的词典为空
     */
    public static synchronized void loadLocalDictionary() throws IOException {
        // All three dictionaries are cleared first. An IOException from a later file leaves the
        // earlier dictionaries filled and the later ones empty.
        RIGHT.clear();
        ERROR.clear();
        SENSITIVE.clear();
        RIGHT.addAll(read(RIGHT_DICT));
        for (String line : read(ERROR_DICT)) {
            String[] pair = line.split("\\s+");
            // Only two-token lines are kept, so a three-token line is skipped. A repeated wrong
            // word takes the later correction but keeps its first position.
            if (pair.length == 2) {
                ERROR.put(pair[0], pair[1]);
            }
        }
        SENSITIVE.addAll(read(SENSITIVE_DICT));
    }

    private static List<String> read(String dict) throws IOException {
        String path = PATHS.get(dict);
        if (path == null || !new File(path).isFile()) {
            return Collections.emptyList();
        }
        return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8).stream().map(String::trim)
                .filter(s -> !s.isEmpty() && !s.startsWith("#")).collect(Collectors.toList());
    }

    /**
     * 修改词典并写回文件
     *
     * @param word     新词条(add/edit)
     * @param original 原词条(remove/edit)
     * @param operate  add | remove | edit
     * @param dict     rightDict | errorDict | sensitiveDict
     * @return 词典是否改变
     */
    public boolean operateRightWord(String word, String original, String operate, String dict) {
        synchronized (DictService.class) {
            boolean changed;
            if (ERROR_DICT.equals(dict)) {
                String[] w = word == null ? null : word.trim().split("\\s+");
                String[] o = original == null ? null : original.trim().split("\\s+");
                // remove uses only the first token of original, whatever correction it carried.
                // Any operate other than add or remove both removes and adds, so editing 甲 乙 to 甲
                // 丙 removes 甲 and then puts 甲 丙. Because put returns the old correction, re-adding
                // an identical pair counts as no change.
                boolean removed = !"add".equals(operate) && o != null && ERROR.remove(o[0]) != null;
                boolean added = !"remove".equals(operate) && w != null && w.length == 2 && !w[1].equals(ERROR.put(w[0], w[1]));
                changed = removed || added;
            } else {
                Set<String> set = RIGHT_DICT.equals(dict) ? RIGHT : SENSITIVE_DICT.equals(dict) ? SENSITIVE : null;
                if (set == null) {
                    return false;
                }
                boolean removed = !"add".equals(operate) && original != null && set.remove(original.trim());
                // A blank word adds nothing, and set.add and set.remove report whether membership
                // actually changed.
                boolean added = !"remove".equals(operate) && word != null && !word.trim().isEmpty() && set.add(word.trim());
                changed = removed || added;
            }
            String path = PATHS.get(dict);
            // An unconfigured dictionary changes only in memory. The file is rewritten from the
            // current entries, so comments and blank lines in it are lost. A write failure is
            // printed and returns false while the in-memory change stays.
            if (changed && path != null) {
                List<String> lines = new ArrayList<>();
                if (ERROR_DICT.equals(dict)) {
                    ERROR.forEach((k, v) -> lines.add(k + " " + v));
                } else {
                    lines.addAll(RIGHT_DICT.equals(dict) ? RIGHT : SENSITIVE);
                }
                try {
                    Files.write(Paths.get(path), lines, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return changed;
        }
    }

    public List<String> rightDict() {
        synchronized (DictService.class) {
            // The copy is taken under the lock, so callers can iterate it freely and their changes
            // never reach the shared dictionaries.
            return new ArrayList<>(RIGHT);
        }
    }

    public Map<String, String> errorDict() {
        synchronized (DictService.class) {
            return new LinkedHashMap<>(ERROR);
        }
    }

    public List<String> sensitiveDict() {
        synchronized (DictService.class) {
            return new ArrayList<>(SENSITIVE);
        }
    }
}
