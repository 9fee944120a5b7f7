/*
 * Uploads an image as multipart/form-data to a table-recognition service and turns the JSON reply
 * into worksheet cells or document text. picOCR runs a watcher every 500 ms beside the blocking
 * upload; it drops the connection when the host stops answering or when SwingWorker4JWindow's
 * shared closed flag is set, which makes the upload fail and return null. jsonData2Excel places
 * the first table block relative to the active cell after asking before overwriting, and
 * shouldExecuteFunction is the precondition callers check before starting.
 */
package com.evbetro.OCR2Excel;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.worksheets.Worksheet;
import application.workbooks.workbook.worksheets.worksheet.Cell;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OCRTools {
    /**
     * Endpoint of the recognition service; isAddressReachable reduces it to its host for the
     * watcher's probe.
     */
    public static final String ExcelOCRUrl = "http://203.0.113.96:8000/doc_ai/service/v1/common_table_recog";
    /**
     * Static and shared: each picOCR call replaces it with a new single-thread scheduler, so
     * overlapping calls overwrite each other's reference.
     */
    private static ScheduledExecutorService executorService;

    //识别方法
    private volatile static HttpURLConnection httpConn = null;
    /**
     * Returns the raw response body with "\n" after every line, or null on failure or
     * cancellation; isDetail sends form field detail as "1", otherwise "0". The caller's thread is
     * blocked until the response has been read.
     */
    public static String picOCR(String actionUrl, String uploadFilePaths, boolean isDetail) {
        // Cleared first so a closed flag left from an earlier run does not cancel this one at the
        // first tick.
        SwingWorker4JWindow.setIsDialogClosed(false);
        executorService = Executors.newScheduledThreadPool(1);
        // 将其添加到 executorService 中，每隔500毫秒触发一次。
        executorService.scheduleAtFixedRate(
                () -> {
                    // Each tick pings the host (up to 3000 ms per probe, which can delay later
                    // ticks) and cancels when it is unreachable or when a connection exists and
                    // the wait dialog was closed. Disconnecting makes the blocked write or read
                    // below throw, ending picOCR through its catch.
                    if(!isAddressReachable(actionUrl)||(httpConn != null&&SwingWorker4JWindow.getIsDialogClosed())){
                        executorService.shutdown();
                        HttpURLConnection conn = httpConn;
                        if(conn != null){
                            conn.disconnect();
                        }
                        httpConn =null;
                        System.out.println("canceled connect");
                    }
                },0,500, TimeUnit.MILLISECONDS);
        //细节识别可取值detail=1，其他值为0
        try {
            String detail = "0";
            if(isDetail){
                detail ="1";
            }

            SecureRandom random = new SecureRandom();
            // Ten random decimal digits, e.g. "4829105736". The header declares boundary
            // "--4829105736", so each part delimiter is "--" plus that, "----4829105736", and the
            // closing one appends "--".
            String BOUNDARY = "";
            int randomInt = 0;
            int range = 9;
            for (int i = 0; i < 10; i++) {
                randomInt = random.nextInt(range+1);
                BOUNDARY+=randomInt;
            }
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Published to the volatile field before any I/O so the watcher can disconnect it
            // mid-transfer.
            httpConn = conn;
            // Both timeouts are 600000 ms, ten minutes; hitting one raises SocketTimeoutException,
            // which the catch maps to the server-busy message.
            conn.setConnectTimeout(600000);
            conn.setReadTimeout(600000);
            conn.setUseCaches(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("content-type", "multipart/form-data; boundary=--" + BOUNDARY);

            OutputStream os = conn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);

            // Name after the last platform separator and type after the last dot, e.g.
            // C:\scan\t.PNG on Windows gives file name "t.PNG" and Content-Type "image/PNG".
            String fileName = uploadFilePaths.substring(uploadFilePaths.lastIndexOf(File.separator) + 1);
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

            String content = "----" + BOUNDARY + "\r\n";
            content += "Content-Disposition: form-data; name=\"detail\"" + "\r\n\r\n";
            content += detail;

            content += "\r\n----" + BOUNDARY + "\r\n";
            content += "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + "\r\n";

            content += "Content-Type: image/" + suffix + "\r\n\r\n";

            // Written straight to os while bos is still empty, so these header bytes precede the
            // buffered file bytes; anything written to bos first would land after them. getBytes
            // uses the platform default charset, which decides how a non-ASCII file name is sent.
            os.write(content.getBytes());

            FileInputStream fin = new FileInputStream(uploadFilePaths);
            BufferedInputStream bfi = new BufferedInputStream(fin);

            // Copies the image in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int bytes = bfi.read(buffer, 0, buffer.length);
            while (bytes != -1) {
                bos.write(buffer, 0, bytes);
                bytes = bfi.read(buffer, 0, buffer.length);

            }

            bfi.close();
            fin.close();

            // Closing delimiter, then flush and close so the request body is complete before the
            // response is read.
            bos.write(("\r\n----" + BOUNDARY + "--\r\n").getBytes());
            bos.flush();
            bos.close();
            os.close();

            StringBuffer strBuf = new StringBuffer();
            // Getting the input stream is where an error HTTP status throws IOException; its
            // message text is matched in the catch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            String res = strBuf.toString();
            reader.close();
            conn.disconnect();
            executorService.shutdown();
            executorService=null;
            return res;
        } catch (IOException e) {
            // The watcher is stopped on every failure path; the dialog is chosen by substrings of
            // the exception text, and a message containing "Socket Closed" returns null with no
            // dialog.
            executorService.shutdown();
            System.out.println("Exception :" + e.toString());
            if(e.toString().contains("Socket Closed")){
                return null;
            }
            else if(e.toString().contains("SocketTimeoutException")){
                Application.getDialogs().showMessageDialog("OCR服务器繁忙，请稍候重试");
            }else if(e.toString().contains("Server returned HTTP response code: 500 for URL")){
                Application.getDialogs().showMessageDialog("OCR识别失败，请尝试使用更为规范化的表格式样的图片后再进行识别");
            }else {
                Application.getDialogs().showMessageDialog("识别失败！");
                e.printStackTrace();
            }
        }
        return null;
    }


    public static boolean isAddressReachable(String ip) {
        if(ip.startsWith("http")){
            ip=ip.substring(ip.indexOf("//")+2);
        }
        if(ip.contains("/")){
            ip=ip.substring(0,ip.indexOf("/"));
        }
        if(ip.contains(":")){
            ip=ip.substring(0,ip.indexOf(":"));
        }
        try {
            boolean status = InetAddress.getByName(ip).isReachable(3000);
            if (status) {
                return true;
            }
            System.out.println("无法访问："+ip);
            return false;
        } catch (IOException e) {
            e.printStackTrace(); }
        return false;
    }

    /**
     * Prints the reachability result for a sample host.
     */
    public static void main(String[] args) {
        System.out.println(isAddressReachable("http://ocr.example"));
    }

    /**
     * @Description 数字转换成excel的列标，大于676时按676处理
     * @param i 转换的数字
     * @return 返回的列标
     */
    public static String int2Alphabet(int i) {
        // Same mapping as FromFile.int2Alphabet: 26 -> "Z", 27 -> "AA", and a multiple of 26 takes
        // letter j-1 then "Z", e.g. 52 -> "AZ". i must be at least 1.
        String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U","V", "W", "X", "Y", "Z" };
        if(i>26*26){
            i=26*26;
        }
        if (i <= 26) {
            return alphabet[i - 1];
        } else {
            int j = i / 26;
            return  ((i%26==0)?alphabet[j - 2]:alphabet[j - 1])+((i%26==0)?"Z":alphabet[i%26 - 1]);
        }
    }

    /**
     * Inserts the response's result.merge_texts string at the active document's current offset;
     * any parse or lookup failure is printed and reported as false.
     */
    public static boolean jsonData2Word(String jsonTxt){
        try{
            JSONObject      jsonObject = JSONObject.parseObject(jsonTxt);
            JSONObject      result= (JSONObject) jsonObject.get("result");
            String    result2= result.getString("merge_texts");


            Document document = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
            document.getRange(document.getOffset()).insertText(result2);
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Writes the first table block into the active worksheet anchored at the active cell,
     * returning false on an empty block list or any exception. Only each cell's start indices are
     * used to place it.
     */
    public static boolean jsonData2Excel(String jsonTxt){
        try{
            JSONObject      jsonObject = JSONObject.parseObject(jsonTxt);
            JSONObject      result= (JSONObject) jsonObject.get("result");
            JSONArray     blocks= (JSONArray) result.get("blocks");
            if(blocks==null||blocks.size()==0){
                Application.getDialogs().showMessageDialog("OCR识别失败，请尝试使用更为规范化的表格式样的图片后再进行识别");
                return false;
            }
            JSONObject    blocks2= (JSONObject) blocks.get(0);
            JSONArray     cells= (JSONArray) blocks2.get("cells");

            int   columns=(int) blocks2.get("columns");
            int   rows=(int) blocks2.get("rows");
            JSONObject[] results = new JSONObject[cells.size()];

            Worksheet worksheet = Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet();
            // The active cell is the top-left anchor: with 3 rows, 4 columns and the cursor at (r,
            // c), the checked area runs from (r, c) to (r+2, c+3).
            Cell selected_cell = Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet().getActiveCell();

            Cell[] cells1 = worksheet.getRange(selected_cell.getRow(),selected_cell.getColumn(),selected_cell.getRow()+rows-1,selected_cell.getColumn()+columns-1).getCells();
            StringBuilder s= new StringBuilder();
            for (Cell c : cells1) {
                s.append(c.getCellString().trim());
            }
            // Any non-blank text in that area prompts before overwriting; choices 1 or 2 leave the
            // sheet untouched yet still return true.
            if(s.length()>0) {
                int choice = Application.getDialogs().showMessageDialog("检测到您当前光标所选位置以及向后所需要用到的区域内的单元格内已存在文本内容\n                             是否覆盖为即拍即成识别到的内容？",
                        0x00080008);
                if (choice == 1 || choice == 2) {
                    return true;
                }
            }

            for(int i=0;i<cells.size();i++){
                results[i] = cells.getJSONObject(i);
                String[] position= results[i].get("position").toString().replace("[","").replace("]","").split(",");
                float width = Float.parseFloat(position[2])-Float.parseFloat(position[0]);
                float heigh = Float.parseFloat(position[5])-Float.parseFloat(position[1]);

                    // Target is start_row and start_column offset by the anchor; line breaks are
                    // removed from the text, e.g. "12\n34" becomes "1234".
                    worksheet.getCell(Integer.parseInt(results[i].get("start_row").toString())+selected_cell.getRow(),Integer.parseInt(results[i].get("start_column").toString()) +selected_cell.getColumn()).setText(results[i].get("text").toString().replace("\n",""));
            }
        }catch (Exception exe) {
            exe.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Requires an active workbook whose active worksheet exists and is unprotected; otherwise a
     * message is shown and false returned.
     */
    public static boolean shouldExecuteFunction(){
        if(Application.getWorkbooks().getActiveWorkbook()==null
                || Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet()==null
        ){
            Application.getDialogs().showMessageDialog("没有发现可应用的文档");
            return false;
        }else if(Application.getWorkbooks().getActiveWorkbook().getWorksheets().getActiveWorksheet().isProtected()){
            Application.getDialogs().showMessageDialog("当前表格文档启用了保护功能，请先撤销保护后再进行该操作");
            return false;
        }
        return true;
    }

}
