/*
 * Finds, marks and resolves proofreading errors that a local engine reports for the active
 * document. getDocumentText must run first: it checks that the document can be proofread, then
 * stores the document and its non-blank paragraph ranges in static fields that documentErrorInfo
 * indexes by paragraph id. Each documentErrorInfo call builds the ErrorInfo of one paragraph,
 * optionally shading and bookmarking it, and parks it in pendingList until storeList moves it into
 * documents_result under that document. Adopting, closing, locating and ignoring later find each
 * error by its bookmark name and restore the saved shading when a mark goes; these and the
 * list-changing methods are static synchronized, so they share the class lock.
 */
package com.evbetro.checkword;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 单机(本地校对引擎)校对设置：标记、忽略、采纳、定位本地引擎找到的错误
 */
public class CheckStandaloneSetting {

    /** 各文档的错误 */
    public static Map<Document, List<ErrorInfo>> documents_result = new HashMap<>();

    /** 本次校对的文档和段落 */
    private static Document document;
    /**
     * Indexed by the paragraph id of each engine result, so ids count only the non-blank
     * paragraphs kept by getDocumentText, in document order.
     */
    private static TextRange[] textRanges;
    /** 已标记、尚未存入 documents_result 的错误 */
    private static final List<ErrorInfo> pendingList = new ArrayList<>();
    /** 书签和错误 id 的序号 */
    private static int sequence = 0;

    /**
     * 获取活动文档中要校对的段落(跳过空段)；文档不可校对时提示并返回 null
     */
    public static TextRange[] getDocumentText() {
        Document activeDocument = Application.getWorkbooks().getActiveDocument();
        // The checks run in order and only the first failing one sets the message, so a document
        // with revision tracking on or any revision present is refused before its text is looked
        // at.
        String message = null;
        if (activeDocument == null) {
            message = AbstractCheckWordSetting.DOCUMENT_WORKBOOK_NULL_DIALOG;
        } else if (activeDocument.isTrackRevision() || activeDocument.getRevisions().getCount() > 0) {
            message = AbstractCheckWordSetting.REVISED_DIALOG;
        } else if (activeDocument.getLength() == 0 || !Pattern.compile("[^\\n\\s]+").matcher(activeDocument.getText()).find()) {
            message = AbstractCheckWordSetting.DOCUMENT_NULL_DIALOG;
        } else if (activeDocument.isProtected()) {
            message = "该文档处于保护状态！";
        }
        if (message != null) {
            Application.getDialogs().showMessageDialog(message);
            return null;
        }
        // Whitespace-only paragraphs are dropped, so paragraphs A, blank, B give textRanges [A, B]
        // and B has id 1.
        List<TextRange> list = new ArrayList<>();
        for (Paragraph paragraph : activeDocument.getParagraphs().getAllParagraphs()) {
            TextRange range = paragraph.getRange();
            if (!range.getText().trim().isEmpty()) {
                list.add(range);
            }
        }
        // Stored only after every check passes, so a refused document leaves the previous document
        // and ranges in place.
        document = activeDocument;
        textRanges = list.toArray(new TextRange[0]);
        return textRanges;
    }

    /**
     * 清除活动文档的全部标记(恢复底纹、删除书签)并丢弃其结果
     */
    public static synchronized void ignoreDocumentErrorInfo() {
        Document activeDocument = Application.getWorkbooks().getActiveDocument();
        // Removing the entry discards the stored results even when there are no marks left to
        // clear.
        List<ErrorInfo> list = documents_result.remove(activeDocument);
        // Pending errors belong to the document of the current check, so they are merged in and
        // cleared only when the active document is that one; otherwise they stay pending.
        if (activeDocument == document) {
            list = list == null ? new ArrayList<>() : list;
            list.addAll(pendingList);
            pendingList.clear();
        }
        // Still null when the active document had no stored results and is not the one being
        // checked.
        if (list != null) {
            list.forEach(info -> clearMark(info, activeDocument));
        }
    }

    /**
     * 打开按段落计数的真实进度框
     */
    public static ShowWaitPanelOfCheckWord startShowWaitPanel(int total) {
        ShowWaitPanelOfCheckWord showWaitPanelOfCheckWord = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
        // The bar counts real progress, so total is expected to be the number of paragraphs
        // returned by getDocumentText.
        showWaitPanelOfCheckWord.setTrueProgressBar(true, total);
        showWaitPanelOfCheckWord.openDialog(AbstractCheckWordSetting.TITLE, Thread.currentThread());
        return showWaitPanelOfCheckWord;
    }

