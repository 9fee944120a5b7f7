/*
 * Starts presentation generation in the running application and returns at once, leaving the slide
 * work to a GenerateLayoutThread. It accepts only questions parsed as type 2 and requires the
 * active or newly created workbook to be new. It then clears that workbook's slides and hands the
 * book, texts and URLs to the worker together with this object, which the worker calls through
 * dispose when it ends. The returned map therefore reports only that generation has started, never
 * a saved file.
 */
package com.evbetro.aidialog;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.presentations.Presentation;

import com.syrotro.common.CommUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GenerateApplication1  implements GenerateAppliactionDispose{

    private PPTFinishedCallback callback;
    /**
     * Holds the most recent worker and its thread so that dispose can interrupt a run still in
     * progress.
     */
    private GenerateLayoutThread glt;
    private  Thread generateLayoutThread;
    public GenerateApplication1(PPTFinishedCallback callback){
        this.callback = callback;
    }

    /**
     * 根据内容生成办公类应用
     *
     * @param question 提问文本
     * @param answer   回答文本
     * @return map 中 status 表示结果：0：已开始生成；100：当前无新建的文档；200：打开PPT模板失败或无PPT文档；300：根据当前提示内容无法生成PPT
     */
    public  Map<String,String>  generateOfficeApplication(String question, String answer,String pptTaskURL,String imageByTaskURL) {
        if (CommUtil.progressMap != null) {
            CommUtil.progressMap.clear();
        }
        double progress = 0;
        String fileId = CommUtil.randomInt(12);
        Map<String,String> result = new HashMap<>();
        int applicationType = GenerateCommon.parserAppType(question);
        // Any type other than 2 returns status 300, so this class never produces text documents.
        if (applicationType != 2) {
            result.put("status", "300");
            result.put("errorMessage", "根据当前提示内容无法生成PPT！");
            result.put("file", null);
            CommUtil.progressMap.put(fileId, String.valueOf(100));
            return result;
        }
        //保存文件的格式
        String  suffix = "pptx";
        Workbook book = null;
            // An active workbook is reused when one exists; a template-based one is created only
            // when none is active.
            book = Application.getWorkbooks().getActiveWorkbook();
        if (book == null) {
            String pptTemplate = Application.getSystemPath(7) + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Presentation.eit";
            if ((new File(pptTemplate)).exists()) {
                try {
                    System.out.println("====addWorkbookByTemplate====start------");
                    book = Application.getWorkbooks().addWorkbookByTemplate(pptTemplate);
                    System.out.println("====addWorkbookByTemplate====ene------book=" + book);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (book == null) {
                        book = Application.getWorkbooks().addWorkbook(2);
                    }
                    if (book == null) {
                        book = Application.getWorkbooks().addWorkbook(pptTemplate);
                    }
                }
            }
        }
        // Returns status 100 unless the workbook is new, so slides of an already existing file are
        // never removed by the step below.
        if (book == null || !book.isNew()) {
            result.put("status", "100");
            result.put("errorMessage", "当前无新建的文档");
            result.put("file", null);
            CommUtil.progressMap.put(fileId, String.valueOf(100));
            return result;
        }
        if (book == null) {
            result.put("status", "200");
            result.put("errorMessage", "打开PPT模板失败");
            result.put("file", null);
            CommUtil.progressMap.put(fileId, String.valueOf(100));
            return result;
        }
        Presentation pt = book.getPresentations().getActivePresentation();
        if (pt == null) {
            result.put("status", "200");
            result.put("errorMessage", "无PPT文档");
            result.put("file", null);
            CommUtil.progressMap.put(fileId, String.valueOf(100));
            return result;
        }
        if (applicationType == 2) {
            int count = pt.getSlideCount();
            // Slides are removed synchronously, from the last one down, before the worker starts,
            // so the worker begins on an empty presentation.
            for (int m = count; m > 0; m--) {
                pt.removeSlide(m);
            }
            glt = new GenerateLayoutThread(callback,this,question,answer,pptTaskURL,imageByTaskURL,book);
            generateLayoutThread = new Thread(glt);
            generateLayoutThread.start();
        }
        // Status 0 here means the work has started; the progress entry is already 100 even though
        // the worker may still be running, and completion arrives through the callback.
        result.put("status", "0");
        result.put("errorMessage", "");
        result.put("file", null);
        CommUtil.progressMap.put(fileId, String.valueOf(100));
        return result;
    }

    @Override
    public void dispose() {
        // Acts only on a live thread. When the worker's own finally block calls this, the thread
        // is still alive, so it interrupts itself and both references are cleared.
        if(generateLayoutThread != null && generateLayoutThread.isAlive()){
            generateLayoutThread.interrupt();
            generateLayoutThread=null;
            glt = null;
        }
    }
}
