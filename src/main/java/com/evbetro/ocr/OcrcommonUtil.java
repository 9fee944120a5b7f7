/*
 * Helpers that put OCR text into the active document and run OCR on a file. pasteToDoc first moves
 * a caret at the end of a table row past that row, then refuses, replaces the selection, or uses
 * the header/footer, table or body rules depending on the ribbon tab count and the caret position.
 * dealwithOCR recognizes a file and deletes it afterwards.
 */
package com.evbetro.ocr;

import application.Application;
import application.ribbon.RibbonTabs;
import application.workbooks.workbook.documents.ActiveDocument;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Row;
import application.workbooks.workbook.tables.Rows;
import application.workbooks.workbook.tables.Table;

import java.io.File;

public class OcrcommonUtil {
    public static void pasteToDoc(String pasteContent) {
        try {

            Document doc = Application.getWorkbooks().getActiveDocument();
            if (doc == null) {
                return;
            }
            if (doc.isProtected()) {
                Application.getDialogs().showMessageDialog("该文档处于保护状态！");
                return;
            }

            // A caret one before a row's end offset is moved onto that end, e.g. a row ending at
            // 120 with the caret at 119 gets offset 120.
            long offset = doc.getOffset();
            Table table = doc.getTables().getTable(offset);
            if (table != null) {
                Rows rows = table.getRows();
                for (int i = 0; i < rows.getCount(); i++) {
                    Row row = rows.getRow(i);
                    if (row != null) {
                        long rowEnd = row.getRange().getEndOffset();
                        if (offset == rowEnd - 1) {
                            doc.setOffset(rowEnd);
                            break;
                        }
                    }
                }
            }

            RibbonTabs tabs = Application.getRibbonView().getTabs();



            // With exactly 11 ribbon tabs and tab index 9 reading "科教素材", pasting is refused; any
            // other tab there gets a plain selection replace without the refresh and focus steps
            // below.
            if(tabs.getCount()==11){
                System.out.println(tabs.getTabByIndex(9).toString());
                if(tabs.getTabByIndex(9).toString().contains("科教素材")){
                    Application.getDialogs().showMessageDialog("截图取字暂不支持科教素材内的粘贴操作");
                }else{
                    doc.getSelectionRange().setText(pasteContent);
                }
            }else{
                System.out.println("不为11个"+tabs.getCount());
                // Offsets above 1L << 60 mark a caret in a header or footer: the text is appended
                // at the document end after leaving header/footer view, and the selection starts
                // at the earlier start.
                final long MASK_HEAD = 1L << 60;
                long start = doc.getSelectionStart();
                if (offset > MASK_HEAD) {// 光标位于页眉页脚中
                    ActiveDocument.showHeaderFooter(false);
                    doc.getRange(doc.getDocumentEnd()).insertText(pasteContent);
                    doc.select(start, pasteContent.length());
                } else if (doc.getTables().getCount() > 0) {//文档含有表格时写入选中单元格
                    if (doc.getTables().getActiveTable() != null) {
                        Cells cells = doc.getTables().getActiveTable().getSelectionCells();
                        for (int i = 0; i < cells.getCount(); i++) {
                            cells.getCell(i).getRange().setText(pasteContent);
                            doc.select(cells.getCell(i).getRange().getStartOffset(), pasteContent.length());

                        }
                    }
                } else {//在正文中
                    doc.getSelectionRange().setText(pasteContent);
                    doc.select(start, pasteContent.length());
                }
                doc.refresh();
                Application.requestFocus();
                Application.getWorkbooks().getActiveWorkbook().activate();
            }
            // Resets the ribbon tabs on both branches.
            tabs.reset();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Uses a new AccurateBasic per call, deletes the file only after recognition succeeds, and
     * returns null if anything throws.
     */
    public static String dealwithOCR(String filepath) {
        String str_result = null;
        try {
            System.out.println("ocr=---------------------------");
            AccurateBasic accBas = new AccurateBasic();
            str_result = accBas.accurateBasic(filepath);
            if (new File(filepath).exists()) {
                new File(filepath).delete();
            }
        } catch (Exception e) {
        }
        return str_result;
    }

}
