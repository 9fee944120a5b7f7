package com.evbetro.summary;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.WordCount;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SummarySetting {

    
    public static int summaryLength=0;
    public static boolean isDefault = true;
    public static String titleText = "";
    /**
     * @return String 摘要文本
     * @param fullText 大于3000
     */
    public static String getSummary(boolean fullText) {
        int wordCount = 0;
        try {
            wordCount = getCount();
            System.out.println("文档总字数"+wordCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wordCount >= 200) {
            if (isDefault) {
                //字数的20%
                summaryLength = (int)(wordCount * 0.2);
                return baiduSummary(fullText);
            } else {
                return baiduSummary(fullText);
            }
    
        } else  {
            
            if (wordCount == -1) {
                Application.getDialogs().showMessageDialog("请选择有效的文档");
            } else
                Application.getDialogs().showMessageDialog("文档内容需不少于200字");
            return null;
        }
    }

    /**
     * 调用api
     * @return String 摘要文本
     */
    public static String baiduSummary(boolean fullText) {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        Document doc = book.getDocuments().getActiveDocument();
        //第一段对齐方式
        int align = doc.getParagraphs().getParagraph(0).getParagraphAttribute().getAlignment();
        //整段文本
        String text = null;
        //第一段尾部offset
        long bodyBegin = doc.getParagraphs().getParagraph(0).getEndOffset()-1;
        //文档尾部offset
        long bodyEnd = doc.getBaseText().getEndOffset();

        
        if (fullText) {
            if (align == 1) {
                //取正文开始至文档尾
                try {
                    text = doc.getBaseText().getText(bodyBegin, bodyEnd - bodyBegin);
                     if ("".equals(text)) {
                         //取文档首至尾
                         text = doc.getBaseText().getText(0, bodyEnd);
                     }
                } catch (Exception e) {
                    
                    text = "";
                }
            } else {
                //取文档首至尾
                text = doc.getBaseText().getText(0, bodyEnd);
            }
        } else {
            if (align == 1) {
                //取正文开始至3000字
                try {
                    text = doc.getBaseText().getText(bodyBegin, 3000);
                    if ("".equals(text)) {
                        //取文档首至3000
                        text = doc.getBaseText().getText(0, 3000);
                   }
                } catch (Exception e) {
                    
                    text = "";
                }
            } else {
               //取文档首至3000
              text = doc.getBaseText().getText(0, 3000);
            }
            
        }
       Pattern pattern = Pattern.compile("\u000B|\u0002|\b");
       Matcher matcher = pattern.matcher(text);
       text = matcher.replaceAll("");
       //摘要
       String result = null;
       JSONObject paramjo = new JSONObject();
       
       if (align == 1) {
           //取第一段为title
           Paragraph par =  doc.getParagraphs().getParagraph(0);
           TextRange range = par.getRange(par.getStartoffset(), par.getEndOffset()-1);
           titleText = range.getText();
           paramjo.put("title", titleText);
       } else {
           if (!"".equals(titleText.trim())) {
               paramjo.put("title", titleText.trim());
           } else
               paramjo.put("title", "");
       }
       paramjo.put("content", text);
       paramjo.put("max_summary_len", summaryLength);
       String param = paramjo.toJSONString();

       try {
           if ("".equals(text)) {
               Application.getDialogs().showMessageDialog("请输入正文内容");
               return "";
           }
           if (!BaiduConfig.judgeNet()) {
               Application.getDialogs().showMessageDialog("请检查网络连接");
               return null;
           }
           result = HttpUtil2.post(BaiduConfig.SUMMARY, param);
       } catch (Exception e) {
           e.printStackTrace();
           Application.getDialogs().showMessageDialog("摘要生成失败");
           return null;
       }
       
       JSONObject jo = JSONObject.parseObject(result);
       System.out.println("result---"+jo);
       titleText = "";
       //json转String
       if (jo == null || jo.get("summary") == null) {
           Application.getDialogs().showMessageDialog("摘要生成失败");
           return null;
       }
       String summary = String.valueOf(jo.get("summary"));
       Pattern pattern1 = Pattern.compile(" ");
       Matcher matcher1 = pattern1.matcher(summary);
       summary = matcher1.replaceAll("");
       return summary;
    }

    /**
     * 设置摘要长度
     * @param length 摘要长度
     */
    public static void setLength(int length) {
        summaryLength = length;
        isDefault = false;
    }
    /**
     * 设置标题
     * @param title 标题文本
     */
    public static void setTitle(String title) {
        titleText = title;
    }
    /*
     * 获取文档字数
     */
    public static int getCount() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book == null) {
            return -1;
        } else {
            Document doc = book.getDocuments().getActiveDocument();
            WordCount wc = doc.getWordCount(false);
            return wc.getWordCount();
        }   
    }
    /*
     * 获取文档字符数
     */
    public static long getCharCount() {
        Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if (book == null) {
            return -1;
        } else {
            Document doc = book.getDocuments().getActiveDocument();
            WordCount wc = doc.getWordCount(false);
            long charCount = wc.getCharacterCount(true);
            if (charCount == 0)
                return -1;
            else      
                return charCount;
        }   
    }
}
