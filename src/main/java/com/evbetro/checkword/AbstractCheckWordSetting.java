/*
 * Shared base for a proofreading panel that checks the active document through a browser page and
 * marks each reported error in the document. getDocumentText gathers the text ranges to check (the
 * selection, or every non-empty paragraph with table cells de-duplicated), stores them in
 * textRanges and document, and serializes them through the subclass's resetArray.
 * documentErrorInfo later receives the checker's reply, matches each element to the range at the
 * same index, and gives every reported fragment a named bookmark plus a background colour chosen
 * by error type. Adopt, close and locate actions find the error by id, restore its saved shading,
 * and remove its bookmark and its entry in the per-document JSON cached in arrayMap. Document
 * edits run on the single-thread applyService and page notifications run on executorService, so
 * getDocumentText must run before documentErrorInfo.
 */
package com.evbetro.checkword;

import application.Application;
import application.event.ApplicationEvent;
import application.event.WorkbookEvent;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.setting.AbstractSetting;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.util.BaiduConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * 智能校对 公共的设置
 */
public abstract class AbstractCheckWordSetting extends AbstractSetting implements CheckWordSettingInterface {

    /**
     * Key under which the checker's reply carries its array of per-range results; applyBackGround
     * reads it.
     */
    public static final String DATA = "data";
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_CLOSE = 2;
    public static final String DATA_ERROR_TYPE = "error_type";
    public static final String DATA_START_IDX = "start_idx";
    public static final String DATA_END_IDX = "end_idx";
    public static final String DATA_FRAG_FIXED = "frag_fixed";
    public static final String DATA_FRAG_ORI = "frag_ori";
    public static final String REVISED_DIALOG = "暂不支持修订状态下进行校对，请先处理所有修改，并关闭修订！";
    public static final String DOCUMENT_NULL_DIALOG = "文档内容为空！";
    public static final String DOCUMENT_WORKBOOK_NULL_DIALOG = "当前无可校对文档";
    public static final String TITLE = "校对";
    /**
     * Prefix for the bookmarks that mark errors; setMapList appends a running counter, so the
     * first mark is this prefix followed by 0, the next by 1, and so on.
     */
    public static final String CHECK_BOOKMARK_NAME_PRE = "yozoproofread";


    /**
     * Static, so every instance shares it and the most recent constructor's value wins; it is the
     * key used with YBrowser to find the panel's browser.
     */
    public static String flag = "";

    /**
     * Rebuilt on every applyBackGround and keyed by fragment id, so it only covers the most recent
     * batch of results.
     */
    public Map<String, ErrorInfo> errorInfoMap;

    public Thread thread;
    /**
     * Created by startWaitPanel; its isClose state is checked between steps so that closing the
     * panel stops result application part-way.
     */
    public ShowWaitPanelOfCheckWord showWaitPanelOfCheckWord;

    /**
     * Filled by getTextRanges; element i of the checker's reply is applied to textRanges[i], so
     * the order must not change between sending and applying.
     */
    public TextRange[] textRanges;

    /**
     * The document the ranges were taken from; documentErrorInfo reactivates it if the user
     * switched documents while the check was running.
     */
    public Document document;

    /**
     * Text of the range last selected by locationError; getTextRanges treats a selection equal to
     * it as no selection, so the next check covers the whole document and not just the located
     * fragment.
     */
    public String tempText = "";

    /**
     * Per-document reply array, kept as received and pruned in place by removeArrayById;
     * documentChange serializes it for the page.
     */
    public Map<Document, JSONArray> arrayMap = new HashMap<>();

    /**
     * Two single-thread executors: applyService serializes document edits, so a queued ignore
     * always finishes before the next result application, while executorService carries page
     * notifications.
     */
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public final ExecutorService applyService = Executors.newSingleThreadExecutor();

    /**
     * Bookmarks added for the current details entry, used so that an overlapping fragment saves
     * the shading from before any highlight instead of an earlier fragment's highlight colour.
     */
    public Map<BookMark, ErrorInfo> tempErrorInfoMap = new HashMap<>();

    // 书签序号：分批返回的结果也不重名
    private int bookMarkCount = 0;

    /**
     * result() casts this to MyDialog to read the JSON that the dialog stored.
     */
    public MyDialogInterface myDialog;


    /**
     * Sets the shared browser key, registers a MyDocumentListener with the Application for
     * document events, and creates the web dialog used by dialogAdd and dialogEdit.
     */
    public AbstractCheckWordSetting() {
        flag = "CheckWordPanel";
        Application.addApplicationListener(new MyDocumentListener());
        myDialog = new MyDialogWeb();
    }


    /**
     * Delegates to the inherited userTokenForJson.
     */
    @Override
    public String getUserToken() {
        return userTokenForJson();
    }

    /**
     * 获取文档内容
     *
     * @return
     */
    @Override
    public String getDocumentText() {
        //获取文档
        Document activeDocument = getActiveDocument();
        //获取文档的TextRange
        TextRange[] allRanges = getTextRanges(activeDocument);
        // Null means checkDocument rejected the document and has already shown the reason.
        if (Objects.isNull(allRanges)) {
            return null;
        }
        // If the subclass map still holds this document from an earlier check, clearing is queued
        // on applyService; documentErrorInfo also runs there, so the old marks are gone before the
        // new ones are applied.
        if (getMap().containsKey(activeDocument)) {
            applyService.execute(
                    () -> {
                        ignoreDocumentErrorInfo(null);
                    }
            );
        }
        // The subclass turns the ranges into the request array, one entry per range in the same
        // order.
        JSONArray array = resetArray(allRanges);
        //返回发送的Json对象
        array.toJSONString();
        return array.toJSONString();
    }

