/*
 * Applies a template document's formatting to a copy of a document. docTaoMoTemplate records the
 * source paragraphs' styles and copies the source content to the clipboard. It creates a workbook
 * from the template and samples formatting from the template's first table and first picture. It
 * then replaces the template's content with the pasted source, restores each paragraph's style by
 * position, and runs autoDocAttrs before saving to a temp file. autoDocAttrs has
 * autoSectionTableWidth fit over-wide top-level tables to each section and overlay the template
 * table formatting, then has setPictureInfos copy the picture settings onto every picture.
 */
package com.syrotro.typesetting;

import application.IApplication;
import application.workbooks.Workbook;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import application.workbooks.workbook.shapes.PictureFormat;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Table;
import application.workbooks.workbook.tables.TableAttribute;

import com.syrotro.common.OfficeInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DocTypesetting {
    /**
     * Applies a template's formatting to a document.
     * @param formatFilePath path of the document to format
     * @return  {status:, errorMessage: , filePath}
     */
    public static Map<String, String> docTaoMoTemplate(String formatFilePath, String templatePath){
        // On success the map holds status "0" and filePath; each early return uses status "200"
        // with an error message and a null "file" entry.
        Map<String, String> result = new HashMap<>();
        IApplication iapp = OfficeInstance.getOfficeApplication();
        if(iapp==null){
            result.put("status","200");
            result.put("errorMessage","无法启动后台办公程序！");
            result.put("file",null);
            return result;
        }
        int index = formatFilePath.lastIndexOf(".");
        String suffix = formatFilePath.substring(index+1);
        String tempSavePath = iapp.getSystemPath(6)+File.separator
                    +"" +(Math.random())+"."+suffix;
        // Macro-enabled documents are rejected before anything is opened.
        if(formatFilePath.endsWith(".docm")){
            result.put("status","200");
            result.put("errorMessage","暂不支持启用宏的文档（docm）！");
            result.put("file",null);
            return result;
        }
        Workbook currentBook = iapp.getWorkbooks().openWorkbook(formatFilePath);
        if(currentBook==null){
            result.put("status","200");
            result.put("errorMessage","无法打开文档，请先保存当前文档！");
            result.put("file",null);
            return result;
        }
        Document curDoc = currentBook.getDocuments().getActiveDocument();
        if(curDoc==null) {
            result.put("status","200");
            result.put("errorMessage","当前文档为空！");
            result.put("file",null);
            return result;
        }
        Paragraph[] paras = curDoc.getParagraphs().getAllParagraphs();
        if(paras.length==0) {
            result.put("status","200");
            result.put("errorMessage","当前文档为空！");
            result.put("file",null);
            return result;
        }
        // Styles are kept by paragraph index so that, after the paste, paragraph i of the new
        // document can be given the style name of source paragraph i.
        Style[] styles = new Style[paras.length];
        for(int i=0;i< paras.length;i++){
            Paragraph para = paras[i];
            styles[i] = para.getStyle();
        }
        System.out.println("");
        // The clipboard holds this content until the paste into the template document below, so no
        // step in between may copy anything else.
        curDoc.getContent().copy();
        Workbook nBook = iapp.getWorkbooks().addWorkbookByTemplate(templatePath);//new workbook from the template
        if(nBook==null) {
            result.put("status","200");
            result.put("errorMessage","无法打开模板！");
            result.put("file",null);
            return result;
        }
        Document nDoc = nBook.getDocuments().getActiveDocument();//document of the template
        if(nDoc==null) {
            result.put("status","200");
            result.put("errorMessage","无法打开模板！");
            result.put("file",null);
            return result;
        }
        try {
            // Both samples are read before the delete, because deleting the content also removes
            // the template's own tables and pictures.
            Object[] attrs = getTemplateTableAttr(nDoc);//table attributes of the template
            Object[] pictureInfos = getTemplatePictureInfo(nDoc);//picture attributes of the template
            nDoc.getContent().delete();//replace the template content with the copied document
            // Pastes the copied source at offset 0 of the now empty template document.
            nDoc.getRange(0L).pasteAndFormat(1);
            nDoc.refresh();
            Paragraph[] nParas = nDoc.getParagraphs().getAllParagraphs();
            for(int i=0;i< nParas.length;i++){
                Style sytle = nParas[i].getStyle();
                // Stops setting styles once i passes the source paragraph count, and renames only
                // when the names differ.
                if(styles.length>i && styles[i]!=null && !sytle.getName().equals(styles[i].getName())){
                    nParas[i].setStyle(styles[i].getName());
                }
            }
            autoDocAttrs(nDoc,attrs,pictureInfos);

            // Only the template-based workbook is saved, closed and the office process exited; the
            // opened source workbook is not saved.
            nBook.saveAs(tempSavePath);
            nBook.close();
            OfficeInstance.exitOffice();
            result.put("status","0");
            result.put("errorMessage","");
            result.put("filePath",tempSavePath);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("status","200");
            result.put("errorMessage","应用模板失败！");
        }
        return result;
    }

    private static void autoDocAttrs(Document doc, Object[] attrs, Object[] pictureInfos){
        if(doc==null) return;
        //tables
        int sectionCount = doc.getSectionCount();
        for(int i=0;i < sectionCount; i++){
            Section section = doc.getSection(i);
            WpPageSetup pageset = section.getPageSetup();
            float pageWidth = pageset.getPageWidth();
            long sstart = section.getBaseText().getStartOffset();
            long send = section.getBaseText().getEndOffset();
            // Each section's base text offsets bound which tables count as in that section, and
            // its page width is the limit for tables.
            autoSectionTableWidth(doc,sstart,send,pageWidth,attrs);
        }
        //pictures
        setPictureInfos(doc,pictureInfos);
    }
    /**
     * Every top-level table starting in [sstart, send) is handled. For example, with a section at
     * 0..500, a table starting at 500 belongs to the next section. The table list is fetched again
     * on each call, once per section.
     */
    private static void autoSectionTableWidth(Document doc, long sstart, long send, float pageWidth,Object[] attrs) {
        Tables tables = doc.getTables();
        Table[] allTables = tables.getAllTables();
        for(int i=0;i < allTables.length;i++){
            long start = allTables[i].getStartOffset();
            Table parent = allTables[i].getParentTable();
            if(parent!=null) continue;//nested tables are skipped
            if(start>=sstart && start<send){
                float tableWidth = allTables[i].getTableAttribute().getTableWidth();
                // Tables wider than the page are centered and auto-fitted; the template table
                // attributes below are applied afterwards, whatever the width.
                if(tableWidth > pageWidth){
                    TableAttribute tableAttr = allTables[i].getTableAttribute();
                    if(tableAttr.getAlignment()!=1) {
                        tableAttr.setAlignment(1);//center the table
                    }
                    allTables[i].setTableAttribute(tableAttr);
                    allTables[i].autoFit(1);

                }
                // The slots are null when the template has no table, so tables then get only the
                // width handling above.
                if(attrs[0]!=null) allTables[i].setTableAttribute((TableAttribute)attrs[0]);
                if(attrs[1]!=null) allTables[i].setBorderAttribute((BorderAttribute)attrs[1]);
                if(attrs[2]!=null) allTables[i].getRange().setFontAttribute((FontAttribute)attrs[2]);
                if(attrs[3]!=null) allTables[i].getRange().setParagraphAttribute((ParagraphAttribute)attrs[3]);
            }
        }
    }

    /**
     * Returns a 4-slot array [table, border, font, paragraph] taken from the template's first
     * table only; autoSectionTableWidth reads the slots by these indices. All slots stay null when
     * there are no tables.
     */
    private static Object[] getTemplateTableAttr(Document templateDoc) {
        Object[] attrs = new Object[4];//[tableAttribute,borderAttributes,fontAttr,paraAttr]
        Table[] tables = templateDoc.getTables().getAllTables();
        if(tables!=null && tables.length>0){
            BorderAttribute borderAttributes = tables[0].getBorderAttribute();
            TableAttribute tableAttribute = tables[0].getTableAttribute();
            FontAttribute fontAttr = tables[0].getRange().getFontAttribute();
            ParagraphAttribute paraAttr = tables[0].getRange().getParagraphAttribute();
            attrs[0] = tableAttribute;
            attrs[1] = borderAttributes;
            attrs[2] = fontAttr;
            attrs[3] = paraAttr;
        }
        return attrs;
    }


    /**
     * Returns a 2-slot array filled from the first shape that is a picture; both slots stay null
     * when no shape is a picture.
     */
    private static Object[] getTemplatePictureInfo(Document doc){
        Object[] pictureInfo = new Object[2];//[pictureInfo,pictureFormat] of the first picture
        WpShape[] shapes = doc.getContent().getAllShapes();
        if(shapes!=null && shapes.length>0){
            for(int i=0;i<shapes.length;i++){
                if(shapes[i].isPicture()){
                    pictureInfo[0] = shapes[i].getPictureInfo();
                    pictureInfo[1] = shapes[i].getPictureFormat();
                    return pictureInfo;
                }
            }
            return pictureInfo;
        }else
            return pictureInfo;
    }
    /**
     * Slot 0 is cast to String[] and set as each picture's info; slot 1's mode, brightness, crops
     * and transparency settings are copied field by field onto each picture's own format. This
     * runs for every picture, and nothing happens if the document has no shapes or the array does
     * not have 2 slots.
     */
    private static void setPictureInfos(Document doc,Object[] pictureInfo){
        WpShape[] shapes = doc.getContent().getAllShapes();
        if(shapes!=null && shapes.length>0){
            if(pictureInfo==null|| pictureInfo.length!=2) return;
            Object infos = pictureInfo[0];
            String[] pictureInfos = null;
            if(infos != null){
                 pictureInfos = (String[])infos;
            }
            Object pfo = pictureInfo[1];
            PictureFormat pf = null;
            if(pfo!=null){
                pf = (PictureFormat)pfo;
            }
            for(int i=0;i<shapes.length;i++){
                if(shapes[i].isPicture()){
                    if(pictureInfos!=null) shapes[i].setPictureInfo(pictureInfos);
                    if(pf!=null){
                        PictureFormat pictureFormats = shapes[i].getPictureFormat();
                        pictureFormats.setMode(pf.getMode());
                        pictureFormats.setBrightness(pf.getBrightness());
                        pictureFormats.setCropBottom(pf.getCropBottom());
                        pictureFormats.setCropLeft(pf.getCropLeft());
                        pictureFormats.setCropRight(pf.getCropRight());
                        pictureFormats.setCropTop(pf.getCropTop());
                        pictureFormats.setTransparencyColor(pf.getTransparencyColor());
                        pictureFormats.setTransparentBackground(pf.isTransparentBackground());
                    }
                }
            }
        }
    }

    /**
     * Only checks that the office application can be obtained: it returns status "0" with a null
     * filePath, or status "200" when no application is available.
     */
    public static Map<String, String> formatDocument(String[] files) {
        Map<String, String> result = new HashMap<>();
        IApplication iapp = OfficeInstance.getOfficeApplication();
        if(iapp==null){
            result.put("status","200");
            result.put("errorMessage","");
            result.put("file",null);
            return result;
        }
        result.put("status","0");
        result.put("errorMessage","");
        result.put("filePath",null);
        return result;
    }


    private void setPagesetup() {
    }

    private void setDocFont() {
    }

}
