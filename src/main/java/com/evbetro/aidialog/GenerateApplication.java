/*
 * Turns a question and an answer text into a saved office file: the question decides the kind of
 * file, and the answer supplies its content. For presentations, the answer is parsed into
 * per-slide content lists. A workbook is then opened from the default presentation template, its
 * slides are cleared and rebuilt through GenerateCommon, a random design is applied, and the file
 * is saved. For text documents, the answer is appended to a new document, and each paragraph is
 * aligned or indented and may get a heading style based on its leading numbering. Results are
 * reported through a status map, and the presentation branch also records progress in
 * CommUtil.progressMap under a random file id.
 */
package com.evbetro.aidialog;

import application.IApplication;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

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
     * 根据内容生成办公类应用
     *
     * @param question 提问文本
     * @param answer   回答文本
     * @return map 中 status 表示结果：0：正确返回相应内容；100：此内容无法自动生成；200：打开模板失败或无文档
     * file 代表文件地址
     */
    public static Map<String, String> generateOfficeApplication(IApplication iapp, String question, String answer, String pptTaskURL, String imageByTaskURL) {
        // Drops stale progress entries from earlier calls before this call's id is recorded; the
        // later puts assume the map is non-null.
        if (CommUtil.progressMap != null) {
            CommUtil.progressMap.clear();
        }
        double progress = 0;
        // The random id from CommUtil.randomInt(12) is both the progress key and the saved file's
        // base name, as in <id>.pptx.
        String fileId = CommUtil.randomInt(12);
        // Type 2 selects the presentation branch and type 1 the document branch; any other value
        // skips both and returns an empty map with no status key.
        int applicationType = GenerateCommon.parserAppType(question);
        Map<String, String> result = new HashMap<>();
        if (applicationType == 2) {
            List<Object>[] contents = GenerateCommon.parserPPTresult(answer);
            // Status 100 means the answer yields nothing to build, and the progress entry is set
            // to 100 so anything reading progressMap sees this id as finished.
            if (contents.length == 0) {
                result.put("status", "100");
                result.put("errorMessage", "此内容无法自动生成ppt");
                result.put("file", null);
                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }
            //保存文件的格式
            String suffix = "pptx";
            // A null application is replaced by the shared instance from OfficeInstance;
            // exitOffice is called after a successful presentation save, whichever way iapp was
            // obtained.
            if (iapp == null) {
                iapp = OfficeInstance.getOfficeApplication();
            }
            Workbook book = null;
            boolean isFromTemplate = false;
            if (book == null) {
                // The template lives under system path 7; if that file is absent, no workbook is
                // created at all and the call ends with status 200 below.
                String pptTemplate = iapp.getSystemPath(7) + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Presentation.eit";
                if ((new File(pptTemplate)).exists()) {
                    try {
                        System.out.println("====addWorkbookByTemplate====start------");
                        book = iapp.getWorkbooks().addWorkbookByTemplate(pptTemplate);
                        System.out.println("====addWorkbookByTemplate====ene------book=" + book);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs even when addWorkbookByTemplate threw. It falls back first to
                        // a blank workbook of type 2 and then to opening the template path
                        // directly.
                        if (book == null) {
                            book = iapp.getWorkbooks().addWorkbook(2);
                        }
                        if (book == null) {
                            book = iapp.getWorkbooks().addWorkbook(pptTemplate);
                        }
                    }
                }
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
            if (contents.length == 0) {
                result.put("status", "200");
                result.put("errorMessage", "无PPT文档内容");
                result.put("file", null);
                CommUtil.progressMap.put(fileId, String.valueOf(100));
                return result;
            }
            //纠正目录页的错误，如标题1 2为同一级目录
            contents = GenerateCommon.checkCatalogList(contents);
            Workbook layouterWorkbook = null;
            book.activate();
            int count = pt.getSlideCount();
            // Slides are removed from the last index down to 1 so that each remaining index stays
            // valid while the count shrinks; with 3 slides it removes 3, then 2, then 1.
            for (int m = count; m > 0; m--) {
                pt.removeSlide(m);
            }
            //根据不同模板获取不同idx
            Map<Integer, Integer> indexesMap = new HashMap<>();
            int[] layouterIndexs = new int[contents.length];
            //根据不同模板获取不同layoutid
            for (int i = 0; i < contents.length; i++) {
                // Every layout index is computed before any slide is built, and the same
                // indexesMap instance is later handed to createSlides, so whatever getLayoutIndex
                // records there is available during slide creation.
                layouterIndexs[i] = GenerateCommon.getLayoutIndex(contents[i], i, indexesMap);
            }
            //生成幻灯片
            for (int i = 0; i < contents.length; i++) {
                System.out.println("幻灯片" + (i + 1) + "-------------------------------------");
                // Slides are built in content order, each with its position i, the two task URLs
                // and the shared index map.
                GenerateCommon.createSlides(book, layouterWorkbook, contents[i], i, pptTaskURL, imageByTaskURL, indexesMap);
            }
            //添加最后一页
            GenerateCommon.createLastSlide(book, contents.length);
            GenerateCommon.closeLayouterTemplate(layouterWorkbook, false);
            // A design is applied only when the question has non-whitespace text; the design file
            // is chosen by getRandomTemplateFile(1, 20).
            if (question.trim().length() > 0) {
                String tempPath = GenerateCommon.getRandomTemplateFile(1, 20);
                System.out.println(tempPath);
                GenerateCommon.applyDesign(book, tempPath,false);
            }
            // The file is saved under system path 6 as the file id plus suffix, and this path is
            // what the caller receives under file with status 0.
            String tempSavePath = iapp.getSystemPath(6) + File.separator + fileId + "." + suffix;
            book.saveAs(tempSavePath);
            book.close();
            result.put("status", "0");
            result.put("errorMessage", "");
            result.put("file", tempSavePath);
            progress += 5;
            OfficeInstance.exitOffice();
        } else if (applicationType == 1) {
            String contents = GenerateCommon.parserWordresult(answer);
            // In the document branch, an empty parse result returns status 100 with an empty
            // message; no path in this branch writes to progressMap.
            if (contents.length() == 0) {
                result.put("status", "100");
                result.put("errorMessage", "");
                result.put("file", null);
                return result;
            }
            String suffix = "doc";
            if (iapp == null) {
                iapp = OfficeInstance.getOfficeApplication();
            }
            String pptTemplate = iapp.getSystemPath(7) + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Normal.eit";
            Workbook book = iapp.getWorkbooks().addWorkbookByTemplate(pptTemplate);
            if (book == null) {
                result.put("status", "200");
                result.put("errorMessage", "打开PPT模板失败");
                result.put("file", null);
                return result;
            }
            Document doc = book.getDocuments().getActiveDocument();
            if (doc == null) {
                result.put("status", "200");
                result.put("errorMessage", "无Word文档");
                result.put("file", null);
                return result;
            }
            // Moves the insertion point to the document end so the parsed text goes after any
            // template content, then refreshes before the paragraphs are read back.
            long offset = doc.getDocumentEnd();
            doc.setOffset(offset);
            doc.getContent().insertText(contents);
            doc.refresh();
            Paragraph paras[] = doc.getParagraphs().getAllParagraphs();
            for (int i = 0; i < paras.length; i++) {
                Paragraph titlePara = paras[i];
                String content = titlePara.getRange().getText();
                // Drops the last character of each paragraph's text before any test, which assumes
                // every range text has at least one character.
                content = content.substring(0, content.length() - 1);
                ParagraphAttribute paraAttr = titlePara.getParagraphAttribute();
                // Lines shorter than 10 characters that end in the full-width colon get alignment
                // 0; all other paragraphs get a first-line indent of 2 characters.
                if (content.endsWith("：") && content.length() < 10) {
                    paraAttr.setAlignment(0);
                    titlePara.setParagraphAttribute(paraAttr);
                } else {
                    paraAttr.setFirstLineIndentOfChar(2.0F);
                    titlePara.setParagraphAttribute(paraAttr);
                }
                //3.1
                String reg0 = "\\d+\\.\\d+";
                //2.1.1
                String reg1 = "\\d+\\.\\d\\.\\d+";
                //1.2.3.4
                String reg7 = "\\d+\\.\\d\\.\\d\\.\\d+";
                //章
                String reg2 = "\u7b2c(\\d*|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]*)\u7ae0+";
                //一、二、百、千、零
                String reg3 = "[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\\u3001+";
                //(一)、(二)
                String reg4 = "\\([\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\)+";
                //（一）、（二）
                String reg5 = "\\\uff08[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\\uff09+";
                //1、2、
                String reg6 = "\\d+\\\u3001+";
                // The patterns are tried in a fixed order, and each accepted match calls setStyle
                // again, so a later pattern overrides an earlier one; for example, '2.1.1 Scope'
                // (length 11) first gets 标题 2 from reg0's '2.1' and then 标题 3 from reg1's '2.1.1'.
                Pattern pattern = Pattern.compile(reg0);
                Matcher matcher = pattern.matcher(content);
                // Paragraphs inside a table never receive a heading style from the patterns,
                // though they already got the alignment or indent above.
                boolean isInTable = GenerateCommon.isInTable(doc, titlePara);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    // A match counts only when it starts the text, and the numeric patterns need
                    // more than 4 characters; '3.1 A' (length 5) qualifies, but '3.1' alone does
                    // not.
                    if (content.startsWith(gourp) && content.length() > 4 && !isInTable) {
                        titlePara.setStyle("标题 2");
                    }
                }
                pattern = Pattern.compile(reg1);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() > 4 && !isInTable) {
                        titlePara.setStyle("标题 3");
                    }
                }
                pattern = Pattern.compile(reg6);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() > 4 && !isInTable) {
                        titlePara.setStyle("标题 3");
                    }
                }
                pattern = Pattern.compile(reg2);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    // The chapter pattern needs a length from 6 to 39; the remaining patterns
                    // below need only fewer than 40 characters.
                    if (content.startsWith(gourp) && content.length() < 40 && content.length() > 5 && !isInTable) {
                        titlePara.setStyle("标题 1");
                    }
                }
                pattern = Pattern.compile(reg3);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() < 40 && !isInTable) {
                        titlePara.setStyle("标题 1");
                    }
                }
                pattern = Pattern.compile(reg4);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() < 40 && !isInTable) {
                        titlePara.setStyle("标题 2");
                    }
                }
                pattern = Pattern.compile(reg5);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() < 40 && !isInTable) {
                        titlePara.setStyle("标题 2");
                    }
                }
                pattern = Pattern.compile(reg7);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    String gourp = matcher.group();
                    if (content.startsWith(gourp) && content.length() < 40 && !isInTable) {
                        titlePara.setStyle("标题 4");
                    }
                }
            }
            // The document is saved as .doc under system path 6 and closed, and its path is
            // returned with status 0.
            String tempSavePath = iapp.getSystemPath(6) + File.separator + fileId + "." + suffix;
            book.saveAs(tempSavePath);
            book.close();
            result.put("status", "0");
            result.put("errorMessage", "");
            result.put("file", tempSavePath);
        }
        return result;
    }
}
