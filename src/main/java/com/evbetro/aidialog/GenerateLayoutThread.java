/*
 * Does the slide building for GenerateApplication1 on a separate thread, using the question,
 * answer, URLs and workbook fixed at construction. It signals start, parses and corrects the
 * content lists, and computes layout indexes into a map it shares with createSlides. It then
 * builds each slide, adds the last slide and, when the question is not blank, applies a random
 * design. Any exception is printed and swallowed, and the workbook is neither saved nor closed
 * here.
 */
package com.evbetro.aidialog;

import application.workbooks.Workbook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the answer and fills the given workbook's presentation with slides. It always reports
 * completion and then disposes its owner.
 */
public class GenerateLayoutThread implements Runnable {

    private PPTFinishedCallback callback;
    private String question;
    private String answer;
    private String pptTaskURL;
    private String imageByTaskURL;
    private GenerateAppliactionDispose dispose;
    private Workbook book;
    /**
     * The constructor only stores references; nothing runs until run() executes on the thread.
     */
    public GenerateLayoutThread(PPTFinishedCallback callback,GenerateAppliactionDispose dispose ,String question, String answer,String pptTaskURL, String imageByTaskURL, Workbook book) {

        this.callback = callback;
        this.dispose = dispose;
        this.question = question;
        this.answer = answer;
        this.pptTaskURL = pptTaskURL;
        this.imageByTaskURL = imageByTaskURL;
        this.book = book;
    }

    @Override
    public void run() {
        try {
            callback.generatePPTStarted();
            //根据返回文本解析目录与PPT内容
            List<Object>[] contents = GenerateCommon.parserPPTresult(answer);
            //纠正目录页的错误，如标题1 2为同一级目录
            contents = GenerateCommon.checkCatalogList(contents);
            book.getPresentations().getActivePresentation();
            Workbook layouterWorkbook = null;
            //根据不同模板获取不同idx
            Map<Integer, Integer> indexesMap = new HashMap<>();
            int[] layouterIndexs = new int[contents.length];
            //根据不同模板获取不同layoutid
            for (int i = 0; i < contents.length; i++) {
                layouterIndexs[i] = GenerateCommon.getLayoutIndex(contents[i], i, indexesMap);
                System.out.println("layouterIndexs[+"+i +"]="+layouterIndexs[i]);
            }
            //生成幻灯片
            for (int i = 0; i < contents.length; i++) {
                boolean isComplate = false;
                System.out.println("createSlides start i="+i);
                GenerateCommon.createSlides(book, layouterWorkbook, contents[i], i, pptTaskURL, imageByTaskURL, indexesMap);
            }
            //添加最后一页
            GenerateCommon.createLastSlide(book, contents.length);
            GenerateCommon.closeLayouterTemplate(layouterWorkbook, true);
            if (question.trim().length() > 0) {
                String tempPath = GenerateCommon.getRandomTemplateFile(1, 20);
                System.out.println(tempPath);
                GenerateCommon.applyDesign(book, tempPath, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            System.out.println("finally==================");
            // Finish is reported before dispose, both after normal completion and after a caught
            // exception, so listeners always see the end.
            callback.generatePPTFinished();
            dispose.dispose();
        }
    }
}
