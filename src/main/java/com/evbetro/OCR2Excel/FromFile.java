/*
 * Lets the user pick an image, sends it for table recognition on a background thread while a wait
 * panel is shown, and writes the returned cells into the active worksheet through OCRTools.
 * actionPerformed runs the gate checks, validates the chosen path, then starts the worker thread.
 * cancelWord tears down the state held in fields (wait panel, worker thread, timer objects) and is
 * called on both success and failure paths. main parses an embedded sample response and resizes
 * worksheet columns and rows, and int2Alphabet turns a 1-based column number into letters.
 */
package com.evbetro.OCR2Excel;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.worksheets.Worksheet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.ocr.CancelInterface;
import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.ocr.TaskPanelOfOCR;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.swing.SwingUtilities;

public class FromFile extends EIOAction implements CancelInterface, Serializable {

    /**
     * Empty CancelInterface implementation: it neither calls cancelWord nor sets the closed flag
     * that picOCR's watcher polls.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Stops before any dialog when the version check fails or, per shouldExecuteFunction,
        // there is no active worksheet or it is protected.
        if(!CommonUtil.versionControlDefault())return;
        if(!OCRTools.shouldExecuteFunction())return;
        String[] pic_Arr = { "jpg", "png", "bmp", "tif"};
        //开启打开文档面板，并返回用户选择的文档的路径
        String abs_Pic_Path = Application.getDialogs().showOpenDialog(
                Application.getMainFrame(), "请选择图片", pic_Arr);

        // Lower-cased with Locale.ROOT so the suffix test ignores case regardless of the default
        // locale, e.g. "SCAN.PNG" passes as png.
        String abs_Pic_Path_Lower = abs_Pic_Path.toLowerCase(Locale.ROOT);
        if((!abs_Pic_Path_Lower.endsWith(pic_Arr[0]))&&(!abs_Pic_Path_Lower.endsWith(pic_Arr[1]))
                &&(!abs_Pic_Path_Lower.endsWith(pic_Arr[2]))&&(!abs_Pic_Path_Lower.endsWith(pic_Arr[3]))){
            // An empty path returns without a message; any other path with an unlisted suffix
            // shows the error.
            if(abs_Pic_Path_Lower.equals("")){
                return;
            }
            Application.getDialogs().showMessageDialog("请选择正确的图片文件！");
            return;
        }

        File abs_file = new File(abs_Pic_Path);
        // A path that does not exist on disk is ignored without feedback.
        if (abs_file.exists()) {
            try {
                String title = "图片识别";

                // The panel is non-modal, has no owner and uses this object as its cancel target;
                // it is kept in a field so cancelWord can close it.
                wait_panel = new ShowWaitPanel(null, false, this);
                wait_panel.Test_start(title, "ocr技术识别中","ocr.gif");
                if (abs_Pic_Path.length() > 0) {

                    // The recognition call blocks for up to the timeouts set in picOCR, so it runs
                    // off the event thread; exceptions thrown inside this lambda are not caught by
                    // the surrounding try.
                    th = new Thread(() -> {
                        wait_panel.requestFocus();
                        // With no network only the message is shown; the cancelWord call after the
                        // branches still closes the wait panel.
                        if (!BaiduConfig.judgeNet()) {//当执行合成时不在网路环境中
                            SwingUtilities.invokeLater(() -> {
                                Application.getDialogs().showMessageDialog("无网络");
                            });
                        } else {
                            //使用自建OCR进行识别并返回json
                            String dad = OCRTools.picOCR(BaiduConfig.EXCEL_RECOG_BY_OCR, abs_Pic_Path, false);
                            // Disposed before any dialog or worksheet write so the panel does not
                            // sit over them.
                            wait_panel.dispose();
                            if(dad==null||dad.length()==0){
                                // For an empty result cancelWord runs here and again below; the
                                // second call finds its fields already null and skips those steps.
                                cancelWord();
                                Application.getDialogs().showMessageDialog("未识别到文字内容");
                            }else {
                                OCRTools.jsonData2Excel(dad);
                            }
                        }
                        // th still refers to this running thread, so cancelWord sets its interrupt
                        // flag and clears the field, besides closing the panel.
                        cancelWord();
                        Application.getMainFrame().repaint();
                    });
                    th.start();
                }
            } catch (Exception e2) {
                // Only failures while setting up the panel or starting the thread reach this
                // handler.
                cancelWord();
                Application.getDialogs().showMessageDialog("识别异常");
            }
        }

    }

    /**
     * Sample response used only by main: one table block of 3 rows and 4 columns whose cells carry
     * start and end indices, text and an 8-number position list.
     */
    private static String txt="{\"result\":{\"blocks\":[{\"is_table\":true,\"rows\":3,\"columns\":4,\"cells\":[{\"start_row\":0,\"start_column\":0,\"end_row\":0,\"end_column\":0,\"text\":\"1\\n啊\\n?\\n1\",\"position\":[26.5,4.5,265.5,4.5,265.5,37.5,26.5,37.5]},{\"start_row\":0,\"start_column\":1,\"end_row\":0,\"end_column\":1,\"text\":\"的\\n2\\n2\\nt\",\"position\":[264.5,4.5,503.5,4.5,503.5,37.5,264.5,37.5]},{\"start_row\":0,\"start_column\":2,\"end_row\":0,\"end_column\":2,\"text\":\"3\\n否\",\"position\":[502.5,4.5,741.5,4.5,741.5,37.5,502.5,37.5]},{\"start_row\":0,\"start_column\":3,\"end_row\":0,\"end_column\":3,\"text\":\"4\\n吧\",\"position\":[740.5,4.5,979.5,4.5,979.5,37.5,740.5,37.5]},{\"start_row\":1,\"start_column\":0,\"end_row\":1,\"end_column\":0,\"text\":\"5\\n人\\n3\",\"position\":[26.5,36.5,265.5,36.5,265.5,70.5,26.5,70.5]},{\"start_row\":1,\"start_column\":1,\"end_row\":1,\"end_column\":1,\"text\":\"6\\n内\\n?\",\"position\":[264.5,36.5,503.5,36.5,503.5,70.5,264.5,70.5]},{\"start_row\":1,\"start_column\":2,\"end_row\":1,\"end_column\":2,\"text\":\"7\\n后\",\"position\":[502.5,36.5,741.5,36.5,741.5,70.5,502.5,70.5]},{\"start_row\":1,\"start_column\":3,\"end_row\":1,\"end_column\":3,\"text\":\"8\\n?\",\"position\":[740.5,36.5,979.5,36.5,979.5,70.5,740.5,70.5]},{\"start_row\":2,\"start_column\":0,\"end_row\":2,\"end_column\":0,\"text\":\"9\\n-\\n上他\\n-\\n2\\n1+\",\"position\":[26.5,69.5,265.5,69.5,265.5,104.5,26.5,104.5]},{\"start_row\":2,\"start_column\":1,\"end_row\":2,\"end_column\":1,\"text\":\"1\\n中\\n1\\nt\",\"position\":[264.5,69.5,503.5,69.5,503.5,104.5,264.5,104.5]},{\"start_row\":2,\"start_column\":2,\"end_row\":2,\"end_column\":2,\"text\":\"2\\n否\\n2\",\"position\":[502.5,69.5,741.5,69.5,741.5,104.5,502.5,104.5]},{\"start_row\":2,\"start_column\":3,\"end_row\":2,\"end_column\":3,\"text\":\"3\\n额\",\"position\":[740.5,69.5,979.5,69.5,979.5,104.5,740.5,104.5]}]}]},\"code\":200,\"message\":\"success\"}";
    /**
     * Runs the response layout against the active worksheet: reads rows and columns of the first
     * block and, since isAutoFit is true, auto-fits column int2Alphabet(columns+1) and row rows+1
     * once per cell, which for the sample is column "E" and row "4", twelve times.
     */
    public static void main(String[] args)throws IOException {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor= new ScheduledThreadPoolExecutor(3);

        JSONObject    jsonObject = JSONObject.parseObject(txt);
        JSONObject    result= (JSONObject) jsonObject.get("result");
        JSONArray     blocks= (JSONArray) result.get("blocks");
        JSONObject    blocks2= (JSONObject) blocks.get(0);
        JSONArray     cells= (JSONArray) blocks2.get("cells");

        int   columns=(int) blocks2.get("columns");
        int   rows=(int) blocks2.get("rows");
        JSONObject[] results = new JSONObject[cells.size()];

        Worksheet worksheet= Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet();
        boolean isAutoFit=true;
        for(int i=0;i<cells.size();i++){
            results[i] = cells.getJSONObject(i);
            // position holds four corner points as x,y pairs; removing the brackets and splitting
            // gives 8 strings, so width = x of point 2 minus x of point 1 and height = y of point
            // 3 minus y of point 1, e.g. the first sample cell gives 265.5 - 26.5 = 239 and 37.5 -
            // 4.5 = 33.
            String[] position= results[i].get("position").toString().replace("[","").replace("]","").split(",");
            float width = Float.parseFloat(position[2])-Float.parseFloat(position[0]);
            float heigh = Float.parseFloat(position[5])-Float.parseFloat(position[1]);

            if(isAutoFit){
                worksheet.getColumns(int2Alphabet(columns+1)).autoFit();
                worksheet.getRows(String.valueOf(rows+1)).autoFit();
            }else {
                worksheet.getColumns(int2Alphabet(columns+1)).setColumnWidth(width);
                worksheet.getRows(String.valueOf(rows+1)).setRowHeight(heigh);
            }
        }
    }

