/*
 * Static methods callable from the embedded browser page that bridge to the office application and
 * the typesetting code. Readers return the selection, the whole document text, or up to 15
 * characters before the cursor from the active document, and InsertText writes text at the cursor.
 * getYozoToken packs the signed-in user's cookies as JSON. The template methods delegate to
 * Typesetting and report results back by calling uploadTempSuccess or deleteTemp on the page's
 * window object.
 */
package com.evbetro.common.impl;

import application.Application;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.section.BaseText;

import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.typeset.Typesetting;
import com.evbetro.util.BaiduConfig;

import java.util.Map;

public class YozoPluginObject {

    @JsAccessible
    public static String getSelectionRange() {

        // Returns null when there is no active workbook or document.
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book != null) {
            Document doc = book.getDocuments().getActiveDocument();
            if (doc != null) {
                TextRange range = doc.getSelectionRange();
                String rangetext = range.getText();
                System.out.println("8899");
                return rangetext;
            }
        }
        return null;
    }

    @JsAccessible
    public static String getDocumentText() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book != null) {
            Document doc = book.getDocuments().getActiveDocument();
            if (doc != null) {
                BaseText baseText = doc.getBaseText();
                // Reads from offset 0 to the end offset, i.e. the entire body text.
                String text = baseText.getText(0L, baseText.getEndOffset());
                return text;
            }
        }
        return null;
    }

    //在文档相应的位置插入内容
    @JsAccessible
    public static boolean InsertText(String Message) {
        // Any failure, including a missing active workbook or document, makes this return false
        // instead of throwing.
        try {

            Document doc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
            long offset = doc.getOffset();
            doc.setOffset(offset);
            String charset = "GBK";
            doc.insertDocument(Message, charset);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

//获取当前游标之前的文本

    @JsAccessible
    public static String getOffsetText() {
        Document doc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
        // The start is clamped at 0: with the cursor at offset 4 the range is 0 to 4, at offset 40
        // it is 25 to 40; unlike the readers above, there is no null check on workbook or
        // document.
        String offsetText = doc.getRange(Math.max(0L, doc.getOffset() - 15L), doc.getOffset()).getText();

        return offsetText;

    }

    @JsAccessible
    public static String getYozoToken() {
        // The returned user info is not used; the cookies are read from UserInfo's static getter
        // below, with element 0 as the access token and element 1 as the refresh token.
        Application.getUtilities().getUserInfo();
        // When no cookies exist, a dialog asks the user to log in and null is returned to the
        // page.
        if (UserInfo.getCookies() == null) {
            System.out.println("yozo don't login");
            Application.getDialogs().showMessageDialog("请先登录Office");
            return null;
        } else {
            String[] userinfo = UserInfo.getCookies();
            JSONObject json = new JSONObject();
            json.put("access_token", userinfo[0]);
            json.put("refresh_token", userinfo[1]);
            String token = json.toJSONString();
            return token;
        }
    }

    @JsAccessible
    public static String getTypesetURL() {
        return BaiduConfig.SEND_TAO;
    }


    //跳转到套模板页面
    @JsAccessible
    public static void Tao(Integer taoId, Integer modelId, String modelName) {
        Typesetting.doTao(taoId, modelId, modelName);
    }

    //点击模版页上传或更新按钮，进行上传
    @JsAccessible
    public static void uploadTemp(Integer taoId) {
        Map<String, Object> map = null;
        // taoId 0 calls uploadRedTemp and 2 calls uploadTemp; any other id, or a null result,
        // sends no callback to the page.
        if (taoId == 0) {
            map = Typesetting.uploadRedTemp();
        } else if (taoId == 2) {
            map = Typesetting.uploadTemp();
        }
        if (map != null) {
            backUpload(map);
        }
    }

    //更新或上传完成后，返回上传后的值，包括:image,name,id;
    @JsAccessible
    public static void backUpload(Map<String, Object> map) {
        Browser browser = YozoJxbrowser.browser1();
        browser.mainFrame().ifPresent(frame -> {
            JsObject window = (JsObject) frame.executeJavaScript("window");
            if (window != null) {
                // image and name go through String.valueOf, so a missing entry becomes the text
                // null; id must already be an Integer for the cast.
                JSONObject obj = new JSONObject();
                obj.put("image", String.valueOf(map.get("image")));
                obj.put("name", String.valueOf(map.get("name")));
                obj.put("id", (Integer) map.get("id"));

                window.call("uploadTempSuccess", obj.toJSONString());

            }
        });
    }

    // 弹出删除红头模板确认框
    @JsAccessible
    public static void delConfirm(Integer taoId, Integer modelId) {
        // n starts as the dialog answer; on confirm with taoId 0 or 2 it is replaced by the delete
        // result, and a result of 2 shows a failure message.
        Integer n = Application.getDialogs().showMessageDialog("红头模板删除后不可恢复，确定要删除该红头模板吗？", 524290);
        //0 ： 确定 ； 1 ： 不确定
        if (n == 0) {
            if (taoId == 0) {
                n = Typesetting.deleteRedTemp(modelId);
            } else if (taoId == 2) {
                n = Typesetting.deleteTemp(modelId);
            }

            if (Integer.valueOf(2).equals(n)) {
                Application.getDialogs().showMessageDialog("删除失败！");
            }
        }
        // The page is always notified: with the dialog answer when the user cancels or taoId is
        // neither 0 nor 2, otherwise with the delete result.
        backDel(n);
    }

    //模板删除后操作
    @JsAccessible
    public static void backDel(Integer backId) {
        Browser browser = YozoJxbrowser.browser1();
        browser.mainFrame().ifPresent(frame -> {
            JsObject window = (JsObject) frame.executeJavaScript("window");
            if (window != null) {
                // Passes the code unchanged to the page's deleteTemp function; nothing is called
                // when the main frame is absent.
                window.call("deleteTemp", backId);
            }
        });
    }

    // 取消红头
    @JsAccessible
    public static void cancelRed() {
        Typesetting.cancelRed();
    }

}