    protected abstract JSONArray resetArray(TextRange[] allRanges);


    /**
     * 将获取到得错误信息返回并生成Json对象
     *
     * @param jsonObject
     * @return
     */
    @Override
    public String documentErrorInfo(JSONObject jsonObject) {

        // 在单线程池中执行,并阻塞等待返回结果
        try {
            // Runs on applyService and blocks on get(), so it starts only after any queued ignore
            // has finished and the caller receives the task's string.
            return applyService.submit(() -> {
                //活动文档与之前不符合,则active文档
                if (document != getActiveDocument()) {
                    // Marks are added through getActiveDocument, so the checked document has to be
                    // active again before they are applied.
                    document.activate();
                }

                // A closed wait panel means the user cancelled, so the reply is dropped and the
                // empty string is returned.
                if (showWaitPanelOfCheckWord.isClose()) return "";

                jsonObject.toJSONString();
                applyBackGround(jsonObject);


                // Checked again after applying, because applying may stop part-way when the panel
                // closes; endDoThing is then skipped.
                if (showWaitPanelOfCheckWord.isClose()) return "";

                endDoThing();

                return "success";
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only when waiting was interrupted or the task threw.
        return "error";
    }

    /**
     * Subclass hook run once all marks of a reply have been applied.
     */
    protected abstract void endDoThing();

    @Override
    public String dataType(String type) {
        return null;
    }

    /**
     * 忽略/取消忽略/一键忽略
     *
     * @param temp
     * @return
     */
    @Override
    public abstract String ignoreDocumentErrorInfo(String temp);

    /**
     * 清除指定Error的一系列属性
     *
     * @param err
     */
    protected void clearBackground(ErrorInfo err) {
        // Uses the active document; the two-argument form lets callers name a different one.
        clearBackground(err, null);
    }

    /**
     * 采纳功能
     *
     * @param id
     * @return
     */
    @Override
    public String adoptErrorInfo(String id) {
        // A protected document cannot be edited, so a message is shown and null is returned with
        // nothing changed.
        if (getActiveDocument().isProtected()) {
            this.showMessageDialog("该文档处于保护状态！");
            return null;
        }
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        //获取文档中所有有色字体集合(key-id,value-id所对应的ErrorInfo对象)
        Map<String, ErrorInfo> stringErrorInfoMap = findErrorInfoById(id);
        // Null when the subclass has no error map that holds this id.
        if (Objects.isNull(stringErrorInfoMap)) {
            return null;
        }
        //修改前 获取改变id所对应的ErrorInfo对象
        ErrorInfo info = stringErrorInfoMap.get(id);
        //判断当前书签在不在(书签可能已被删除)
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark())) {
            // The bookmark may have been deleted together with its text, leaving nothing to
            // replace.
            return null;
        }
        //(当前文档)前-有色字体一同消除
        clearBackground(info);

        //用frag_fixed替换书签内容
        BookMark bookMark = bookmarks.get(info.getBookMark().getName());
        // The bookmark addresses the error range, so the text is replaced with the fixed fragment
        // before the bookmark is removed; the BookMark object is kept for the overlap filter
        // below.
        bookMark.setValue(info.getBaiduObj().getString(DATA_FRAG_FIXED));
        //移除id对应的ErrorInfo对象(key-id,value-id所对应的ErrorInfo对象)
        stringErrorInfoMap.remove(id);
        //移除Document的BookMark书签
        bookmarks.remove(info.getBookMark().getName());

        //移除ArrayMap中的指定id的data内的一个元素
        removeArrayById(id);
        //筛选出与该书签重叠的错误信息
        bookMarkFilter(bookMark, stringErrorInfoMap);

        return "success";
    }


    /**
     * 关闭清错
     */
    @Override
    public String closeError(String id) {
        // Same steps as adoptErrorInfo except that the text is left unchanged: the shading is
        // restored, then the bookmark, the map entry and the JSON entry are dropped.
        if (getActiveDocument().isProtected()) {
            this.showMessageDialog("该文档处于保护状态！");
            return null;
        }
        //获取文档书签
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        //获取文档中包含ErrorInfo的所有数组
        Map<String, ErrorInfo> stringErrorInfoMap = findErrorInfoById(id);
        if (Objects.isNull(stringErrorInfoMap)) {
            return null;
        }
        //通过id获取对应的ErrorInfo对象
        ErrorInfo info = stringErrorInfoMap.get(id);

        //判断当前书签在不在(书签可能已被删除)
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark())) {
            return null;
        }
        //(当前文档)前-有色字体一同消除
        clearBackground(info);
        //获取有该id对应的书签
        BookMark bookMark = bookmarks.get(info.getBookMark().getName());
        //移除id对应的ErrorInfo对象
        stringErrorInfoMap.remove(id);
        //移除Document的BookMark书签
        bookmarks.remove(info.getBookMark().getName());
        //移除ArrayMap中的指定id的data内的一个元素
        removeArrayById(id);
        //筛选出与该书签重叠的错误信息
        bookMarkFilter(bookMark, stringErrorInfoMap);
        return "success";
    }

    /**
     * 定位错误
     */
    @Override
    public String locationError(String id) {
        //文档是否被保护
        if (getActiveDocument().isProtected()) {
            // Same protection guard as the other actions, so no selection happens in a protected
            // document.
            this.showMessageDialog("该文档处于保护状态！");
            return null;
        }
        // Selects the error's bookmarked range so that the user sees it.
        Document activeDocument = getActiveDocument();
        BookMarks bookmarks = activeDocument.getBookmarks();
        //通过id获取文档中包含的错误信息(有色字体类)
        Map<String, ErrorInfo> stringErrorInfoMap = findErrorInfoById(id);
        if (Objects.isNull(stringErrorInfoMap)) {
            return null;
        }
        //根据id获取对应的ErrorInfo对象
        ErrorInfo info = stringErrorInfoMap.get(id);

        //通过id的ErrorInfo的获取该书签
        if (!checkBookMark(bookmarks.getAllBookmarks(), info.getBookMark())) {
            return null;
        }

        //获取有该id对应的书签
        //获取书签的范围TextRange
        TextRange range = bookmarks.get(info.getBookMark().getName()).getRange();
        //将光标设置到range的起始位置
        activeDocument.setOffset(range.getStartOffset());
        //选中range的范围
        range.select(false);
        // Saved so that the next getTextRanges does not mistake this selection for a user choice.
        tempText = range.getText();

        return "success";
    }

    /**
     * 获取发送的Json对象
     *
     * @return
     */
    @Override
    public String documentChange() {
        //获取当前文档对象
        Document activeDocument = getActiveDocument();
        //获取映射中的文档对应的Json对象
        if (arrayMap.containsKey(activeDocument)) {
            // The array left by the last applyBackGround minus entries removed since; null is
            // returned when the document has no cached results.
            JSONArray array = arrayMap.get(activeDocument);
            //返回点击对象的Json对象
            array.toJSONString();
            return array.toJSONString();
        }
        return null;
    }

    /**
     * 添加
     *
     * @param jsonObject
     * @return
     */
    @Override
    public String dialogAdd(JSONObject jsonObject) {
        // The type chooses which dialog opens; mode 1 opens it with empty fields, and result()
        // then reads whatever the dialog stored once setVisible returns.
        String type = jsonObject.getString("type");
        jsonObject.getJSONObject("item");
        if ("correct".equals(type)) {
            myDialog.showOrthographyMyDialog(1, null).setVisible(true);
        } else if ("confusion".equals(type)) {
            myDialog.showWrongWordMyDialog(1, null, null).setVisible(true);
        } else if ("sensitive".equals(type)) {
            myDialog.showSensitiveMyDialog(1, null).setVisible(true);
        }
        // For an unknown type no dialog opens, and result() returns whatever JSON the dialog may
        // still hold, or null.
        return result(type);
    }

    /**
     * 修改
     *
     * @param jsonObject
     * @return
     */
    @Override
    public String dialogEdit(JSONObject jsonObject) {
        // Mode 2 opens the dialog pre-filled with the item's txt (and corrtxt for confusion
        // words).
        String type = jsonObject.getString("type");
        JSONObject item = jsonObject.getJSONObject("item");
        String txt = item.getString("txt");
        String corrTxt = item.getString("corrtxt");
        if ("correct".equals(type)) {
            myDialog.showOrthographyMyDialog(2, txt).setVisible(true);
        } else if ("confusion".equals(type)) {
            myDialog.showWrongWordMyDialog(2, txt, corrTxt).setVisible(true);
        } else if ("sensitive".equals(type)) {
            myDialog.showSensitiveMyDialog(2, txt).setVisible(true);
        }
        return result(type);
    }

    /**
     * Reads the JSON stored by the dialog and clears it, so a later call cannot see stale input.
     * Confusion words return a JSON string, e.g. txt "a" and corrtxt "b" give
     * {"txt":"a","corrtxt":"b"}; the other types return only txt.
     */
    private String result(String type) {
        String result = null;
        MyDialog myDialog = (MyDialog) this.myDialog;
        JSONObject jsonObject = myDialog.getJsonObject();
        // Null when the dialog stored nothing.
        if (jsonObject == null) {
            return null;
        }
        jsonObject.toJSONString();
        JSONObject item = jsonObject.getJSONObject("item");
        String txtResult = item == null ? null : item.getString("txt");
        String corrTxtResult = item == null ? null : item.getString("corrtxt");
        myDialog.setJsonObject(null);
        if ("confusion".equals(type)) {
            JSONObject object = new JSONObject();
            object.put("txt", txtResult);
            object.put("corrtxt", corrTxtResult);
            result = object.toJSONString();
        } else {
            result = txtResult;
        }
        return result;
    }

    /**
     * @param baseBookMark     过滤基础的书签
     * @param stringErrorInfoMap 过滤的ErrorInfo集合
     * @return 筛选后的数组对象(一个id可能对应多个书签)
     */
    protected List<ErrorInfo> bookMarkFilter(BookMark baseBookMark, Map<String, ErrorInfo> stringErrorInfoMap) {
        //获取文档中的所有书签类
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        //书签的开始位置
        long startPosition = baseBookMark.getStartPosition();
        //书签的结束位置
        long endPosition = baseBookMark.getEndPosition();
        //返回符合要求的对象
        return stringErrorInfoMap.values().stream().filter(
                objectErrorInfo -> {
                    // Looked up by name in the active document; errors whose bookmark is gone are
                    // left out.
                    BookMark bookMark = bookmarks.get(objectErrorInfo.getBookMark().getName());
                    if (bookMark == null) {
                        return false;
                    }
                    long mEnd = bookMark.getEndPosition();
                    long mStart = bookMark.getStartPosition();
                    // A strict overlap test, so touching ranges do not count: with a base of
                    // 10–15, a mark at 15–20 fails because 15 < 15 is false.
                    return mEnd > startPosition && mStart < endPosition;
                }
        ).collect(Collectors.toList());
    }

    /**
     * 页面加载等待
     */
    protected void startWaitPanel() {
        // A new panel is made for each check, owned by the main frame.
        showWaitPanelOfCheckWord = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
        showWaitPanelOfCheckWord.openDialog(TITLE, new Thread());
    }

    /**
     * 关闭展示框
     */
    protected void closeWaitPanel(long times) {
        // Only a panel that is still showing is disposed; times is passed on to dispose.
        if (showWaitPanelOfCheckWord != null && showWaitPanelOfCheckWord.isShowing()) {
            showWaitPanelOfCheckWord.dispose(times);
        }
    }

    /**
     * 清除背景
     *
     * @param err
     */
    protected void clearBackground(ErrorInfo err, Document document) {
        // The document parameter lets callers restore marks in a document that is not active.
        Document activeDocument = document != null ? document : getActiveDocument();
        BookMarks bookmarks = activeDocument.getBookmarks();
        //获取有该id对应的书签
        BookMark bookMark = bookmarks.get(err.getBookMark().getName());
        // A bookmark that was already removed leaves nothing to restore.
        if (Objects.isNull(bookMark)) {
            return;
        }
        //将光标设置为书签的结尾位置
        activeDocument.setOffset(bookMark.getEndPosition());
        //底纹属性(前端的有色字体颜色)
        ShadingAttribute oldShadingAttribute = null;
        //创建一个底纹类对象
        ShadingAttribute noneAttr = new ShadingAttribute();
        //  根据书签对应的ErrorInfo对象获取旧的底纹属性
        oldShadingAttribute = err.getOldShadingAttribute();
        //判断旧的底纹属性(是否存在前景色背景色)
        Color foreground = oldShadingAttribute.getForeground();
        // When the saved shading has no foreground, a new attribute with only the saved background
        // (possibly none) is applied; otherwise the saved attribute object itself is reapplied.
        if (foreground == null) {
            //没有前景色时,按旧的背景色/前景色分别恢复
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
            noneAttr = oldShadingAttribute;
        }
        //设置底纹
        bookMark.getRange().setShadingAttribute(noneAttr);
    }

    /**
     * 获取文档中包含ErrorInfo的所有数组
     *
     * @param id
     * @return
     */
    protected abstract Map<String, ErrorInfo> findErrorInfoById(String id);

    /**
     * 判断是否有指定的id对应的书签
     *
     * @param errorInfo
     * @param id
     * @return
     */
    protected boolean isIdExistBookmark(ErrorInfo errorInfo, String id) {
        //获取文档的所有书签
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        // True only while a bookmark with this error's name still exists in the active document.
        if (bookmarks.get(errorInfo.getBookMark().getName()) == null) {
            return false;
        }
        return true;
    }

    /**
     * 通知前端页面文档打开/关闭
     */
    protected void myexecuteJavaScript(String flag, int type) {
        // Two browser back ends: a JxBrowser BrowserView, or a JcefBrowser when isLoongnix is
        // true; both are looked up under flag and skipped when absent.
        if (!JcefBrowserUtils.isLoongnix()) {
            BrowserView view = (BrowserView) YBrowser.get(flag);
            if (Objects.isNull(view)) {
                return;
            }
            // Runs on executorService, apart from applyService, and calls the page's
            // documentChange through its window object; failures are only printed.
            getExecutorService().execute(() -> view.getBrowser().mainFrame().ifPresent(frame -> {
                Object obj = frame.executeJavaScript("window");
                JsObject jsObject = (JsObject) obj;
                if (jsObject != null) {
                    if (type == TYPE_OPEN) {
                        System.out.println("jxBrowser openWorkbook start-----------------");
                        try {
                            jsObject.call("documentChange", documentChange());

                        } catch (Exception e) {
                            System.out.println(e.getMessage());

                        }
                        System.out.println("jxBrowser openWorkbook end-----------------");
                    } else if (type == TYPE_CLOSE) {
                        System.out.println("jxBrowser closeWorkbook start-----------------");
                        try {
                            // Closing passes null so that the page clears its error list.
                            jsObject.call("documentChange", (String)null);

                        } catch (Exception e) {
                            System.out.println(e.getMessage());

                        }
                        System.out.println("jxBrowser closeWorkbook end-----------------");
                    }
                }
            }));
        } else {
            JcefBrowser jcefBrowser = (JcefBrowser) YBrowser.get(flag);
            if (Objects.isNull(jcefBrowser)) {
                return;
            }
            getExecutorService().execute(() -> {
                if (type == TYPE_OPEN) {
                    System.out.println("jcefBrowser openWorkbook start-----------");
                    // JCEF takes script text, so the call is built as a string; a null result
                    // appends as the literal null, giving documentChange(null).
                    StringBuilder sb = new StringBuilder();
                    sb.append("documentChange(");
                    String temp = documentChange();
                    if (temp == null) {
                        sb.append(temp).append(")");
                    } else {
                        //文本转换
                        temp = temp.replaceAll("\\\\n", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\"");
                        sb.append("\"");
                        sb.append(temp).append("\"").append(")");
                    }
                    jcefBrowser.getBrowser().executeJavaScript(sb.toString(), BaiduConfig.CHECKWORDS, 0);
                    System.out.println("jcefBrowser openWorkbook end-----------");
                } else if (type == TYPE_CLOSE) {
                    System.out.println("jcefBrowser closeWorkbook start-----------");
                    StringBuilder sb = new StringBuilder();
                    // Closing sends a literal null so that the page clears its list.
                    sb.append("documentChange(").append("null").append(")");
                    jcefBrowser.getBrowser().executeJavaScript(sb.toString(), BaiduConfig.CHECKWORDS, 0);
                    System.out.println("jcefBrowser closeWorkbook end-----------");
                }
            });
        }
    }


    /**
     * 从arrayList中移除指定id的对象，也是对Json对象的处理
     */
    protected void removeArrayById(String id) {
        // Edits the cached array of the active document.
        removeArrayById(id, null);
    }

    /**
     * 从arrayList中移除指定id的对象，也是对Json对象的处理
     */
    protected void removeArrayById(String id, Document document) {
        // Walks elements with has_error, then their details, then their fragments. A fragment
        // carries its ids either in a collocation list or directly, and the first entry whose id
        // matches is removed before returning at once.
        Document activeDocument = document == null ? getActiveDocument() : document;
        //获取文档对应的JSONArray
        JSONArray array = arrayMap.get(activeDocument);
        //遍历整体比较
        for (int i = 0; i < array.size(); i++) {
            //获取错误信息
            JSONObject jsonObject = array.getJSONObject(i);
            //判断是否有error
            if (jsonObject.getBooleanValue("has_error")) {
                //获取所有的错误信息 details
                JSONArray details = jsonObject.getJSONArray("details");
                //遍历错误信息,判断id是否存在
                for (int j = 0; j < details.size(); j++) {
                    //获取所有的错误信息 details
                    JSONObject jsonObject1 = details.getJSONObject(j);
                    //通过fragments获取id的对象
                    JSONArray fragments = null;
                    try {
                        // A details entry whose fragments cannot be read as an array is skipped.
                        fragments = jsonObject1.getJSONArray("fragments");
                    } catch (Exception e) {
                        continue;
                    }

                    for (int k = 0; k < fragments.size(); k++) {
                        //遍历id
                        JSONObject jsonObject2 = fragments.getJSONObject(k);
                        if (jsonObject2.containsKey("collocation")) {
                            JSONArray collocation = jsonObject2.getJSONArray("collocation");
                            for (int l = 0; l < collocation.size(); l++) {
                                JSONObject jsonObject3 = collocation.getJSONObject(l);
                                if (jsonObject3.containsKey("id")) {
                                    String mid = jsonObject3.getString("id");
                                    if (id.equals(mid)) {
                                        // Removing the last collocation entry also drops its
                                        // fragment; for example, with ids a and b, removing a
                                        // keeps the fragment and a later removal of b drops it.
                                        collocation.remove(l);
                                        if (collocation.size() == 0) fragments.remove(k);
                                        return;
                                    }
                                }
                            }
                        } else {//有可能是语义错误，没有语义联想，只有id，所以需要在这边也单独判断id是否和当前id相等
                            if (jsonObject2.containsKey("id")) {
                                String mid = jsonObject2.getString("id");
                                if (id.equals(mid)) {
                                    fragments.remove(k);
                                    // A fragment carrying the id directly is removed, and a
                                    // details entry left with no fragments is dropped as well.
                                    if (fragments.size() == 0) details.remove(j);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        //如果最上层数据为空,则移除对应的文档对象
        if (array.size() == 0) {
            // Reached only when no id matched; the document's cache is dropped only if its
            // top-level array is empty.
            arrayMap.remove(activeDocument);
        }
    }

    /**
     * Compares bookmarks by name, not by identity, since the same bookmark can be fetched as
     * different objects.
     */
    protected boolean checkBookMark(BookMark[] bookmark, BookMark bookMark) {
        for (BookMark bk : bookmark) {

            if (bk.getName().equals(bookMark.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将遍历出来给的对象添加背景色
     */
    protected void applyBackGround(JSONObject jsonObject) {
        // The reply must hold one element per sent range, except that a single sent range accepts
        // any size: 12 ranges with 11 elements is rejected, while 1 range with 3 elements passes.
        // On rejection the page gets errorApplySuccess with "error" and the panel closes.
        JSONArray output = (JSONArray) jsonObject.get(DATA);
        if (output.size() != textRanges.length && textRanges.length != 1) {
            YBrowser.myexecuteJavaScript(flag, "errorApplySuccess", "error");
            closeWaitPanel(50);
            return;
        }
        //返回的errorMap
        errorInfoMap = new HashMap();
        // Cached under the active document, which documentErrorInfo has just reactivated.
        arrayMap.put(getActiveDocument(), output);
        int size;
        // With one range only its own element is walked; e.g. a padded reply of 2 elements for a
        // lone selection applies element 0 to textRanges[0] and skips the trailing one.
        if (textRanges.length == 1) {
            size = Math.min(output.size(), 1);
        } else {
            size = output.size();
        }
        //遍历判断是否有错误信息
        for (int i = 0; i < size; i++) {
            //获取单个错误信息
            JSONObject outObj = (JSONObject) output.get(i);
            // 这一段有错误
            if (outObj.getBooleanValue("has_error")) {
                // Each details entry is applied to the range at the same index; a failing entry is
                // printed and the rest continue.
                JSONArray details = outObj.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    try {
                        //获取详细信息中的fragments部分
                        JSONObject jsonObject1 = details.getJSONObject(j);
                        setIdAndBackground(i, jsonObject1, textRanges[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置ID和背景色
     */
    protected void setIdAndBackground(int i, JSONObject jsonObject, TextRange textRange) {
        // A details entry whose fragments cannot be read is skipped, and an empty one changes
        // nothing.
        JSONArray fragments = null;
        try {
            fragments = (JSONArray) jsonObject.get("fragments");
        } catch (Exception e) {
            return;
        }
        if (fragments.size() == 0) {
            return;
        }
        //清空临时的错误信息集合
        tempErrorInfoMap.clear();
        // A new map for each details entry, so shading is only inherited among fragments of the
        // same entry.
        tempErrorInfoMap = new HashMap<>();
        for (int j = 0; j < fragments.size(); j++) {
            // Stops as soon as the panel closes; marks added so far stay in place.
            if (showWaitPanelOfCheckWord.isClose()) return;
            JSONObject jsonObject1 = fragments.getJSONObject(j);
            String error_type = jsonObject1.getString("error_type");
            // Semantic errors hold their positions in collocation entries; each entry gets the
            // parent's type, action, description and explanation so that it can be marked and
            // shown like an ordinary fragment.
            if (error_type.equals("SEMANTIC_ERROR")) {
                JSONArray collocation = jsonObject1.getJSONArray("collocation");
                for (int q = 0; q < collocation.size(); q++) {
                    JSONObject jsonObject2 = collocation.getJSONObject(q);
                    jsonObject2.put("error_type", jsonObject1.getString("error_type"));
                    jsonObject2.put("action", jsonObject1.getString("action"));
                    jsonObject2.put("error_type_desc", jsonObject1.getString("error_type_desc"));
                    jsonObject2.put("explain", jsonObject1.getString("explain"));
                    try {
                        setMapList(jsonObject2, textRange);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    setMapList(jsonObject1, textRange);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the reported fragment inside one checked range, bookmarks it, saves its previous
     * shading and colours it by error type. Indexes are parsed as doubles, so both "3" and "3.0"
     * work.
     */
    protected void setMapList(JSONObject jsonObject1, TextRange textRange) {
        Document activeDocument = textRange.getDocument();
        //获取错误类型err_type
        String error_type = jsonObject1.getString("error_type");
        String start_idx1 = jsonObject1.getString("start_idx");
        double start_idx = Double.parseDouble(start_idx1);
        String end_idx1 = jsonObject1.getString("end_idx");
        String tempTextP = jsonObject1.getString("sentence");
        double end_idx = Double.parseDouble(end_idx1);
        String frag_ori = jsonObject1.getString("frag_ori");
        String id = jsonObject1.getString("id");
        String text1 = textRange.getText();
        System.out.println("11---=" + text1);
        // A trailing newline is cut from the range so that offsets cover only text; for example, a
        // paragraph at 100–106 reading "abcde\n" becomes 100–105. A range holding only the newline
        // is skipped.
        if (text1.endsWith("\n")) {
            long startOffset = textRange.getStartOffset();
            long endOffset = textRange.getEndOffset();
            if (startOffset == endOffset - 1) {
                return;
            }
            textRange = textRange.getDocument().getRange(startOffset, endOffset - 1);
        }
        // The number of candidates returned for frag_ori decides how the range is chosen: none,
        // exactly one, or several.
        TextRange[] textRanges = findTextRangeBySentence(textRange, frag_ori);
        TextRange range = null;
        // Absolute start of the fragment: for a range starting at 100 with start_idx 3, this is
        // 103.
        long fragStart = (long) (textRange.getStartOffset() + start_idx);
        System.out.println(textRanges.length+"====---------------===============");
        //未找到匹配的文本,按偏移量取范围
        if (textRanges.length == 0) {
            // With no candidates, the range is taken purely by offsets, e.g. 103 to 106 for a
            // three-character fragment.
            range = activeDocument.getRange(fragStart, fragStart + frag_ori.length());
            //获取从段落开始到有问题的有多长,切片,看看和起始位置切片是否一致.
            if (!Objects.deepEquals(getActiveDocument().getBaseText().getRange(textRange.getStartOffset(), fragStart).getText(), textRange.getText().substring(0, (int) Double.parseDouble(start_idx1))) && frag_ori.equals("")) {
                // For an empty fragment, if the document text before fragStart differs from the
                // first start_idx characters of the range text, the prefix is searched for and the
                // range is placed at the end offset of its first match.
                TextRange[] textRangeBySentence = findTextRangeBySentence(textRange, textRange.getText().substring(0, (int) Double.parseDouble(start_idx1)));
                if (textRangeBySentence.length != 0) {
                    long p = textRangeBySentence[0].getEndOffset();
                    range = getActiveDocument().getBaseText().getRange(p);
                }
            }
        }
        //只找到一处
        if (textRanges.length == 1) {
            // A single candidate is used whatever start_idx says.
            range = textRanges[0];
        }
        //对于得到的range长度大于1
        if (textRanges.length > 1) {
            // With several candidates, each occurrence of frag_ori in the newline-free text gets
            // its distance from start_idx, for as many occurrences as there are candidates. The
            // smallest distance wins and ties keep the earlier one. With occurrences at 2, 10 and
            // 20 and start_idx 9, the distances are 7, 1 and 11, so candidate 1 is chosen.
            Pattern compile = Pattern.compile(Pattern.quote(frag_ori));
            Matcher matcher = compile.matcher(text1.replace("\n", ""));
            int i = 0;
            int[] location = new int[textRanges.length];
            while (matcher.find()) {
                int start = matcher.start();
                try {
                    if (i < location.length) {
                        if (start >= (int) start_idx) {
                            location[i] = start - (int) start_idx;
                        } else {
                            location[i] = (int) start_idx - start;
                        }
                    } else {
                        break;
                    }
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                matcher.group();
            }
            try {
                i = 0;
                int opp = Integer.MAX_VALUE;
                for (int j = 0; j < location.length; j++) {
                    if (location[j] < opp) {
                        i = j;
                        opp = location[j];
                    }
                }
                range = textRanges[i];
            } catch (Exception e) {
                // If choosing fails, the last candidate is used.
                range = textRanges[textRanges.length - 1];
            }
            // When the chosen candidate is null and the text at start_idx..end_idx equals the
            // fragment, occurrences in the sentence are counted until one starts at start_idx. For
            // sentence "ab ab ab", fragment "ab" and start_idx 3, the count is 1, so textRanges[1]
            // is used.
            if (range == null) {
                String substring = text1.substring((int) start_idx, (int) end_idx);
                if (substring.equals(frag_ori)) {
                    System.out.println(text1);
                    int pq = 0;
                    i = 0;
                    while (true) {
                        int q = tempTextP.indexOf(frag_ori, pq);
                        if (q == start_idx) {
                            break;
                        } else {
                            pq = q + 1;
                        }
                        i++;
                    }
                    range = textRanges[i];
                } else {
                    // Otherwise the range is first taken by offsets. If the range's offset length
                    // differs from its text length, each candidate's actual end is compared with
                    // its expected end from the split text. For example, an actual end of 12
                    // against an expected 10 gives a shift of 2, so a candidate starting at 108 in
                    // a range starting at 100 maps to 6 and is chosen if start_idx is 6.
                    range = activeDocument.getRange(fragStart, fragStart + frag_ori.length());
                    try {
                        long rangeLength = textRange.getEndOffset() - textRange.getStartOffset();
                        int length = textRange.getText().length();
                        if (rangeLength != length) {
                            String[] split = textRange.getText().split(Pattern.quote(frag_ori));
                            int l = 0;
                            for (int m = 0; m < textRanges.length; m++) {
                                l += split[m].length() + frag_ori.length();
                                long rangeEnd = textRanges[m].getEndOffset() - textRange.getStartOffset();
                                if (rangeEnd != l) {
                                    long shift = rangeEnd - l;
                                    long realStart = textRanges[m].getStartOffset() - shift - textRange.getStartOffset();
                                    if (realStart == start_idx) {
                                        range = textRanges[m];
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        String text = range.getText();
        System.out.println("---" + text);
        ErrorInfo errInfo = new ErrorInfo();
        // The shading from before marking is saved so that clearBackground can restore it later.
        errInfo.setOldShadingAttribute(range.getShadingAttribute());
        // 对tempMapList里的错误range,看本range是否和某个重叠,有重叠取对应的MapList里的底纹,没有则获取当前底纹
        TextRange finalRange = range;
        ErrorInfo[] errorInfo1 = {null};
        // If the range overlaps a mark made earlier for the same details entry, that mark's saved
        // shading is kept, because this range may already carry the earlier highlight colour.
        tempErrorInfoMap.forEach(((bookMark1, errorInfo) -> {
            if (bookMark1.getStartPosition() < finalRange.getEndOffset() && bookMark1.getEndPosition() > finalRange.getStartOffset()) {
                errorInfo1[0] = errorInfo;
            }
        }));
        if (errorInfo1[0] != null) {
            errInfo.setOldShadingAttribute(errorInfo1[0].getOldShadingAttribute());
        }
        // Keeps the fragment JSON; adoptErrorInfo later reads frag_fixed from it.
        errInfo.setBaiduObj(jsonObject1);
        errInfo.setLength(frag_ori.length());
        //添加书签,并循环给range instance对象加上书签名
        BookMark bookMark = activeDocument.getBookMarks().add(range, CHECK_BOOKMARK_NAME_PRE + bookMarkCount++);
        errInfo.setBookMark(bookMark);
        //纹理属性
        ShadingAttribute shading = new ShadingAttribute();
        //给底纹属性设置颜色
        shading.setBackground(getColor(error_type));
        //给文档中的bookMark设置底纹
        bookMark.getRange().setShadingAttribute(shading);
        errInfo.setId(id);
        // A repeated id replaces the earlier entry here, while the earlier bookmark stays in the
        // document.
        errorInfoMap.put(id, errInfo);
        tempErrorInfoMap.put(bookMark, errInfo);
    }

    /**
     * 获取文档对象的textRange结构
     */
    protected TextRange[] getTextRanges(Document activeDocument) {
        // Rejection returns before startDoThing runs.
        if (checkDocument(activeDocument) == null) return null;
        // Subclass hook run before the ranges are collected.
        startDoThing();
        //获取选中文档的范围
        TextRange selectionRange = activeDocument.getSelectionRange();
        //判断是否使用段落(否则使用选中范围)
        boolean useParagraphs = true;
        System.currentTimeMillis();
        //判断选中范围是否存在
        if (Objects.nonNull(selectionRange)) {
            // The selection is checked on its own unless it is empty, holds only a newline, or
            // equals the text left selected by locationError.
            useParagraphs = false;
            String text1 = selectionRange.getText();
            if (text1.equals("") || text1.equals(tempText)) {
                useParagraphs = true;
            }
            if (text1.equals("\n")) {
                useParagraphs = true;
            }
        }
        TextRange[] allRanges;
        if (useParagraphs) {
            //获取所有段落
            Paragraph[] allParagraphs = activeDocument.getParagraphs().getAllParagraphs();
            //创建与段落数量一致的TextRange集合
            allRanges = new TextRange[allParagraphs.length];
            for (int i = 0; i < allParagraphs.length; i++) {
                //添加对应段落的Textrange对象
                allRanges[i] = allParagraphs[i].getRange();
            }
        } else {
            //不使用段落
            allRanges = new TextRange[1];
            allRanges[0] = selectionRange;
        }
        try {
            // If reading the first range throws, including when there is no range at all, every
            // paragraph is used instead.
            allRanges[0].getText();
        } catch (Exception e) {
            //获取所有段落
            Paragraph[] allParagraphs = activeDocument.getParagraphs().getAllParagraphs();
            //创建与段落数量一致的TextRange集合
            allRanges = new TextRange[allParagraphs.length];
            for (int i = 0; i < allParagraphs.length; i++) {
                //添加对应段落的Textrange对象
                allRanges[i] = allParagraphs[i].getRange();
            }
        }
        // Only ranges with text are kept, and table cells are de-duplicated along the way.
        List<TextRange> list = new ArrayList<>();
        for (int i = 0; i < allRanges.length; i++) {
            TextRange allRange = allRanges[i];
            allRange.getText();
            Cell cell = null;
            try {
                // A range whose cell lookup throws is treated as outside any table.
                cell = allRange.getCell();
            } catch (Exception e) {
            }
            if (cell != null) {
                if (list.size() > 0) {
                    TextRange textRange = list.get(list.size() - 1);
                    Cell cell1 = textRange.getCell();
                    if (cell1 != null) {
                        int rowIndex = cell1.getRowIndex();
                        int columnIndex = cell1.getColumnIndex();
                        int rowIndex1 = cell.getRowIndex();
                        int columnIndex1 = cell.getColumnIndex();
                        // When the current cell is in the same row as the previous kept cell and
                        // not to its right, the row is scanned from the previous column plus one
                        // for the first cell with text, which is used instead. For example, with
                        // the previous cell in column 2 and the current one in column 1, columns 3
                        // onward are tried.
                        if (rowIndex == rowIndex1) {
                            if (columnIndex >= columnIndex1) {
                                int columnCount = cell.getTable().getColumnCount();
                                for (int j = columnIndex + 1; j <= columnCount; j++) {
                                    Cell cell2 = cell.getTable().getCell(rowIndex1, j);
                                    if (cell2 != null) {
                                        TextRange range1 = cell2.getRange();
                                        if (StringUtils.isNotEmpty(range1.getText())) {
                                            allRanges[i] = cell2.getRange();
                                            allRange = allRanges[i];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Kept ranges that lie wholly inside this cell's range are dropped from the end of
                // the list, so the cell is not sent twice.
                clearTables(list, allRange);
            }
            TextRange range = allRanges[i];
            String text1 = range.getText();
            if (StringUtils.isNotEmpty(text1)) {
                list.add(allRanges[i]);
            }
        }
        allRanges = list.toArray(new TextRange[0]);
        // Saved for applyBackGround, which matches reply elements to these ranges by index, and
        // for documentErrorInfo's reactivation.
        textRanges = allRanges;
        document = activeDocument;
        return allRanges;
    }

    /**
     * Checks run in this order: no document, revision tracking on or pending revisions, empty or
     * whitespace-only text, then protection. Each failure shows its message and returns null.
     */
    protected Document checkDocument(Document activeDocument) {
        if (activeDocument == null) {
            showMessageDialog(DOCUMENT_WORKBOOK_NULL_DIALOG);
            return null;
        }
        //判断修订是否打开
        if (activeDocument.isTrackRevision() || activeDocument.getRevisions().getCount() > 0) {
            showMessageDialog(REVISED_DIALOG);
            return null;
        }
        //判断文档是否为空
        if (activeDocument.getLength() != 0 && Pattern.compile("[^\\n\\s]+").matcher(activeDocument.getText()).find()) {
            // Protection is only checked once the text holds a character other than whitespace, so
            // an empty protected document reports that it is empty.
            if (activeDocument.isProtected()) {
                showMessageDialog("该文档处于保护状态！");
                return null;
            }
        } else {
            showMessageDialog(DOCUMENT_NULL_DIALOG);
            return null;
        }
        return activeDocument;
    }

    protected abstract void startDoThing();

    /**
     * Removes the last kept range while it lies inside the given range, then repeats; for example,
     * kept ranges at 50–60 and 62–68 are both removed for a cell spanning 45–70.
     */
    private void clearTables(List<TextRange> list, TextRange textRange) {
        int i = list.size() - 1;
        if (i < 0) {
            return;
        }
        TextRange textRange1 = list.get(i);
        if (textRange.getStartOffset() <= textRange1.getStartOffset()
                && textRange.getEndOffset() >= textRange1.getEndOffset()) {
            list.remove(i);
            clearTables(list, textRange);
        }
    }

    /**
     * 区分错误颜色
     *
     * @param temp
     * @return
     */
    protected Color getColor(String temp) {
        // Unknown types give null, which becomes a mark with no background colour.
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
            default:
                break;
        }
        return color;
    }

    /**
     * 文档监听
     */
    @Override
    protected void documentStatusChanged(ApplicationEvent applicationEvent) {
        //判断事件类型
        if (applicationEvent.getType() == 8) {
            //激活文档事件
            documentListerOnWorkBookActive();
        }
        // The new workbook is registered with myDocumentListener's workbook listener so that its
        // later events reach workBookChanged.
        if (applicationEvent.getType() == 1) {
            //创建文档
            myDocumentListener.myWorkBookListener.setListener(applicationEvent.getWorkbook());
        }

    }

    /**
     * 工作簿事件监听，处理工作簿关闭
     *
     * @param workbookEvent
     */
    @Override
    protected void workBookChanged(WorkbookEvent workbookEvent) {
        // Other workbook event types are ignored.
        if (workbookEvent.getType() == 25) {
            //关闭文档事件
            documentListerOnBeforeCloseWorkBook();
        }
    }

    /**
     * Subclass map of checked documents; getDocumentText decides from it whether old marks must be
     * cleared first.
     */
    protected abstract Map getMap();

    /**
     * Executor used by myexecuteJavaScript for page notifications.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Subclass reaction when a document is activated.
     */
    protected abstract void documentListerOnWorkBookActive();

    /**
     * Subclass reaction just before a workbook closes.
     */
    protected abstract void documentListerOnBeforeCloseWorkBook();
}
