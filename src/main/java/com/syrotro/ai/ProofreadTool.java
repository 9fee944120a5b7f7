/*
 * Checks one paragraph locally and returns its problems as JSON fragments sorted by position. The
 * constructor copies DictService's three dictionaries once, so later dictionary edits reach only
 * tools created afterwards. run_detector collects fragments for wrong words, sensitive words,
 * half-width punctuation between Han characters, repeated punctuation and unbalanced paired
 * symbols, all built by fragment(). It then drops fragments that fall inside a right word, sorts
 * the rest and shifts them by the caller's offset.
 */
package com.syrotro.ai;

import com.syrotro.ai.proofreader.DictService;
import com.xiaoleilu.hutool.json.JSONArray;
import com.xiaoleilu.hutool.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地校对引擎：按用户词典(错词、敏感词；正词不报)和几条标点规则检查一段文字，
 * 片段格式与校对服务相同(error_type, start_idx, end_idx, frag_ori, frag_fixed, action, explain, error_type_desc, type)
 */
public class ProofreadTool {

    /**
     * OPEN and CLOSE pair by index, so OPEN.charAt(k) is closed by CLOSE.charAt(k). HALF and FULL
     * map the same way, so , becomes ，.
     */
    private static final String OPEN = "“‘（(【《[{「";
    private static final String CLOSE = "”’）)】》]}」";
    private static final String HALF = ",;:!?";
    private static final String FULL = "，；：！？";
    /** 汉字之间的英文标点 */
    private static final Pattern MIXED = Pattern.compile("(?<=\\p{IsHan})[,;:!?](?=\\p{IsHan})");
    /** 连续重复的标点(省略号、破折号本就成对，不在其中) */
    private static final Pattern REPEATED = Pattern.compile("([，。、；：,;])\\1+");

    private final List<String> rightDict;
    private final Map<String, String> errorDict;
    private final List<String> sensitiveDict;

    public ProofreadTool() {
        DictService dictService = new DictService();
        rightDict = dictService.rightDict();
        errorDict = dictService.errorDict();
        sensitiveDict = dictService.sensitiveDict();
    }

