package com.evbetro.writepush;

import application.Application;
import application.ribbon.RibbonTabs;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Table;
import application.workbooks.workbook.worksheets.Worksheet;

import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.Equity;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WritePushUtil implements ProxyInterface, Equity {
    /**
     * token
     */
    static String token = "";

    Document doc = null;

    /**
     * 冒泡词
     *
     * @return String
     */
    @JsAccessible
    public String getSelectionRange() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if ( book != null ) {
            Document doc = book.getDocuments().getActiveDocument();
            if ( doc != null ) {
                TextRange range = doc.getSelectionRange();
                // 获取文字内容
                String rangeText = range.getText();

                byte[] b = { 0x08 };
                rangeText = rangeText.replaceAll(new String(b), "");

                // 去除段落符号
                Pattern pp = Pattern.compile("\\s*\r");
                Matcher m = pp.matcher(rangeText);
                rangeText = m.replaceAll("");

                pp = Pattern.compile("\\s*\u0002");
                m = pp.matcher(rangeText);
                rangeText = m.replaceAll("").trim();

                // 截取前20个词
                if ( rangeText.length() > 20 ) rangeText = rangeText.substring(0, 20);

                JSONObject json = new JSONObject();
                json.put("key1", rangeText);
                if ( "".equals(json.getString("key1").trim()) ) return "";

                return rangeText;
            }
        }

        return "";
    }

    /**
     * 光标前20个字符内的最后一句
     *
     * @return String
     */
    @JsAccessible
    public String getOffsetText() {
        doc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
        if ( doc != null ) {
            long offset = doc.getOffset();
            // 20个词
            long startOffset = ( offset - 20 ) > 0 ? ( offset - 20 ) : 0;

            if ( offset > 0x7fffffff ) return "";

            String pushText;
            if ( doc.getRange(offset).getCell() != null ) { // 说明在表格中
                TextRange cellRange = doc.getRange(offset).getCell().getRange();
                if ( ( startOffset - cellRange.getStartOffset() ) < 20 ) { // 往前20个词落在表格中
                    pushText = doc.getRange(cellRange.getStartOffset(), offset).getText();
                } else {
                    pushText = doc.getRange(startOffset, offset).getText();
                }
            } else {
                pushText = doc.getRange(startOffset, offset).getText();
            }

            pushText = getLastSentence(pushText);

            JSONObject json = new JSONObject();
            json.put("key2", pushText);
            if ( "".equals(json.getString("key2").trim()) ) return "";

            return pushText;
        }

        return "";
    }

    /**
     * 获取全部文档内容
     *
     * @return String
     */
    @JsAccessible
    public String getDocumentText() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if ( book != null ) {
            Document doc = book.getDocuments().getActiveDocument();
            if ( doc != null ) {

                BaseText baseText = doc.getBaseText();
                String str = baseText.getText(0, baseText.getEndOffset());
                return str.trim();
            }
        }
        return null;
    }

    /**
     * 插入文字，已有选区内容则替换，无则在光标处插入
     *
     * @return 是否成功true,false
     */
    public boolean NewInsertText( String message ) {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if ( book == null ) return false;
        doc = book.getDocuments().getActiveDocument();
        if ( doc == null ) return false;
        if ( doc.isProtected() ) {

            Application.getDialogs().showMessageDialog("该文档处于保护状态，请先取消文档保护");
            return true;
        }

        long offset = doc.getOffset();

        System.out.println(offset);

        TextRange range = doc.getSelectionRange();

        if ( range != null && range.getStartOffset() == range.getEndOffset() ) {
            range = doc.getRange(offset);
        }

        if ( range == null ) return false;

        // 图表不能进行该操作
        if ( range.getInlineShapes().getCount() > 0 ) {
            Application.getDialogs().showMessageDialog("请勿在图表中进行该操作");
            return true;
        }

        WpShape[] shapes;
        shapes = doc.getShapes().getSelectedShape();

        // 图形不能进行该操作
        if ( shapes != null && shapes.length > 0 ) {
            Application.getDialogs().showMessageDialog("请勿在图形中进行该操作");
            return true;
        }

        if ( range.getCell() != null ) {
            Table table = range.getTables().getActiveTable();
            Cells selectionCells = table.getSelectionCells();
            int count = selectionCells.getCount();

            for ( int i = 0; i < count; i++ ) {
                Cell cell = selectionCells.getCell(i);
                cell.getRange().setText(message);
            }

            return true;
        }

        try {
            range.setText(message);
            if ( offset > 0 ) {
                TextRange range1 = doc.getRange(offset - 1, offset);
                if ( range1.getText().trim().length() > 0 ) {
                    try {
                        range.setShadingAttribute(range1.getShadingAttribute());
                    } catch ( Exception ignored ) {
                    }
                    try {
                        range.setFontAttribute(range1.getFontAttribute());
                    } catch ( Exception ignored ) {
                    }
                    try {
                        range.setParagraphAttribute(range1.getParagraphAttribute());
                    } catch ( Exception ignored ) {
                    }
                    try {
                        range.setBorderAttribute(range1.getBorderAttribute());
                    } catch ( Exception ignored ) {
                    }
                    try {
                        range.highlight(range1.getHighlight());
                    } catch ( Exception ignored ) {
                    }
                }
            }

            return true;
        } catch ( Exception ignored ) {
        }

        return false;
    }

    /**
     * 插入文字，已有选区内容则替换，无则在光标处插入
     *
     * @return 是否成功true,false
     */
    @JsAccessible
    public boolean InsertText( String message ) {
        try {
            message = message.trim();
            if ( NewInsertText(message) ) {
                doc.setOffset(doc.getOffset());
                return true;
            }

            Workbook book = Application.getWorkbooks().getActiveWorkbook();
            if ( book == null ) return false;

            doc = book.getDocuments().getActiveDocument();

            RibbonTabs tabs = Application.getRibbonView().getTabs();
            if ( tabs.getAllTabs()[3].getText().equals("公式") ) {
                Worksheet worksheet = book.getWorksheets().getActiveWorksheet();
                if ( null != worksheet ) {
                    worksheet.getActiveCell().setText(message);
                    if ( message.equals(worksheet.getActiveCell().getCellString()) ) return true;
                }
            }

            if ( !doc.isProtected() ) {
                Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable t = new StringSelection(message);
                c.setContents(t, null);

                TextRange range = doc.getSelectionRange();

                long startOffset = doc.getOffset();
                if ( null == range ) {
                    range = doc.getRange(startOffset);
                }

                Table currTable = range.getTables().getActiveTable();
                if ( currTable != null ) {
                    boolean selectionTable = (boolean) range.getInformation(28);
                    if ( !selectionTable ) {
                        Cells selectedCells = currTable.getSelectionCells();
                        if ( null != selectedCells && selectedCells.getCount() >= 0 ) {
                            TextRange one = doc.getRange(range.getStartOffset());
                            one.setText(message);
                            one.copy();

                            range.paste();
                            return true;
                        }
                    }
                }

                doc.getShapes().getSelectedShape();
                int count = range.getInlineShapes().getCount();
                if ( count > 0 ) {
                    Application.getDialogs().showMessageDialog("请勿在图表中进行该操作");
                    return false;
                }
                WpShape[] shapes;
                shapes = doc.getShapes().getSelectedShape();
                if ( shapes != null && shapes.length > 0 ) {
                    Application.getDialogs().showMessageDialog("请勿在图形中进行该操作");
                    return false;
                }
                long startOffset1 = range.getStartOffset();

                ShadingAttribute shadingAttribute = new ShadingAttribute();
                FontAttribute fontAttribute = new FontAttribute();
                ParagraphAttribute paragraphAttribute = new ParagraphAttribute();
                BorderAttribute borderAttribute = new BorderAttribute();
                Color highlight = null;
                if ( startOffset1 >= 1 ) {
                    try {

                        long offset = doc.getOffset();
                        TextRange range1 = doc.getRange(offset - 1, doc.getOffset());
                        shadingAttribute = range1.getShadingAttribute();
                        fontAttribute = range1.getFontAttribute();
                        paragraphAttribute = range1.getParagraphAttribute();
                        borderAttribute = range1.getBorderAttribute();
                        highlight = range1.getHighlight();
                    } catch ( Exception ignored ) {
                    }
                }

                // 粘贴
                if ( range.getStartOffset() != range.getEndOffset() ) {
                    range = doc.getRange(doc.getSelectionStart(), doc.getSelectionEnd());
                    range.setText(message);

                    return true;
                } else {
                    doc.getRange(doc.getSelectionRange().getStartOffset()).insertText(message);
                    range.setText(message);

                    return true;
                }
            } else {
                Application.getDialogs().showMessageDialog("该文档处于保护状态，请先取消文档保护");
                return false;
            }
        } catch ( Exception ignored ) {
        }

        return false;
    }

    /**
     * 网页端初始化登录
     *
     */
    @JsAccessible
    public void initLogin() {
        try {
            token = getYozoToken2();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 上传token回前端
     * 
     * @param token 签名
     */
    @JsAccessible
    public void uploadToken( String token ) {
        Browser browser = ( (BrowserView) YBrowser.get("WritePush") ).getBrowser();
        browser.mainFrame().ifPresent(frame -> {
            // 获取页面中的全局变量
            JsObject jsObject = (JsObject) frame.executeJavaScript("window");

            // 调用js的函数，并传递变量
            if ( jsObject != null ) {
                System.out.println("uploadToken");
                jsObject.call("loginChange", token);
            }
        });
    }

    /**
     * 判断登录
     *
     */
    public void judgeLogin() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                String tempToken = "";
                try {
                    tempToken = getYozoToken2();

                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                if ( !tempToken.equals(token) ) {
                    token = tempToken;
                    uploadToken(token);
                }
            }

        }, 0, 5000);
    }

    /**
     * 获取token
     */
    @JsAccessible
    public String getYozoToken() {
        String[] userinfo = UserInfo.getCookies();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token", userinfo[0]);
        jsonObject.put("refresh_token", userinfo[1]);
        String token = jsonObject.toJSONString();

        return token;
    }

    public String getYozoToken2() {
        String[] userinfo = UserInfo.getCookies();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token", userinfo[0]);
        jsonObject.put("refresh_token", userinfo[1]);
        String token = jsonObject.toJSONString();
        return token;
    }

    /**
     * 获取最后一句
     */
    public String getLastSentence( String text ) {
        // 去除文本结尾处的换行符
        while ( text.endsWith("\n") ) {
            text = text.substring(0, text.length() - 1);
        }
        if ( text.contains("\n") ) text = text.substring(text.lastIndexOf("\n") + 1);

        if ( text.length() == 0 ) return "";
        String symbol = "[`~!@#$^()_-+=<>?:\",./;'[]·~！@#￥……&*（）——{}|《》？：“”【】、；‘'，。";

        while ( text.length() > 0 && symbol.contains(text.substring(text.length() - 1, text.length())) ) {
            text = text.substring(0, text.length() - 1);
        }

        int loc = 0;
        for ( int i = 0; i < symbol.length(); i++ ) {
            if ( text.endsWith(String.valueOf(symbol.charAt(i))) ) {
                text = text.substring(0, text.length() - 1);
            }
            loc = loc >= text.lastIndexOf(String.valueOf(symbol.charAt(i)))
                    ? loc
                    : text.lastIndexOf(String.valueOf(symbol.charAt(i)));
        }

        if ( loc != 0 ) {
            text = text.substring(loc + 1);
        }
        return text;
    }

    public static void main( String[] args ) {
        String a = "123,4567,89.";
        System.out.println(a.substring(a.length() - 1, a.length()));
    }
}