    /**
     * 标记一段的错误片段
     *
     * @param jsonObject {"id":段落序号,"fragments":本地引擎的片段,"rang":段落文本}
     * @param mark       1 时在文档中添加书签和底纹
     * @return 该段的错误
     */
    public static synchronized List<ErrorInfo> documentErrorInfo(JSONObject jsonObject, int mark) {
        List<ErrorInfo> list = new ArrayList<>();
        // The id indexes textRanges, so getDocumentText must have run for the same document; an id
        // outside the array throws.
        TextRange paragraph = textRanges[jsonObject.getIntValue("id")];
        String text = paragraph.getText();
        // Parsed from the value's string form, so fragments may arrive either as a JSON array or
        // as its JSON text.
        JSONArray fragments = JSONArray.parseArray(String.valueOf(jsonObject.get("fragments")));
        for (int i = 0; i < fragments.size(); i++) {
            JSONObject fragment = fragments.getJSONObject(i);
            String fragOri = fragment.getString(AbstractCheckWordSetting.DATA_FRAG_ORI);
            // A missing or empty original text is skipped and takes no sequence number.
            if (fragOri == null || fragOri.isEmpty()) {
                continue;
            }
            // The start index may arrive in decimal form such as "5.0"; it is parsed as a double
            // and truncated.
            int start = (int) Double.parseDouble(fragment.getString(AbstractCheckWordSetting.DATA_START_IDX));
            // 段落在校对期间被修改时，按原文本就近重新查找片段
            if (!text.startsWith(fragOri, start)) {
                // For text "abcab", fragment "ab" reported at 2 does not match there; the
                // occurrences are 0 and 3, and 3 wins at distance 1.
                start = nearest(text, fragOri, start);
                if (start < 0) {
                    continue;
                }
            }
            // Paragraph start plus the index inside the paragraph gives the document offset; the
            // range spans exactly the original fragment.
            long offset = paragraph.getStartOffset() + start;
            TextRange range = document.getRange(offset, offset + fragOri.length());
            ErrorInfo info = new ErrorInfo();
            // Id and bookmark name share the counter, which grows for every kept fragment, marked
            // or not, and is never reset here, so names stay distinct across runs.
            info.setId("id-" + sequence);
            info.setRange(range);
            info.setSentenceRange(paragraph);
            info.setLength(fragOri.length());
            info.setBaiduObj(fragment);
            // Read before any highlight is applied, so clearMark can put the original back.
            info.setOldShadingAttribute(range.getShadingAttribute());
            if (mark == 1) {
                // 与已标记的错误重叠时，范围上已是高亮色，沿用那个错误保存的原底纹
                for (ErrorInfo other : list) {
                    // Only errors already built for this paragraph are compared; when several
                    // overlap, the last match's shading is kept.
                    if (other.getRange().getStartOffset() < range.getEndOffset() && other.getRange().getEndOffset() > range.getStartOffset()) {
                        info.setOldShadingAttribute(other.getOldShadingAttribute());
                    }
                }
                // The bookmark is how later calls find the error's current position after the text
                // has been edited.
                info.setBookMark(document.getBookMarks().add(range, AbstractCheckWordSetting.CHECK_BOOKMARK_NAME_PRE + sequence));
                ShadingAttribute shading = new ShadingAttribute();
                shading.setBackground(getColor(fragment.getString(AbstractCheckWordSetting.DATA_ERROR_TYPE)));
                range.setShadingAttribute(shading);
            }
            sequence++;
            list.add(info);
        }
        // Errors stay pending until storeList, so ignoring the current document can still clear
        // them.
        pendingList.addAll(list);
        return list;
    }

    /**
     * 把已标记的错误存入本次校对文档的结果
     */
    public static synchronized void storeList() {
        // The list is created on first use and appended to, so repeated checks of one document
        // accumulate errors.
        documents_result.computeIfAbsent(document, d -> new ArrayList<>()).addAll(pendingList);
        pendingList.clear();
    }