    private Timer timer = null;
    private Thread th; // 初始化，加载等待
    private TaskPanelOfOCR.TaskPanelTimertask timerTask = null; // 初始化，加载等待
    private ShowWaitPanel wait_panel;
    /**
     * Releases what one recognition run holds: unregisters "screenFileName" on the active
     * workbook, cancels the timer task and timer, interrupts the worker, then closes and clears
     * the wait panel. Each field is nulled after use, so a repeat call skips those steps.
     */
    public void cancelWord(){
        if(Application.getWorkbooks().getActiveWorkbook()!=null)
        Application.getWorkbooks().getActiveWorkbook().getApplication().registerService("screenFileName",null);

        if (timerTask!=null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer!=null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (th!=null) {
            th.interrupt();
            th = null;
        }
        if (wait_panel!=null) {
            wait_panel.close();
            wait_panel.clearing();
            wait_panel=null;
        }
    }

    /**
     * Caps input at 676. Values up to 26 map directly (1 -> "A"); above that j = i/26 picks the
     * first letter, e.g. 27 -> "AA", and a multiple of 26 takes the letter before it plus "Z",
     * e.g. 52 -> "AZ", 676 -> "YZ". i must be at least 1.
     */
    public static String int2Alphabet(int i) {
        String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J","K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U","V", "W", "X", "Y", "Z" };
        if(i>26*26){
            i=26*26;
        }
        if (i <= 26) {
            return alphabet[i - 1];
        } else {
            int j = i / 26;
            return  (i%26==0)?alphabet[j - 2]+"Z":alphabet[j - 1]+alphabet[i%26 - 1];
        }
    }
}
