/*
 * Turns a question and a generated answer into a saved office file, choosing a presentation or a
 * text document by the type GenerateCommon.parserAppType reads from the question. For type 2 the
 * answer is parsed into per-slide content, a workbook is opened from the default presentation
 * template, its slides are replaced by generated ones, a random design is applied, and the file is
 * saved before Office is exited. For type 1 the answer text is appended to a workbook from the
 * Normal template, and each paragraph is indented or styled as a heading according to its
 * numbering. Callers get a map with status, errorMessage and file keys, and the shared
 * CommUtil.progressMap is cleared at the start.
 */
package com.syrotro.wenyun;

import application.IApplication;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

import com.evbetro.aidialog.GenerateCommon;
import com.syrotro.common.CommUtil;
import com.syrotro.common.OfficeInstance;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenerateApplication {

    /**
     * Returns status "0" with the saved path under file on success, "100" when the answer yields
     * no content, and "200" when the workbook or its presentation or document can't be obtained.
     * Any other type value returns an empty map. A null iapp is replaced by
     * OfficeInstance.getOfficeApplication().
     */
    public static Map<String,String> generateOfficeApplication(IApplication iapp,String question, String answer,String pptTaskURL ,String imageByTaskURL) {

        if(CommUtil.progressMap !=null){
            CommUtil.progressMap.clear();
        }

        double progress = 0.0;
        // fileId names both the saved file and the progress entry, and the early returns in the
        // presentation branch set that entry to 100.
        String fileId = CommUtil.randomInt(12);

        int applicationType = GenerateCommon.parserAppType(question);

        Map<String,String> result = new HashMap<>();
        if (applicationType == 2) {
            // Each array element holds the content for one slide, and an empty array returns
            // status 100 before any Office application is obtained.
            List<Object>[] contents = GenerateCommon.parserPPTresult(answer);
            if(contents.length == 0){
                result.put("status","100");
                result.put("errorMessage","此内容无法自动生成ppt");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }

            String suffix = "pptx";
            if(iapp == null) {
                iapp = OfficeInstance.getOfficeApplication();
            }
            Workbook book = null ;
            Presentation pt = null;
            boolean isFromTemplate = false;
                if (book == null) {
                    String pptTemplate = iapp.getSystemPath(7) + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Presentation.eit";

                    // When the template file is absent, book stays null and the status 200 return
                    // below is taken.
                    if (new File(pptTemplate).exists()) {
                        // The finally block runs the fallbacks whether the template call threw or
                        // returned null: first addWorkbook(2), then addWorkbook with the template
                        // path.
                        try {
                            book = iapp.getWorkbooks().addWorkbookByTemplate(pptTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (book == null) {
                                book = iapp.getWorkbooks().addWorkbook(2);
                            }

                            if (book == null) {
                                book = iapp.getWorkbooks().addWorkbook(pptTemplate);
                            }
                        }

                }
            }

            if(book == null){
                result.put("status","200");
                result.put("errorMessage","打开PPT模板失败");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }
            pt = book.getPresentations().getActivePresentation();
            if(pt ==null){
                result.put("status","200");
                result.put("errorMessage","无PPT文档");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }


            if(contents.length == 0){
                result.put("status","200");
                result.put("errorMessage","无PPT文档内容");
                result.put("file",null);

                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }
            // The checked list replaces contents, so slides are built from what checkCatalogList
            // returns.
            contents = GenerateCommon.checkCatalogList(contents);

            // One layouter workbook is shared by every createSlides call and is closed only after
            // the loop.
            Workbook layouterWorkbook = GenerateCommon.getLayouterWorkbook();

            book.activate();
            int count = pt.getSlideCount();
            // Slides are removed from the highest index down so that each removal leaves the
            // indices still to be removed unchanged; with 3 slides the loop removes 3, 2 and then
            // 1.
            for (int m = count; m >0; m--) {
                pt.removeSlide(m);
            }
            // The same map is passed to every createSlides call, so whatever it records persists
            // from one slide to the next.
            Map<Integer,Integer> indexesMap = new HashMap<>();
            for (int i = 0; i < contents.length; i++) {

                    System.out.println("幻灯片" + (i + 1) + "-------------------------------------");
                    GenerateCommon.createSlides(book, layouterWorkbook, contents[i], i, pptTaskURL ,imageByTaskURL,indexesMap);

            }
            GenerateCommon.closeLayouterTemplate(layouterWorkbook,false);

            // A non-blank question applies a design chosen by getRandomTemplateFile(1,20), after
            // all the slides exist.
            if(question.trim().length()>0){
                String tempPath = GenerateCommon.getRandomTemplateFile(1,20);
                System.out.println(tempPath);
                GenerateCommon.applyDesign(book,tempPath,false);
            }

            // The file is saved under system path 6 as fileId.pptx, and the workbook is closed
            // before exitOffice runs.
            String tempSavePath = iapp.getSystemPath(6)+File.separator + fileId+"."+suffix;
            book.saveAs(tempSavePath);
            book.close();

            result.put("status","0");
            result.put("errorMessage","");
            result.put("file",tempSavePath);

            progress += 5;
            OfficeInstance.exitOffice();
        }
        else if(applicationType == 1){
            // Empty parsed text returns status 100 without obtaining Office and without writing a
            // progress entry.
            String contents = GenerateCommon.parserWordresult(answer);
            if(contents.length() ==0){
                result.put("status","100");
                result.put("errorMessage","");
                result.put("file",null);

                return result;
            }
            String suffix = "doc";
            if(iapp == null) {
                iapp = OfficeInstance.getOfficeApplication();
            }
            String pptTemplate = iapp.getSystemPath(7) + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Normal.eit" ;
            // Unlike the presentation branch, this branch has no fallback if opening from the
            // template yields null.
            Workbook book = iapp.getWorkbooks().addWorkbookByTemplate(pptTemplate) ;
            if(book ==null){
                result.put("status","200");
                result.put("errorMessage","打开PPT模板失败");
                result.put("file",null);
                return result;
            }
            Document doc = book.getDocuments().getActiveDocument();
            if(doc == null){
                result.put("status","200");
                result.put("errorMessage","无Word文档");
                result.put("file",null);

                return result;
            }
            // Moving the offset to the document end first makes insertText append the answer after
            // any content the template already holds.
            long offset = doc.getDocumentEnd();
            doc.setOffset(offset);
            doc.getContent().insertText(contents);
            doc.refresh();

            Paragraph[] paras = doc.getParagraphs().getAllParagraphs();
            for(int i=0;i<paras.length;i++){
                Paragraph titlePara = (Paragraph) paras[i];
                String content =titlePara.getRange().getText();
                // The last character of the range text is dropped, so the length and pattern tests
                // below count only the remaining text.
                content = content.substring(0,content.length() -1);

                ParagraphAttribute paraAttr = titlePara.getParagraphAttribute();
                // A lead-in under 10 characters that ends in a full-width colon gets alignment 0,
                // and every other paragraph gets a first-line indent of 2 characters, including
                // those later styled as headings.
                if(content.endsWith("：") && content.length()  < 10){
                    paraAttr.setAlignment(0);
                    titlePara.setParagraphAttribute(paraAttr);
                }
                else{
                    paraAttr.setFirstLineIndentOfChar(2);
                    titlePara.setParagraphAttribute(paraAttr);
                }

                // heading numbering patterns, mapped to heading styles below
                String reg0 = "\\d+\\.\\d+";
                // The middle segments of reg1 and reg7 allow one digit only, so "1.12.3 Scope"
                // matches only reg0 and ends as 标题 2.
                String reg1 = "\\d+\\.\\d\\.\\d+";
                String reg7 = "\\d+\\.\\d\\.\\d\\.\\d+";

                // reg2 matches 第…章 chapter numbering, reg3 a CJK character followed by 、, reg4 and
                // reg5 a CJK character in ASCII or full-width parentheses, and reg6 digits
                // followed by 、.
                String reg2 = "第(\\d*|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]*)章+";
                String reg3 = "[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\、+";
                String reg4 = "\\([\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\)+";
                String reg5 = "\\（[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\）+";
                String reg6 = "\\d+\\、+";
                // Patterns are tested in this order and each match calls setStyle again, so the
                // last one wins: "1.2.3 Scope" (11 characters) matches reg0 as "1.2" for 标题 2,
                // then reg1 as "1.2.3" for 标题 3, and fails reg7, so it ends as 标题 3.
                Pattern pattern = Pattern.compile(reg0);
                Matcher matcher = pattern.matcher(content);

                // Paragraphs inside a table never receive a heading style, though they still got
                // the alignment or indent above.
                boolean isInTable = GenerateCommon.isInTable( doc, titlePara);

                // find returns the leftmost match, so startsWith on its text holds only when the
                // numbering begins the paragraph.
                if (matcher.find()) {
                    String gourp = matcher.group();
                    // The decimal and digit patterns need more than 4 characters and have no upper
                    // limit, while the other patterns require fewer than 40.
                    if(content.startsWith(gourp) && content.length()  > 4 && !isInTable)  {
                        titlePara.setStyle("标题 2");
                    }
                }

                pattern = Pattern.compile(reg1);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length()  > 4 && !isInTable)  {
                        titlePara.setStyle("标题 3");
                    }
                }

                pattern = Pattern.compile(reg6);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length()  > 4 && !isInTable)  {
                        titlePara.setStyle("标题 3");
                    }
                }


               pattern = Pattern.compile(reg2);
               matcher = pattern.matcher(content);
               if (matcher.find()) {
                 String gourp = matcher.group();
                 // Chapter headings must be 6 to 39 characters long.
                 if(content.startsWith(gourp) && content.length() < 40 && content.length() > 5 && !isInTable)  {
                     titlePara.setStyle("标题 1");
                 }
               }

                pattern = Pattern.compile(reg3);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length() < 40 && !isInTable)  {
                        titlePara.setStyle("标题 1");
                    }
                }

                pattern = Pattern.compile(reg4);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length() < 40 && !isInTable)  {
                        titlePara.setStyle("标题 2");

                    }
                }
                pattern = Pattern.compile(reg5);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length() < 40 && !isInTable)  {
                        titlePara.setStyle("标题 2");

                    }
                }

                pattern = Pattern.compile(reg7);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if(content.startsWith(gourp) && content.length() < 40  && !isInTable)  {
                        titlePara.setStyle("标题 4");
                    }
                }
            }

            // Saved as fileId.doc under system path 6; this branch closes the workbook but does
            // not exit Office.
            String tempSavePath = iapp.getSystemPath(6)+File.separator + fileId+"."+suffix;
            book.saveAs(tempSavePath);
            book.close();

            result.put("status","0");
            result.put("errorMessage","");
            result.put("file",tempSavePath);
        }

        return result;
    }

}
