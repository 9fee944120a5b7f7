/*
 * Builds slides into the workbook already active in the application instead of opening a template,
 * and returns before those slides exist. The active workbook must be new, and a random design is
 * applied to it when the question is non-blank. For application type 2, a background thread parses
 * the answer, clears the presentation and creates the slides. The result never carries a file
 * path: status "0" with file null is returned as soon as the thread starts, and the progress entry
 * for fileId is set to 100 at the same moment.
 */
package com.syrotro.wenyun;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.presentations.Presentation;

import com.evbetro.aidialog.GenerateCommon;
import com.syrotro.common.CommUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenerateApplication1 {

    /**
     * Returns status "100" when there is no active workbook or it is not new, "200" when it has no
     * active presentation, and "0" otherwise; for any type other than 2 nothing happens after the
     * design is applied.
     */
    public static Map<String,String> generateOfficeApplication(String question, String answer,String pptTaskURL ,String imageByTaskURL) {

        if(CommUtil.progressMap !=null){
            CommUtil.progressMap.clear();
        }

        double progress = 0.0;
        String fileId = CommUtil.randomInt(12);

        int applicationType = GenerateCommon.parserAppType(question);

        Map<String,String> result = new HashMap<>();

            String suffix = "pptx";
            Workbook book = null ;
            book = Application.getWorkbooks().getActiveWorkbook();
           if(book ==null || (!book.isNew())) {
               result.put("status", "100");
               result.put("errorMessage", "当前无新建的文档");
               result.put("file", null);

               CommUtil.progressMap.put(fileId, String.valueOf(100));
               return result;

           }
            if (book == null) {
                result.put("status","200");
                result.put("errorMessage","打开PPT模板失败");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }

          Workbook templatebook = null;
          Presentation presentationTemplate = null;
          // Here the design is applied before the presentation check and before any slides are
          // generated.
          if(question.trim().length()>0){
              String tempPath = GenerateCommon.getRandomTemplateFile(1,20);
              System.out.println(tempPath);
              GenerateCommon.applyDesign(book,tempPath,false);
          }
            Presentation pt = book.getPresentations().getActivePresentation();
            if(pt ==null){
                result.put("status","200");
                result.put("errorMessage","无PPT文档");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }

        if (applicationType == 2) {
           // slides are built in the background on the workbook checked above
           final Workbook targetBook = book;
           // The thread captures answer, pt and the URLs from the enclosing method, and nothing
           // joins it, so the returned map says nothing about whether generation has finished.
           Thread th = new Thread() {
               @Override
               public void run() {
                   // If parsing yields an empty array, the existing slides are still removed and
                   // none are created.
                   List<Object>[] contents = GenerateCommon.parserPPTresult(answer);
                   Workbook book = targetBook;

                   Workbook layouterWorkbook = GenerateCommon.getLayouterWorkbook();

                   int count = pt.getSlideCount();
                   // Removal runs from the highest index down, as in GenerateApplication, so the
                   // indices still to be removed are not shifted.
                   for (int m = count; m > 0; m--) {
                       pt.removeSlide(m);
                   }
                   Map<Integer,Integer> indexesMap = new HashMap<>();
                   for (int i = 0; i < contents.length; i++) {

                       System.out.println("幻灯片" + (i + 1) + "-------------------------------------");
                       GenerateCommon.createSlides(book, layouterWorkbook, contents[i], i, pptTaskURL, imageByTaskURL,indexesMap);

                   }
                   // The layouter is closed with true here, while the synchronous
                   // GenerateApplication passes false.
                   GenerateCommon.closeLayouterTemplate(layouterWorkbook, true);

               }
           };

           th.start();

        }


            // Success is reported regardless of the application type and while the thread may
            // still be running.
            result.put("status","0");
            result.put("errorMessage","");
            result.put("file",null);
            CommUtil.progressMap.put(fileId, String.valueOf(100));

        return result;
    }

}
