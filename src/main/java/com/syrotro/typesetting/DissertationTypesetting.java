/*
 * Restyles a document's headings, and the paragraphs under them, with formatting sampled from a
 * template. applyDissertionTemp opens the source workbook and creates a workbook from the
 * template. It then schedules a task on the Swing event thread. In that task, getTempAttrs records
 * the font, paragraph attributes and style of each recognized heading in the template and of the
 * paragraph that follows it. applyDisseTemp then walks the source paragraphs, matches each heading
 * to one of those records through getElementAttr, and applies it to the heading and to the body
 * paragraphs after it. Both passes publish progress in CommUtil.progressMap under one generated
 * file id, each adding up to 40.
 */
package com.syrotro.typesetting;

import application.IApplication;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

import com.syrotro.common.CommUtil;
import com.syrotro.common.OfficeInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DissertationTypesetting {
    /**
     * Heading keywords matched against the end of paragraph text; both checks test only indices 0,
     * 1, 3, 4 and 5 of this array and index 0 of the English array, so the other entries are never
     * compared.
     */
    public static final  String[] dissertationElementChn = new String[]{"","\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd","","",""};
    public static final  String[] dissertationElementEng = new String[]{"Abstract","Introduction","body","thanks","references","appendix"};

    /**
     * Returns status "0" with fileId and filePath as soon as the task is scheduled, so the file at
     * filePath appears only after the event-thread task has saved it. A missing application,
     * workbook or document, or a document with no paragraphs, returns status "200" with a null
     * file instead.
     */
    public static Map<String, String> applyDissertionTemp(String formatFilePath, String templatePath){
        Map<String, String> result = new HashMap<>();
        IApplication iapp = OfficeInstance.getOfficeApplication();
        if(iapp==null){
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        // With no dot, lastIndexOf gives -1 and substring(0) returns the whole path, so the temp
        // name would end in the full path rather than an extension.
        int index = formatFilePath.lastIndexOf(".");
        String suffix = formatFilePath.substring(index+1);
        // Random temp name in system path 6 that keeps the source extension, e.g. "thesis.docx"
        // becomes a name like "0.7311.docx" in that folder.
        String tempSavePath = iapp.getSystemPath(6)+File.separator
                +"" +(Math.random())+"."+suffix;
        Workbook currentBook = iapp.getWorkbooks().openWorkbook(formatFilePath);
        if(currentBook==null){
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        Document curDoc = currentBook.getDocuments().getActiveDocument();
        if(curDoc==null) {
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        Paragraph[] paras = curDoc.getParagraphs().getAllParagraphs();
        if(paras.length==0) {
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        Style[] styles = new Style[paras.length];
        for(int i=0;i< paras.length;i++){
            Paragraph para = paras[i];
            styles[i] = para.getStyle();
        }
        System.out.println("");
        curDoc.getContent().copy();
        Workbook nBook = iapp.getWorkbooks().addWorkbookByTemplate(templatePath);//new workbook from the template
        if(nBook==null) {
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        Document nDoc = nBook.getDocuments().getActiveDocument();//document of the template
        if(nDoc==null) {
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        // Key under which both passes publish progress; it is returned so the caller can poll
        // CommUtil.progressMap.
        String fileId = CommUtil.randomInt(12);
        // Deferred to the Swing event thread, so the scan, restyling, save and application exit
        // all run after this method has returned.
        SwingUtilities.invokeLater(()->{
            try {
                List<Map<String, Object>> attrs = getTempAttrs(nDoc,fileId);
                System.out.println("------------------------------progress="+ CommUtil.getMergeProgress(fileId));
                applyDisseTemp(curDoc,attrs,fileId);
                // The restyled source workbook is what gets saved; the template workbook is only
                // read for formatting.
                currentBook.saveAs(tempSavePath);
                iapp.exitSystem();
            }catch (Exception e){
                result.put("status","200");
                result.put("errorMessage",""+e.getMessage());
                result.put("filePath",null);
                // Forcing progress to 100 lets a poller stop waiting when the task fails.
                CommUtil.progressMap.put(fileId, String.valueOf(100));
            }
        });

        result.put("status","0");
        result.put("errorMessage","");
        result.put("fileId",fileId);
        result.put("filePath",tempSavePath);
        return result;
    }

    /**
     * Each returned map holds the heading text, its T-prefixed font, paragraph attribute and
     * style, plus the unprefixed set from the next paragraph. Progress grows by 40/length per
     * paragraph, e.g. 8 paragraphs add 5 each and end at 40.
     */
    private static List<Map<String, Object>> getTempAttrs(Document doc,String fileId) {
        List<Map<String, Object>> list = new ArrayList<>();
        double progress = 0;
        Paragraph[] paras = doc.getParagraphs().getAllParagraphs();
        int length = paras.length;
        System.out.println("length="+length);
        for(int i=0;i < length;i++){
            progress += 40d/length;
            Paragraph para = paras[i];
            long startOffset = para.getStartoffset();
            long endOffset = para.getEndOffset();
            String paraContent = "";
            // Paragraphs spanning two or fewer offsets keep empty content; longer ones are read up
            // to endOffset-1, which leaves out the last position, then stripped of spaces, tabs
            // and line breaks.
            if(endOffset-startOffset>2){
                paraContent = doc.getRange(startOffset,endOffset-1).getText();
                paraContent = paraContent.replaceAll(" ", "");
                paraContent = paraContent.replaceAll("\n", "");
                paraContent = paraContent.replaceAll("\r", "");
                paraContent = paraContent.replaceAll("\t", "");
                paraContent = paraContent.replaceAll("", "");
            }
            Map<String, Object> result = new HashMap<>();
            boolean isElement = false;
            if(paraContent.endsWith(dissertationElementChn[0]) || paraContent.endsWith(dissertationElementEng[0])
                    || paraContent.endsWith(dissertationElementChn[1]) || paraContent.endsWith(dissertationElementChn[3])
                    || paraContent.endsWith(dissertationElementChn[4]) || paraContent.endsWith(dissertationElementChn[5])){
                paraContent = paraContent.substring(0,paraContent.length());
                isElement = true;
                // Stored under the key that getElementAttr checks, so matching later uses the
                // stripped template text.
                result.put("",paraContent);
                result.put("TFontAttr",paras[i].getRange().getFontAttribute());
                result.put("TParaAttr",paras[i].getParagraphAttribute());
                result.put("TStyle",paras[i].getStyle());
            }
            // the paragraph following a heading supplies the body formatting
            if(isElement && i+1 < length){
                result.put("FontAttr",paras[i+1].getRange().getFontAttribute());
                result.put("ParaAttr",paras[i+1].getParagraphAttribute());
                result.put("Style",paras[i+1].getStyle());
                // The map is added only here, so a heading that is the template's last paragraph
                // contributes no record.
                list.add(result);
            }
            System.out.println("progress="+progress);
            CommUtil.progressMap.put(fileId,String.valueOf(progress));

        }
        return list;
    }

    /**
     * attr holds the record of the most recently matched heading, so source paragraphs before the
     * first matched heading keep their formatting. Each paragraph adds 40/paras.length, starting
     * from the value CommUtil.getMergeProgress returns for fileId.
     */
    private static void applyDisseTemp(Document doc, List<Map<String, Object>> attrs,String fileId) {
        double progress = CommUtil.getMergeProgress(fileId);
        Map<String,Object> attr = null;
        int elementType = 0;
        Paragraph[] paras =doc.getParagraphs().getAllParagraphs();
        double pg = 40d/paras.length;
        for(int i=0; i< paras.length;i++){
            Map<String,Object> temp = null;
            TextRange range = paras[i].getRange();
            String pcontent = range.getText();
            pcontent = pcontent.substring(0,pcontent.length()-1);//drop the trailing paragraph mark
            if(pcontent.endsWith(dissertationElementChn[0]) || pcontent.endsWith(dissertationElementEng[0])
                    || pcontent.endsWith(dissertationElementChn[1]) || pcontent.endsWith(dissertationElementChn[3])
                    || pcontent.endsWith(dissertationElementChn[4]) || pcontent.endsWith(dissertationElementChn[5])){
                temp = getElementAttr(pcontent,attrs);
                // An unmatched heading is left unstyled and also skips the progress step below.
                // attr still holds the earlier heading's record, so the body paragraphs after it
                // take that heading's body formatting.
                if(temp==null) continue;
                FontAttribute fontAttr = (FontAttribute)temp.get("TFontAttr");
                ParagraphAttribute paraAttr = (ParagraphAttribute)temp.get("TParaAttr");
                Style style = (Style)temp.get("TStyle");
                // The style is applied first and the explicit paragraph and font attributes after
                // it, so the sampled attributes come last.
                range.setStyle(style.getName());
                range.setParagraphAttribute(paraAttr);
                range.setFontAttribute(fontAttr);
                attr = temp;
            }else{
                if(attr!=null){
                    FontAttribute fontAttr = (FontAttribute)attr.get("FontAttr");
                    ParagraphAttribute paraAttr = (ParagraphAttribute)attr.get("ParaAttr");
                    Style style = (Style)attr.get("Style");
                    range.setStyle(style.getName());
                    range.setParagraphAttribute(paraAttr);
                    range.setFontAttribute(fontAttr);
                }
            }
            progress += pg;
            System.out.println("progress="+progress);
            CommUtil.progressMap.put(fileId,String.valueOf(progress));
        }
    }

    /**
     * Linear search returning the first record whose stored heading text ends with content; e.g.
     * stored "PartAbstract" matches content "Abstract". Source text is compared unstripped, while
     * the stored text had its whitespace removed in getTempAttrs. Returns null when nothing
     * matches.
     */
    private static Map<String, Object> getElementAttr(String content, List<Map<String, Object>> attrs) {
        int size = attrs.size();
        for(int i=0;i < size;i++){
            Map<String,Object> attr = attrs.get(i);
            if(attr.containsKey("")){
                if(attr.get("").toString().endsWith(content)){
                    return attr;
                }
            }
        }
        return null;
    }

}
