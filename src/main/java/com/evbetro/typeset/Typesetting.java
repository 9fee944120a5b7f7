package com.evbetro.typeset;

import application.Application;
import application.RecentFile;
import application.applet.BaseApplet;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.CellAttribute;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Row;
import application.workbooks.workbook.tables.Rows;
import application.workbooks.workbook.tables.Table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.evbetro.common.ui.Equity;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.duplicate.DuplicatePanel;
import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.java.web.api.office.exception.ReadDraftInputStreamException;
import com.evbetro.java.web.api.office.exception.UploadDraftFileException;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.TranslateIndexDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.RedPrintingMethods;

import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class Typesetting implements Serializable {
    public static boolean haveRed = false;

    private static boolean isTaoFinished = true;
    public static boolean hasBodyMark = false;
    public static int firstSectionPageDirection = 0;

    private static boolean matches;

    public static LinkedHashMap<String, String> valid_element_content_map = new LinkedHashMap<>();

    private static Tables origin_doc_tables;

    private static Document contentDoc;

    private static List<DissertationElement> docElementList;

    private static List<DissertationElement> webElementList;

    public static void lookFormat(String formatUrl, String fileName) {
        try {
            if (formatUrl.contains("]")) {
                formatUrl = BaiduConfig.AI_ANSWER + formatUrl.substring(formatUrl.indexOf("]") + 1);
            } else {
                formatUrl = BaiduConfig.AI_ANSWER + formatUrl;
            }
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE) && formatUrl.contains("http")) {
                formatUrl = formatUrl.replace(" ", "%20");
                URI uri = new URI(formatUrl);
                desktop.browse(uri);
            } else {
                Application.getWorkbooks().openWorkbookByURL(new URL(formatUrl), formatUrl.substring(formatUrl.lastIndexOf("/")));
            }
            Application.getWorkbooks().openWorkbook(formatUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getMemberStatus() {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());

            return OfficeUtil.getMemberStatus(params);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            e.printStackTrace();
            return errorMsg;
        }

    }

    public static void submitDuplicate(String taskId) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("taskId", taskId);
            OfficeUtil.submitForPagerCheck(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, Object> submitForDetectDoc(String tid) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tid", tid);
            Map<String, Object> map = OfficeUtil.submitForDetectDoc(params);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Object> checkFileNums(String filePath) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("fileName", filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.lastIndexOf(".")));
            params.put("suffix", filePath.substring(filePath.lastIndexOf(".") + 1));
            if (!new File(filePath).exists()) {
                DuplicatePanel.escDialog.setVisible(true);
                return null;
            }
            if (!new File(filePath).exists()) {
                Application.getDialogs().showMessageDialog("不支持云文档！");
                return null;
            }
            byte[] bt = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
            if (bt.length > 1024 * 1024 * 15) {
                Application.getDialogs().showMessageDialog("查重文档允许的最大值为15MB，请检查您当前正在操作的文档大小");
                return null;
            }
            InputStream is = new ByteArrayInputStream(bt);
            if (is != null) {
                Map<String, Object> map = OfficeUtil.detectDocCharacters(params, is);
                TranslateIndexDialog.isDocConvert = false;
                return map;
            }
            TranslateIndexDialog.isDocConvert = false;
        } catch (Exception e) {
            DuplicatePanel.escDialog.close();
            TranslateIndexDialog.isDocConvert = false;
            if (e.toString().contains("文件为空")) {
                Application.getDialogs().showMessageDialog("您所选择的文件内容为空");
            } else if (e.toString().contains("检测字符数失败")) {
                Application.getDialogs().showMessageDialog("检测字符数失败，请确认文档是否被加密以及是否损坏后再重试");
                TypesetUtil.setTempPath("");
            } else if (e.toString().contains("Network is unreachable")) {
                Application.getDialogs().showMessageDialog("网络连接中断");
            } else {
                Application.getDialogs().showMessageDialog("文档字数检测出现问题：\n" + e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void continueCheckIsLogin(Browser b) {
        if (!b.engine().cookieStore().cookies().toString().contains("token")) {
            // poll the browser cookies until the user has logged in or the dialog is closed
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PaymentDialog.escDialog == null) {
                        this.cancel();
                        return;
                    }

                    if (!PaymentDialog.escDialog.isVisible()) {
                        this.cancel();
                        return;
                    }
                    if (b.engine().cookieStore().cookies().toString().contains("token")) {
                        YozoJxbrowser.loadLocalUserCookie(YozoJxbrowser.browser1(), BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN, true);
                        PaymentDialog.escDialog.dispose();
                        new TranslateIndexDialog();
                        this.cancel();
                    }
                }
            }, 100, 500);
            PaymentDialog.escDialog.setVisible(true);
        }
    }

    public static Map<String, Object> getTranslateProress(int tid) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tid", tid);
            Map<String, Object> map = OfficeUtil.queryTransProgress(params);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String transProRun(String tid) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tid", tid);
            Map<String, Object> map = OfficeUtil.queryTransProgress(params);
            if (map.get("status").toString().equals("313") || map.get("status").toString().equals("330")) {
                return map.get("pageCount").toString();
            } else {
                Application.getDialogs().showMessageDialog(map.get("msg").toString());
            }
        } catch (Exception e) {
            if (e.toString().contains("Network is unreachable")) {
                Application.getDialogs().showMessageDialog("网络连接中断");
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String uploadFile(String filePath, String fromLan, String toLan) {
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("fromLan", fromLan);
            params.put("toLan", toLan);
            params.put("fileName", filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.lastIndexOf(".")));
            params.put("suffix", filePath.substring(filePath.lastIndexOf(".") + 1));

            byte[] bt = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
            if (bt.length > 1024 * 1024 * 50) {
                Application.getDialogs().showMessageDialog("只可上传50MB以内的文档");
                return null;
            }
            if (bt != null) {
                InputStream is = new ByteArrayInputStream(bt);
                Map<String, Object> map = OfficeUtil.detectDocPage(params, is);
                return map.get("tid").toString();
            } else {
                Application.getDialogs().showMessageDialog("检查文件失败！文件路径：" + filePath);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            if ("文件为空".equals(msg)) {
                Application.getDialogs().showMessageDialog(msg);
            }
        }

        return null;
    }

    public static String getOrderInfo(String filePath, String tid, String pageCount,
                                      String fromLan, String toLan, String fileName, String suffix, String industryId) {
        JSONObject resJson = new JSONObject();
        try {
            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tid", tid);
            params.put("pageCount", pageCount);
            params.put("fromLan", fromLan);
            params.put("toLan", toLan);
            params.put("fileName", fileName);
            params.put("suffix", suffix);
            params.put("industryId", industryId);

            byte[] bt = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
            if (bt != null) {
                InputStream is = new ByteArrayInputStream(bt);
                String orderId = OfficeUtil.getTranslationOrderInfo(params);
                resJson.put("errorCode", "0");
                resJson.put("msg", "下单成功");
                resJson.put("orderId", orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resJson.put("errorCode", "100");
            resJson.put("msg", "下单失败！");
        }

        return resJson.toString();
    }

    public static void applyDesign(Integer templateId, String templateName, String suffix, boolean isCurrent) {
        if (!"eit".equals(suffix)) {
            Application.getDialogs().showMessageDialog("幻灯片设计模板必须是eit格式！");
            return;
        }

        if (Application.getWorkbooks().getActiveWorkbook() == null) {
            Application.getDialogs().showMessageDialog("您还未打开任何PPT文件，请先打开PPT文件后再使用该功能");
            return;
        }

        Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
        Presentation present = workbook.getPresentations().getActivePresentation();
        if (present != null) {
            // master views
            if (present.getViewType() == 5 ||
                    present.getViewType() == 7 ||
                    present.getViewType() == 8) {
                Application.getDialogs().showMessageDialog("非常抱歉，母版视图下不可使用该功能，请切换至其它演示文稿视图下再使用该功能");
                return;
            }
        }

        String savePath = FileUtil.getPluginsPath() + "temp";
        if (!new File(savePath).exists()) {
            new File(savePath).mkdir();
        }
        try {
            savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "beautify";
            if (!new File(savePath).exists()) {
                new File(savePath).mkdir();
            }
            File tempFile = new File(savePath + File.separator + templateId + templateName + "." + suffix);
            if (!tempFile.exists()) {
                InputStream is = downloadPPTTemplate(templateId);
                if (is != null) {
                    com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(is, tempFile.getAbsoluteFile());
                    is.close();
                }
            }

            Presentation currPPT = Application.getWindows().getActiveWindow().getWorkbook().getPresentations().getActivePresentation();
            if (currPPT.getSlideCount() == 0) {
                currPPT.getSlides().appendSlide();
                RedPrintingMethods.getRedPrintM().applyDesign(tempFile.getAbsolutePath(), isCurrent);
                currPPT.getSlides().removeSlide(1);
                currPPT.switchView(0);
                currPPT.switchView(5);
                new BaseApplet().refreshOfficePane();
            }

            RedPrintingMethods.getRedPrintM().applyDesign(tempFile.getAbsolutePath(), isCurrent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InputStream downloadPPTTemplate(Integer templateId) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);
        InputStream inputStream;

        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tempId", templateId);

            inputStream = OfficeUtil.downloadPPTTemp(params);
            return inputStream;
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("请检查网络，重新登录！");
            e.printStackTrace();
        }
        return null;
    }


    public static void doTao(Integer taoId, Integer modelId, String modelName, String suffix, String type) {
        doTao(taoId, modelId, modelName, suffix, type, false);
    }

    public static void doTao(Integer taoId, Integer modelId, String modelName, String suffix, String type, boolean isCoverPage) {
        doTao(taoId, modelId, modelName, suffix, type, isCoverPage, null);
    }

    public static void doTao(Integer taoId, Integer modelId, String modelName, String suffix, String type, boolean isCoverPage, Object dissertationObj) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boolean cover = false;
                if (modelName.contains("封面")) {
                    cover = true;
                }

                if (Application.getWorkbooks() == null) {
                    return;
                }
                Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
                if (workbook == null || workbook.getDocuments() == null || workbook.getDocuments().getActiveDocument() == null) {
                    Dialogs.showMessageDialog("没有发现可应用的文档！", 524289, "永中Office");
                    return;
                }

                if (workbook.isReadOnly() || workbook.getDocuments().getActiveDocument().getProtectType() >= 0) {
                    Dialogs.showMessageDialog(workbook.isReadOnly() ? "当前文档为只读！" : "当前文档为保护文档！", 524289, "永中Office");
                    return;
                }

                haveRed = haveRedHeader();
                InputStream is = null;
                byte[] bt = null;
                if (taoId == 0) {
                    is = downloadRedTemp(modelId, type);
                } else if (taoId == 2) {
                    if (haveRed && !cover) {
                        Application.getDialogs().showMessageDialog("请先撤销红头");
                        return;
                    }
                    is = downloadTemp(modelId, type);
                }
                try {
                    // a short response may be a JSON status instead of the template file
                    if (is != null && is.available() < 300) {
                        byte[] bytes = CommonUtil.readInputStream(is);
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
                            if (jsonObject.containsKey("status") && "505".equals(jsonObject.getString("status"))) {
                                SwingUtilities.invokeLater(Equity.EQUITY::informationAndMember);
                                return;
                            }
                        } catch (Exception e) {
                        }
                        is = new BufferedInputStream(new ByteArrayInputStream(bytes));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    isTaoFinished = false;
                    String savePath = FileUtil.getPluginsPath() + "temp" + File.separator + (cover ? "coverpage" : "template");
                    if (!new File(savePath).exists()) {
                        boolean mks = new File(savePath).mkdir();
                        if (!mks) {
                            new File(FileUtil.getPluginsPath() + "temp").mkdir();
                            mks = new File(savePath).mkdir();
                        }
                        if (!mks) {
                            savePath = Application.getSystemPath(6);
                        }
                    }
                    if (is == null) {
                        return;
                    }

                    String tempFile = savePath + File.separator + modelId + modelName + "." + suffix;
                    if (!new File(tempFile).exists()) {
                        if (is != null) {
                            com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(is, tempFile);
                            is.close();
                        }
                    }
                    if (cover) {
                        if (cover) {
                            RedPrintingMethods.getRedPrintM().taoCoverTemplate(null, workbook, tempFile, true);
                        } else {
                            RedPrintingMethods.getRedPrintM().taoMoTemplate(tempFile);
                        }
                    } else {
                        RedPrintingMethods.getRedPrintM().taoRedTemplate(null, workbook, tempFile, String.valueOf(modelId), modelName, "保密", taoId, suffix, haveRed);
                    }

                    int count = Application.getRecentFiles().getCount();
                    for (int index = 1; index <= count; index++) {
                        RecentFile rcf = Application.getRecentFiles().getItem(index);
                        if (rcf.getName().contains(modelId + modelName)) {
                            rcf.delete();
                        }
                    }
                    isTaoFinished = true;
                    RedPrintingMethods.getRedPrintM().deleteRecentFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    isTaoFinished = true;
                }
            }
        });
    }

    public static void doTao(Integer taoId, Integer modelId, String modelName) {
        doTao(taoId, modelId, modelName, null, null);
    }

    public static boolean cancelRed() {
        return cancelRed(true);
    }

    public static boolean cancelRed(boolean isRedHeader) {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        boolean hasRedHeader = false;
        if (book == null) {
            return hasRedHeader;
        }
        if (book.getDocuments() == null || book.getDocuments().getActiveDocument() == null) {
            return hasRedHeader;
        }
        return RedPrintingMethods.getRedPrintM().returnDocument(book.getDocuments().getActiveDocument(), isRedHeader);
    }

    public static boolean haveRedHeader() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        boolean hasRedHeader = false;
        if (book == null) {
            return hasRedHeader;
        }
        if (book.getDocuments() == null || book.getDocuments().getActiveDocument() == null) {
            return hasRedHeader;
        }
        Document document = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();

        hasBodyMark = document.getBookmarks().getBookMark("body") != null;
        firstSectionPageDirection = document.getSection(0).getPageSetup().getOrientation();

        // a red header is detected by pure red text in the first table
        Table table = document.getTables().getTable(0);
        if (table != null) {
            Rows rows = table.getRows();
            for (int i = 1; i <= rows.getCount(); i++) {
                Row row = rows.getRowByIndex(i);
                if (row != null) {
                    Cells cells = row.getCells();
                    int count = cells.getCount();
                    for (int j = count - 1; j >= 0; j--) {
                        Cell cell = cells.getCell(j);
                        if (cell != null) {
                            TextRange range = cell.getRange();
                            range = document.getRange(range.getStartOffset(), range.getEndOffset() - 1);

                            if (document.getTables() != null && document.getTables().getTable(0).getCell(1, 1).getRange().getStartOffset() == 0) {
                                document.getRange(0).insertText("\n");
                            }

                            FontAttribute font = range.getFontAttribute();
                            Color color = font.getFontForegroundColor();
                            if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
                                hasRedHeader = true;
                                break;
                            } else if (color == null) {
                                TextRange range1 = cell.getRange();
                                if (range1.getEndOffset() - range1.getStartOffset() > 3) {
                                    for (long s = range1.getStartOffset() + 1; s < range1.getEndOffset() - 1; s++) {
                                        range = document.getRange(s - 1, s);
                                        font = range.getFontAttribute();
                                        color = font.getFontForegroundColor();
                                        if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
                                            hasRedHeader = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!hasRedHeader) {
            BookMark body = document.getBookmarks().getBookmark("body");
            if (body != null) {
                long MASK_HEAD = 1152921504606846976L;
                if (body.getStartPosition2() > MASK_HEAD) {
                    return false;
                }
            }
            return body != null;
        }
        return hasRedHeader;
    }

    public static String downloadPaper(Integer modelId, String modelName, String suffix) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tempId", modelId);

            InputStream is = OfficeUtil.downloadPaper(params);

            if (is != null && is.available() < 300) {
                byte[] bytes = CommonUtil.readInputStream(is);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
                    if (jsonObject.containsKey("status") && "505".equals(jsonObject.getString("status"))) {
                        SwingUtilities.invokeLater(Equity.EQUITY::informationAndMember);
                        return null;
                    }
                } catch (Exception e) {
                }
                is = new BufferedInputStream(new ByteArrayInputStream(bytes));
            }

            isTaoFinished = false;
            String savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "pager";
            if (!new File(savePath).exists()) {
                boolean mks = new File(savePath).mkdir();
                if (!mks) {
                    new File(FileUtil.getPluginsPath() + "temp").mkdir();
                    mks = new File(savePath).mkdir();
                }
                if (!mks) {
                    savePath = Application.getSystemPath(6);
                }
            }
            String tempFile = savePath + File.separator + modelId + modelName + "." + suffix;

            if (!new File(tempFile).exists()) {
                com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(is, tempFile);
                is.close();
            }
            return tempFile;
        } catch (Exception e1) {
            Application.getDialogs().showMessageDialog("模板下载失败！");
        }
        return null;
    }


    public static InputStream downloadRedTemp(Integer modelId, String type) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String acessToken = getAccessToken();
            String refreshToken = getRefreshToken();
            if (acessToken == null || refreshToken == null) {
                Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
                return null;
            }
            params.put("access_token", acessToken);
            params.put("refresh_token", refreshToken);
            params.put("tempId", modelId);
            params.put("type", type);

            return OfficeUtil.downloadRedHeaderTemp(params);
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("请检查网络，重新登录！");
        }
        return null;
    }


    public static String downloadTemp(Integer modelId, String type, String suffix) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String acessToken = getAccessToken();
            String refreshToken = getRefreshToken();
            if (acessToken == null || refreshToken == null) {
                Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
                return null;
            }
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tempId", modelId);
            params.put("type", type);
            InputStream inputStream = OfficeUtil.downloadCommonTemp(params);

            String savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "coverpage";
            if (!new File(savePath).exists()) {
                boolean mks = new File(savePath).mkdir();
                if (!mks) {
                    new File(FileUtil.getPluginsPath() + "temp").mkdir();
                    mks = new File(savePath).mkdir();
                }
                if (!mks) {
                    savePath = Application.getSystemPath(6);
                }
            }
            String tempFile = savePath + File.separator + modelId + "." + suffix;

            if (!new File(tempFile).exists()) {
                com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(inputStream, tempFile);
                inputStream.close();
            }
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream downloadTemp(Integer modelId, String type) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String acessToken = getAccessToken();
            String refreshToken = getRefreshToken();
            if (acessToken == null || refreshToken == null) {
                Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
                return null;
            }
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            params.put("tempId", modelId);
            params.put("type", type);
            InputStream inputStream = OfficeUtil.downloadCommonTemp(params);
            return inputStream;
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("请检查网络，重新登录！");
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getRedTemp(String modelName) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        boolean isRepeat = false;
        try {
            String acessToken = getAccessToken();
            String refreshToken = getRefreshToken();
            if (acessToken == null || refreshToken == null) {
                Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
                return false;
            }

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());

            List<Map<String, Object>> jsonObject = OfficeUtil.getRedHeaderTemps(params);

            for (Map<String, Object> map : jsonObject) {
                if (modelName.equals(map.get("name").toString())) {
                    isRepeat = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRepeat;
    }

    public static boolean getTemp(String modelName) {
        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        boolean isRepeat = false;
        try {
            String acessToken = getAccessToken();
            String refreshToken = getRefreshToken();
            if (acessToken == null || refreshToken == null) {
                Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
                return false;
            }

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", getAccessToken());
            params.put("refresh_token", getRefreshToken());
            List<Map<String, Object>> jsonObject = OfficeUtil.getCommonTemps(params);
            for (Map<String, Object> map : jsonObject) {
                if (modelName.equals(map.get("name").toString())) {
                    isRepeat = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRepeat;
    }

    public static Map<String, Object> uploadRedTemp() {
        if (!checkToken()) {
            return null;
        }
        String[] ext = {"doc", "docx", "dot", "dotx", "eio", "eit"};
        String[] path = Application.getDialogs().showOpenDialog(null, "选择模板文件", ext, false);
        if (path == null) {
            return null;
        }
        String modelPath = path[0];
        String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator) + 1, modelPath.lastIndexOf("."));
        String suffix = modelPath.substring(modelPath.lastIndexOf(".") + 1);
        if (modelName.length() > 25) {
            Application.getDialogs().showMessageDialog("上传文件名过长，请重新选择！");
            return null;
        }

        if (modelName == null || modelName.length() == 0) {
            Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择！");
            return null;
        }

        if (getRedTemp(modelName)) {
            Application.getDialogs().showMessageDialog("模板列表中已存在同名模板1");
            return null;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("access_token", getAccessToken());
        params.put("refresh_token", getRefreshToken());
        params.put("title", modelName);
        params.put("suffix", suffix);

        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        byte[] bt = null;
        InputStream is = null;
        try {
            bt = Application.getWorkbooks().getWorkbookAsByteArray(modelPath);
            is = new ByteArrayInputStream(bt);
            Map<String, Object> resMap = OfficeUtil.uploadRedHeaderTemp(params, is);

            is.close();
            return resMap;
        } catch (ReadDraftInputStreamException | UploadDraftFileException | UnsupportedEncodingException e) {
            Application.getDialogs().showMessageDialog("上传失败！");
            e.printStackTrace();
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("上传失败！");
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkToken() {
        String accessToken = getAccessToken();
        String refeshToken = getRefreshToken();
        if (accessToken == null || refeshToken == null || accessToken.length() == 0 || refeshToken.length() == 0) {
            Application.getDialogs().showMessageDialog("操作模板，请先登录！");
            return false;
        }
        return true;
    }

    public static Map<String, Object> uploadTemp() {
        if (!checkToken()) {
            return null;
        }
        String[] ext = {"doc", "docx", "dot", "dotx", "eio", "eit"};
        String[] path = Application.getDialogs().showOpenDialog(null, "选择模板文件", ext, false);
        if (path == null) {
            return null;
        }
        String modelPath = path[0];
        String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator) + 1, modelPath.lastIndexOf("."));
        String suffix = modelPath.substring(modelPath.lastIndexOf(".") + 1);

        if (modelName.length() > 25) {
            Application.getDialogs().showMessageDialog("上传文件名过长，请重新选择！");
            return null;
        }

        if (modelName == null || modelName.length() == 0) {
            Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择！");
            return null;
        }

        if (getTemp(modelName)) {
            Application.getDialogs().showMessageDialog("模板列表中已存在同名模板2");
            return null;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("access_token", getAccessToken());
        params.put("refresh_token", getRefreshToken());
        params.put("title", modelName);
        params.put("suffix", suffix);

        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        byte[] bt = null;
        InputStream is = null;

        try {
            bt = Application.getWorkbooks().getWorkbookAsByteArray(modelPath);
            is = new ByteArrayInputStream(bt);
            Map<String, Object> resMap = OfficeUtil.uploadCommonTemp(params, is);
            is.close();
            return resMap;
        } catch (ReadDraftInputStreamException | UploadDraftFileException | UnsupportedEncodingException e) {
            TranslatePanel.closeAllOpenedPanels();
            Application.getDialogs().showMessageDialog("上传失败！");
        } catch (Exception e) {
            TranslatePanel.closeAllOpenedPanels();
            Application.getDialogs().showMessageDialog("上传失败！");
        }

        return null;
    }

    public static Integer deleteRedTemp(Integer modelId) {
        if (!checkToken()) {
            return null;
        }

        String acessToken = getAccessToken();
        String refreshToken = getRefreshToken();
        if (acessToken == null || refreshToken == null) {
            Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
            return null;
        }

        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("access_token", getAccessToken());
        params.put("refresh_token", getRefreshToken());
        params.put("tempId", modelId);
        try {
            OfficeUtil.deleteRedHeaderTemp(params);
            return 0;
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("操作模板，请先登录！");
            return 2;
        }
    }

    public static Integer deleteTemp(Integer modelId) {
        if (!checkToken()) {
            return null;
        }
        String acessToken = getAccessToken();
        String refreshToken = getRefreshToken();
        if (acessToken == null || refreshToken == null) {
            Application.getDialogs().showMessageDialog("用户未登录，请先登录！");
            return null;
        }

        OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("access_token", getAccessToken());
        params.put("refresh_token", getRefreshToken());
        params.put("tempId", modelId);
        try {
            OfficeUtil.deleteCommonTemp(params);
            return 0;
        } catch (Exception e) {
            Application.getDialogs().showMessageDialog("操作模板，请先登录！");
            return 2;
        }
    }

    public static byte[] getbytes(InputStream is) throws Exception {

        if (is == null)
            return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        bos.flush();
        byte[] result = bos.toByteArray();
        return result;
    }

    public static String getAccessToken() {
        String[] userinfo = UserInfo.getCookies();
        if (userinfo == null) {
            return null;
        }
        return userinfo[0];
    }

    public static String getRefreshToken() {
        String[] userinfo = UserInfo.getCookies();
        if (userinfo == null) {
            return null;
        }
        return userinfo[1];
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static void editContent(Object param, String filePath, int modelId, String templateName) {

        try {

            Object singleMarkTeam = null;
            List<String> element = null;
            int num = 0;

            if (!JcefBrowserUtils.isLoongnix()) {
                element = ((JsObjectImpl) param).propertyNames();
                num = element.size();

                for (int i = 0; i < element.size(); i++) {
                    singleMarkTeam = ((JsObjectImpl) param).property(element.get(i)).get();
                    List<String> element2 = ((JsObjectImpl) singleMarkTeam).propertyNames();
                    String markName = ((JsObjectImpl) singleMarkTeam).property(element2.get(0)).get().toString().trim();
                    String markValue = ((JsObjectImpl) singleMarkTeam).property(element2.get(1)).get().toString().trim();
                    Pattern pp = Pattern.compile("\\s*\t");
                    Matcher m = pp.matcher(markValue);
                    markValue = m.replaceAll("");
                    if ("份号".equals(markName) && !markValue.matches("[0-9]{0,6}")) {
                        Application.getDialogs().showMessageDialog("份号必须为六位以内的纯数字内容");
                        return;
                    }
                }
            } else {
                JSONArray param1 = (JSONArray) param;
                num = param1.size();

                for (Object o : param1) {
                    JSONObject o1 = (JSONObject) o;
                    String markName = o1.getString("name");
                    String markValue = o1.getString("value");
                    Pattern pp = Pattern.compile("\\s*\t");
                    Matcher m = pp.matcher(markValue);
                    markValue = m.replaceAll("");
                    if ("份号".equals(markName) && !markValue.matches("[0-9]{0,6}")) {
                        Application.getDialogs().showMessageDialog("份号必须为六位以内的纯数字内容");
                        return;
                    }
                }
            }

            OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

            String savePath = FileUtil.getPluginsPath() + "temp";
            if (!new File(savePath).exists()) {
                new File(savePath).mkdir();
            }
            try {
                savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "oneKeyTypeset";
                if (!new File(savePath).exists()) {
                    new File(savePath).mkdir();
                }
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("access_token", getAccessToken());
                params.put("refresh_token", getRefreshToken());
                params.put("tempId", modelId);
                File tempFile = new File(savePath + File.separator + modelId + templateName + ".eit");
                tempFile.delete();

                InputStream is = OfficeUtil.downloadFactor(params);
                if (is != null && is.available() < 300) {
                    byte[] bytes = CommonUtil.readInputStream(is);
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
                        if (jsonObject.containsKey("status") && "505".equals(jsonObject.getString("status"))) {
                            SwingUtilities.invokeLater(Equity.EQUITY::informationAndMember);
                            return;
                        }
                    } catch (Exception e) {
                    }
                    is = new BufferedInputStream(new ByteArrayInputStream(bytes));
                }
                if (is != null) {
                    com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(is, tempFile.getAbsoluteFile());
                    filePath = tempFile.getAbsoluteFile().getPath();
                    is.close();
                }
            } catch (Exception e1) {
                Application.getDialogs().showMessageDialog("模板获取失败！");
                return;
            }

            Application.getDialogs().setShowErrorDialog(false);
            Workbook templateBook = null;
            try {
                templateBook = Application.getWorkbooks().addWorkbookByTemplate(filePath);
            } catch (Exception ignored) {
            }
            Application.getDialogs().setShowErrorDialog(true);
            if (templateBook == null) {
                Application.getDialogs().showMessageDialog("模板获取失败！");
                return;
            }

            if (Application.getWorkbooks().getActiveWorkbook().getDocuments().getCount() > 1) {
                Application.getWorkbooks().getActiveWorkbook().getDocuments().removeDocument("文档1");
            }

            Document finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
            boolean isNormal = true;
            boolean noChaoSongDep = false;

            if (filePath.endsWith("命令（令）.eit") || filePath.endsWith("纪要.eit") || filePath.endsWith("信函.eit")) {
                isNormal = false;
            }

            for (int i = 0; i < num; i++) {
                List<String> element2 = null;
                String markName;
                String markValue;

                if (!JcefBrowserUtils.isLoongnix()) {
                    singleMarkTeam = ((JsObjectImpl) param).property(element.get(i)).get();
                    element2 = ((JsObjectImpl) singleMarkTeam).propertyNames();
                    markName = ((JsObjectImpl) singleMarkTeam).property(element2.get(0)).get().toString().trim();
                    markValue = ((JsObjectImpl) singleMarkTeam).property(element2.get(1)).get().toString().trim();
                } else {
                    JSONObject jsonObject = ((JSONArray) param).getJSONObject(i);
                    markName = jsonObject.getString("name");
                    markValue = jsonObject.getString("value");
                }

                Pattern pp = Pattern.compile("\\s*\t");
                Matcher m = pp.matcher(markValue);
                markValue = m.replaceAll("");
                BookMark targetBMK = finalDoc.getBookmarks().getBookMark(markName);
                if ("份号".equals(markName) && markValue.matches("[0-9]{1,6}")) {
                    // pad the copy number to six digits
                    String padded = "";
                    for (int len = markValue.length(); len < 6; len++) {
                        padded += "0";
                    }
                    markValue = padded + markValue;
                }

                if ("抄送单位".equals(markName) && "".equals(markValue)) {
                    noChaoSongDep = true;
                }

                if ("签发人".equals(markName)) {
                    if (!"".equals(markValue)) {
                        if (markValue.replace(" ", "").length() == 3) {
                            markValue = markValue.replace(" ", "");
                        } else {
                            int j = 0;
                            String[] names = markValue.replaceAll("[' ']+", " ").split(" ");
                            markValue = "";
                            for (String name : names) {
                                if (name.length() == 2) {
                                    markValue += name.substring(0, 1) + "  " + name.substring(1, 2);
                                } else {
                                    markValue += name;
                                }
                                if (j % 2 == 0 && names.length != 1) {
                                    markValue += "  ";
                                } else if (j == 2 && names.length == 3) {
                                    markValue += "        ";
                                }
                                j++;
                            }
                        }
                    } else {
                        if (finalDoc.getBookmarks().getBookMark("没有签发人") != null) {
                            finalDoc.setOffset(finalDoc.getBookmarks().getBookMark("没有签发人").getRange().getStartOffset());
                            finalDoc.getBookmarks().getBookMark("没有签发人").setValue("");
                            if (finalDoc.getTables() != null) {
                                Table table = finalDoc.getTables().getActiveTable();
                                table.select();
                                Cell cell = table.getSelectionCells().merge();
                                ParagraphAttribute pa = new ParagraphAttribute();
                                pa.setAlignment(1);
                                cell.getRange().setParagraphAttribute(pa);
                            }
                        }
                    }
                }

                if (StringUtils.isNotBlank(markValue) && targetBMK != null) {
                    if ("标题".equals(markName)) {
                        if ("命令（令）".equals(templateName)) {
                            templateName = "命令";
                        }
                        if (!markValue.endsWith(templateName)) {
                            if (markValue.length() >= 2) {
                                markValue = markValue.substring(0, markValue.length() - 2) + templateName;
                            } else {
                                markValue = markValue + templateName;
                            }
                        }
                        markValue = markValue.replace("/", "").replace(":", "").replace("*", "").replace("<", "")
                                .replace(">", "").replace("|", "").replace(" ","").replace("\"", "").replace("\\", "");
                    } else if ("成文日期".equals(markName) || "印发日期".equals(markName)) {
                        markValue = markValue.replaceFirst("-", "年").replace("-", "月");
                        markValue = markValue.replace("年0", "年").replace("月0", "月");
                        if (!markValue.endsWith("日")) {
                            markValue += "日";
                        }
                    }

                    if ("保密期限".equals(markName) && !markValue.endsWith("年")) {
                        markValue += "年";
                    }

                    try {
                        targetBMK.setValue(markValue);
                    } catch (Exception e) {
                        continue;
                    }
                }
                if ("发文字号".equals(markName) && "".equals(markValue) && filePath.endsWith("信函.eit")) {
                    try {
                        BookMark mark = finalDoc.getBookmarks().getBookMark("发文字号");
                        if (mark != null) {
                            mark.setValue(" ");
                        }
                    } catch (Exception ignored) {
                    }
                } else if (("密级".equals(markName) || "保密期限".equals(markName)) && "".equals(markValue)) {
                } else if ("份号".equals(markName) && "".equals(markValue)) {
                    if (finalDoc.getBookmarks().getBookMark("份号") != null) {
                        finalDoc.getBookmarks().getBookMark("份号").setValue("");
                        if (!filePath.endsWith("信函.eit")) {
                            BookMark mark = finalDoc.getBookmarks().getBookMark("空行");
                            if (mark != null) {
                                mark.getRange().insertText("\n");
                            }
                        }
                    }
                } else if ("紧急程度".equals(markName) && ("".equals(markValue) || "紧急程度".equals(markValue))) {
                    if (finalDoc.getBookmarks().getBookMark("紧急程度") != null) {
                        finalDoc.getBookmarks().getBookMark("紧急程度").setValue("");
                    }
                } else if ("发文机关标志".equals(markName) && !"".equals(markValue) && isNormal) {
                    if (finalDoc.getBookmarks().getBookMark("发文机关标志") != null) {
                    }
                } else if ("发文机关署名".equals(markName) && !"".equals(markValue)) {
                }
            }


            if (finalDoc.getBookmarks().getBookMark("发文机关署名") != null) {
                RedPrintingMethods.getRedPrintM().setSignOff(finalDoc);
            }

            if (finalDoc.getBookMarks().getBookMark("没有密级") != null) {
                finalDoc.getBookMarks().remove("没有密级");
            }
            if (finalDoc.getBookMarks().getBookMark("没有签发人") != null) {
                finalDoc.getBookMarks().remove("没有签发人");
            }

            if(finalDoc.getBookmarks().getBookMark("印发机关") != null){
                finalDoc.setOffset(finalDoc.getBookmarks().getBookMark("印发机关").getRange().getStartOffset());
                finalDoc.getTables().getActiveTable().getCell(1,1).getCellAttribute().setPreferredWidth(269.35F);
            }

            ParagraphAttribute pa = new ParagraphAttribute();
            pa.setLineSpacingType(0);
            pa.setSpaceAbove(0);
            pa.setSpaceBelow(0);
            pa.setSpanToGrid(true);
            pa.setFirstLineIndentOfChar(2.0f);
            pa.setAdjustRightIndent(true);
            pa.setAlignment(3);
            pa.setWordAlignment(4);

            FontAttribute fa = new FontAttribute();
            fa.setBold(false);
            fa.setFontSize(16);
            fa.setAsianFontFamily("仿宋");

            Paragraph[] all_paragraphs = finalDoc.getParagraphs().getAllParagraphs();
            for (Paragraph p : all_paragraphs) {
                String fourTxt = p.getText().trim();
                if (fourTxt.length() >= 4) {
                    fourTxt = fourTxt.substring(0, 4);
                    setParaLevel(fourTxt, p, pa, fa);
                }
                ParagraphAttribute paragraphAttribute = p.getParagraphAttribute();
                paragraphAttribute.setWordAlignment(1);
                p.setParagraphAttribute(paragraphAttribute);
            }

            if (finalDoc.getBookMarks().getBookmark("印发日期") != null) {
                Cell cell = finalDoc.getBookMarks().getBookmark("印发日期").getRange().getCell();
                if (cell != null) {
                    CellAttribute cellAttribute = cell.getCellAttribute();
                    cellAttribute.setPreferredWidth(198.45F);
                    cell.setCellAttribute(cellAttribute);
                }
            }

            finalDoc.setOffset(0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @SuppressWarnings("null")
    public static Object analyseDoc(Document wkBk, Object jso, String coverPath) {
        Object object = null;
        LinkedHashMap<Integer, String> para_and_text_list = new LinkedHashMap<>();
        LinkedHashMap<Integer, String> paragraph_outline = new LinkedHashMap<>();
        valid_element_content_map.clear();

        String appointed_offical_document_type = ("议案 报告 请示 意见 决定 决议 通知 通报 通告 公告 公报 批复 信函 纪要 命令 令");

        if (wkBk != null) {
            Document standard_doc = wkBk;

            if (standard_doc != null) {
                Paragraph[] all_paragraphs = standard_doc.getParagraphs().getAllParagraphs();
                String doc_text_content = standard_doc.getText().replaceAll(":", "：");

                int titleNo = 1;
                int subNo = 1;
                int itemNo = 1;
                int subItemNo = 1;
                int level = 0;
                int z = 0;
                for (int i = 0; i < all_paragraphs.length; i++) {
                    level = contextLevel(all_paragraphs[i]);
                    boolean willAdd = true;
                    if (all_paragraphs[i].getRange().getTables().getCount() > 0) {
                        if (all_paragraphs[i].getRange().getTables().getAllTables()[0].getEndOffset() - all_paragraphs[i].getRange().getEndOffset() == 1) {
                            z++;
                            willAdd = false;
                        }
                    }
                    if (willAdd) {
                        switch (level) {
                            case 0:
                                paragraph_outline.put(z, intToChinese(titleNo) + "、");
                                titleNo++;
                                subNo = 1;
                                itemNo = 1;
                                subItemNo = 1;
                                break;
                            case 1:
                                paragraph_outline.put(z, ("（" + intToChinese(subNo) + "）"));
                                subNo++;
                                itemNo = 1;
                                subItemNo = 1;
                                break;
                            case 2:
                                paragraph_outline.put(z, (String.valueOf(itemNo) + "."));
                                itemNo++;
                                subItemNo = 1;
                                break;
                            case 3:
                                paragraph_outline.put(z, ("（" + String.valueOf(subItemNo) + "）"));
                                subItemNo++;
                                break;
                        }
                    }
                    z++;
                }

                Pattern pat = Pattern.compile("^[0-9]*[1-9][0-9]*$");
                String single_paragraph_or_temple_text = "";
                String used_paragraphs_serial = "";

                try {

                    // tables are wrapped in ˊ ... ˋ markers inside the flattened text
                    String text_in_table = "";
                    if (standard_doc.getTables().getCount() > 0) {
                        origin_doc_tables = standard_doc.getTables();
                        for (int tableIndex = standard_doc.getTablesCount() - 1; tableIndex >= 0; tableIndex--) {
                            String tableText = standard_doc.getTables().getTable(tableIndex).getRange().getText();
                            if (tableIndex == standard_doc.getTablesCount() - 1 && tableIndex >= 1) {
                                text_in_table = (standard_doc.getRange((int) standard_doc.getTables().getTable(tableIndex - 1).getEndOffset(), (int) standard_doc.getTables().getTable(tableIndex).getStartOffset()).getText() + "ˊ" + tableText + "ˋ\n"
                                        + standard_doc.getRange((int) standard_doc.getTables().getTable(tableIndex).getEndOffset(), standard_doc.getDocumentEnd()).getText());
                            } else if (tableIndex == 0 && standard_doc.getTables().getCount() == 1) {
                                text_in_table = (standard_doc.getRange(0L, (int) standard_doc.getTables().getTable(tableIndex).getStartOffset()).getText() + "ˊ" + tableText + "ˋ\n"
                                        + standard_doc.getRange((int) standard_doc.getTables().getTable(tableIndex).getEndOffset(), standard_doc.getDocumentEnd()).getText());
                            } else if (tableIndex == 0) {
                                text_in_table = (standard_doc.getRange(0L, (int) standard_doc.getTables().getTable(0).getStartOffset()).getText() + "ˊ" + tableText + "ˋ\n");
                            } else {
                                text_in_table = (standard_doc.getRange((int) standard_doc.getTables().getTable(tableIndex - 1).getEndOffset(), (int) standard_doc.getTables().getTable(tableIndex).getStartOffset()).getText() + "ˊ" + tableText + "ˋ\n");
                            }
                            single_paragraph_or_temple_text = text_in_table + single_paragraph_or_temple_text;
                        }
                    } else {
                        single_paragraph_or_temple_text = doc_text_content;
                    }

                    int x = 0;
                    String[] ss = single_paragraph_or_temple_text.split("\n");
                    for (String s : ss) {
                        while (s.startsWith("\t") || s.startsWith("　")) {
                            s = s.substring(1);
                        }
                        para_and_text_list.put(x, s.trim());
                        x++;
                    }
                    x = -1;

                    boolean is_first_line_part_number = false;
                    if (!coverPath.contains("命令")) {
                        for (Integer paraNo : para_and_text_list.keySet()) {
                            if (para_and_text_list.get(paraNo).trim().equals("")) {
                                continue;
                            } else {
                                single_paragraph_or_temple_text = para_and_text_list.get(paraNo);

                                if (single_paragraph_or_temple_text.startsWith("ˊ")) {
                                    single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(1);
                                }

                                if (coverPath.contains("信函") && single_paragraph_or_temple_text.matches("[0-9]{6}")) {
                                    valid_element_content_map.put("份号", single_paragraph_or_temple_text);
                                    used_paragraphs_serial += paraNo + ",";
                                    break;
                                }

                                if (!para_and_text_list.get(paraNo).contains("份号") && !is_first_line_part_number) {
                                    if ("".equals(para_and_text_list.get(paraNo)) || single_paragraph_or_temple_text.matches("[0-9]{6}")) {
                                        valid_element_content_map.put("份号", single_paragraph_or_temple_text);
                                        used_paragraphs_serial += paraNo + ",";
                                        break;
                                    } else {
                                        is_first_line_part_number = true;
                                    }
                                }
                                if (single_paragraph_or_temple_text.startsWith("份号：") && single_paragraph_or_temple_text.length() == 9 && single_paragraph_or_temple_text.substring(3).matches("[0-9]{6}")) {
                                    valid_element_content_map.put("份号", single_paragraph_or_temple_text.substring(3));
                                    used_paragraphs_serial += paraNo + ",";
                                    break;
                                }
                            }
                        }
                        if (!valid_element_content_map.containsKey("份号")) {
                            valid_element_content_map.put("份号", "");
                        }
                    }

                    for (Integer paraNo : para_and_text_list.keySet()) {
                        single_paragraph_or_temple_text = para_and_text_list.get(paraNo);
                        single_paragraph_or_temple_text = single_paragraph_or_temple_text.replace("★", "").replace("☆", "").replace(" ", "");
                        if ("秘密".equals(single_paragraph_or_temple_text) || "机密".equals(single_paragraph_or_temple_text) || "绝密".equals(single_paragraph_or_temple_text)) {
                            valid_element_content_map.put("密级", single_paragraph_or_temple_text);
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        } else if ("密级：秘密".equals(single_paragraph_or_temple_text) || "密级：机密".equals(single_paragraph_or_temple_text) || "密级：绝密".equals(single_paragraph_or_temple_text)) {
                            valid_element_content_map.put("密级", single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.length() - 2));
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        } else if ((single_paragraph_or_temple_text.startsWith("秘密") || single_paragraph_or_temple_text.startsWith("机密") || single_paragraph_or_temple_text.startsWith("绝密")) && single_paragraph_or_temple_text.length() <= 5) {
                            valid_element_content_map.put("密级", single_paragraph_or_temple_text.substring(0, 2));
                            valid_element_content_map.put("保密期限", single_paragraph_or_temple_text.substring(2, single_paragraph_or_temple_text.length()));
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        }
                    }
                    for (Integer paraNo : para_and_text_list.keySet()) {
                        single_paragraph_or_temple_text = para_and_text_list.get(paraNo);
                        if (single_paragraph_or_temple_text.length() <= 1) {
                            continue;
                        }
                        matches = pat.matcher(single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 1)).find();
                        if ((matches && single_paragraph_or_temple_text.endsWith("年")) || "长期".equals(single_paragraph_or_temple_text)) {
                            valid_element_content_map.put("保密期限", single_paragraph_or_temple_text);
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        } else if (single_paragraph_or_temple_text.startsWith("保密期限：")) {
                            valid_element_content_map.put("保密期限", single_paragraph_or_temple_text.substring(5));
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        }
                    }

                    for (Integer paraNo : para_and_text_list.keySet()) {
                        single_paragraph_or_temple_text = para_and_text_list.get(paraNo);
                        if ("特急".equals(single_paragraph_or_temple_text) || "加急".equals(single_paragraph_or_temple_text)) {
                            valid_element_content_map.put("紧急程度", single_paragraph_or_temple_text);
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        } else if (single_paragraph_or_temple_text.startsWith("紧急程度：")) {
                            valid_element_content_map.put("紧急程度", single_paragraph_or_temple_text.substring(5));
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        }
                    }


                    // red paragraphs form the issuing authority mark
                    Paragraph[] ph = standard_doc.getParagraphs().getAllParagraphs();
                    single_paragraph_or_temple_text = "";
                    String temp = "";
                    for (int index = 0; index < ph.length; index++) {
                        Color color = ph[index].getRange().getFontAttribute().getForeground();
                        if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
                            if (!ph[index].getText().trim().contains("\n") && !single_paragraph_or_temple_text.contains(ph[index].getText().trim())) {
                                single_paragraph_or_temple_text += ph[index].getText() + "，";
                                temp += index + ",";
                            }
                        }
                    }
                    if (!"".equals(temp)) {
                        String[] aa = temp.split(",");
                        for (String s : aa) {
                            x = removeX(para_and_text_list, Integer.valueOf(s));
                        }
                    }
                    if (!"".equals(single_paragraph_or_temple_text)) {
                        while (single_paragraph_or_temple_text.endsWith("，") || single_paragraph_or_temple_text.endsWith("\n")) {
                            single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 1);
                        }
                        if (single_paragraph_or_temple_text.contains("\n，")) {
                            single_paragraph_or_temple_text = single_paragraph_or_temple_text.replace("\n，", "");
                        }
                        valid_element_content_map.put("发文机关标志", single_paragraph_or_temple_text);
                    }


                    int h = 0;
                    for (Integer paraNo : para_and_text_list.keySet()) {
                        single_paragraph_or_temple_text = para_and_text_list.get(paraNo);
                        if (single_paragraph_or_temple_text.length() < 2) {
                            continue;
                        } else if (!appointed_offical_document_type.contains(single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.length() - 2))) {
                            x = 0;
                            continue;
                        } else {
                            h = paraNo;
                            x = single_paragraph_or_temple_text.length();
                            if (para_and_text_list.get(paraNo - 1) != null && !"".equals(para_and_text_list.get(paraNo - 1)) && isTitleBeforeFileType(para_and_text_list.get(paraNo - 1))) {
                                single_paragraph_or_temple_text = (para_and_text_list.get((paraNo - 1)) + single_paragraph_or_temple_text);
                                used_paragraphs_serial += (paraNo - 1) + ",";
                                h--;
                                if (para_and_text_list.get(paraNo - 2) != null && !"".equals(para_and_text_list.get(paraNo - 2)) && isTitleBeforeFileType(para_and_text_list.get(paraNo - 2))) {
                                    single_paragraph_or_temple_text = (para_and_text_list.get((paraNo - 2)) + single_paragraph_or_temple_text);
                                    used_paragraphs_serial += (paraNo - 2) + ",";
                                    h--;
                                    if (para_and_text_list.get(paraNo - 3) != null && !"".equals(para_and_text_list.get(paraNo - 3)) && isTitleBeforeFileType(para_and_text_list.get(paraNo - 3))) {
                                        single_paragraph_or_temple_text = (para_and_text_list.get((paraNo - 3)) + single_paragraph_or_temple_text);
                                        used_paragraphs_serial += (paraNo - 3) + ",";
                                        h--;
                                        if (para_and_text_list.get(paraNo - 4) != null && !"".equals(para_and_text_list.get(paraNo - 4)) && isTitleBeforeFileType(para_and_text_list.get(paraNo - 4))) {
                                            single_paragraph_or_temple_text = (para_and_text_list.get((paraNo - 4)) + single_paragraph_or_temple_text);
                                            used_paragraphs_serial += (paraNo - 4) + ",";
                                            h--;
                                        }
                                    }
                                }
                            }
                            if (!valid_element_content_map.containsKey("标题")) {
                                if (!single_paragraph_or_temple_text.endsWith(coverPath)) {
                                    single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 2) + coverPath;
                                }
                                valid_element_content_map.put("标题", single_paragraph_or_temple_text);
                            }
                            if (h > 0) {
                                for (int m = 0; m < h; m++) {
                                    used_paragraphs_serial += (m) + ",";
                                }
                            }
                            break;
                        }
                    }

                    for (Integer paraNo : para_and_text_list.keySet()) {
                        single_paragraph_or_temple_text = para_and_text_list.get(paraNo);
                        if (single_paragraph_or_temple_text.endsWith("：") && !"命令（令） 纪要".contains(coverPath)) {
                            valid_element_content_map.put("主送机关", single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 1));
                            used_paragraphs_serial += paraNo + ",";
                            break;
                        }
                    }

                    int printDate = 999999;
                    boolean has_file_finishDate = false;
                    for (Integer paraNo : para_and_text_list.keySet()) {
                        String s = para_and_text_list.get(paraNo).trim().replace("\n", "").replace("\t", "");
                        if (s.startsWith("主送：") || s.startsWith("主送机关：") || s.startsWith("主送单位：") || s.startsWith("主送部门：")) {
                            valid_element_content_map.put("主送机关", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        else if (s.startsWith("标题：") || s.startsWith("文章标题：") || s.startsWith("正文标题：") || s.startsWith("文件标题：") || s.startsWith("文稿标题：") || s.startsWith("内容标题：")) {
                            valid_element_content_map.put("标题", s.substring(s.indexOf("：") + 1));
                            continue;
                        }
                        else if (s.startsWith("发文：") || s.startsWith("发往：") || s.startsWith("发往机关：") || s.startsWith("发往单位：") || s.startsWith("发文机关：") || s.startsWith("发文单位：") || s.startsWith("发文机关标志：") || s.startsWith("发文部门：") || s.startsWith("发文部门标志：")) {
                            s = s.replaceAll(" ", "，").replaceAll(" + ", "，").replaceAll(",", "，").replaceAll("、", "，");
                            valid_element_content_map.put("发文机关标志", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        else if (s.startsWith("发文字号：") || s.startsWith("文号：")) {
                            valid_element_content_map.put("发文字号", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (isFWZH(s).length() != 0) {
                            s = isFWZH(s);
                            if("纪要".equals(coverPath)) {
                                valid_element_content_map.put("期号", s);
                            }else {
                                valid_element_content_map.put("发文字号", s);
                            }
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }else if(isOrderFWZH(s)){
                            valid_element_content_map.put("发文字号", s);
                            used_paragraphs_serial += paraNo + ",";
                        }
                        else if (s.startsWith("期号：") || s.startsWith("期刊号：") || s.startsWith("刊号：")) {
                            valid_element_content_map.put("期号",s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }else if(s.startsWith("签发：") || s.startsWith("签发人：")) {
                            valid_element_content_map.put("签发人", s.substring(s.indexOf("：")+1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        else if (s.contains("签发：") || s.contains("签发人：")) {
                            // document number and signer on one line
                            s = s.replaceAll(" + ", " ");
                            String[] text = s.split(" ");
                            if (text.length == 2) {
                                valid_element_content_map.put("发文字号", text[0]);
                                valid_element_content_map.put("签发人", text[1].substring(4));
                                used_paragraphs_serial += paraNo + ",";
                                continue;
                            }
                        }
                        else if (validate(s) && !has_file_finishDate) {
                            int finalDate = paraNo;
                            for (int j = paraNo; j < para_and_text_list.size(); j++) {
                                if (para_and_text_list.get(j) != null && validate(para_and_text_list.get(j).trim().replace("\n", "").replace("\t", ""))) {
                                    s = para_and_text_list.get(j).trim().replace("\n", "").replace("\t", "");
                                    finalDate = j;
                                }
                            }
                            if(!doc_text_content.startsWith(s)) {
                                single_paragraph_or_temple_text = doc_text_content.substring(0,doc_text_content.lastIndexOf(s) - 1).trim();
                            }else {
                                single_paragraph_or_temple_text = s;
                            }
                            int k = 2;
                            while (single_paragraph_or_temple_text.endsWith("\n")) {
                                single_paragraph_or_temple_text = doc_text_content.substring(0, doc_text_content.indexOf(s) - k);
                                k++;
                            }
                            single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.lastIndexOf("\n") + 1);
                            if (!validate(single_paragraph_or_temple_text.replace(" ", ""))) {
                                valid_element_content_map.put("发文机关署名", single_paragraph_or_temple_text.replace(" ", ""));
                            }
                            s = s.replace("年", "-").replace("月", "-").replace("日", "");
                            if (validate(s)) {
                                if (coverPath.equals("命令")) {
                                    valid_element_content_map.put("印发日期", s);
                                } else {
                                    valid_element_content_map.put("成文日期", s);
                                }
                                used_paragraphs_serial += finalDate + ",";
                            }
                            if (k == 2) {
                                used_paragraphs_serial += (finalDate - 1) + ",";
                            } else {
                                used_paragraphs_serial += (finalDate - k) + ",";
                            }
                            has_file_finishDate = true;
                            continue;
                        } else if (s.startsWith("落款：") || s.startsWith("落款机关：") || s.startsWith("落款单位：") || s.startsWith("发文机关署名：") || s.startsWith("发文单位署名：") || s.startsWith("单位署名：") || s.startsWith("机关署名：")) {
                            valid_element_content_map.put("发文机关署名", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.startsWith("成文日期：") || s.startsWith("行文日期：")) {
                            s = s.substring(s.indexOf("：") + 1);
                            if (validate(s.substring(s.indexOf("：") + 1))) {
                                valid_element_content_map.put("成文日期", s.substring(s.indexOf("：") + 1));
                                used_paragraphs_serial += paraNo + ",";
                            }
                            continue;
                        } else if (s.equals("ˊ出席：") || s.equals("出席：")) {
                            int k = paraNo;
                            single_paragraph_or_temple_text = "";
                            used_paragraphs_serial += paraNo + ",";
                            while (para_and_text_list.containsKey(k + 1) && !para_and_text_list.get(k + 1).equals("列席：")) {
                                single_paragraph_or_temple_text += para_and_text_list.get(k + 1).trim();
                                used_paragraphs_serial += (k + 1) + ",";
                                k++;
                            }
                            valid_element_content_map.put("出席人员", single_paragraph_or_temple_text);
                            continue;
                        } else if (s.equals("列席：")) {
                            int k = paraNo;
                            single_paragraph_or_temple_text = "";
                            used_paragraphs_serial += paraNo + ",";
                            while (para_and_text_list.containsKey(k + 1) && !para_and_text_list.get(k + 1).equals("缺席：")) {
                                single_paragraph_or_temple_text += para_and_text_list.get(k + 1).trim();
                                used_paragraphs_serial += (k + 1) + ",";
                                k++;
                            }
                            valid_element_content_map.put("列席人员", single_paragraph_or_temple_text);
                            continue;
                        } else if (s.equals("缺席：")) {
                            int k = paraNo;
                            single_paragraph_or_temple_text = "";
                            used_paragraphs_serial += paraNo + ",";
                            while (para_and_text_list.containsKey(k + 1) && !para_and_text_list.get(k + 1).startsWith("ˊ分送：")
                                    && !para_and_text_list.get(k + 1).startsWith("分送：")) {
                                single_paragraph_or_temple_text += para_and_text_list.get(k + 1).trim();
                                used_paragraphs_serial += (k + 1) + ",";
                                k++;
                            }
                            valid_element_content_map.put("缺席人员", single_paragraph_or_temple_text.replace("ˋ", ""));
                            continue;
                        } else if (s.startsWith("ˊ出席：") || s.startsWith("出席：") || s.startsWith("出席人员：") && s.length() > 3) {
                            valid_element_content_map.put("出席人员", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.startsWith("列席：") || s.startsWith("列席人员：") && s.length() > 3) {
                            valid_element_content_map.put("列席人员", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.startsWith("缺席：") || s.startsWith("缺席人员：") && s.length() > 3) {
                            valid_element_content_map.put("缺席人员", s.substring(s.indexOf("：") + 1).replace("ˋ", ""));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.startsWith("ˊ分送：") || s.startsWith("分送：") || s.startsWith("分送机关：") || s.startsWith("分送单位：") || s.startsWith("分送部门：")) {
                            if (!s.endsWith("：")) {
                                valid_element_content_map.put("分送机关", s.substring(s.indexOf("：") + 1));
                                used_paragraphs_serial += paraNo + ",";
                                continue;
                            }
                            // the value is on the next line
                            s = para_and_text_list.get(paraNo + 1);
                            if (!"".equals(s)) {
                                valid_element_content_map.put("分送机关", s);
                                used_paragraphs_serial += paraNo + ",";
                                used_paragraphs_serial += (paraNo + 1) + ",";
                                continue;
                            }
                        } else if (s.startsWith("抄送：") || s.startsWith("ˊ抄送：") || s.startsWith("抄送机关：") || s.startsWith("抄送单位：") || s.startsWith("抄送部门：")) {
                            if (!s.endsWith("：")) {
                                if (s.contains("（共印") && s.contains("份）")) {
                                    String s1 = s.substring(s.indexOf("（共印") + 3, s.indexOf("份）"));
                                    Pattern pattern = Pattern.compile("[0-9]*");
                                    if (pattern.matcher(s1).matches()) {
                                        valid_element_content_map.put("印刷份数", s.substring(s.indexOf("（共印") + 3, s.indexOf("份）")));
                                        s = s.substring(0, s.indexOf("（共印"));
                                    }
                                }
                                valid_element_content_map.put("抄送单位", s.substring(s.indexOf("：") + 1).trim());
                                used_paragraphs_serial += paraNo + ",";
                                continue;
                            }
                            s = para_and_text_list.get(paraNo + 1);
                            if (!"".equals(s)) {
                                valid_element_content_map.put("抄送单位", s.trim());
                                used_paragraphs_serial += paraNo + ",";
                                used_paragraphs_serial += (paraNo + 1) + ",";
                                continue;
                            }
                        } else if (s.startsWith("印发：") || s.startsWith("印发机关：") || s.startsWith("印发单位：") || s.startsWith("印发部门：")) {
                            valid_element_content_map.put("印发机关", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.startsWith("职务：")) {
                            valid_element_content_map.put("职务", s.substring(s.indexOf("：") + 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        } else if (s.length() > 2 && !valid_element_content_map.containsKey("印发日期")) {
                            if (validate(s.substring(0, s.length() - 2)) && s.endsWith("印发")) {
                                // use the last "<date>印发" line of the document
                                int finalDate = 0;
                                for (int k = paraNo; k <= para_and_text_list.size(); k++) {
                                    if (para_and_text_list.get(k) != null) {
                                        single_paragraph_or_temple_text = para_and_text_list.get(k).trim();
                                        if (single_paragraph_or_temple_text.length() > 2
                                                && validate(single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 2))
                                                && single_paragraph_or_temple_text.endsWith("印发")) {
                                            finalDate = k;
                                        }
                                    }
                                }
                                if (finalDate != 0) {
                                    s = para_and_text_list.get(finalDate);
                                    printDate = finalDate;
                                } else {
                                    printDate = paraNo;
                                }
                                single_paragraph_or_temple_text = s;
                                s = s.replace("年", "-").replace("月", "-").replace("日", "");
                                if (validate(s.substring(0, s.length() - 2))) {
                                    valid_element_content_map.put("印发日期", s.substring(0, s.length() - 2));
                                    used_paragraphs_serial += paraNo + ",";
                                }
                                if (!valid_element_content_map.containsKey("印发机关")) {
                                    single_paragraph_or_temple_text = doc_text_content.substring(0, doc_text_content.lastIndexOf(single_paragraph_or_temple_text) - 1);
                                    while (single_paragraph_or_temple_text.endsWith("\n")) {
                                        single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.length() - 1);
                                    }
                                    single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.lastIndexOf("\n") + 1);
                                    valid_element_content_map.put("印发机关", single_paragraph_or_temple_text);
                                    used_paragraphs_serial += (paraNo - 1) + ",";
                                }
                                continue;
                            }
                            if (s.contains(" ")) {
                                s = s.replaceAll(" + ", " ");
                                String[] text = s.split(" ");
                                if (text.length == 2 && text[1].length() > 7 && validate(text[1].substring(0, text[1].length() - 2))
                                        && text[1].endsWith("印发")) {
                                    single_paragraph_or_temple_text = text[1];
                                    s = text[1].replace("年", "-").replace("月", "-").replace("日", "");
                                    if (validate(s.substring(0, s.length() - 2))) {
                                        valid_element_content_map.put("印发日期", s.substring(0, s.length() - 2));
                                    }
                                    if (!valid_element_content_map.containsKey("印发机关")) {
                                        valid_element_content_map.put("印发机关", text[0]);
                                    }
                                    if (valid_element_content_map.containsKey("印发日期") && valid_element_content_map.containsKey("印发机关")) {
                                        used_paragraphs_serial += paraNo + ",";
                                    }
                                    continue;
                                }
                            }
                        }

                        if (paraNo > printDate && coverPath.equals("纪要")
                                && valid_element_content_map.containsKey("缺席人员")
                                && !valid_element_content_map.get("缺席人员").trim().contains(s.trim())) {
                            single_paragraph_or_temple_text = valid_element_content_map.get("缺席人员") + s;
                            valid_element_content_map.remove("缺席人员");
                            valid_element_content_map.put("缺席人员", single_paragraph_or_temple_text.replace("ˋ", ""));
                            used_paragraphs_serial += paraNo + ",";
                        }
                        if (s.startsWith("印发日期：")) {
                            s = s.substring(5, s.length());
                            s = s.replace("年", "-").replace("月", "-").replace("日", "");
                            if (validate(s)) {
                                valid_element_content_map.put("印发日期", s);
                                used_paragraphs_serial += paraNo + ",";
                            }
                            continue;
                        }
                        if (s.startsWith("承办：") || s.startsWith("承办机关：") || s.startsWith("承办单位：") || s.startsWith("承办部门：")) {
                            if (s.endsWith("：")) {
                                s = para_and_text_list.get(paraNo + 1);
                                if (!"".equals(s)) {
                                    valid_element_content_map.put("承办机关", s.trim());
                                    used_paragraphs_serial += paraNo + ",";
                                    used_paragraphs_serial += (paraNo + 1) + ",";
                                }
                                continue;
                            }
                            valid_element_content_map.put("承办机关", s.substring(s.indexOf("：") + 1).trim());
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (s.startsWith("联系人：") || s.startsWith("联系：")) {
                            if (s.endsWith("：")) {
                                s = para_and_text_list.get(paraNo + 1);
                                if (!"".equals(s)) {
                                    valid_element_content_map.put("联系人", s.trim());
                                    used_paragraphs_serial += paraNo + ",";
                                    used_paragraphs_serial += (paraNo + 1) + ",";
                                }
                                continue;
                            }
                            valid_element_content_map.put("联系人", s.substring(s.indexOf("：") + 1).trim());
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (coverPath.contains("信函") && (s.startsWith("电话：") || s.startsWith("联系电话："))) {
                            if (s.endsWith("：")) {
                                s = para_and_text_list.get(paraNo + 1);
                                if (!"".equals(s)) {
                                    valid_element_content_map.put("联系电话", s.trim());
                                    used_paragraphs_serial += paraNo + ",";
                                    used_paragraphs_serial += (paraNo + 1) + ",";
                                }
                                continue;
                            }
                            valid_element_content_map.put("联系电话", s.substring(s.indexOf("：") + 1).trim());
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (isPhoneNum(s) && coverPath.contains("信函")) {
                            if (valid_element_content_map.containsKey("联系电话")) {
                                valid_element_content_map.put("联系电话", valid_element_content_map.get("联系电话") + " ");
                            } else {
                                valid_element_content_map.put("联系电话", s);
                            }
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (s.startsWith("共印") && s.endsWith("份")) {
                            valid_element_content_map.put("印刷份数", s.substring(2, s.length() - 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (s.startsWith("（共印") && s.endsWith("份）")) {
                            valid_element_content_map.put("印刷份数", s.substring(3, s.length() - 2));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if ((s.startsWith("印刷份数：") || s.startsWith("印制份数：")) && s.endsWith("份")) {
                            valid_element_content_map.put("印刷份数", s.substring(5, s.length() - 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if ((s.startsWith("印制份数：共印") || s.startsWith("印制份数：共印")) && s.endsWith("份")) {
                            valid_element_content_map.put("印刷份数", s.substring(7, s.length() - 1));
                            used_paragraphs_serial += paraNo + ",";
                            continue;
                        }
                        if (s.startsWith("印制份数：")) {
                            valid_element_content_map.put("印刷份数", s.substring(5));
                            used_paragraphs_serial += paraNo + ",";
                        }
                    }

                    if (standard_doc.getBookMarks().getBookMark("发文字号") != null) {
                        if (!isFWZH(standard_doc.getBookMarks().getBookMark("发文字号").getValue()).equals("")) {
                            valid_element_content_map.put("发文字号", standard_doc.getBookMarks().getBookMark("发文字号").getValue());
                        }
                    }
                    if (standard_doc.getBookMarks().getBookMark("职务") != null) {
                        valid_element_content_map.put("职务", standard_doc.getBookMarks().getBookMark("职务").getValue().trim());
                    }

                    if (!"".equals(used_paragraphs_serial)) {
                        List<String> nums = Arrays.asList(used_paragraphs_serial.split(","));
                        for (String s : nums) {
                            para_and_text_list.remove(Integer.valueOf(s));
                        }
                    }
                    // the remaining paragraphs form the body text
                    if (para_and_text_list.size() > 0) {
                        single_paragraph_or_temple_text = "";
                        String temp2 = "";
                        for (Integer paraNo : para_and_text_list.keySet()) {
                            temp2 = para_and_text_list.get(paraNo) + "\n";
                            if (paragraph_outline.get(paraNo) != null) {
                                temp2 = removeOriginParaSerialNumber(temp2) + "\n";
                                single_paragraph_or_temple_text += paragraph_outline.get(paraNo);
                            }
                            single_paragraph_or_temple_text += temp2;
                            if (single_paragraph_or_temple_text.replace("\n", "").contains("ˊˋ")) {
                                single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.lastIndexOf("ˊ"));
                            }
                        }

                        if (valid_element_content_map.containsKey("标题")) {
                            single_paragraph_or_temple_text = single_paragraph_or_temple_text.trim();
                            if (single_paragraph_or_temple_text.startsWith("（")) {
                                single_paragraph_or_temple_text = single_paragraph_or_temple_text.trim().substring(x + 3);
                            } else if (valid_element_content_map.get("标题").contains(single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.indexOf("\n")))) {
                                single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.indexOf("\n"), single_paragraph_or_temple_text.length()).trim();
                            } else {
                                single_paragraph_or_temple_text = single_paragraph_or_temple_text.trim().substring(x);
                                if (appointed_offical_document_type.contains(single_paragraph_or_temple_text.substring(0, single_paragraph_or_temple_text.indexOf("\n")))) {
                                    single_paragraph_or_temple_text = single_paragraph_or_temple_text.substring(single_paragraph_or_temple_text.indexOf("\n"), single_paragraph_or_temple_text.length());
                                }
                            }
                        }
                        if (!single_paragraph_or_temple_text.contains("ˋ") || !single_paragraph_or_temple_text.contains("ˊ")) {
                            single_paragraph_or_temple_text = single_paragraph_or_temple_text.replace("ˋ", "").replace("ˊ", "").trim();
                        }
                        valid_element_content_map.put("正文", single_paragraph_or_temple_text.trim().replace("(", "（").replace(")", "）"));
                    }

                    // drop values that are still template placeholders
                    if (valid_element_content_map.containsKey("发文机关标志") && valid_element_content_map.get("发文机关标志").contains("×××××文件")) {
                        valid_element_content_map.remove("发文机关标志");
                    }
                    if (valid_element_content_map.containsKey("发文字号") && valid_element_content_map.get("发文字号").startsWith("×××〔××××〕××号")) {
                        valid_element_content_map.remove("发文字号");
                    }
                    if (valid_element_content_map.containsKey("标题") && valid_element_content_map.get("标题").startsWith("关于××××××××的")) {
                        valid_element_content_map.remove("标题");
                    }
                    if (valid_element_content_map.containsKey("主送机关") && valid_element_content_map.get("主送机关").startsWith("××××××")) {
                        valid_element_content_map.remove("主送机关");
                    }
                    if (valid_element_content_map.containsKey("分送机关") && valid_element_content_map.get("分送机关").contains("×××××，×××××，×××××，×××××，×××××。")) {
                        valid_element_content_map.remove("分送机关");
                    }
                    if (valid_element_content_map.containsKey("抄送单位") && (valid_element_content_map.get("抄送单位").contains("××××××，××××××，××××××，××××××。") || valid_element_content_map.get("抄送单位").contains("×××××，×××××，×××××，×××××，×××××。"))) {
                        valid_element_content_map.remove("抄送单位");
                    }


                    if (!JcefBrowserUtils.isLoongnix()) {
                        JsObjectImpl jso1 = (JsObjectImpl) jso;
                        if (valid_element_content_map.size() > 0) {
                            JsObjectImpl jso2 = (JsObjectImpl) jso1.property("elements").get();
                            jso1.removeProperty("elements");
                            String eleValue = "";
                            String value2 = "";
                            for (String index : jso2.ownPropertyNames()) {
                                JsObjectImpl nameAndValueTeam = (JsObjectImpl) jso2.property(index).get();
                                for (String nameOrValue : nameAndValueTeam.ownPropertyNames()) {
                                    eleValue = nameAndValueTeam.property(nameOrValue).get().toString();
                                    if ("name".equals(nameOrValue) && valid_element_content_map.get(eleValue) != null) {
                                        value2 = valid_element_content_map.get(eleValue);
                                        if (value2.startsWith(new String(new byte[]{-88, 65})) || value2.startsWith(new String(new byte[]{-88, 64}))) {
                                            value2 = value2.substring(1);
                                        }
                                    } else if ("value".equals(nameOrValue)) {
                                        nameAndValueTeam.removeProperty("value");
                                        nameAndValueTeam.putProperty("value", value2);
                                        jso2.removeProperty(index);
                                        jso2.putProperty(index, nameAndValueTeam);
                                        value2 = "";
                                    }
                                }
                            }
                            jso1.putProperty("elements", jso2);
                            object = jso;
                        }
                    } else {
                        if (valid_element_content_map.size() > 0) {
                            JSONArray array = new JSONArray();
                            JSONArray jso1 = (JSONArray) jso;
                            for (int index = 0; index < jso1.size(); index++) {
                                JSONObject jsonObject = jso1.getJSONObject(index);
                                String name = jsonObject.getString("name");
                                String value = valid_element_content_map.get(name);
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("name", name);
                                jsonObject1.put("value", Optional.ofNullable(value).orElse(""));
                                array.add(jsonObject1);
                            }
                            object = array;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return object;
    }

    public static Object dissertationDoc(Document doc, Object jso, int type) {
        String eleValue = "";
        Workbook book = null;
        Pattern p = Pattern.compile("\u000F|\u0002");
        if (doc == null) {
            docElementList = null;
            contentDoc = null;
        } else {
            book = doc.getWorkbook();
            docElementList = RedPrintingMethods.getRedPrintM().dissertationElementSearch(doc);
            contentDoc = doc;
        }
        if (!JcefBrowserUtils.isLoongnix()) {
            JsObjectImpl jso2 = (JsObjectImpl) ((JsObjectImpl) jso).property("elements").get();
            jso2.ownPropertyNames();
            for (String name : jso2.ownPropertyNames()) {
                String key = "";
                String value = "";
                JsObjectImpl nameAndValueTeam = (JsObjectImpl) jso2.property(name).get();
                for (String nameOrValue : nameAndValueTeam.ownPropertyNames()) {
                    eleValue = nameAndValueTeam.property(nameOrValue).get().toString();
                    System.out.println("eleValue=" + eleValue);
                    if ("name".equals(nameOrValue)) {
                        key = eleValue;
                        if (eleValue.length() > 0) {
                            String content = RedPrintingMethods.getRedPrintM().getElementContent(doc, eleValue, docElementList);
                            value = content;
                            value = p.matcher(value).replaceAll("");
                        }
                    } else if ("value".equals(nameOrValue)) {
                        if (value.length() == 0 && type == 6) {
                            value = nameAndValueTeam.property("value").get().toString();
                            value = p.matcher(value).replaceAll("");
                        }
                        nameAndValueTeam.removeProperty("value");
                        nameAndValueTeam.putProperty("value", value);
                        jso2.removeProperty(name);
                        jso2.putProperty(name, nameAndValueTeam);
                        System.out.println("key:" + eleValue + "; value:" + value);
                        webElementList = RedPrintingMethods.getRedPrintM().setElementContent(key, value, webElementList);
                        value = "";
                    }
                }
            }
            ((JsObjectImpl) jso).putProperty("elements", jso2);
        } else {
            JSONArray array = new JSONArray();
            JSONArray jso1 = (JSONArray) jso;
            for (int i = 0; i < jso1.size(); i++) {
                String tempKey = "";
                String tempValue = "";
                JSONObject jsonObject = jso1.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");
                tempKey = name;
                if (name.length() > 0) {
                    String content = RedPrintingMethods.getRedPrintM().getElementContent(doc, name, docElementList);
                    content = p.matcher(content).replaceAll("");
                    tempValue = content;
                }
                if (tempValue.length() == 0 && type == 6) {
                    tempValue = value;
                }
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", name);
                jsonObject1.put("value", Optional.ofNullable(tempValue).orElse(""));
                webElementList = RedPrintingMethods.getRedPrintM().setElementContent(tempKey, tempValue, webElementList);
                array.add(jsonObject1);
            }
            jso = array;
        }

        return jso;
    }

    public static void applyDissertation(int modelId, String fileType, String suffix, int coverPageId,
                                         String coverSuffix, Object jso) {
        String filePath = downloadPaper(modelId, fileType, suffix);
        if (filePath == null) {
            return;
        }
        String coverPagePath = null;
        if (coverPageId > 0) {
            coverPagePath = downloadTemp(coverPageId, "public", coverSuffix);
        }
        Document sourceDoc = Application.getWorkbooks().getActiveDocument();
        Workbook sourcebook = null;
        if (sourceDoc != null) {
            sourcebook = sourceDoc.getWorkbook();
        }
        if (sourceDoc != null && sourceDoc.isProtected()) {
            Application.getDialogs().showMessageDialog("保护文档无法应用，请先取消保护！");
            return;
        } else if (sourceDoc != null && sourceDoc == contentDoc) {
            Workbook book = contentDoc.getWorkbook();
            String absolutePath = book.getAbsolutePath();
            String endStr = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
            String title = absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1);
            String tmpName = System.currentTimeMillis() + "" + "";
            String tempName = tmpName + "." + suffix;
            String tempPath = Application.getSystemPath(6) + File.separator + tmpName + "." + endStr;
            try {
                if (!book.isSaved()) {
                    int res = Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，保存继续，否将取消操作，是否保存？", 524296);
                    if (res != 4) {
                        return;
                    } else {
                        String path = Application.getDialogs().showSaveDialog();
                        if (!(path != null && path.length() > 0)) {
                            return;
                        }
                        book.saveAs(path);
                        absolutePath = path;
                    }
                }
                copy(new File(absolutePath), new File(tempPath));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Workbook book1 = Application.getWorkbooks().addWorkbookByTemplate(filePath);
            Document doc1 = book1.getDocuments().getActiveDocument();
            doc1.getRange(0, doc1.getDocumentEnd()).delete();
            doc1.insertDocument(2, 0, tempPath, "", 0, false, false, true);


            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().checkTableOfContent(book));
            } catch (InterruptedException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().checkCoverPage(doc1, docElementList));
            } catch (InterruptedException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> {
                    if (RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                            DissertationAttribute.dissertationElementChn[1],
                            docElementList, webElementList, true)) {
                        RedPrintingMethods.getRedPrintM().insertTableOfContent(book1, true);
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                        DissertationAttribute.dissertationElementChn[0],
                        docElementList, webElementList, true));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                        DissertationAttribute.dissertationElementChn[2],
                        docElementList, webElementList, true));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                        DissertationAttribute.dissertationElementChn[3],
                        docElementList, webElementList, true));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                        DissertationAttribute.dissertationElementChn[4],
                        docElementList, webElementList, true));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book1,
                        DissertationAttribute.dissertationElementChn[5],
                        docElementList, webElementList, true));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().setTableFormat(doc1));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().updateTableOfContent(doc1));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                String finalCoverPagePath = coverPagePath;
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().taoCoverTemplate(null, book1, finalCoverPagePath, false));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertPageNumber(doc1));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> {
                    Paragraph[] paragraphs = doc1.getParagraphs().getAllParagraphs();
                    for (int i = 0; i < paragraphs.length; i++) {
                        if ("目录".equals(paragraphs[i].getRange().getText().replace(" ", "").trim())) {
                            ParagraphAttribute paragraphAttribute1 = paragraphs[i].getParagraphAttribute();
                            paragraphAttribute1.setAlignment(1);
                            doc1.getBaseText().setParagraphAttribute(paragraphs[i].getStartoffset(),
                                    paragraphs[i].getRange().getLength(), paragraphAttribute1, true);

                            System.out.println("有目录？？：" + paragraphs[i + 3].getRange().getText() + paragraphs[i].getParagraphAttribute().getAlignment());
                            break;
                        }
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            book1.clearUndoList();
        } else {
            Workbook book = Application.getWorkbooks().addWorkbookByTemplate(filePath);
            Document doc = book.getDocuments().getActiveDocument();
            doc.getRange(0, doc.getDocumentEnd()).delete();
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().setDocFormat(book.getDocuments().getActiveDocument()));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> {
                    RedPrintingMethods.getRedPrintM().insertDissertationElements(book,
                            DissertationAttribute.dissertationElementChn[0],
                            docElementList, webElementList);
                    doc.insertBreak(doc.getDocumentEnd(), 0);
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            RedPrintingMethods.getRedPrintM().insertTableOfContent(book);
            doc.insertBreak(doc.getDocumentEnd(), 0);
            try {
                SwingUtilities.invokeAndWait(() -> {
                    if (RedPrintingMethods.getRedPrintM().insertDissertationElements(book, DissertationAttribute.dissertationElementChn[1],
                            docElementList, webElementList)) {
                        doc.insertBreak(doc.getDocumentEnd(), 1);
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book,
                        DissertationAttribute.dissertationElementChn[2],
                        docElementList, webElementList));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> {
                    if (RedPrintingMethods.getRedPrintM().insertDissertationElements(book, DissertationAttribute.dissertationElementChn[3],
                            docElementList, webElementList)) {
                        doc.insertBreak(doc.getDocumentEnd(), 1);
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            try {
                SwingUtilities.invokeAndWait(() -> {
                    if (RedPrintingMethods.getRedPrintM().insertDissertationElements(book, DissertationAttribute.dissertationElementChn[4],
                            docElementList, webElementList)) {
                        doc.insertBreak(doc.getDocumentEnd(), 1);
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertDissertationElements(book,
                        DissertationAttribute.dissertationElementChn[5],
                        docElementList, webElementList));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().insertPageNumber(doc));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().updateTableOfContent(doc));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            try {
                String finalCoverPagePath1 = coverPagePath;
                SwingUtilities.invokeAndWait(() -> RedPrintingMethods.getRedPrintM().taoCoverTemplate(null, book, finalCoverPagePath1, false));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            for (Paragraph paragraph : doc.getParagraphs().getAllParagraphs()) {
                if ("目录".equals(paragraph.getRange().getText().replace(" ", "").trim())) {
                    ParagraphAttribute paragraphAttribute = paragraph.getParagraphAttribute();
                    paragraphAttribute.setAlignment(1);
                    paragraph.setParagraphAttribute(paragraphAttribute);
                }
            }

            book.clearUndoList();
        }
    }

    private static void copy(File source, File destination) throws IOException {
        final long length = source.length();
        final FileChannel input = new FileInputStream(source).getChannel();
        try {
            final FileChannel output = new FileOutputStream(destination).getChannel();
            try {
                for (long position = 0; position < length; ) {
                    position += input.transferTo(position, length - position, output);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    public static List<DissertationAttribute> getAttributeList(Object dissertationObj) {
        return null;
    }

    public static int removeX(LinkedHashMap<Integer, String> map, int key) {
        if (key != -1 && map.containsKey(key)) {
            map.remove(key);
        }
        return -1;
    }

    public static int contextLevel(Paragraph p) {
        int i = -1;
        if (!(p.getText().trim()).equals("")) {
            try {
                i = p.getRange().getBulletLevel().getResetNumberLevel();
                if (p.getOutlineLevel() > i) {
                    i = p.getOutlineLevel() - 1;
                }
            } catch (Exception e) {
                i = p.getOutlineLevel() - 1;
            }
        }
        return i;
    }

    public static String intToChinese(int i) {
        String result = "";
        switch (i) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "七";
                break;
            case 8:
                result = "八";
                break;
            case 9:
                result = "九";
                break;
            case 10:
                result = "十";
                break;
            case 11:
                result = "十一";
                break;
            case 12:
                result = "十二";
                break;
            case 13:
                result = "十三";
                break;
            case 14:
                result = "十四";
                break;
            case 15:
                result = "十五";
                break;
            case 16:
                result = "十六";
                break;
            case 17:
                result = "十七";
                break;
            case 18:
                result = "十八";
                break;
            case 19:
                result = "十九";
                break;
            case 20:
                result = "二十";
                break;
        }
        return result;
    }

    public static int setParaLevel(String s, Paragraph p, ParagraphAttribute pa, FontAttribute fa) {
        String txt = "一 二 三 四 五 六 七 八 九 十 十一 十二 十三 十四 十五 十六 十七 十八 十九 二十";
        Pattern pattern = Pattern.compile("[0-9]*");
        try {
            if (s.contains("、")) {
                if (txt.contains(s.substring(0, s.indexOf("、")))) {
                    pa.setOutlineLevel(1);
                    p.setParagraphAttribute(pa);
                    p.setFontAttribute(fa);
                    return 1;
                } else return -1;
            } else if (s.contains("（") && s.contains("）")) {
                if (s.indexOf("（") < s.indexOf("）")) {
                    if (txt.contains(s.substring(s.indexOf("（") + 1, s.indexOf("）")))) {
                        pa.setOutlineLevel(2);
                        pa.setFirstLineIndentOfChar(2f);
                        p.setParagraphAttribute(pa);
                        p.setFontAttribute(fa);
                        return 2;
                    } else {
                        if (pattern.matcher(s.substring(s.indexOf("（") + 1, s.indexOf("）"))).matches()) {
                            pa.setOutlineLevel(4);
                            pa.setFirstLineIndentOfChar(6f);
                            p.setParagraphAttribute(pa);
                            p.setFontAttribute(fa);
                            return 4;
                        }
                    }
                } else return -1;
            } else {
                if (s.contains(".") && pattern.matcher(s.substring(0, s.indexOf("."))).matches()) {
                    pa.setOutlineLevel(3);
                    pa.setFirstLineIndentOfChar(4f);
                    p.setParagraphAttribute(pa);
                    p.setFontAttribute(fa);
                    return 3;
                } else return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static String isFWZH(String s) {
        Pattern p = Pattern.compile("^[0-9]*[1-9][0-9]*$");
        // normalize all bracket variants to ﹝ ﹞
        s = s.replace("<", "﹝").replace(">", "﹞");
        s = s.replace("(", "﹝").replace(")", "﹞");
        s = s.replace("（", "﹝").replace("）", "﹞");
        s = s.replace("〈", "﹝").replace("〉", "﹞");
        s = s.replace("?", "﹝").replace("?", "﹞");
        s = s.replace("﹛", "﹝").replace("﹜", "﹞");
        s = s.replace("〖", "﹝").replace("〗", "﹞");
        s = s.replace("［", "﹝").replace("］", "﹞");
        s = s.replace("[", "﹝").replace("]", "﹞");
        s = s.replace("〔", "﹝").replace("〕", "﹞");
        s = s.replace("{", "﹝").replace("}", "﹞");
        s = s.replace("【", "﹝").replace("】", "﹞");
        if(s.endsWith("号")){
            if(s.length() > 20) {
                return "";
            }
            if (s.contains("﹝") && s.contains("﹞") && p.matcher(s.substring(s.indexOf("﹝") + 1, s.indexOf("﹞"))).find()
                    && s.substring(s.indexOf("﹝") + 1, s.indexOf("﹞")).length() == 4) {
                return s;
            }
        }
        return "";
    }

    public static boolean isOrderFWZH(String s){
        if(s.length() >= 3 && "第".equals(s.substring(0,1)) && s.substring(1,s.length()-1).matches("[0-9]{1,9}") && "号".equals(s.substring(s.length()-1,s.length()))){
            return true;
        }
        return false;
    }

    public static boolean isPhoneNum(String text) {
        Pattern phonePattern = Pattern.compile("^(((\\d{3,4}-)?[0-9]{7,8})|(1(3|4|5|6|7|8|9)\\d{9}))$");
        if (phonePattern.matcher(text).find()) {
            return true;
        }
        return false;
    }

    public static boolean validate(String dateStr) {
        try {
            dateStr = dateStr.replaceFirst("年", "-").replace("月", "-").replace("日", "").replace("\n", "");
            String year = "[0-9]{3,4}";
            String month = "[0-9]||0[0-9]||1[012]";
            String day = "[0-9]||[0-2][0-9]||3[01]";
            String[] data = new String[3];
            boolean flag = true;
            String text = dateStr;
            data = text.split("[-/.+]");
            int YEAR = 0;
            if (data.length > 3) {
                flag = false;
            }
            if (data[0].matches(year) && Integer.valueOf(data[0]) < 100) {
                flag = false;
            }
            if (!data[0].matches(year)) {
                flag = false;
            }
            if (data[1].matches(month)) {
                if (data[1].equals("0")) {
                    flag = false;
                }
            } else {
                flag = false;
            }
            if (!data[2].matches(day)) {
                flag = false;
            }
            YEAR = Integer.valueOf(data[0]);
            Boolean isRun = false;
            if ((YEAR % 4 == 0 && YEAR % 100 != 0) || (YEAR % 400) == 0) {
                isRun = true;
            } else {
                isRun = false;
            }
            if (isRun) {
                if (data[1].matches("0[2]||2")) {
                    if (!data[2].matches("0[1-9]||[1-9]||1[0-9]||2[0-9]")) {
                        flag = false;
                    }
                }
            } else {
                if (data[1].matches("0[2]||2")) {
                    if (!data[2].matches("0[1-9]||[1-9]||1[0-9]||2[0-8]")) {
                        flag = false;
                    }
                }
            }
            if (data[1].matches("0[13578]||[13578]||1[02]")) {
                if (!data[2].matches("0[1-9]||[1-9]||[12][0-9]||3[01]")) {
                    flag = false;
                }
            } else if (data[1].matches("0[469]||[469]||11")) {
                if (!data[2].matches("0[1-9]||[1-9]||[12][0-9]||30")) {
                    flag = false;
                }
            }
            return flag;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTitleBeforeFileType(String str) {
        if (!(str.contains("签发人：")) && !"特急".equals(str) && !"加急".equals(str) && !str.matches("[0-9]{6}") && isFWZH(str).length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeOriginParaSerialNumber(String originParaText) {

        String tmp = "";
        String one = "(一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十)、";
        String two = "[（(](一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十)[)）]";
        String three = "[1-9]{1,2}[.]";
        String four = "[(（][1-99]{1,2}[）)]";
        String five = "[（(](一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十)[)）]、";
        String six = "[1-9]{1,2}、";
        return originParaText.trim().replaceFirst("^(" + five + "|" + two + "|" + one + "|" + four + "|" + three + "|" + six + ")", "");
    }

    public static void main(String[] args) {
    }
}
