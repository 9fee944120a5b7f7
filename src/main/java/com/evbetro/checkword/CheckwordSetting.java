/*
 * Runs a proofreading check on the active document through a web panel and shows the results as
 * shaded, bookmarked ranges. getDocumentText checks that the document can be proofread, opens a
 * wait dialog, collects the non-empty sentence ranges into textRanges and document, and returns
 * the request JSON. documentErrorInfo takes the panel's results and calls applyBackGround, which
 * matches result i to range i. setMapList then bookmarks and shades each error and records it in
 * errorInfoMap, which is stored per document in documents_result, with the raw result array kept
 * in arrayMap. Calls that adopt, close or locate an error find it by id through its bookmark, and
 * removeArrayById keeps arrayMap in step. myexecuteJavaScript sends arrayMap back to the panel, so
 * getDocumentText must run before documentErrorInfo, which needs its static state and wait dialog.
 */
package com.evbetro.checkword;

import application.Application;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.util.BaiduConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class CheckwordSetting {
    /**
     * Read and written only through setFlag_isLogin and getFlag_isLogin.
     */
    private static boolean flag_isLogin = false;

    public static final String DATA = "data";
    /**
     * These match the type argument of myexecuteJavaScript: 1 sends the stored results to the
     * panel and 2 clears it. The calls in this class pass the literals, not these constants.
     */
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_CLOSE = 2;
    /**
     * Keys read from each error fragment the service returns. setMapList parses the start index as
     * a double and uses it as a character position inside the sentence text.
     */
    public static final String DATA_ERROR_TYPE = "error_type";
    public static final String DATA_START_IDX = "start_idx";
    public static final String DATA_END_IDX = "end_idx";
    public static final String DATA_FRAG_FIXED = "frag_fixed";
    public static final String DATA_FRAG_ORI = "frag_ori";

    /**
     * Messages shown through showMessageDialog when a check cannot start.
     */
    private static final String REVISED_DIALOG = "暂不支持修订状态下进行校对，请先处理所有修改，并关闭修订！";
    private static final String DOCUMENT_NULL_DIALOG = "文档内容为空！";
    private static final String DOCUMENT_WORKBOOK_NULL_DIALOG = "当前无可校对文档";
    private static final String TITLE = "校对";

    /**
     * Bookmark names are this prefix plus the size of errorInfoMap at the moment the bookmark is
     * added. Within one check this gives yozoproofread0, yozoproofread1 and so on, which lets
     * setMapList find the previous error's bookmark by name.
     */
    private static final String CHECK_BOOKMARK_NAME_PRE = "yozoproofread";

    /**
     * For each document this holds a one-entry map whose value maps each error id to its
     * ErrorInfo. applyBackGround first stores it under key 0, and documentErrorInfo replaces that
     * entry with one keyed by the final count.
     */
    public static Map<Document, Map<Integer, Map<String, ErrorInfo>>> documents_result = new HashMap<>();
    /**
     * The result "data" array per document. documentChange returns it to the panel, and
     * removeArrayById prunes it as errors are adopted or closed.
     */
    public static Map<Document, JSONArray> arrayMap = new HashMap<>();
    /**
     * The error map of the check in progress. Its current size also numbers each new bookmark.
     */
    private static Map<String, ErrorInfo> errorInfoMap;
    private static List<Map<String, String>> mapList;
    private static Thread thread;
    /**
     * The wait dialog of the current check. Highlighting polls isClose on it to stop when the user
     * closes it.
     */
    private static ShowWaitPanelOfCheckWord showWaitPanelOfCheckWord;

    /**
     * Set by getDocumentText. applyBackGround needs the service data to hold exactly one result
     * per entry, in the same order.
     */
    private static TextRange[] textRanges;
    private static Document document;
    /**
     * Held by ignoreDocumentErrorInfo and clearAllErrorInfo while they walk and clear
     * documents_result.
     */
    public static ReentrantLock lock = new ReentrantLock();
    /**
     * Number of request objects after large requests are split.
     */
    private static int arraySize;
    /**
     * A single worker, so refresh scripts sent to the panel run one at a time in the order they
     * were submitted.
     */
    private final static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Returns a JSON string with access_token and refresh_token, taken from the first two cookie
     * entries. Before that it queues a panel refresh that runs after a 100 ms pause on the
     * executor, so the token is returned before the panel gets its documentChange call.
     */
    public static String getUserToken() {
        getExecutorService().execute(()->{
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            myexecuteJavaScript("CheckWord", 1);
        });
        String[] userinfo = UserInfo.getCookies();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token",userinfo[0]);//access_token
        jsonObject.put("refresh_token",userinfo[1]);
        String token = jsonObject.toJSONString();
        return token;
    }

    /**
     * Returns null after showing a dialog when there is no active workbook or document, when
     * revisions are tracked or present, when the document is empty, or when it is protected.
     * Otherwise it fills textRanges, document and arraySize and returns a JSON array of request
     * objects.
     */
    public static String getDocumentText() {
        Workbook activeWorkbook = getActiveWorkbook();
        Document activeDocument = activeWorkbook == null ? null : getActiveDocument(activeWorkbook);
        if (activeWorkbook == null || activeDocument == null) {
            showMessageDialog(DOCUMENT_WORKBOOK_NULL_DIALOG);
            return null;
        }
        // Checking is blocked both while revision tracking is on and while any unaccepted revision
        // remains.
        if (activeDocument.isTrackRevision() || activeDocument.getRevisions().getCount() > 0) {
            showMessageDialog(REVISED_DIALOG);
            return null;
        }
        if (activeDocument.getLength() == 0) {
            showMessageDialog(DOCUMENT_NULL_DIALOG);
            return null;
        }
        boolean protect = activeDocument.isProtected();
        if(protect){
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        //自定义进度条
        thread = new Thread(() -> {
            // The dialog is built on its own thread and receives that thread. The check itself
            // continues on the calling thread.
            showWaitPanelOfCheckWord = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
            showWaitPanelOfCheckWord.openDialog(TITLE,thread);
        });
        thread.setName("ShowWaitPanelThread-1");
        thread.start();

        TextRange[] allRanges = activeDocument.getSentences().getAllRanges();
        // Reading the first range's text serves as a probe. If it throws, including when the array
        // is empty, the sentence ranges are fetched once more.
        try {
            String text = allRanges[0].getText();
        } catch (Exception e) {
            allRanges = activeDocument.getSentences().getAllRanges();
        }
        List<TextRange> list = new ArrayList<>();

        // Builds, in document order, the list of ranges to send, adjusting sentences that lie in
        // table cells.
        for (int i = 0; i < allRanges.length; i++) {
            TextRange allRange = allRanges[i];
            String text = allRange.getText();
            Cell cell = null;
            // Ranges outside tables may throw here. Any exception counts as no cell.
            try {
                cell = allRange.getCell();
            } catch (Exception e) {
            }

            // Table handling applies only when the current range is in a cell and an earlier range
            // was kept.
            if (cell != null && list.size() > 0) {
                TextRange textRange = list.get(list.size() - 1);
                Cell cell1 = textRange.getCell();
                if (cell1 != null) {
                    int rowIndex = cell1.getRowIndex();
                    int columnIndex = cell1.getColumnIndex();

                    int rowIndex1 = cell.getRowIndex();
                    int columnIndex1 = cell.getColumnIndex();
                    //不在同一行，或在同一行且位于已录入单元格的右侧
                    if (rowIndex != rowIndex1 || columnIndex < columnIndex1) {
                    } else {//在同一行且不在已录入单元格的右侧，向右查找
                        // Here the current cell is in the same row as the previous range's cell,
                        // at or to its left. The loop scans the cells to the right of the previous
                        // column and uses the first one with text. Example: previous range in row
                        // 2, column 3, current range in row 2, column 1: the loop checks columns
                        // 4, 5 and so on.
                        int columnCount = cell.getTable().getColumnCount();
                        for (int j = columnIndex + 1; j <= columnCount; j++) {
                            Cell cell2 = cell.getTable().getCell(rowIndex1, j);
                            //找到不为空的文本范围
                            String text1 = cell2.getRange().getText();
                            if (StringUtils.isNotEmpty(text1)) {
                                // Both the local variable and the array element are replaced, so
                                // the later emptiness check and add use the substituted cell
                                // range.
                                allRange = allRanges[i] = cell2.getRange();
                                break;
                            }
                        }
                    }

                }
                // Drops kept ranges at the end of the list that the current range fully encloses,
                // so text is not sent twice.
                clearTables(list, allRange);
            }
            // Ranges whose text is empty are never sent.
            if (StringUtils.isNotEmpty(allRanges[i].getText())) {
                list.add(allRanges[i]);
            }
        }
        allRanges = list.toArray(new TextRange[0]);
        // Re-checking a document that already has results first removes its old shading and
        // bookmarks. ignoreDocumentErrorInfo acts on the active document, which here is the one
        // being checked.
        if (documents_result.containsKey(activeDocument)) {
            ignoreDocumentErrorInfo();
        }
        // Kept so applyBackGround can pair each returned result with its range by index.
        textRanges = allRanges;
        document = activeDocument;


        JSONArray arr = new JSONArray();
        JSONArray array = new JSONArray();
        try {
            // createParamJson fills arr with request objects. A failure is printed, and whatever
            // was already added is still sent.
            BaiduBceAPI.createParamJson(allRanges, arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(int i = 0; i < arr.size(); i++ ){
            // Splits a request whose JSON is 10000 characters or more into two requests, each
            // holding half of the entries of "data".
            JSONObject jsonObject = arr.getJSONObject(i);
            String param = JSONObject.toJSONString(jsonObject);
            // Example: a request with 7 entries whose JSON is 12000 characters becomes one request
            // with entries 0 to 2 and one with entries 3 to 6. The halves are not measured again.
            if (param.length() >= 10000) {
                JSONArray data = jsonObject.getJSONArray("data");
                JSONArray data1 = new JSONArray();
                JSONArray data2 = new JSONArray();
                int half = data.size() / 2;
                data1.addAll(data.subList(0, half));
                data2.addAll(data.subList(half, data.size()));
                jsonObject.replace("data", data1);
                // The first half goes into a new object built from a copy of the map, so the
                // following replace of "data" does not change it. The copy is shallow, so all
                // other values stay shared.
                array.add(new JSONObject(new HashMap<>(jsonObject)));
                jsonObject.replace("data", data2);
                array.add(jsonObject);
            } else {
                array.add(jsonObject);
            }
        }
        arraySize = array.size();

        array.toJSONString();
        return array.toJSONString();
    }

    /**
     * Takes the panel's result object, wraps its "errors" array as "data", and applies it to the
     * stored document. It then records the errors, tells the panel it succeeded and closes the
     * wait dialog after a delay of 200. It returns an empty string if the dialog was closed before
     * or during highlighting.
     */
    public static String documentErrorInfo(Object object) {
        JSONObject jsonObject = new JSONObject ();
        JSONArray errors = YBrowser.getJSONObject(object).getJSONArray("errors");
            jsonObject.put("data",errors);
        // applyBackGround and setMapList work on the active document while textRanges belong to
        // the stored one. The stored document is therefore activated again if the user switched
        // away.
        if(document != getActiveDocument()){
            document.activate();
        }
        // A closed dialog means the check was cancelled, so nothing is highlighted.
        if(showWaitPanelOfCheckWord.isClose()){
            return "";
        }
        String s = jsonObject.toJSONString();
        applyBackGround(jsonObject);
        // If the check is cancelled during highlighting, the partial map that applyBackGround
        // stored under key 0 stays in documents_result.
        if(showWaitPanelOfCheckWord.isClose()){
            return "";
        }
        Map<Integer, Map<String, ErrorInfo>> map = new HashMap<>();
        // The outer map always has exactly one entry, keyed by the error count once highlighting
        // has finished. Readers therefore take values().iterator().next() rather than looking up
        // a key.
        map.put(errorInfoMap.size(), errorInfoMap);
        // Stores the same inner map again, now keyed by its final size.
        documents_result.put(getActiveDocument(), map);
        YBrowser.myexecuteJavaScript("CheckWord","errorApplySuccess","success");
        showWaitPanelOfCheckWord.dispose(200);
        return "success";
    }

    /**
     * For the active document, restores the saved shading and removes the bookmark of each
     * recorded error whose bookmark still exists, then drops the document from both maps. Returns
     * null when there is no active document, it is protected, or it has no results.
     */
    public static String ignoreDocumentErrorInfo() {
        Document activeDocument = getActiveDocument();
        if (Objects.isNull(activeDocument)) {
            return null;
        }
        boolean protect = activeDocument.isProtected();
        if(protect){
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        BookMarks bookmarks = activeDocument.getBookmarks();
        if (!documents_result.containsKey(activeDocument)) {
            return null;
        }
        // Locking keeps clearAllErrorInfo, which runs on its own thread, from walking the same
        // maps at the same time.
        lock.lock();//加锁
        documents_result.get(activeDocument)
                .values()
                .iterator()
                .next()
                .forEach((s, errorInfo) -> {
                    // Errors that were already adopted or closed have no bookmark left, and their
                    // shading was restored at that time.
                    if (Objects.nonNull(bookmarks.get(errorInfo.getBookMark().getName()))) {
                        clearBackground(errorInfo);
                        bookmarks.remove(errorInfo.getBookMark().getName());
                    }
                });
        documents_result.remove(activeDocument);
        arrayMap.remove(activeDocument);
        lock.unlock();
        return "success";
    }

    /**
     * Replaces the error's bookmarked text with its frag_fixed value. It then drops that error and
     * every other error whose bookmark overlaps it. Returns null if the document is protected, the
     * error is not found, or its bookmark is gone.
     */
    public static String adoptErrorInfo(String id) {
        boolean protect = getActiveDocument().isProtected();
        if(protect){
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        Map<String, ErrorInfo> stringErrorInfoMap = findErrorInfoById(id);

        // findErrorInfoById returns null when the document has no results or the error's bookmark
        // has been deleted.
        if (Objects.isNull(stringErrorInfoMap)) {
            return null;
        }

        ErrorInfo info = stringErrorInfoMap.get(id);
        // The bookmark must still exist in the document, since all further work goes through it.
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark()))
            return null;

        //去除当前背景色
        clearBackground(info);
        BookMark bookMark = bookmarks.get(info.getBookMark().getName());
        List<ErrorInfo> errorInfoList = new ArrayList<>();
        // The span is read before the text is replaced, so overlap is measured against the
        // original error. Example: an adopted span of 10 to 14 overlaps a span of 12 to 16, but
        // not one of 14 to 18, because 14 < 14 is false. The adopted error also matches itself.
        long startPosition = bookMark.getStartPosition();
        long endPosition = bookMark.getEndPosition();
        //查找与当前校对书签范围重合的错误信息
        List<ErrorInfo> collect = stringErrorInfoMap.values()
                .stream()
                .filter(errorInfo -> bookmarks.get(errorInfo.getBookMark().getName()).getEndPosition() > startPosition &&
                        bookmarks.get(errorInfo.getBookMark().getName()).getStartPosition() < endPosition)
                .collect(Collectors.toList());
        //将选择的采纳内容赋值给文档流
        bookMark.setValue(info.getBaiduObj().getString(DATA_FRAG_FIXED));
        stringErrorInfoMap.remove(id);
        bookmarks.remove(info.getBookMark().getName());
        // Keeps the panel's array in step with the error map.
        removeArrayById(id);
        // Overlapping errors are removed from the error map, the panel array and the bookmarks.
        collect.forEach((errorInfo) -> {
            String errorId = errorInfo.getBaiduObj().getString("id");
            stringErrorInfoMap.remove(errorId);
            removeArrayById(errorId);
            bookmarks.remove(errorInfo.getBookMark().getName());
        });
        return "success";
    }

    /**
     * Dismisses one error without changing the text. It restores the shading and removes the error
     * from the map, the bookmarks and the panel array. Returns null under the same conditions as
     * adoptErrorInfo.
     */
    public static String closeError(String id) {
        boolean protect = getActiveDocument().isProtected();
        if(protect){
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        BookMarks bookmarks = getActiveDocument().getBookmarks();

        Map<String, ErrorInfo> ErrorInfoMap = findErrorInfoById(id);
        if (Objects.isNull(ErrorInfoMap)) {
            return null;
        }
        ErrorInfo info = ErrorInfoMap.get(id);
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark()))
            return null;
        clearBackground(info);
        ErrorInfoMap.remove(id);
        bookmarks.remove(info.getBookMark().getName());
        removeArrayById(id);
        return "success";
    }

    /**
     * Moves the caret to the start of the error's bookmark range and selects that range, using the
     * bookmark so that later edits are taken into account.
     */
    public static String locationErrorInfog(String id) {
        boolean protect = getActiveDocument().isProtected();
        if(protect){
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        Document activeDocument = getActiveDocument();
        BookMarks bookmarks = activeDocument.getBookmarks();

        Map<String, ErrorInfo> stringErrorInfoMap = findErrorInfoById(id);
        if (Objects.isNull(stringErrorInfoMap)) {
            return null;
        }
        ErrorInfo info = stringErrorInfoMap.get(id);
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark()))
            return null;
        TextRange range = bookmarks.get(info.getBookMark().getName()).getRange();
        activeDocument.setOffset(range.getStartOffset());
        range.select(false);
        return "success";
    }

    /**
     * Returns the active document's stored result array as a JSON string, or null when there is
     * none. This is the argument passed to the panel's documentChange function.
     */
    public static String documentChange(){
        Document activeDocument = getActiveDocument();
        if(arrayMap.containsKey(activeDocument)){
            JSONArray array = arrayMap.get(activeDocument);
            array.toJSONString();
            return array.toJSONString();
        }
        return null;
    }

    /**
     * Parses the panel's argument into a type and an item and hands the type to result.
     */
    public static String dialogAdd(Object object){
        JSONObject jsonObject = YBrowser.getJSONObject(object);
        String type = jsonObject.getString("type");
        JSONObject item = jsonObject.getJSONObject("item");
        if("correct".equals(type) || "confusion".equals(type)){
        }else if("sensitive".equals(type)){
        }
        return result(type);
    }

    public static String dialogEdit(Object object){
        JSONObject jsonObject = YBrowser.getJSONObject(object);
        String type = jsonObject.getString("type");
        JSONObject item = jsonObject.getJSONObject("item");
        String txt = item.getString("txt");
        String corrtxt = item.getString("corrtxt");
        if("correct".equals(type) || "confusion".equals(type)){
        }else if("sensitive".equals(type)){
        }
        return result(type);
    }


    /**
     * Runs the panel's documentChange function for the browser registered under flag, doing
     * nothing if none is registered. Type 1 passes the current documentChange result and type 2
     * passes null; any other type does nothing. JxBrowser is used everywhere except on Loongnix,
     * where JCEF is used, and both paths run on the single executor thread.
     */
    public static void myexecuteJavaScript(String flag,int type) {
        if (!JcefBrowserUtils.isLoongnix()) {
            BrowserView browserView = (BrowserView) YBrowser.get(flag);
            if (Objects.isNull(browserView))
                return;
            getExecutorService().execute(() -> {
                // Nothing happens if the browser has no main frame.
                browserView.getBrowser().mainFrame().ifPresent(frame -> {
                    JsObject window = (JsObject) frame.executeJavaScript("window");
                    if (window != null) {
                        if (type == 1) {
                            System.out.println("jxBrowser openWorkbook start-----------------");
                            try {
                                // documentChange is evaluated when the task runs, not when it is
                                // queued, so the panel gets the state at that later moment.
                                window.call("documentChange", documentChange());
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                            System.out.println("jxBrowser openWorkbook end-----------------");
                        } else if (type == 2) {
                            System.out.println("jxBrowser closeWorkbook start-----------------");
                            try {
                                window.call("documentChange", (String) null);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                            System.out.println("jxBrowser closeWorkbook end-----------------");
                        }
                    }
                });
            });
        } else {
            JcefBrowser jcefBrowser = (JcefBrowser) YBrowser.get(flag);
            if (Objects.isNull(jcefBrowser))
                return;
            getExecutorService().execute(() -> {
                //jcef调用js方法只能传脚本字符串，需转义反斜杠和双引号后作为字符串参数传入
                if (type == 1) {
                    System.out.println("jcefBrowser openWorkbook start-----------");
                    StringBuilder args = new StringBuilder();
                    args.append("documentChange(");
                    String result = documentChange();
                    if(result == null){
                        // Appending a null String writes the text "null", so the script becomes
                        // documentChange(null) and the panel receives a JavaScript null.
                        args.append((String)null).append(")");
                    } else{
                        // Backslashes are escaped first, so the backslashes added before quotes
                        // are not doubled. Example: {"id":"1"} becomes
                        // documentChange("{\"id\":\"1\"}").
                        String quotationMarkReplacement = result.replace("\\", "\\\\").replace("\"", "\\\"");
                        args.append("\"");
                        args.append(quotationMarkReplacement).append("\"").append(")");
                    }
                    jcefBrowser.getBrowser().executeJavaScript(args.toString(), BaiduConfig.CHECKWORDS,0);
                    System.out.println("jcefBrowser openWorkbook end-----------");
                } else if (type == 2) {
                    System.out.println("jcefBrowser closeWorkbook start-----------");
                    StringBuilder args1 = new StringBuilder();
                    args1.append("documentChange(").append("null").append(")");
                    jcefBrowser.getBrowser().executeJavaScript(args1.toString(), BaiduConfig.CHECKWORDS,0);
                    System.out.println("jcefBrowser closeWorkbook end-----------");
                }
            });
        }
    }

    /**
     * On application event type 8 it refreshes the panel with the active document's results. On
     * type 1 it moves the shared workbook listener to the event's workbook and document.
     */
    public static class MyDocumentListener implements ApplicationListener {

        @Override
        public void statusChanged(ApplicationEvent eventObj) {
            //刷新校对面板内容
            if (eventObj.getType() == 8) {
                myexecuteJavaScript("CheckWord", 1);
            }
            //add listener
            if (eventObj.getType() == 1) {
                Listener.MyListener.getMyWorkBookListener().setListener(eventObj.getWorkbook(), eventObj.getDocument());
            }
        }
    }

    /**
     * Listens to one workbook at a time. The fields are static, so every instance shares the
     * tracked workbook and document.
     */
    public static class MyWorkBookListener implements WorkbookListener {
        private static Document document = null;
        private static Workbook workbook = null;

        public void setListener(Workbook workbookTemp, Document documentTemp) {
            // Detaching from the previous workbook first ensures that only the latest workbook
            // reports events to this listener.
            if (Objects.nonNull(workbook)) {
                workbook.removeWorkbookListener(this);
            }
            document = documentTemp;
            workbook = workbookTemp;
            workbook.addWorkbookListener(this);
        }

        @Override
        public void bookChanged(WorkbookEvent eventObj) {
            //清空面板并移除该文档的校对结果
            if (eventObj.getType() == 25) {
                // On workbook event type 25 it clears the panel and drops the tracked document's
                // results. Its bookmarks and shading are not touched here.
                myexecuteJavaScript("CheckWord", 2);
                documents_result.remove(document);
                arrayMap.remove(document);
            }
        }

    }

    /**
     * Returns true when any bookmark in marks has the same name as bookMark, comparing names one
     * by one.
     */
    public static boolean checkBookMark(BookMark[] marks, BookMark bookMark) {
        for (BookMark bk : marks) {
            if (bk.getName().equals(bookMark.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single enum constant holds one listener of each kind, so setListener always detaches and
     * re-attaches the same workbook listener instance.
     */
    enum Listener {
        MyListener;
        private final MyDocumentListener myDocumentListener;
        private final MyWorkBookListener myWorkBookListener;

        Listener() {
            myDocumentListener = new MyDocumentListener();
            myWorkBookListener = new MyWorkBookListener();
        }

        public MyDocumentListener getMyDocumentListener() {
            return myDocumentListener;
        }

        public MyWorkBookListener getMyWorkBookListener() {
            return myWorkBookListener;
        }
    }

    /**
     * Returns at once and does the work on a new thread. Under the lock, it closes the wait
     * dialog, restores shading and removes bookmarks for every recorded error in every document,
     * then empties documents_result. arrayMap is left as it is.
     */
    public static void clearAllErrorInfo() {
        new Thread(() -> {
            lock.lock();
            closeCheckWordRunRime();
            documents_result.forEach((document, integerMapMap) -> {
                integerMapMap.forEach((integer, stringErrorInfoMap) -> {
                    stringErrorInfoMap.forEach((s, info) -> {
                        // The document is passed explicitly, so errors in documents that are not
                        // active are restored in their own bookmarks.
                        clearBackground(info, document);
                        document.getBookmarks().remove(info.getBookMark().getName());
                    });
                });
            });
            documents_result = new HashMap<>();
            lock.unlock();
        }).start();
    }


    /**
     * Does nothing if no check has ever opened the wait dialog.
     */
    public static void closeCheckWordRunRime() {
        if (showWaitPanelOfCheckWord == null)
            return;
        if (showWaitPanelOfCheckWord.isShowing()) {
            showWaitPanelOfCheckWord.dispose();
        }
    }

    /**
     * Returns the active document's whole error map, not just the one entry, and only when the
     * error's bookmark still exists.
     */
    private static Map<String, ErrorInfo> findErrorInfoById(String id) {
        Document activeDocument = getActiveDocument();
        if (documents_result.containsKey(activeDocument)) {
            Map<String, ErrorInfo> stringErrorInfoMap = documents_result.get(activeDocument).values().iterator().next();
            ErrorInfo info = stringErrorInfoMap.get(id);

            if (isIdExistBookmark(info, id)) return stringErrorInfoMap;
        }
        return null;
    }

    /**
     * Removes entries from the end of the list for as long as each one lies entirely within
     * textRange. Example: with a list of (0,4), (20,25), (26,30) and a textRange of (18,40), it
     * removes (26,30) and (20,25) and stops at (0,4).
     */
    private static void clearTables(List<TextRange> list, TextRange textRange) {
        int i = list.size() - 1;
        if (i < 0)
            return;
        TextRange textRange1 = list.get(i);
        if (textRange.getStartOffset() <= textRange1.getStartOffset()
                && textRange.getEndOffset() >= textRange1.getEndOffset()) {
            list.remove(i);
            clearTables(list, textRange);
        }
    }

    /**
     * When the error's bookmark has disappeared, it drops the id from the panel array and
     * refreshes the panel, so the panel stops listing an error that can no longer be shown.
     */
    private static boolean isIdExistBookmark(ErrorInfo info, String id) {
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        if (bookmarks.get(info.getBookMark().getName()) == null) {
            removeArrayById(id);
            myexecuteJavaScript("CheckWord", 1);
            return false;
        }
        return true;
    }

    private static String result(String type){
        JSONObject jsonObject = null;
        if(jsonObject == null){
            return null;
        }
        String item = jsonObject.toJSONString();
        JSONObject item1 = jsonObject.getJSONObject("item");
        String txt = item1 == null ? null:item1.getString("txt");
        String corrtxt = item1 == null ? null:item1.getString("corrtxt");
        if("confusion".equals(type)){
            JSONObject object1 = new JSONObject();
            object1.put("txt",txt);
            object1.put("corrtxt",corrtxt);
            String result1 = object1.toJSONString();
            return result1;
        }
        return txt;
    }

    /**
     * Searches only results with has_error set, looking through their details and fragments. A
     * fragment with an id is matched directly, and one without an id is searched through its
     * collocation entries, which is where setIdAndBackground takes ids for semantic errors. Only
     * the first match is removed. The active document must have an arrayMap entry.
     */
    private static void removeArrayById(String id) {
        Document activeDocument = getActiveDocument();
        JSONArray array = arrayMap.get(activeDocument);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject.getBooleanValue("has_error")) {
                JSONArray details = jsonObject.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    JSONObject jsonObject1 = details.getJSONObject(j);
                    JSONArray fragments = jsonObject1.getJSONArray("fragments");
                    for (int k = 0; k < fragments.size(); k++) {
                        JSONObject jsonObject2 = fragments.getJSONObject(k);
                        if (jsonObject2.containsKey("id")) {
                            if (id.equals(jsonObject2.getString("id"))) {
                                fragments.remove(k);
                                return;
                            }
                        } else {
                            JSONArray collocation = jsonObject2.getJSONArray("collocation");
                            for (int l = 0; l < collocation.size(); l++) {
                                JSONObject jsonObject3 = collocation.getJSONObject(l);
                                if (jsonObject3.containsKey("id")) {
                                    if (id.equals(jsonObject3.getString("id"))) {
                                        collocation.remove(l);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a browser-side object into a JSONObject by property name, recursing into nested
     * objects. Other values are stored as they are.
     */
    private static JSONObject getJSonFromWeb(Object object) {
        JSONObject jsonObject = new JSONObject();
        JsObjectImpl object1 = null;
        if (object instanceof JsObjectImpl) {
            object1 = (JsObjectImpl) object;
        }

        List<String> list = object1.propertyNames();
        for (int i = 0; i < list.size(); i++) {
            Object o = object1.property(list.get(i)).get();
            JSONObject jsonObject1 = null;
            if (o instanceof JsObjectImpl) {
                jsonObject1 = getJSonFromWeb(o);
            }
            jsonObject.put(list.get(i), jsonObject1 == null ? o : jsonObject1);
        }
        return jsonObject;
    }

    /**
     * Property names equal to their position ("0", "1", and so on) are added to the array, and any
     * other names are collected into one object appended at the end. Example: ["a","b"] becomes
     * ["a","b"], while {x:"v"} becomes [{"x":"v"}]. Leaf values are stored as strings, and nested
     * arrays under an index are flattened into the result.
     */
    private static JSONArray getJSArrayFromWeb(Object object) {
        JSONObject jsonObject = new JSONObject();
        JsObjectImpl object1 = null;
        if (object instanceof JsObjectImpl) {
            object1 = (JsObjectImpl) object;
        }
        List<String> list = object1.propertyNames();
        String temp1 = null;
        String temp2 = null;
        JSONArray array = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            String result = list.get(i);
            Optional<Object> property = object1.property(list.get(i));
            Object o = property.get();
            JSONArray jsArrayFromWeb = null;
            if (o instanceof JsObjectImpl) {
                jsArrayFromWeb = getJSArrayFromWeb(o);
            }
            if (jsArrayFromWeb == null) {
                if (result.equals(String.valueOf(i))) {
                    array.add(o.toString());
                } else {
                    jsonObject1.put(list.get(i), o.toString());
                }
            } else {
                if (result.equals(String.valueOf(i))) {
                    array.addAll(jsArrayFromWeb);
                } else {
                    jsonObject1.put(list.get(i), jsArrayFromWeb);
                }
            }

        }
        // The object is appended only when at least one property name was not an index.
        if (jsonObject1.isEmpty()) {
            return array;
        }
        array.add(jsonObject1);
        return array;
    }

    private static void clearBackground(ErrorInfo err) {
        clearBackground(err, null);
    }

    /**
     * Puts back the shading recorded before highlighting on the bookmark's current range, and does
     * nothing if the bookmark is gone. When the saved foreground is null, a new attribute carries
     * only the saved background. Otherwise the saved attribute itself is reapplied.
     */
    private static void clearBackground(ErrorInfo err, Document document) {
        Document activeDocument = document != null ? document : getActiveDocument();
        BookMarks bookmarks = activeDocument.getBookmarks();
        //使用书签获取范围，避免其他修改使范围发生变化导致错误着色
        BookMark bookMark = bookmarks.get(err.getBookMark().getName());
        if (Objects.isNull(bookMark))
            return;
        activeDocument.setOffset(bookMark.getEndPosition());
        ShadingAttribute noneAttr = new ShadingAttribute();
        ShadingAttribute oldShadingAttribute = err.getOldShadingAttribute();
        Color foreground = oldShadingAttribute.getForeground();
        if (foreground == null) {
            if (oldShadingAttribute.getBackground() == null) {
                noneAttr.setBackground(null);
            } else {
                noneAttr.setBackground(oldShadingAttribute.getBackground());
            }
            if (oldShadingAttribute.getForeground() == null) {
                noneAttr.setForeground(null);
            } else {
                noneAttr.setForeground(oldShadingAttribute.getForeground());
            }
        } else {
            noneAttr = oldShadingAttribute == null ? noneAttr : oldShadingAttribute;
        }
        bookMark.getRange().setShadingAttribute(noneAttr);
    }

    /**
     * Maps a service error type to its highlight color. Any other type gives null, so setMapList
     * then applies shading with a null background.
     */
    private static Color getColor(String temp) {
        Color color = null;
        switch (temp) {
            case "PUNCTUATION_ERROR":
                color = new Color(233, 143, 143);
                break;
            case "POLITICAL_ERROR":
                color = new Color(134, 203, 75);
                break;
            case "QUOTATION_CHECK":
                color = new Color(230, 169, 26);
                break;
            case "PROPER_ERROR":
                color = new Color(25, 187, 193);
                break;
            case "SENSITIVE_CHECK":
                color = new Color(249, 118, 30);
                break;
            case "DIGITAL_ERROR":
                color = new Color(80, 159, 104);
                break;
            case "WORD_ERROR":
                color = new Color(246, 120, 230);
                break;
            case "SEMANTIC_ERROR":
                color = new Color(169, 114, 225);
                break;
            case "GRAMMAR_ERROR":
                color = new Color(100, 150, 226);
                break;
        }
        return color;
    }

    /**
     * Finds where frag_ori occurs inside the sentence. An empty fragment gives no hits, and a
     * sentence whose whole text equals the fragment gives the sentence itself. Otherwise a find
     * limited to the sentence range collects every hit in order.
     */
    private static TextRange[] findTextRangeBySentence(TextRange textRange, String frag_ori) {
        List<TextRange> list = new ArrayList<>();
        if (StringUtils.isEmpty(frag_ori)){
            return list.toArray(new TextRange[0]);
        }
        if (textRange.getText().equals(frag_ori)) {
            list.add(textRange);
            return list.toArray(new TextRange[0]);
        }

        FindReplace findReplace = textRange.getFindReplace();
        findReplace.clearFormat();
        findReplace.setText(frag_ori);
        findReplace.setFormat(true);
        findReplace.setFindDirect(0);
        FindResult findRes = findReplace.execute();
        if (findRes.hasNext()) {
            while (findRes.hasNext()) {
                list.add(findRes.next());
            }
        }
        return list.toArray(new TextRange[0]);
    }

    /**
     * 根据返回的错误信息定位文本范围，添加书签、设置背景色并保存
     *
     * @param jsonObject1 返回的json对象
     * @param textRange   当前的文本范围
     */
    private static void setMapList(JSONObject jsonObject1, TextRange textRange) {
        String error_type = jsonObject1.getString(DATA_ERROR_TYPE);
        String start_idx1 = jsonObject1.getString(DATA_START_IDX);
        // start_idx counts characters in the sentence text. The document offset derived from it
        // may drift when the sentence's offsets and text length differ.
        double start_idx = Double.parseDouble(start_idx1);
        String end_idx1 = jsonObject1.getString(DATA_END_IDX);
        double end_idx = Double.parseDouble(end_idx1);
        String frag_ori = jsonObject1.getString(DATA_FRAG_ORI);
        String id = jsonObject1.getString("id");

        System.out.println(textRange.getText());
        TextRange[] textRanges = findTextRangeBySentence(textRange, frag_ori);
        TextRange range = null;
        // Absolute start of the fragment. Example: a sentence starting at offset 120 with
        // start_idx 5 gives 125, and the offset range is 125 to 125 plus the fragment length.
        long l = (long) (textRange.getStartOffset() + start_idx);
        if (textRanges.length == 0) {
            range = getActiveDocument().getBaseText().getRange(l, l + frag_ori.length());
            //如果文档流与句子文本不一致，并且frag_ori为空，则重新查找句子
            if (!Objects.deepEquals(getActiveDocument().getBaseText().getRange(textRange.getStartOffset(), l).getText(),
                    textRange.getText().substring(0, (int) Double.parseDouble(start_idx1))) && frag_ori.equals("")) {
                TextRange[] textRangeBySentence = findTextRangeBySentence(textRange, textRange.getText().substring(0, (int) Double.parseDouble(start_idx1)));
                //取查找结果的endOffset，用于赋值，如果数组为空,则不处理,避免报错
                if (textRangeBySentence.length != 0) {
                    long p = textRangeBySentence[0].getEndOffset();
                    range = getActiveDocument().getBaseText().getRange(p);
                }
            }
        }
        // A single hit inside the sentence is taken as the error range.
        if (textRanges.length == 1) {
            range = textRanges[0];
        }
        // With several hits, the offset-based range is the default. When the sentence's offset
        // span differs from its text length, each hit's offset end is compared with where that
        // occurrence ends in the text. The difference is removed from the hit's start, and the hit
        // whose adjusted start equals start_idx is chosen.
        if (textRanges.length > 1) {
            range = textRange.getAbstractText().getRange(l, l + frag_ori.length());
            try {
                long l3 = textRange.getEndOffset() - textRange.getStartOffset();
                int length = textRange.getText().length();
                if (l3 != length) {
                    String[] split = textRange.getText().split(Pattern.quote(frag_ori));
                    int ll = 0;
                    for (int k = 0; k < textRanges.length; k++) {
                        // Example: text "aXbbX" split on "X" gives "a" and "bb", so the
                        // occurrences end at text positions 2 and 5. If the sentence starts at 100
                        // and the second hit spans 106 to 107, the drift is 7 - 5 = 2, and 106 - 2
                        // - 100 = 4 equals start_idx 4, so that hit is chosen.
                        ll += split[k].length() + frag_ori.length();
                        long l1 = textRanges[k].getEndOffset() - textRange.getStartOffset();
                        if (l1 != ll) {
                            long l2 = l1 - ll;
                            if (textRanges[k].getStartOffset() - l2 - textRange.getStartOffset() == start_idx) {
                                range = textRanges[k];
                            }
                        }
                    }
                }

            } catch (Exception e) {
                //ignore.
            }

        }


        System.out.println(range.getText());
        ErrorInfo errInfo = new ErrorInfo();
        errInfo.setRange(range);
        // The current shading is saved before highlighting, so that clearBackground can restore
        // it.
        errInfo.setOldShadingAttribute(range.getShadingAttribute());
        //检查与上一个错误书签是否重叠，重叠时沿用其原有底纹
        BookMark bookMark1 = getActiveDocument().getBookmarks().get("yozoproofread" + (errorInfoMap.size() - 1));
        if (bookMark1 != null && bookMark1.getStartPosition() < range.getEndOffset()
                && bookMark1.getEndPosition() > range.getStartOffset()) {
            ErrorInfo[] errorInfo1 = {null};
            errorInfoMap.forEach(
                    (s, errorInfo) -> {
                        if (errorInfo.getBookMark().getName().equals(bookMark1.getName())) {
                            errorInfo1[0] = errorInfo;
                        }
                    });
            if (errorInfo1[0] != null) {
                errInfo.setOldShadingAttribute(errorInfo1[0].getOldShadingAttribute());
            }
        }
        // Before bookmarking and shading, the caret is moved to the end of the range.
        getActiveDocument().setOffset(range.getEndOffset());
        errInfo.setBaiduObj(jsonObject1);
        errInfo.setLength(frag_ori.length());
        errInfo.setSentenceRange(textRange);
        // The name uses the map size before this error is added, so each error gets the next
        // number.
        BookMark bookMark = getActiveDocument().getBookMarks().add(range, CHECK_BOOKMARK_NAME_PRE + errorInfoMap.size());
        errInfo.setBookMark(bookMark);
        ShadingAttribute shading = new ShadingAttribute();
        // Highlights the range in the color of its error type.
        shading.setBackground(getColor(error_type));
        errInfo.getRange().setShadingAttribute(shading);
        System.out.println(errInfo.getRange().getText());
        // Keyed by the fragment id, which the panel later sends back to adopt, close or locate the
        // error.
        errorInfoMap.put(id, errInfo);
        System.out.println(id + "-===========--" + errorInfoMap.size());
    }

    /**
     * 解析一条错误详情中的fragments，为每个错误片段设置书签和背景色
     *
     * @param i          句子序号
     * @param jsonObject 错误详情
     * @param textRange  句子的文本范围
     */
    private static void setIdAndBackground(int i, JSONObject jsonObject, TextRange textRange) {

        JSONArray fragments = (JSONArray) jsonObject.get("fragments");
        // A detail with no fragments adds nothing.
        if (fragments.size() == 0)
            return;
        for (int j = 0; j < fragments.size(); j++) {
            // Checked before each fragment. When the dialog has been closed, the panel array for
            // this document is dropped and highlighting stops, while errors already shaded stay
            // recorded.
            if (showWaitPanelOfCheckWord.isClose()) {
                arrayMap.remove(getActiveDocument());
                return;
            }
            JSONObject jsonObject1 = fragments.getJSONObject(j);
            String error_type = jsonObject1.getString(DATA_ERROR_TYPE);
            // A SEMANTIC_ERROR fragment is not bookmarked itself. Each of its collocation entries
            // gets the fragment's type, action, description and explanation copied in and is
            // highlighted as its own error.
            if (error_type.equals("SEMANTIC_ERROR")) {
                JSONArray collocation = jsonObject1.getJSONArray("collocation");
                for (int q = 0; q < collocation.size(); q++) {
                    JSONObject jsonObject2 = collocation.getJSONObject(q);
                    jsonObject2.put(DATA_ERROR_TYPE, jsonObject1.getString(DATA_ERROR_TYPE));
                    jsonObject2.put("action", jsonObject1.getString("action"));
                    jsonObject2.put("error_type_desc", jsonObject1.getString("error_type_desc"));
                    jsonObject2.put("explain", jsonObject1.getString("explain"));
                    setMapList(jsonObject2, textRange);
                }
            } else {
                setMapList(jsonObject1, textRange);
            }
        }
    }

    /**
     * 解析校对结果，为文档设置错误颜色
     *
     * @param jsonObject data中为与句子一一对应的校对结果
     */
    private static void applyBackGround(JSONObject jsonObject) {

        JSONArray output = (JSONArray) jsonObject.get("data");
        // A count mismatch means results cannot be paired with sentences. The panel gets "error",
        // the wait dialog closes, and no error map is created.
        if(output.size() != textRanges.length){
            YBrowser.myexecuteJavaScript("CheckWord","errorApplySuccess","error");
            showWaitPanelOfCheckWord.dispose(50);
            return;
        }
        // The new map is registered before the loop under key 0, so errors highlighted before a
        // cancellation can still be found and cleared.
        errorInfoMap = new HashMap<>();
        arrayMap.put(getActiveDocument(), output);
        Map<Integer, Map<String, ErrorInfo>> resultMap = new HashMap<>();
        resultMap.put(0, errorInfoMap);
        documents_result.put(getActiveDocument(), resultMap);
        for (int i = 0; i < output.size(); i++) {
            JSONObject outObj = (JSONObject) output.get(i);
            if (outObj.getBooleanValue("has_error")) {
                JSONArray details = outObj.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    JSONObject jsonObject1 = details.getJSONObject(j);
                    // The result at position i belongs to the sentence range at position i.
                    setIdAndBackground(i, jsonObject1, textRanges[i]);
                }
            }
        }
    }


    /**
     * Wraps the text of each range, in order, into a "data" list.
     */
    private static JSONObject getJSON(TextRange[] textRanges) {
        JSONObject jsonObject = new JSONObject();
        List<String> list = new ArrayList<>();
        for (TextRange textRange : textRanges) {
            list.add(textRange.getText());
        }
        jsonObject.put("data", list);
        return jsonObject;
    }

    /**
     * Empties the lists in place. Because documents_result holds the same errorInfoMap object,
     * that document's recorded errors are emptied too.
     */
    private static void clearTempErrorMap() {
        mapList.clear();
        errorInfoMap.clear();
    }

    /**
     * Returns the active document's base text from offset 0 to its end offset, or null when there
     * is no active workbook or document.
     */
    private static String getSelectionRange() {
        Workbook workbook = getActiveWorkbook();
        if (workbook != null) {
            Document doc = getActiveDocument();
            if (doc != null) {
                BaseText baseText = doc.getBaseText();
                String str = baseText.getText(0, baseText.getEndOffset());
                return str;
            }
        }
        return null;
    }

    /**
     * Concatenates the documents of every open workbook, in workbook order.
     */
    private static Document[] getAllDocument() {
        List<Document> list = new ArrayList<>();
        Workbook[] allWorkbooks = getAllWorkbooks();
        for (int i = 0; i < allWorkbooks.length; i++) {
            Document[] documents = allWorkbooks[i].getDocuments().getAllDocuments();
            list.addAll(Arrays.asList(documents));
        }
        return list.toArray(new Document[0]);
    }

    private static Workbook[] getAllWorkbooks() {
        return Application.getWorkbooks().getAllWorkbooks();
    }

    private static void showMessageDialog(String temp) {
        Application.getDialogs().showMessageDialog(temp);
    }

    private static Workbook getActiveWorkbook() {
        return Application.getWorkbooks().getActiveWorkbook();
    }

    /**
     * Active document across all workbooks. The overload below asks one given workbook.
     */
    private static Document getActiveDocument() {
        return Application.getWorkbooks().getActiveDocument();
    }

    private static Document getActiveDocument(Workbook activeWorkbook) {
        return activeWorkbook.getDocuments().getActiveDocument();
    }

    /**
     * If the user is not logged in, it starts a login, waits one second and checks once more. A
     * login that takes longer returns false.
     */
    public static boolean isLogin() {
        if (Application.getUtilities().isUserLogin()) {
            return true;
        }
        Application.login();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Application.getUtilities().isUserLogin();
    }


    /**
     * Read and written only through these two accessors. The field is declared below them.
     */
    public static boolean isFlag_Thread() {
        return flag_Thread;
    }

    public static void setFlag_Thread(boolean flag_Thread) {
        CheckwordSetting.flag_Thread = flag_Thread;
    }

    private static boolean flag_Thread = false;

    public static void setFlag_isLogin(boolean flag_isLogin) {
        CheckwordSetting.flag_isLogin = flag_isLogin;
    }

    public static boolean getFlag_isLogin() {
        return CheckwordSetting.flag_isLogin;
    }

    /**
     * The shared single-thread executor that queues script calls to the panel.
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }
}
