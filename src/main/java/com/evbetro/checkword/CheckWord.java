/*
 * Builds the proofreading task panel and keeps, for each document, the error list returned by a
 * remote text check, shown as one row per error with a category dropdown above them. In standalone
 * mode the constructor stores the instance in a static field and shows a CheckStandalonePanel;
 * otherwise it shows a NetworkUi tab pane. The check button clears old highlights and proofreading
 * bookmarks, then runs the check on a worker thread, stores the result in documents_result and
 * fills jp_js and ecb. refrashPanel and doLayout1 rebuild the same view from that map, so a
 * document's results reappear when it becomes active again. The widgets and results are static, so
 * these methods assume a single panel whose static fields are set before they run.
 */
package com.evbetro.checkword;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.exceptions.MacroRunException;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.evbetro.common.core.resources.Resources;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * Handles every button and dropdown event in actionPerformed, telling them apart by comparing the
 * event source with the static widget fields.
 */
public class CheckWord extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Set by CheckWordAction.resetPanelForSwing to the task panel id returned when this panel is
     * registered.
     */
    public static int paneId = 0;
    public static int PRODUCTS_PAND_ID;

    static {
        // Runs once when the class loads; any exception is swallowed, so a failure here never
        // stops the class from loading.
        try {
            Resources.resolver();
        } catch (Exception e) {

        }
    }

    private static EButton eb1;
    private static EButton eb2;
    private static EButton eb3;
    static int danji = 0;
    // 容器
    static JPanel jp_js;
    //下拉框
    static EComboBox ecb;
    // 容器宽度
    private int jPanelWidth = 330;
    /**
     * Read once at class load, so later changes to the scale ratio are not picked up.
     */
    static double rt = ScaleRatio.getRatio();
    private JScrollPane scrollPane;
    // 容器
    private static JPanel panel;

    /**
     * Alternate content that change() swaps in place of panel when lexicon is true.
     */
    private static JPanel jPanel;

    /**
     * False while the check thread runs and set back to true when it ends.
     */
    private static boolean panelStatus = true;

    private static EButton elb1;

    /**
     * Chooses which of panel and jPanel change() shows; eb3 sets it to true.
     */
    private static boolean lexicon = false;

    /**
     * Assigned only by the standalone constructor; change() dereferences it, so change() depends
     * on that constructor having run.
     */
    private static CheckWord checkWord;

    public static final String flag = "CheckWord";

    /**
     * 错误信息
     */
    public static Map<Document, Map<Integer, List<ErrorInfo>>> documents_result = new HashMap<Document, Map<Integer, List<ErrorInfo>>>();

    /**
     * Remembers the dropdown index the user picked for each document; a new check or a clear
     * removes the entry for the active document.
     */
    public static Map<Document, Integer> eComboBoxDefault = new HashMap<Document, Integer>();

    public CheckWord() {
        boolean isSwing = BaiduConfig.ISSWING;
        if (isSwing) {
            checkWord = this;
            this.setLayout(new BorderLayout());
            this.setBorder(null);
            this.add(new CheckStandalonePanel());
        } else {
            this.setLayout(new BorderLayout());
            this.setBorder(null);
            // Network mode wraps the default NewCheckWordSetting in CheckwordUtil and never
            // assigns checkWord, so the static list widgets are not used on this path.
            JTabbedPane jTabbedPane = new NetworkUi("CheckWordPanel", BaiduConfig.CHECKWORDS, new CheckwordUtil(new NewCheckWordSetting()), false);
            this.add(jTabbedPane);
        }
    }

    public void doLayout1() {
        if (Application.getWorkbooks() != null && Application.getWorkbooks().getActiveWorkbook() != null) {
            Document currentDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
            // The list and dropdown are emptied first so that repeated layouts do not add rows
            // twice.
            jp_js.removeAll();
            ecb.removeAllItems();
            ecb.updateUI();
            jp_js.updateUI();
            //错误信息
            if (documents_result.get(currentDoc) != null) {
                if (documents_result.containsKey(currentDoc)) {
                    // Height starts at 65, grows by 47 for each row and by 50 more when results
                    // exist; two errors give 65 + 94 + 50 = 209.
                    int heighta = 65;
                    Map<Integer, List<ErrorInfo>> baiduArrResult = documents_result.get(currentDoc);
                    // Only the inner map's first key is read, and it serves both as the total in
                    // the first dropdown label and as the key of the error list, so the map is
                    // expected to hold one entry keyed by the count, such as {3=[e0, e1, e2]}.
                    int num = baiduArrResult.keySet().iterator().next();
                    // Categories are tallied from the integer "type" field through init/setType,
                    // while the check thread tallies the string "error_type" field through
                    // init1/setType1.
                    List<BaiduErrorType> types = BaiduErrorType.init();
                    ecb.addItem("全部种类(" + baiduArrResult.keySet().iterator().next() + "处)");
                    for (int i = 0; i < baiduArrResult.get(num).size(); i++) {
                        ErrorInfo err = baiduArrResult.get(num).get(i);
                        BaiduErrorType.setType(types, err.getBaiduObj().getIntValue("type"));
                        // Each row is built by ErrorInfoPanelJFrame.jp and gets its index in the
                        // list.
                        jp_js.add(ErrorInfoPanelJFrame.jp(err, i, currentDoc, panel));
                        heighta += 15 + 32;
                    }
                    // Only categories with a non-zero count become items, after the "all" item at
                    // index 0; the dropdown handler treats index 0 as showing every row.
                    for (BaiduErrorType t : types) {
                        if (t.getCount() != 0) {
                            ecb.addItem(t.getName() + "(" + t.getCount() + "处)");
                        }
                    }
                    heighta += 50;//当有错误信息的时候 加上这个高度
                    // A width of 325 equals jPanelWidth - 5 for the default width of 330.
                    jp_js.setPreferredSize(new Dimension(325, heighta));
                    jp_js.revalidate();
                } else {
                    ErrorInfoPanelJFrame.RIGHT_BOOK = currentDoc;
                }
            }
        }
        super.doLayout();
    }

    /**
     * 获取全文
     */
    public static String getSelectionRange() {
        // Returns the whole body text from offset 0 to the end, not the selection; returns null
        // when there is no active workbook or document.
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book != null) {
            Document doc = book.getDocuments().getActiveDocument();
            if (doc != null) {
                BaseText baseText = doc.getBaseText();
                String s = baseText.getText(0, baseText.getEndOffset());
                return s;
            }

        }
        return null;
    }

    /**
     * 上次保存文档后移除高亮
     */
    public static void clearZhengwen_afterSave() {
        // Swaps shading on the active document's error ranges without removing bookmarks or stored
        // results: the range's current shading is saved as the old shading, and the previous old
        // shading is applied, so a second call puts the highlight back.
        Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
        if (workbook != null && workbook.getDocuments() != null) {
            Document currentDoc = workbook.getDocuments().getActiveDocument();
            if (currentDoc != null) {
                BookMarks bookmarks = currentDoc.getBookmarks();
                BookMark[] marks = bookmarks.getAllBookmarks();
                if (documents_result.get(currentDoc) != null) {
                    for (int key : documents_result.get(currentDoc).keySet()) {
                        for (ErrorInfo err : documents_result.get(currentDoc).get(key)) {
                            if (err.getRange().getDocument().equals(currentDoc)) {
                                // A saved shading with no background is replaced by a fresh
                                // attribute with a null background; otherwise the saved attribute
                                // itself is applied.
                                ShadingAttribute noneAttr = new ShadingAttribute();
                                if (err.getOldShadingAttribute().getBackground() == null) {
                                    noneAttr.setBackground(null);
                                } else {
                                    noneAttr = err.getOldShadingAttribute();
                                }
                                // Errors whose bookmark no longer exists in the document are
                                // skipped.
                                if (ErrorInfoPanelJFrame.checkBookMark(marks, err.getBookMark())) {
                                    err.setOldShadingAttribute(err.getBookMark().getRange().getShadingAttribute());
                                    err.getBookMark().getRange().setShadingAttribute(noneAttr);
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Reads the active document without null checks, so callers must make sure a workbook and an
     * active document exist.
     */
    public static void clearZhengwen() {
        Document currentDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
        BookMarks bookmarks = currentDoc.getBookmarks();
        BookMark[] marks = bookmarks.getAllBookmarks();
        if (documents_result.get(currentDoc) != null) {
            for (int key : documents_result.get(currentDoc).keySet()) {
                for (ErrorInfo err : documents_result.get(currentDoc).get(key)) {
                    if (err.getRange().getDocument().equals(currentDoc)) {
                        // Only errors whose bookmark is still present are reset.
                        if (ErrorInfoPanelJFrame.checkBookMark(marks, err.getBookMark())) {
                            try {
                                // The shading change is queued on the Swing event thread; the
                                // catch covers only scheduling, and when it fires the bookmark is
                                // removed without touching the shading.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Moves the caret to the end of the error before its
                                        // shading is reset.
                                        Application.getWorkbooks().getActiveDocument().setOffset(err.getBookMark().getEndPosition());
                                        ShadingAttribute noneAttr = new ShadingAttribute();
                                        if (err.getOldShadingAttribute().getBackground() == null) {
                                            noneAttr.setBackground(null);
                                        } else {
                                            noneAttr = err.getOldShadingAttribute();
                                        }
                                        // Shading is reset and the bookmark removed only while the
                                        // range still has the category colour from
                                        // AccurateBasic.getColor, so a range the user has
                                        // recoloured keeps its colour and bookmark.
                                        if (AccurateBasic.getColor(err.getBaiduObj().getString("error_type")).equals(err.getBookMark().getRange().getShadingAttribute().getBackground())) {
                                            err.getBookMark().getRange().setShadingAttribute(noneAttr);
                                            bookmarks.remove(err.getBookMark().getName());
                                        }
                                    }
                                });
                            } catch (MacroRunException e) {
                                bookmarks.remove(err.getBookMark().getName());
                            }
                        }

                    }
                }
            }
        }
        // The stored result is dropped at once, before the queued runnables run; they still hold
        // their own ErrorInfo references.
        if (documents_result.containsKey(currentDoc)) {
            documents_result.remove(currentDoc);
        }

    }


    /**
     * 清空容器
     */
    public static void clear() {
        // ecb is assumed to be set whenever jp_js is.
        if (jp_js != null) {
            jp_js.removeAll();
            jp_js.updateUI();
            ecb.removeAllItems();
            ecb.updateUI();
        }
    }

    /**
     * 获取选定校对的内容
     */
    public static String getSelectionRangeText() {
        // Returns the active document's selected text, or null when there is no active workbook or
        // document.
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book != null) {
            Document doc = book.getDocuments().getActiveDocument();
            if (doc != null) {
                return doc.getSelectedText();
            }
        }
        return null;
    }

    /**
     * Truncates to at most len UTF-8 bytes, dropping the bytes of a character cut at the end. It
     * counts the run of high-bit bytes (negative as Java bytes) ending at index len - 1 and uses
     * that count mod 3, which fits 3-byte characters: a 6-byte two-character string with len 4
     * gives count 4, 4 % 3 = 1, so 3 bytes and one character remain. len must not exceed the
     * encoded length.
     */
    private static String cutStringByU8(String str, int len) throws IOException {
        byte[] buf = str.getBytes("utf-8");

        int count = 0;
        for (int x = len - 1; x >= 0; x--) {
            if (buf[x] < 0) {
                count++;
            } else {
                break;
            }
        }
        if (count % 3 == 0) {
            return new String(buf, 0, len, "utf-8");
        } else if (count % 3 == 1) {
            return new String(buf, 0, len - 1, "utf-8");
        } else {
            return new String(buf, 0, len - 2, "utf-8");
        }
    }

    private void setShading(Map<Integer, List<ErrorInfo>> baiduArrResult) {
        // Runs on the Swing event thread and gives every non-null error range the same light red
        // background.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int num = baiduArrResult.keySet().iterator().next();
                List<ErrorInfo> list = baiduArrResult.get(num);
                ShadingAttribute shadingAttr = new ShadingAttribute();
                shadingAttr.setBackground(new Color(254, 176, 176));
                for (int i = 0; i < list.size(); i++) {
                    ErrorInfo errorInfo = list.get(i);
                    TextRange range = null;
                    if (errorInfo != null) {
                        if ((range = errorInfo.getRange()) != null) {
                            System.out.println("" + range.getText() + "-------------------");
                            Map<TextRange, ShadingAttribute> original = new HashMap<TextRange, ShadingAttribute>();
                            original.put(range, range.getShadingAttribute());
                            range.setShadingAttribute(shadingAttr);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are matched by identity against eb1 (check), eb2 (clear), ecb (category filter)
        // and eb3 (lexicon view).
        Object source = e.getSource();
        //进行校对
        if (source == eb1) {
            // Network reachability is checked before the document, and no check starts without it.
            boolean flagNet = BaiduConfig.judgeNet();
            if (Application.getWorkbooks().getActiveWorkbook() != null &&
                    Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument() != null) {
                if (flagNet) {
                    Document currentDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
                    // A check is refused while revision tracking is on or while any revision is
                    // pending.
                    if (currentDoc.isTrackRevision() || currentDoc.getRevisions().getCount() > 0) {
                        Application.getDialogs().showMessageDialog("暂不支持修订状态下进行校对，请先处理所有修改，并关闭修订！");
                        return;
                    }
                    String text = getSelectionRange();
                    if (StringUtils.isEmpty(text)) {
                        Application.getDialogs().showMessageDialog("文档内容为空！");
                    } else {
                        // 全文校对
                        Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
                        // Old highlights and the stored result are cleared first, then any
                        // proofreading bookmarks left over are removed by name below.
                        clearZhengwen();
                        BookMarks bookmarks = currentDoc.getBookmarks();
                        //将校对书签都清除掉
                        for (BookMark bk : bookmarks.getAllBookmarks()) {
                            if (bk.getName().indexOf("yozoproofread") >= 0) {
                                bookmarks.remove(bk.getName());
                            }
                        }
                        eComboBoxDefault.remove(workbook.getDocuments().getActiveDocument());
                        final ShowWaitPanelOfCheckWord te = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
                        // Both buttons stay disabled until the worker finishes, so a second check
                        // or a clear cannot start during a run.
                        eb1.setEnabled(false);
                        eb2.setEnabled(false);
                        Thread th = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    panelStatus = false;
                                    int heighta = 65;
                                    jp_js.removeAll();
                                    ecb.removeAllItems();
                                    String workbookA = null;
                                    if (text != null && text.length() > 0) {
                                        workbookA = text;
                                    } else {
                                        workbookA = CheckWord.getSelectionRange();
                                    }
                                    Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
                                    Document book_button = workbook.getDocuments().getActiveDocument();
                                    // Puts the caret at the start before the text and document are
                                    // passed to BaiduBceAPI.init.
                                    book_button.setOffset(0);
                                    Map<Integer, List<ErrorInfo>> baiduArrResult = BaiduBceAPI.init(workbookA, book_button);
                                    List<BaiduErrorType> types = BaiduErrorType.init1();
                                    // A result that has an entry under key 0, meaning zero errors,
                                    // is treated like an empty or null one: nothing is stored and
                                    // the no-errors message is shown.
                                    if (baiduArrResult != null && baiduArrResult.size() > 0 && baiduArrResult.get(0) == null) {
                                        documents_result.put(book_button, baiduArrResult);

                                        // The result is stored even when the user has switched
                                        // documents meanwhile; the view is filled only if the
                                        // checked document is still active, and refrashPanel can
                                        // show it later.
                                        if (book_button == Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument()) {
                                            int num = baiduArrResult.keySet().iterator().next();

                                            ecb.addItem("全部种类(" + baiduArrResult.keySet().iterator().next() + "处)");
                                            for (int i = 0; i < baiduArrResult.get(num).size(); i++) {
                                                ErrorInfo err = baiduArrResult.get(num).get(i);
                                                BaiduErrorType.setType1(types, err.getBaiduObj().getString("error_type"));
                                                jp_js.add(ErrorInfoPanelJFrame.jp(err, i, book_button, panel));
                                                heighta += 15 + 32;
                                            }

                                            for (BaiduErrorType t : types) {
                                                if (t.getCount() != 0) {
                                                    ecb.addItem(t.getName() + "(" + t.getCount() + "处)");
                                                }
                                            }
                                            heighta += 50;//当有错误信息的时候 加上这个高度
                                            // Uses the same 65 + 47 per row + 50 height rule as
                                            // doLayout1.
                                            jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, heighta));
                                        }
                                        // Buttons, status and dialog are also reset after the try,
                                        // so they are restored even when the check throws; on
                                        // success dispose is reached twice.
                                        eb1.setEnabled(true);
                                        eb2.setEnabled(true);
                                        panelStatus = true;
                                        te.dispose();
                                    } else {
                                        eb1.setEnabled(true);
                                        eb2.setEnabled(true);
                                        panelStatus = true;
                                        te.dispose();
                                        Application.getDialogs().showMessageDialog("没有检查出错误");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                eb1.setEnabled(true);
                                eb2.setEnabled(true);
                                panelStatus = true;
                                jp_js.updateUI();
                                te.dispose();
                            }
                        };
                        // The wait dialog is opened with the thread before the thread starts.
                        te.openDialog("校对", th);
                        th.start();
                    }

                } else {
                    Application.getDialogs().showMessageDialog("请检查网络连接");
                }
            } else {
                Application.getDialogs().showMessageDialog("当前无可校对文档");
            }
        }
        //清除校对内容
        else if (source == eb2) {
            Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
            // With no active workbook, the stored results of every document are dropped.
            if (workbook == null) {
                documents_result.clear();
            } else {
                if (workbook.getDocuments() != null && workbook.getDocuments().getActiveDocument() != null) {
                    clearZhengwen();
                    eComboBoxDefault.remove(workbook.getDocuments().getActiveDocument());
                    // Height goes back to the 65-pixel base used when no rows are shown.
                    jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, 65));
                    jp_js.revalidate();
                }
            }
            // The list and dropdown are emptied in every case, even when no active document was
            // found.
            clear();
        }
        //下拉框
        else if (source == ecb) {
            Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
            Document currentDocument = workbook.getDocuments().getActiveDocument();
            // Height is reset to 65 and then grows by 47 for each visible row, with no extra 50;
            // three matching rows give 65 + 141 = 206.
            jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, 65));
            if (ecb.getSelectedIndex() != 0) {

                String str_selected_Text = ecb.getSelectedText();
                eComboBoxDefault.put(currentDocument, ecb.getSelectedIndex());
                Color col = null;
                // The category name is the label text before its first "(", mapped through
                // BaiduErrorType.getNames to a colour by AccurateBasic.getColor.
                col = str_selected_Text.equals("null") ? null : AccurateBasic.getColor(BaiduErrorType.getNames(str_selected_Text.split("\\(")[0]));
                int inx = jp_js.getComponentCount();
                jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, 65));
                for (int i = 0; i < inx; i++) {
                    JPanel sj = (JPanel) jp_js.getComponent(i);
                    // Each row is expected to be a JPanel whose first child's foreground is its
                    // category colour; rows whose colour differs from the chosen one are hidden.
                    Color col_result = sj.getComponent(0).getForeground();
                    if (!col_result.equals(col)) {
                        sj.setVisible(false);
                    } else {
                        sj.setVisible(true);
                        jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, jp_js.getPreferredSize().height + 47));
                    }
                }
                jp_js.updateUI();
            } else {
                // Index 0, the "all" item, shows every row again.
                eComboBoxDefault.put(currentDocument, 0);
                int inx = jp_js.getComponentCount();
                for (int i = 0; i < inx; i++) {
                    JPanel sj = (JPanel) jp_js.getComponent(i);
                    sj.setVisible(true);
                    jp_js.setPreferredSize(new Dimension(jPanelWidth - 5, jp_js.getPreferredSize().height + 47));
                }

            }
        } else if (source == eb3) {
            // Switches to the lexicon view; nothing in this class sets lexicon back to false, and
            // setLexicon does so from outside.
            lexicon = true;
            change();
        }
    }

    public static void change() {
        // Exactly one of panel and jPanel is attached at a time, chosen by lexicon.
        if (lexicon) {
            checkWord.remove(panel);
            checkWord.add(jPanel);
        } else {
            checkWord.remove(jPanel);
            checkWord.add(panel);
        }
        checkWord.updateUI();
    }

    public static boolean isLexicon() {
        return lexicon;
    }

    public static void setLexicon(boolean lexicon) {
        CheckWord.lexicon = lexicon;
    }


    /**
     * 通过checkword对文档的对应来更新面板
     */
    public static void refrashPanel() {
        // The view is cleared first, so it stays empty when there is no workbook or no stored
        // result.
        CheckWord.clear();
        if ( Application.getWorkbooks() == null || Application.getWorkbooks().getActiveWorkbook() == null ) {
            return;
        }
        Document currentDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
        //错误信息
        if (CheckWord.documents_result.containsKey(currentDoc)) {
            int heighta = 65;
            Map<Integer, List<ErrorInfo>> baiduArrResult = CheckWord.documents_result.get(currentDoc);
            int num = baiduArrResult.keySet().iterator().next();
            List<BaiduErrorType> types = BaiduErrorType.init();
            ecb.addItem("全部种类(" + baiduArrResult.keySet().iterator().next() + "处)");
            for (int i = 0; i < baiduArrResult.get(num).size(); i++) {
                ErrorInfo err = baiduArrResult.get(num).get(i);
                BaiduErrorType.setType(types, err.getBaiduObj().getIntValue("type"));
                jp_js.add(ErrorInfoPanelJFrame.jp(err, i, currentDoc, panel));
                heighta += 15 + 32;
            }
            for (BaiduErrorType t : types) {
                if (t.getCount() != 0) {
                    ecb.addItem(t.getName() + "(" + t.getCount() + "处)");
                }
            }
            heighta += 50;//当有错误信息的时候 加上这个高度
            jp_js.setPreferredSize(new Dimension(325, heighta));
            jp_js.revalidate();
        } else {
            // When the active document has no stored result, it is recorded in
            // ErrorInfoPanelJFrame.RIGHT_BOOK.
            ErrorInfoPanelJFrame.RIGHT_BOOK = currentDoc;
        }
    }
}