    /**
     * 检查一段文字
     *
     * @param para   段落文本
     * @param next   下一段文本(用于跨段引号)，最后一段为 null
     * @param offset 加到片段位置上的偏移
     * @return 按位置排序的错误片段
     */
    public JSONArray run_detector(String para, String next, int offset) {
        List<JSONObject> list = new ArrayList<>();
        if (para == null) {
            return new JSONArray();
        }
        List<int[]> used = new ArrayList<>();
        List<String> wrongWords = new ArrayList<>(errorDict.keySet());
        // 长词优先，短错词不再重复报在长错词里面
        wrongWords.sort(Comparator.comparingInt(String::length).reversed());
        for (String wrong : wrongWords) {
            for (int i = para.indexOf(wrong); i >= 0; i = para.indexOf(wrong, i + 1)) {
                int start = i;
                // Ranges are half-open [start, end), and a hit is skipped if it overlaps any range
                // already claimed. With errorDict keys abc and ab in abcd, abc claims [0,3) and
                // the ab at 0 is dropped. Searching again from i + 1 also drops overlapping
                // repeats of one word, as with aa in aaa.
                if (used.stream().noneMatch(u -> u[0] < start + wrong.length() && start < u[1])) {
                    used.add(new int[]{start, start + wrong.length()});
                    String right = errorDict.get(wrong);
                    list.add(fragment("WORD_ERROR", "字词错误", 3, start, wrong, right, "替换", "疑似错词，建议改为“" + right + "”"));
                }
            }
        }
        for (String word : sensitiveDict) {
            // There is no overlap check here, so every occurrence is reported, even one inside a
            // wrong word.
            for (int i = para.indexOf(word); i >= 0; i = para.indexOf(word, i + 1)) {
                list.add(fragment("SENSITIVE_CHECK", "敏感词审核", 8, i, word, "", "检查", "敏感词，请检查"));
            }
        }
        Matcher mixed = MIXED.matcher(para);
        while (mixed.find()) {
            // In 你好,世界 the match is the , at 2 and the suggestion is ，. The lookarounds keep the
            // match to the single punctuation character.
            String fixed = String.valueOf(FULL.charAt(HALF.indexOf(mixed.group())));
            list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, mixed.start(), mixed.group(), fixed, "替换", "中英文标点符号误用"));
        }
        Matcher repeated = REPEATED.matcher(para);
        while (repeated.find()) {
            // The first mark stays and the extra copies are marked for deletion. In 好，，， the match
            // starts at 1, so the fragment covers 2 to 4 with frag_ori ，，.
            list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, repeated.start() + 1, repeated.group().substring(1), "", "删除", "标点符号重复"));
        }
        Deque<Integer> opened = new ArrayDeque<>();
        for (int i = 0; i < para.length(); i++) {
            char c = para.charAt(i);
            if (OPEN.indexOf(c) >= 0) {
                opened.push(i);
            } else if (CLOSE.indexOf(c) >= 0) {
                // A closer matches only the most recent unclosed opener of its own pair. Otherwise
                // the closer is reported and the stack is left as it was, so in （a] the ] is
                // reported here and the （ is reported later as unclosed.
                if (!opened.isEmpty() && OPEN.indexOf(para.charAt(opened.peek())) == CLOSE.indexOf(c)) {
                    opened.pop();
                } else {
                    list.add(unmatched(i, c));
                }
            }
        }
        // 引文跨段时，下一段以同一个前引号开头，本段不必闭合
        String nextText = next == null ? "" : next.strip();
        for (int i : opened) {
            char c = para.charAt(i);
            // For example, 他说：“你好 followed by “再见” leaves the “ unreported. next is stripped
            // first, so leading whitespace does not hide the quote.
            if (nextText.isEmpty() || nextText.charAt(0) != c) {
                list.add(unmatched(i, c));
            }
        }
        // 正词词库里的词不报错
        List<int[]> rights = new ArrayList<>();
        for (String word : rightDict) {
            for (int i = para.indexOf(word); i >= 0; i = para.indexOf(word, i + 1)) {
                rights.add(new int[]{i, i + word.length()});
            }
        }
        JSONArray array = new JSONArray();
        // A fragment is kept only if no single right-word occurrence wholly contains it, and this
        // applies to punctuation too. sorted is stable, so fragments with equal start keep their
        // detection order.
        list.stream()
                .filter(f -> rights.stream().noneMatch(r -> r[0] <= f.getInt("start_idx") && f.getInt("end_idx") <= r[1]))
                .sorted(Comparator.comparingInt(f -> f.getInt("start_idx")))
                .forEach(f -> {
                    // The shift comes last because the right-word check needs paragraph positions;
                    // an offset of 100 turns 2 to 3 into 102 to 103.
                    f.put("start_idx", f.getInt("start_idx") + offset);
                    f.put("end_idx", f.getInt("end_idx") + offset);
                    array.add(f);
                });
        return array;
    }

    private JSONObject unmatched(int index, char c) {
        return fragment("PUNCTUATION_ERROR", "标点错误", 2, index, String.valueOf(c), "", "检查", "成对符号丢失匹配");
    }

    private JSONObject fragment(String errorType, String desc, int type, int start, String fragOri, String fragFixed, String action, String explain) {
        JSONObject fragment = new JSONObject();
        fragment.put("error_type", errorType);
        fragment.put("error_type_desc", desc);
        fragment.put("type", type);
        fragment.put("start_idx", start);
        fragment.put("end_idx", start + fragOri.length());
        fragment.put("frag_ori", fragOri);
        fragment.put("frag_fixed", fragFixed);
        fragment.put("action", action);
        fragment.put("explain", explain);
        return fragment;
    }
}
