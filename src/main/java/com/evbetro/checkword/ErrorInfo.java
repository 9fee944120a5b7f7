/*
 * Holds one proofreading error found in a document. It stores the error's id, text range,
 * enclosing sentence range and bookmark, the earlier shading and the JSON item from the
 * proofreading service. isDocumentListener compares the stored range with the bookmark to tell
 * whether edits have moved the error since the range was taken.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONObject;

/**
 * 一条校对错误：错误片段的范围、书签、原底纹及校对服务返回的片段信息
 */
public class ErrorInfo {

    private String id;
    private TextRange range;
    /**
     * sentenceRange and length are read only by toString in this class.
     */
    private TextRange sentenceRange;
    private BookMark bookMark;
    private ShadingAttribute oldShadingAttribute;
    private JSONObject baiduObj;
    private int length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TextRange getRange() {
        return range;
    }

    public void setRange(TextRange range) {
        this.range = range;
    }

    public void setSentenceRange(TextRange sentenceRange) {
        this.sentenceRange = sentenceRange;
    }

    public BookMark getBookMark() {
        return bookMark;
    }

    public void setBookMark(BookMark bookMark) {
        this.bookMark = bookMark;
    }

    public ShadingAttribute getOldShadingAttribute() {
        return oldShadingAttribute;
    }

    public void setOldShadingAttribute(ShadingAttribute oldShadingAttribute) {
        this.oldShadingAttribute = oldShadingAttribute;
    }

    public JSONObject getBaiduObj() {
        return baiduObj;
    }

    public void setBaiduObj(JSONObject baiduObj) {
        this.baiduObj = baiduObj;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 保存的范围是否仍与书签(随文档编辑移动)一致；不一致时需从书签重新取范围
     */
    public boolean isDocumentListener() {
        // Returns false when either the range or the bookmark is unset, and otherwise only when
        // both start and end offsets match. For example, a range 10-14 against a bookmark now at
        // 12-16 gives false.
        return range != null && bookMark != null
                && range.getStartOffset() == bookMark.getStartPosition()
                && range.getEndOffset() == bookMark.getEndPosition();
    }

    @Override
    public String toString() {
        // A null bookmark or sentence range prints as null instead of throwing.
        return "ErrorInfo{id=" + id + ", bookMark=" + (bookMark == null ? null : bookMark.getName())
                + ", length=" + length + ", sentence=" + (sentenceRange == null ? null : sentenceRange.getText())
                + ", baiduObj=" + baiduObj + "}";
    }
}
