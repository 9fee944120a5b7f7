/*
 * JS bridge for the panel marked ERNIEBotPanel. It hands the page the user token, downloads and
 * applies presentation templates, and inserts pictures into the active document or slide. It also
 * downloads a generated deck and opens it, and reads text aloud through the SAPI voice COM object.
 * Generation results go back to the page through generateSuccess or generateError. The isFinished
 * field holds the shared busy state: generatePPTStarted clears it, generatePPTFinished sets it,
 * and aiDialogAction refuses to start while it is false. Two private helpers post JSON to a task
 * endpoint and parse the reply into a map.
 */
package com.evbetro.aidialog;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.Documents;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.shapes.Shape;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.syrotro.wenyun.DownloadsFile;
import com.evbetro.common.core.UserInfoTool;
import com.evbetro.common.core.UserInfos;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.Equity;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.HttpUtil;
import com.evbetro.util.RedPrintingMethods;

import java.awt.Image;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ERNIEBotImpl implements ProxyInterface, PPTFinishedCallback, Equity {

    @JsAccessible
    public String getYozoToken() {
        // 给js提供yozotoken
        return CommonUtil.userTokenForJson();
    }

    /**
     * @Description: 套用模板保存到pp模板下
     * @Param:templateURL
     */
    @JsAccessible
    public void applyDesign(String templateURL) {
        try {
            // Templates go under the plugins temp/beautify folder, which is created along with its
            // parents when absent.
            String savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "beautify";
            if (!new File(savePath).exists()) {
                new File(savePath).mkdirs();
            }

            // 下载到文件夹
            savePath = DownloadsFile.downLoadFromUrlHttps(templateURL, savePath);
            // 保存到wps模板下
            savePath = GenerateCommon.saveToPPTemplate(null, savePath);
            // A null or empty path from the template save means the template could not be stored,
            // so the user is offered a local template instead.
            if (savePath == null || savePath.length() <= 0) {
                // 询问是否改用本地eit模板
                int res = Application.getDialogs().showMessageDialog("2019版暂不支持pptx模板，将为您推荐本地eit模板，是否需要？", 524296);
                if (res != 4) {
                    return;
                }
                // Picks a local template through getRandomTemplateFile(1, 20) and applies it with
                // the same call as the success path.
                savePath = GenerateCommon.getRandomTemplateFile(1, 20);
                RedPrintingMethods.getRedPrintM().applyDesign(savePath, false);
                return;
            }
            RedPrintingMethods.getRedPrintM().applyDesign(savePath, false);
        } catch (Exception e) {
            // 询问是否改用本地eit模板
            int res = Application.getDialogs().showMessageDialog("2019版暂不支持pptx模板，将为您推荐本地eit模板，是否需要？", 524296);
            if (res != 4) {
                return;
            }
            String savePath = GenerateCommon.getRandomTemplateFile(1, 20);
            RedPrintingMethods.getRedPrintM().applyDesign(savePath, false);
            return;
        }
    }

    /**
     * @Description: 在当前文档或幻灯片中插入图片
     */
    @JsAccessible
    public boolean insertPicuture(String picURL) {
        // Documents are tried first; if the workbook has no active document, the method falls
        // through to the active slide.
        Workbook activeWorkbook = Application.getWorkbooks().getActiveWorkbook();
        if (activeWorkbook != null) {
            Documents documents = activeWorkbook.getDocuments();
            if (documents != null) {
                Document activeDocument = documents.getActiveDocument();
                if (activeDocument != null) {
                    // 插入图片
                    documents.getActiveDocument().getRange(activeDocument.getOffset())
                            .insertPictureAfter(picURL);
                    return true;
                }
            }
            if (activeWorkbook.getPresentations() != null) {
                // ppt 插入图片
                Presentation activePresentation = activeWorkbook.getPresentations().getActivePresentation();
                if (activePresentation != null && activePresentation.getSlides() != null) {
                    Slide slide = activePresentation.getSlides().getActiveSlide();
                    if (slide != null) {
                        Shape[] pgShapes = slide.getShapes().getAllSelectedShapes();
                        // A selected shape is filled only when at least three shapes are selected
                        // and the third is a picture shape with no image. The picture then goes
                        // into that shape's text range, and the shape is resized and moved to
                        // absolute position 680, 160.
                        if (pgShapes != null && pgShapes.length > 0) {
                            // 获取第三个选中的形状
                            if (pgShapes.length > 2 && pgShapes[2].isPicture()) {
                                Image img = pgShapes[2].getImage();
                                if (img == null) {
                                    pgShapes[2].getShapeText().getRange().insertPicture(picURL);
                                    pgShapes[2].setWidth(420d);
                                    pgShapes[2].setWidth(480d);
                                    // 移动图片的位置。
                                    pgShapes[2].moveByAbsolute(680F, 160F);

                                }
                            }
                        }
                        // Runs whether or not the third shape was filled, so the slide always gets
                        // a new picture too.
                        slide.getShapes().addPicture(picURL);
                        return true;
                    }
                }
            }
        }
        // False when there is no active workbook, document or slide.
        return false;
    }


    /**
     * Busy flag toggled by the generation callbacks; it starts true so the first call is allowed.
     */
    private boolean isFinished = true; // 是否执行完毕

    /**
     * @Description: AIDialog对应的方法
     */
    @JsAccessible
    public boolean aiDialogAction(String question, String answer) {
        // 上次任务未完成时不执行
        if (!isFinished) {
            System.out.println("------------------------上次任务尚未完成----------------------------");
            return false;
        }

        String url = "http://203.0.113.10:81/nlp/paint/getPaintTaskId";
        String getImageUrl = "http://203.0.113.10:81/nlp/paint/queryByTaskId";
        Map<String,String> res = null;
        if (res != null) {
            if (Integer.valueOf(res.get("status")) == 0) {
                return true;
            }
            Application.getDialogs().showMessageDialog(res.get("errorMessage"));
        }
        return false;
    }

    public void understandQuestion(String question) {

    }

    /**
     * @Description: AIDialog对应的专属朗读
     */
    public void aiRead(String content) {
        ActiveXComponent sap = null;
        Dispatch sapo = null;
        Dispatch dispdefaultVoice = null;
        Dispatch dispVoices = null;
        Dispatch setVoice = null;
        // Created outside the try, so if the voice object cannot be created the exception reaches
        // the caller with nothing to release.
        sap = new ActiveXComponent("Sapi.SpVoice");
        sapo = sap.getObject();

        try {
            // 设置音量为100%
            sap.setProperty("Volume", new Variant(100));
            // 设置朗读速度
            sap.setProperty("Rate", new Variant(-1));
            Variant defaultVoice = sap.getProperty("Voice");// 获取默认的音色
            dispdefaultVoice = defaultVoice.toDispatch();
            // 所有的音色
            Variant allVoices = Dispatch.call(sapo, "GetVoices");
            dispVoices = allVoices.toDispatch();
            // 选择序号为1的音色
            setVoice = Dispatch.call(dispVoices, "Item", new Object[] { new Variant(1) }).toDispatch();

            ActiveXComponent ax2 = new ActiveXComponent(dispdefaultVoice);
            ActiveXComponent ax3 = new ActiveXComponent(setVoice);
            Dispatch.call(sapo, "Speak", new Object[] { new Variant(content) });// 执行朗读
        } catch (Exception e) {
        } finally {
            // Any exception from setting properties or speaking is ignored. This block still
            // releases each COM handle that was obtained and nulls it afterwards.
            System.out.println("finally");
            if (dispdefaultVoice != null) {
                dispdefaultVoice.safeRelease();
                dispdefaultVoice = null;
            }

            if (dispVoices != null) {
                dispVoices.safeRelease();
                dispVoices = null;
            }
            if (setVoice != null) {
                setVoice.safeRelease();
                setVoice = null;
            }
            if (sapo != null) {
                sapo.safeRelease();
                sapo = null;
            }

            if (sap != null) {
                sap.safeRelease();
                sap = null;
            }
        }
    }

    /**
     * @Description: 获取任务id
     */
    private Map<String, Object> getPaintTaskId(String url, String message, String number) {
        // Posts {message, number} as a UTF-8 JSON body and parses the reply into a map; any
        // failure is printed and returns null.
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("number", number);
        String contentType = "application/json";
        try {
            String res = HttpUtil.postGeneralUrl(url, contentType, JSONObject.fromObject(params).toString(), "UTF-8");
            return JSONObject.fromObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, Object> queryByTaskId(String url, String taskId) {
        // Same request shape with only task_id; returns null on any failure.
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        String contentType = "application/json";
        try {
            String res = HttpUtil.postGeneralUrl(url, contentType, JSONObject.fromObject(params).toString(), "UTF-8");
            return JSONObject.fromObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Manual entry point that applies one remote template through applyDesign.
     */
    public static void main(String[] args) {
        try {
            String templateUrl = "https://files.example/fileserver/api/file/download/40ef29f8d957447bb35c8385f79dd5bc?filename=企业微营销实战攻略PPT模板.pptx&Signature=1";
            ERNIEBotImpl ernieBot = new ERNIEBotImpl();
            ernieBot.applyDesign(templateUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: AIDialog对应的生成PPT
     */
    @JsAccessible
    public boolean generatePPT(String templateID) {
        boolean sueccess = false;
        String errorMessage = "";
        try {
            // Output goes under the plugins temp/generate folder.
            String savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "generate";
            if(!new File(savePath).exists()) {
                // mkdir creates only one level, so on failure the temp parent is created and mkdir
                // is retried.
                boolean mks = new File(savePath).mkdir();
                if(!mks){
                    // 创建文件夹失败
                    new File(FileUtil.getPluginsPath() + "temp").mkdir();
                    mks = new File(savePath).mkdir();
                }
                // If the folder still cannot be made, the file goes to the system path from
                // getSystemPath(6).
                if(!mks) {
                    // 创建文件夹失败
                    savePath = Application.getSystemPath(6);
                }
            }
            // 使用当前毫秒数作为名
            String fileName = System.currentTimeMillis() + ".pptx";
            String filePath = savePath + File.separator + fileName;
            // Uses the cached user info and fetches it only when the cache is empty.
            UserInfos userInfos = UserInfoTool.getUserInfos() == null ? UserInfoTool.getUserInfosByUrl() : UserInfoTool.getUserInfos();
            // The download URL carries templateID as taskId plus the user and corp IDs; without
            // user info it stays null and the call fails.
            String downloadURL = userInfos == null ? null : BaiduConfig.AI_ANSWER + "/web/ppt/downloadPPT?taskId=" +
                    templateID + "&userId="+ userInfos.getUserId() + "&corpId=" + userInfos.getCorpId();
            // Short-circuits, so no download is tried for a null URL.
            sueccess = downloadURL != null && CommonUtil.downloadFileByURL(downloadURL, filePath);
            if(sueccess) {
                // Opens the downloaded deck as a new workbook based on that template.
                Application.getWorkbooks().addWorkbookByTemplate(filePath);
            }
        } catch (Exception e) {
            // Any exception counts as failure, including one from opening the workbook after a
            // good download.
            sueccess = false;
        }
        // The page hears the outcome exactly once, after the try.
        if(sueccess) {
            generateSuccess();
        } else {
            generateError("生成失败");
        }
        return sueccess;
    }

    /**
     * @Description: AIDialog对应的生成PPT成功
     */
    @JsAccessible
    public boolean generateSuccess() {
        // Both notifiers target the ERNIEBotPanel page and always return true, whatever the script
        // does.
        YBrowser.executeJavaScript("ERNIEBotPanel", "generateSuccess", null);
        return true;
    }

    /**
     * @Description: AIDialog对应的生成PPT失败
     */
    @JsAccessible
    public boolean generateError(String errorMessage) {
        YBrowser.executeJavaScript("ERNIEBotPanel", "generateError", errorMessage);
        return true;
    }

    /**
     * Called when generation ends; lets aiDialogAction run again.
     */
    @Override
    public void generatePPTFinished() {
        isFinished = true;
        System.out.println("isFinished=" + isFinished);
    }

    /**
     * Runs the supplied cleanup directly on the calling thread.
     */
    @Override
    public void generateDispose(GenerateAppliactionDispose dispose) {
        dispose.dispose();
    }

    /**
     * Marks generation as running, so aiDialogAction returns false until generatePPTFinished.
     */
    @Override
    public void generatePPTStarted() {
        isFinished = false;
        System.out.println("isFinished=" + isFinished);
    }
}
