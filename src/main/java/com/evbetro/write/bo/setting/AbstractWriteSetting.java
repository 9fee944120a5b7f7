/*
 * Writes structured JSON text into a document, either all at once or one character at a time on a
 * timer. resolverJson walks nested nodes of style, text and data in order, handing each text block
 * to applyDocumentText or applyDocumentTextDelayed. Both paths start a new paragraph when needed
 * and end in applyText, which inserts at the document end through insertText and then sets style
 * and font. Delayed writes run on a single-thread scheduler that calls into the document on the
 * Swing thread, and each new block waits for the previous block's final future. The static error
 * flag and message are shared by all instances.
 */
package com.evbetro.write.bo.setting;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.Styles;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.setting.AbstractSetting;
import com.evbetro.write.bo.panel.WriteWaitePanel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.swing.SwingUtilities;

public abstract class AbstractWriteSetting extends AbstractSetting implements WriteInterface {
    /**
     * json功能key
     */
    public static final String JSON_DATA = "data";
    public static final String JSON_STYLE = "style";
    public static final String JSON_TEXT = "text";

    protected static final String TITLE = "智能写作";
    protected static final String STYLE_TITLE1 = "标题 1";
    protected static final String STYLE_TITLE2 = "标题 2";
    protected static final String STYLE_TITLE3 = "标题 3";
    protected static final String STYLE_TEXT = "正文";
    protected static final String STYLE_INTRODUCTION = "引言";
    protected static final String FONT_NAME_SONG = "宋体";
    protected static final String FONT_NAME_BOLDFACE = "黑体";
    protected static final double FONT_SIZE_SECOND = 22d;
    protected static final double FONT_SIZE_THIRD = 16d;
    protected static final double FONT_SIZE_FIVE = 12d;
    protected static final String serviceName = "delayedApply-";
    private static final TimeUnit UNIT = TimeUnit.MILLISECONDS;
    /**
     * Static, so a failure recorded by any instance makes applyText skip writes in every instance.
     */
    protected static final AtomicBoolean error = new AtomicBoolean(false);
    protected static String errMessage = "";
    /**
     * Has one thread, so delayed characters are written strictly in scheduled order and never at
     * the same time as each other.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r);
        t.setName(serviceName);
        return t;
    });
    public final ScheduledExecutorService scheduledExecutorServiceMake = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r);
        t.setName("Write-");
        return t;
    });

    /**
     * Future of the last character of the most recent delayed block; it yields success or error,
     * and the next delayed block waits on it.
     */
    protected ScheduledFuture<String> future;
    /**
     * 重试次数
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Document offset at which a setText attempt failed, or -1 when none is pending; the next
     * top-level insert deletes everything after that offset before writing.
     */
    private final AtomicLong atomicTempDocumentOfficesSet = new AtomicLong(-1);
    private WriteWaitePanel writeWaitePanel = null;


    /**
     * 检查文档对象
     *
     * @param document
     * @return
     */
    protected boolean checkDocument(Document document) {
        if (document == null) {
            showMessageDialog("无文档！");
            return false;
        }
        // Refuses, after telling the user, any document that tracks revisions or already contains
        // revisions.
        if (document.isTrackRevision() || document.getRevisions().getCount() > 0) {
            showMessageDialog("当前文档处于修订状态下，无法修改！");
            return false;
        }

        // 激活文档，以做后续处理
        if (!document.isActivate()) {
            document.activate();
        }

        return true;
    }

    /**
     * 写入文档
     *
     * @param text     文本
     * @param style    样式
     * @param document 文档对象
     */
    public void applyDocumentText(String text, String style, Document document) {
        // 对象不空
        if (checkDocument(document)) {
            // 判断是否需要换段
            lineFeed(document);
            // 申请写入文字
            applyText(text, style, document);
        }
    }


