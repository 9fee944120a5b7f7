/*
 * Holds one error entry, with positions and type kept as strings, and converts the type to a
 * display name on request. All fields are final except wrong_word.
 */
package com.evbetro.checkword;

/**
 * 旧版校对接口返回的一条错误词条
 */
public class Word_Entry {

    /**
     * Package-visible and not final, unlike the other fields, so code in this package can change
     * the wrong word after construction.
     */
    String wrong_word;
    private final String right_word;
    private final String sentence;
    private final String sentence_fixed;
    private final String type;
    private final String operation;
    private final String offset;
    private final String cont_offset;
    private final String sentence_id;

    public Word_Entry(String wrong_word, String right_word, String sentence, String sentence_fixed, String type,
                      String operation, String offset, String cont_offset, String sentence_id) {
        this.wrong_word = wrong_word;
        this.right_word = right_word;
        this.sentence = sentence;
        this.sentence_fixed = sentence_fixed;
        this.type = type;
        this.operation = operation;
        this.offset = offset;
        this.cont_offset = cont_offset;
        this.sentence_id = sentence_id;
    }

    public String getWrong_word() {
        return wrong_word;
    }

    public String getRight_word() {
        return right_word;
    }

    public String getType() {
        return type;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * 错误类型的名称，如 "3" 为 常用词错误
     */
    public String getType2() {
        try {
            // Parsing as a double accepts "3" and "3.0" alike. A null, non-numeric or out-of-range
            // type ends as an empty string.
            return BaiduErrorType.getName((int) Double.parseDouble(type));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return sentence_id + ":" + offset + "/" + cont_offset + " " + wrong_word + "->" + right_word + " (" + sentence + " => " + sentence_fixed + ")";
    }
}