    /**
     * 错误类型的颜色；"all" 等未知类型为 null
     */
    public static Color getColor(String errorType) {
        return AccurateBasic.getColor(errorType);
    }

    /**
     * 采纳：用 frag_fixed 替换错误文本，并去掉与之重叠的其它错误
     */
    public static synchronized void adoptErrorInfo(ErrorInfo info) {
        Document activeDocument = Application.getWorkbooks().getActiveDocument();
        // Looked up by name in the active document; a bookmark lost through editing, or no results
        // for the document, drops the error without changing text.
        BookMark bookMark = activeDocument.getBookmarks().get(info.getBookMark().getName());
        List<ErrorInfo> list = documents_result.get(activeDocument);
        if (bookMark == null || list == null) {
            remove(activeDocument, info);
            return;
        }
        // Positions are taken before the replacement; they bound the overlap test below by the
        // original span.
        long start = bookMark.getStartPosition();
        long end = bookMark.getEndPosition();
        // Setting the bookmark value replaces the marked text with the fragment's fixed text.
        bookMark.setValue(info.getBaiduObj().getString(AbstractCheckWordSetting.DATA_FRAG_FIXED));
        clearMark(info, activeDocument);
        list.remove(info);
        // A copy is iterated because matches are removed from the list. For a span 10–14, an error
        // at 12–16 overlaps and is cleared, one at 14–18 does not.
        for (ErrorInfo other : new ArrayList<>(list)) {
            BookMark mark = activeDocument.getBookmarks().get(other.getBookMark().getName());
            if (mark != null && mark.getEndPosition() > start && mark.getStartPosition() < end) {
                clearMark(other, activeDocument);
                list.remove(other);
            }
        }
    }

    /**
     * 关闭：不改文本，只去掉该错误
     */
    public static synchronized void closeError(ErrorInfo info) {
        Document activeDocument = Application.getWorkbooks().getActiveDocument();
        // Clears and removes against the active document's results, so the error is expected to
        // belong to it.
        clearMark(info, activeDocument);
        remove(activeDocument, info);
    }

    /**
     * 定位：选中错误文本；书签已不在时去掉该错误并返回 false
     */
    public static synchronized boolean locationErrorInfog(ErrorInfo info) {
        Document activeDocument = Application.getWorkbooks().getActiveDocument();
        BookMark bookMark = activeDocument.getBookmarks().get(info.getBookMark().getName());
        if (bookMark == null) {
            remove(activeDocument, info);
            return false;
        }
        TextRange range = bookMark.getRange();
        // The document is moved to the error's start before the range is selected.
        activeDocument.setOffset(range.getStartOffset());
        range.select(false);
        return true;
    }

    /** 恢复原底纹并删除书签 */
    private static void clearMark(ErrorInfo info, Document activeDocument) {
        // Errors built without marking have no bookmark, so there is nothing to restore.
        if (info.getBookMark() == null) {
            return;
        }
        BookMarks bookMarks = activeDocument.getBookmarks();
        BookMark bookMark = bookMarks.get(info.getBookMark().getName());
        if (bookMark == null) {
            return;
        }
        ShadingAttribute old = info.getOldShadingAttribute();
        ShadingAttribute shading = new ShadingAttribute();
        // A fresh shading carrying only background and foreground is applied; with no saved
        // shading both become null.
        shading.setBackground(old == null ? null : old.getBackground());
        shading.setForeground(old == null ? null : old.getForeground());
        bookMark.getRange().setShadingAttribute(shading);
        // The bookmark is removed last, since its range is needed to restore the shading.
        bookMarks.remove(bookMark.getName());
    }

    private static void remove(Document activeDocument, ErrorInfo info) {
        List<ErrorInfo> list = documents_result.get(activeDocument);
        if (list != null) {
            list.remove(info);
        }
    }

    /** 离 start 最近的 fragOri 位置，没有时为 -1 */
    private static int nearest(String text, String fragOri, int start) {
        int best = -1;
        // Every occurrence is visited; on a tie the earlier one stays because only a strictly
        // smaller distance replaces best.
        for (int i = text.indexOf(fragOri); i >= 0; i = text.indexOf(fragOri, i + 1)) {
            if (best < 0 || Math.abs(i - start) < Math.abs(best - start)) {
                best = i;
            }
        }
        return best;
    }
}
