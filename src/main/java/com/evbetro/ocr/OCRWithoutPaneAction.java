/*
 * Recognizes text from a fresh screen capture or a picked image file and writes it into the active
 * document. actionPerformed maps the command to a mode, runs the version check and the
 * ProxyHandler gate in pass, then calls screenCapture. screenCapture either starts a capture or
 * uses the given file, then polls on a one-thread scheduler until a path is available, runs ocr,
 * and inserts the text into the selected table cells, over the selected text or at the caret. The
 * shared state is captureExecutor: a new capture or cancel shuts down the previous one, and each
 * poller shuts itself down after one recognition.
 */
package com.evbetro.ocr;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Cells;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.ui.Equity;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.conts.PluginsConsts;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class OCRWithoutPaneAction extends EIOAction implements PluginsConsts, CancelInterface,ActionExpand{

    /**
     * Created on the first ocr call and reused for later ones.
     */
    private AccurateBasic accBas;

    /**
     * Volatile so a thread calling cancel sees the executor most recently stored by screenCapture.
     */
    private volatile ScheduledExecutorService captureExecutor;

    /**
     * Last capture mode chosen; "上传图片" does not change it, and it starts as the plain capture.
     */
    private String temp="屏幕截图";

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String actionCommand = recognitionActionEvent(actionEvent);
        // An empty or "截图取字" command repeats the last capture mode, e.g. after "截图时隐藏当前窗口" once,
        // the plain button also hides the window.
        if ("".equals(actionCommand) || "截图取字".equals(actionCommand)) {
            actionCommand = temp;
        }

        switch (actionCommand) {
            case "屏幕截图":
                temp="屏幕截图";
                if(!CommonUtil.versionControlDefault()){
                    return;
                }
                if(pass(actionEvent)){
                    screenCapture(false, "");
                }
                return;
            case "截图时隐藏当前窗口":
                temp="截图时隐藏当前窗口";
                if(!CommonUtil.versionControlDefault()){
                    return;
                }
                if(pass(actionEvent)){
                    screenCapture(true, "");
                }
                return;
            case "上传图片":
                if(!CommonUtil.versionControlDefault()){
                    return;
                }
                if(pass(actionEvent)){
                    // The match is a suffix test on the lower-cased path, e.g. "D:\scan\Page.JPEG"
                    // becomes "...page.jpeg" and matches pic_Arr[1].
                    String[] pic_Arr = {"jpg", "jpeg", "png", "bmp", "tif"};
                    String abs_Pic_Path = Application.getDialogs().showOpenDialog(Application.getMainFrame(), "请选择图片", pic_Arr);
                    String abs_Pic_Path_Lower = abs_Pic_Path.toLowerCase(Locale.ROOT);
                    if (abs_Pic_Path_Lower.endsWith(pic_Arr[0]) || abs_Pic_Path_Lower.endsWith(pic_Arr[1])
                            || abs_Pic_Path_Lower.endsWith(pic_Arr[2]) || abs_Pic_Path_Lower.endsWith(pic_Arr[3]) || abs_Pic_Path_Lower.endsWith(pic_Arr[4])) {
                        File abs_file = new File(abs_Pic_Path);
                        // A chosen path that no longer exists is ignored without a message.
                        if (abs_file.exists()) {
                            screenCapture(false, abs_Pic_Path);
                        }
                    } else {
                        // An empty result from the open dialog returns without a message; any
                        // other non-image name gets the error dialog.
                        if (abs_Pic_Path_Lower.equals("")) {
                            return;
                        } else {
                            Application.getDialogs().showMessageDialog("请选择正确的图片文件！");
                        }
                    }
                }
                return;
        }
    }

    /**
     * Waits up to 2000 ms for the ProxyHandler result and returns false only when
     * ActionEventObject.test accepts the map; interruption, failure and timeout all return true,
     * so the action proceeds.
     */
    private boolean pass(ActionEvent actionEvent){
        try {
            Map<String,Object> map = ProxyHandler.getInstance().actionEventHandler(actionEvent).get(2000, TimeUnit.MILLISECONDS);
            if(!ActionEventObject.test(map)){
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return true;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * minimization is passed to screenCaptureForMA to hide the window during capture; an empty
     * picPath means capture, otherwise the file at picPath is recognized.
     */
    public void screenCapture(boolean minimization, String picPath) {
        try {
            System.out.println("准备截图...");
            if (Application.getWorkbooks().getActiveWorkbook() == null) {
                return;
            }

            Document activeDocument = Application.getWorkbooks().getActiveDocument();
            if (activeDocument.isProtected()) {
                Application.getDialogs().showMessageDialog("当前文档不可编辑！");
                return;
            }



            // 用来存放截屏图片文件名
            final String[] resultPath = {""};
            // 判断是截屏还是选取的图片,截屏图片识别后删除
            final boolean deleteFile;
            // Captured images are temporary and get deleted after recognition; a picked file is
            // kept.
            if (picPath.length() == 0) {
                Application.getWorkbooks().getActiveWorkbook().getApplication().screenCaptureForMA(minimization);
                deleteFile = true;
            } else {
                resultPath[0] = picPath;
                deleteFile = false;
            }

            // The capture result arrives asynchronously, so the service "screenFileName" is polled
            // every 500 ms until it holds a path; the executor shuts down after one recognition or
            // an error, when a new capture starts, or when the action is cancelled.
            if (captureExecutor != null) {
                captureExecutor.shutdown();
            }
            // The local reference is captured by the task so it shuts down its own executor even
            // after captureExecutor points to a newer one.
            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
            captureExecutor = executorService;
            executorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // In capture mode the path is re-read from the service on every tick; in file
                    // mode it is already set, so the first tick at 0 ms goes straight to
                    // recognition.
                    if (picPath.length() == 0) {
                        resultPath[0] = (String) Application.getWorkbooks().getActiveWorkbook().getApplication().getService("screenFileName");
                    }
                    // A blank path means the capture is not ready, so this tick does nothing and
                    // the next comes 500 ms later.
                    if (StringUtils.isNotBlank(resultPath[0])) {
                        try {
                            ShowWaitPanel wait_panel = new ShowWaitPanel(null, false, TaskPanelOfOCR.class.newInstance());
                            wait_panel.Test_start("截图取字", "ocr技术识别中", "ocr.gif");


                            String result = ocr(resultPath[0], deleteFile);

                            // An error reply is JSON with status "500"; its message replaces
                            // result and is shown only when it contains "未登录". Parse errors are
                            // ignored, so a plain-text result goes on as recognized text.
                            boolean p = false;
                            try {
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.containsKey("status") && "500".equals(jsonObject.getString("status"))) {
                                    p = true;
                                    result = jsonObject.getString("message");
                                }
                            } catch (Exception e) {}
                            if (p) {
                                if (result.contains("未登录")) {
                                    Application.getDialogs().showMessageDialog(result);
                                }
                            } else {
                                if (result != null) {
                                    // For an empty result the panel is disposed first, so the
                                    // isShowing check below fails and nothing is inserted.
                                    if ((result.length() == 0) && wait_panel.isShowing()) {
                                        wait_panel.dispose();
                                        Application.getDialogs().showMessageDialog("未识别到文字内容");
                                    }
                                    // A "-1" result skips insertion and, after the panel is
                                    // disposed, opens Equity.EQUITY::informationAndMember on the
                                    // Swing thread.
                                    if (!("-1".equals(result))) {
                                        // If the wait panel has been closed in the meantime, the
                                        // recognized text is dropped.
                                        if (wait_panel.isShowing()) {
                                            Document document = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();


                                            TextRange selectionRange = document.getSelectionRange();
                                            long offset = -1;
                                            // Inside a table every selected cell gets the whole
                                            // text, and offset stays unused.
                                            if (selectionRange.getCell() != null) {
                                                Cells selectionCells = selectionRange.getTables().getActiveTable().getSelectionCells();
                                                int count = selectionCells.getCount();
                                                for (int i = 0; i < count; i++) {
                                                    Cell cell = selectionCells.getCell(i);
                                                    cell.getRange().setText(result);
                                                }
                                            } else {
                                                // Selected text is cleared and the result goes in at
                                                // its start offset; with no selection it goes in at
                                                // the caret offset.
                                                if ((selectionRange != null) && (selectionRange.getText().length() > 0)) {
                                                    offset = selectionRange.getStartOffset();
                                                    selectionRange.setText("");
                                                } else {
                                                    offset = document.getOffset();
                                                }
                                                document.getRange(offset).insertText(result);
                                            }
                                        }
                                    }
                                } else {
                                    Application.getDialogs().showMessageDialog("当前文件无法识别，请重新操作");
                                }
                            }
                            wait_panel.dispose();
                            if ("-1".equals(result)){
                                SwingUtilities.invokeLater(Equity.EQUITY::informationAndMember);
                            }

                            // Clearing the service stops a later capture from reusing this path.
                            if (Application.getWorkbooks().getActiveWorkbook() != null) {
                                if (picPath.length() == 0) {
                                    Application.getWorkbooks().getActiveWorkbook().getApplication().registerService("screenFileName", null);
                                }
                            }
                            // One recognition per executor; the next capture creates a new one.
                            executorService.shutdown();
                        } catch (Exception e) {
                            executorService.shutdown();
                            throw new RuntimeException(e);
                        }
                    }

                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        } catch (Exception e2) {
            e2.printStackTrace();
            Application.getDialogs().showMessageDialog("识别异常" + e2.toString());
        }
    }




    /**
     * Returns null when recognition throws, and then the file is not deleted because the delete
     * comes after the call.
     */
    public String ocr(String filepath, boolean deleteFile) {
        String str_result = null;
        try {
            System.out.println("ocr=---------------------------");
            if (accBas == null) {
                accBas = new AccurateBasic();
            }
            str_result = accBas.accurateBasic(filepath);

            if (deleteFile) {
                new File(filepath).delete();
            }
        } catch (Exception e) {
        }
        return str_result;
    }

    /**
     * shutdown lets a tick that is already running finish but prevents any further ticks.
     */
    @Override
    public void cancel() {
        if (captureExecutor != null) {
            captureExecutor.shutdown();
        }
    }
}