    /**
     * 写入文档
     *
     * @param text     文本
     * @param style    样式
     * @param document 文档对象
     */
    public void applyDocumentTextDelayed(final String text, final String style, final Document document, final long time) {
        // 对象不空
        if (text == null || "".equals(text)) {
            return;
        }
        if (style == null || "".equals(style)) {
            return;
        }
        // 写字，定时频率。
        Function<String, ScheduledFuture<String>> function =
                (s) -> {
                    try {
                        // 激活文档，或许文档可能以文件的形式打开，或者以文件流的形式打开。
                        if (!document.isActivate()) {
                            document.activate();
                        }
                    } catch (Exception e) {
                        getError().set(true);
                        setErrMessage("生成文章失败");
                        // When activation fails, the shared error is set and a future is returned
                        // that completes after 10 ms with the failure text, which the next block's
                        // wait treats as not success.
                        return scheduledExecutorService.schedule(() -> "生成文章失败", 10, UNIT);
                    }
                    // 拆句插入字时，必定有换段需求，提前申请易于处理。
                    char[] chars = s.toCharArray();
                    // Runs on the calling thread before any character is scheduled, so the block
                    // begins on a new paragraph.
                    lineFeed(document);

                    int length = chars.length;
                    if (length < 1) {
                        return null;
                    }
                    // Each character except the last is scheduled at time * i ms and written on
                    // the Swing thread. With text "abc" and time 50, a is written at 0 ms and b at
                    // 50 ms, and c, scheduled below, at 100 ms.
                    for (long i = 0; i < length - 1; i++) {
                        final int finalI = (int) i;

                        scheduledExecutorService.schedule(() -> {
                            try {
                                SwingUtilities.invokeAndWait(() -> {
                                    this.applyText(String.valueOf(chars[finalI]), style, document);
                                });
                            } catch (InterruptedException | InvocationTargetException e) {
                                e.printStackTrace();
                                System.out.println("----------------====================");
                                getError().set(true);
                                setErrMessage("生成文章失败");
                            }
                        }, time * i, UNIT);
                    }
                    // Only the last character's task returns a value: success, or error if the
                    // Swing call was interrupted or threw. Failures of earlier characters only set
                    // the shared error flag.
                    return scheduledExecutorService.schedule(() -> {
                        try {

                            SwingUtilities.invokeAndWait(() -> {
                                this.applyText(String.valueOf(chars[length - 1]), style, document);
                            });
                        } catch (InterruptedException | InvocationTargetException e) {
                            return "error";
                        }
                        return "success";
                    }, time * (length - 1), UNIT);
                };
        // 表示申请添加写入应用
        if (future != null) {
            String s;
            try {
                // Blocks the caller until the previous block's last character is written. If that
                // block did not report success, this text is dropped; an interrupted or failed
                // wait still lets it proceed.
                s = future.get();
                if (!"success".equals(s)) {
                    return;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        future = function.apply(text);
    }


    public void startWaitPanel() {
        // Runs on the Swing thread. Any wait panel still showing is disposed before a new
        // non-modal one, bound to this setting, is opened.
        SwingUtilities.invokeLater(() -> {
            if (writeWaitePanel != null && writeWaitePanel.isShowing()) {
                writeWaitePanel.dispose();
            }
            writeWaitePanel = new WriteWaitePanel(Application.getMainFrame(), false, this);
            writeWaitePanel.Test_start(TITLE, "写作中", "ocr.gif");
        });
    }

    public void closeWaitPanel(long time) {
        if (writeWaitePanel == null) {
            return;
        }
        // dispose(long) blocks this caller for time ms, counts down the latch of a WriteSetting
        // owner and closes the window on the Swing thread; a panel no longer showing is left as
        // is.
        if (writeWaitePanel.isShowing()) {
            writeWaitePanel.dispose(time);
        }
    }

    /**
     * 写入文字
     *
     * @param text     文本
     * @param style    样式
     * @param document 文档对象
     */
    private synchronized void applyText(String text, String style, Document document) {
        // 参数不空
        if (text == null || style == null || document == null || getError().get()) {
            // Synchronized on this instance together with insertText; nothing is written while the
            // shared error flag is set.
            return;
        }

        // 先探测文档是否可以操作
        try {
            document.getDocumentEnd();
        } catch (Exception e) {
            getError().set(true);
            setErrMessage("生成文章失败");
            return;
        }

        // 输入文本，并获取对应范围
        TextRange newRange = insertText(-1, text, document);
        if (newRange == null) {
            return;
        }

        // 应用文本样式
        String newStyle = style.equals(STYLE_INTRODUCTION) ? STYLE_TEXT : style;
        newRange.formatStyle(getStyle(newStyle));

        Paragraphs paragraphs = newRange.getParagraphs();
        ParagraphAttribute paragraphAttribute = paragraphs.getParagraphAttribute();
        FontAttribute fontAttribute;
        // 文本内容样式设置
        switch (style) {
            // Heading 1 gets the Song font, bold, size 22 and paragraph alignment 1; heading 2 and
            // heading 3 get bold size 16 in the boldface and Song fonts. Every other style gets a
            // new default FontAttribute.
            case STYLE_TITLE1:
                fontAttribute = getFontAttribute(newRange, FONT_NAME_SONG, true, FONT_SIZE_SECOND);
                paragraphAttribute.setAlignment(1);
                paragraphs.setParagraphAttribute(paragraphAttribute);
                break;
            case STYLE_TITLE2:
                fontAttribute = getFontAttribute(newRange, FONT_NAME_BOLDFACE, true, FONT_SIZE_THIRD);
                break;
            case STYLE_TITLE3:
                fontAttribute = getFontAttribute(newRange, FONT_NAME_SONG, true, FONT_SIZE_THIRD);
                break;
            case STYLE_INTRODUCTION:
            case STYLE_TEXT:
            default:
                fontAttribute = new FontAttribute();
                break;
        }
        newRange.setFontAttribute(fontAttribute);
    }

    /**
     * 换段
     */
    private void lineFeed(Document document) {
        // Only a non-empty document is checked. With "abc" the end is 3 and the range 2 to 3 holds
        // c, so a newline is inserted at 3; an empty document gets nothing.
        long documentEnd = document.getDocumentEnd();
        // 判断最后一字符是否是换段，不是则换段。
        if (0 < documentEnd) {
            TextRange textRange = document.getRange(documentEnd - 1, documentEnd);
            String text = textRange.getText();
            if (!text.equals("\n")) {
                TextRange _textRange = document.getRange(documentEnd);
                _textRange.insertText("\n");
            }
        }
    }

    /**
     * 是否是新的文档
     *
     * @param document 文档
     * @return t或f
     */
    private boolean leoAltman(Document document) {
        if (Objects.isNull(document)) {
            return false;
        }
        // Null counts as not new; only a document of length 0 is treated as new.
        if (document.getLength() == 0) {
            return true;
        }
        return false;
    }

    public Document addNewDocument() {
        Document document = getActiveDocument();
        if (leoAltman(document)) {
            return document;
        }
        Workbook workbook = null;
        try {
            // Opens a workbook from the Normal.eit template under the YOZO_HOME environment
            // variable, falling back to addWorkbook(1) when that returns null; an exception is
            // only printed.
            workbook = Application.getWorkbooks().addWorkbookByTemplate(
                    System.getenv("YOZO_HOME") + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Normal.eit");

            if (workbook == null) {
                workbook = Application.getWorkbooks().addWorkbook(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return workbook.getDocuments().getActiveDocument();
    }

    /**
     * 解析json
     *
     * @param jsonObject json
     * @param document   文档
     */
    protected void resolverJson(JSONObject jsonObject, Document document, long delayedTime) {
        if (jsonObject == null || document == null) {
            return;
        }
        //分析json
        String style = jsonObject.getString(JSON_STYLE);
        String text = jsonObject.getString(JSON_TEXT);

        // A node is handled when it has both text and style, or a data key; text without style and
        // without data is ignored.
        if ((text != null && style != null) || jsonObject.containsKey(JSON_DATA)) {
            if (jsonObject.containsKey(JSON_DATA)) {
                Object o = jsonObject.get(JSON_DATA);
                // For array data, the node's own text is written first and then each child in
                // array order. So {style: heading, text: T, data: [{style: body, text: a}]} writes
                // T before a.
                if (o instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) o;
                    if (delayedTime > 0) {
                        this.applyDocumentTextDelayed(text, style, document, delayedTime);
                    } else {
                        this.applyDocumentText(text, style, document);
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        this.resolverJson(jsonObject1, document, delayedTime);
                    }
                } else {
                    // A non-array data value is treated as a single child object, and this node's
                    // own text and style are not written.
                    JSONObject jsonObject1 = (JSONObject) o;
                    this.resolverJson(jsonObject1, document, delayedTime);
                }
            } else {
                if (delayedTime > 0) {
                    this.applyDocumentTextDelayed(text, style, document, delayedTime);
                } else {
                    this.applyDocumentText(text, style, document);
                }
            }
        }
    }

    /**
     * 插入文字
     */
    private synchronized TextRange insertText(long end, String text, Document document) {
        if (text == null || document == null) {
            return null;
        }
        // 当处在Level为0，且记录的偏移有效时，先删除临时文字。
        if (atomicTempDocumentOfficesSet.get() != -1 && end == -1) {
            TextRange range = document.getRange(atomicTempDocumentOfficesSet.get() + 1, document.getDocumentEnd());
            range.delete();
            atomicTempDocumentOfficesSet.set(-1);
        }
        // end is -1 only on the top-level call. Retries pass the offset they used, so the cleanup
        // above and the counter reset below run once per insert.
        long documentEnd = end == -1 ? document.getDocumentEnd() : end;
        TextRange range = document.getRange(documentEnd);
        document.stopTrackRevision();
        if (range.getStartOffset() != range.getEndOffset()) {
            range = document.getRange(documentEnd, documentEnd);
        }
        // 最多尝试10次赋值
        try {
            range.setText(text);
        } catch (Exception e) {
            // The first failure records the offset. The counter resets to 0 on the top-level call
            // and grows once per failure, so the tenth failed attempt returns the range unset
            // instead of recursing again.
            atomicTempDocumentOfficesSet.compareAndSet(-1, documentEnd);
            if (end == -1) {
                atomicInteger.set(0);
            }
            if (atomicInteger.addAndGet(1) == 10) {
                return range;
            }
            return insertText(documentEnd, text, document);
        }
        return range;
    }

    /**
     * 初始文本字体，对指定文本的字体的操作
     */
    private FontAttribute getFontAttribute(TextRange newRange, String fontName, boolean isBold, double fontSize) {
        FontAttribute fontAttribute;
        try {
            // Starts from the range's current font settings, or from a fresh FontAttribute if the
            // range is null or reading them throws, then overrides name, bold and size.
            fontAttribute = newRange == null ? new FontAttribute() : newRange.getFontAttribute();
        } catch (Exception e) {
            fontAttribute = new FontAttribute();
        }
        // 设置为指定的字体
        fontAttribute.setFontName(fontName);
        // 设置为粗体
        fontAttribute.setBold(isBold);
        fontAttribute.setFontSize(fontSize);
        return fontAttribute;
    }


    private Style getStyle(String name) {
        // Looks the style up in the active document, not necessarily the one being written, and
        // returns null when no document is active.
        Document activeDocument = getActiveDocument();
        if (activeDocument == null) {
            return null;
        }
        Styles styles = activeDocument.getStyles();
        return styles.getStyle(name);
    }

    public ScheduledFuture<String> getFuture() {
        return future;
    }

    public WriteWaitePanel getWriteWaitePanel() {
        return writeWaitePanel;
    }

    public AtomicBoolean getError() {
        return error;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String temp) {
        errMessage = temp;
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }
}
