/*
 * Proofreads a document against a remote checking service and marks the errors it reports.
 * accurateBasic batches the document's sentences into JSON requests and splits oversized requests
 * in two. It maps each reported fragment back to a document range, then bookmarks, shades and
 * collects each new error, and keys its result map by the error count. The table helpers gather
 * cell ranges around nested tables. The two getColor overloads map error types to highlight
 * colors, and miTM passes certificate checks to the JVM's default trust manager.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Row;
import application.workbooks.workbook.tables.Rows;
import application.workbooks.workbook.tables.Table;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class AccurateBasic  {
    /**
     * Returns a single-entry map from the number of recorded errors to the errors in the order
     * they were found; each one has already been bookmarked and shaded in the document. The method
     * must not run on the Swing event thread, because it blocks on invokeAndWait for every error
     * it marks.
     */
    public static Map<Integer,List<ErrorInfo>> accurateBasic(Document document) {
        Map<Integer, List<ErrorInfo>> res = new HashMap<Integer,List<ErrorInfo>>();
        String url = BaiduConfig.DOC_CHECK;
        List<ErrorInfo> errList = new ArrayList<ErrorInfo>();
        try {
            int allErrNum =0 ;
            System.out.println(document.getSentences().getCount()+"--------------------");
            TextRange[]  senetences = document.getSentences().getAllRanges();
            JSONArray arr = new JSONArray();
            // senList is read below at index i*50+n, so the lookup relies on it listing sentences
            // in the same order as the request entries placed in arr.
            List<TextRange> senList = BaiduBceAPI.createParamJson(senetences,arr);
            int senListLocation =0;
            List<BaiduErrorType> types = BaiduErrorType.init();
            BaseText baseText = document.getBaseText();
            int senNum=0;
            // One blocking HTTP request per element of arr (two when the element is split), each
            // answered before the next is sent.
            for(int i=0;i<arr.size();i++) {
                String JSONObject= com.alibaba.fastjson.JSONObject.toJSONString(arr.getJSONObject(i));
                String param = JSONObject;
                String result = "";
                // Requests of 10000 or more characters are split into two halves of at most 25 items
                // each, then the outputs are merged into one success response so the parsing below
                // stays the same.
                if(param.length()>=10000) {
                    JSONArray data = arr.getJSONObject(i).getJSONArray("data");
                    JSONArray data1 = new JSONArray();
                    JSONArray data2 = new JSONArray();
                    // Worked example: 50 items give half 25, so items 0..24 are sent first and
                    // 25..49 second; 7 items give half 4, so items 0..3 and 4..6. Items past index
                    // 49 fall outside both halves.
                    int half = Math.min(25, (data.size()+1)/2);
                    data1.addAll(data.subList(0,half));
                    data2.addAll(data.subList(half,Math.min(50,data.size())));
                    // The entry in arr is edited in place, so after both posts it holds only the
                    // second half.
                    arr.getJSONObject(i).replace("data",data1);
                    param = com.alibaba.fastjson.JSONObject.toJSONString(arr.getJSONObject(i));
                    String result1 = HttpUtil.postCommon(url, param);
                    arr.getJSONObject(i).replace("data",data2);
                    param = com.alibaba.fastjson.JSONObject.toJSONString(arr.getJSONObject(i));
                    String result2 = HttpUtil.postCommon(url, param);
                    
                    JSONObject baiduResult1 = JSON.parseObject(result1);
                    JSONObject baiduResult2 = JSON.parseObject(result2);
                    JSONObject js = new JSONObject();
                    JSONArray contentArr = new JSONArray();
                    js.put("code","200");
                    js.put("msg","success");
                    // The merged output lists the first half's entries, or blank placeholders when
                    // that call fails, followed by the second half's entries; a failed second half
                    // adds nothing.
                    if(baiduResult1 != null && "success".equals(baiduResult1.get("msg"))) {
	                    JSONArray output = (JSONArray)baiduResult1.get("output");
	                    contentArr.addAll(output);
                    }else {
                        // Entries without errors keep the second half's outputs on their own sentences.
                        for(int k=0;k<data1.size();k++) {
                            contentArr.add(new JSONObject());
                        }
                    }
                    if(baiduResult2 != null && "success".equals(baiduResult2.get("msg"))) {
	                    JSONArray output = (JSONArray)baiduResult2.get("output");
	                    contentArr.addAll(output);
                    }
                    js.put("output",contentArr);
                    result = js.toJSONString();
                }else {
                    result = HttpUtil.postCommon(url, param);
                }
                System.out.println(result);
                // An empty or non-success response skips the whole batch, including the senNum
                // advance at the end of each output entry.
                if(StringUtils.isNotEmpty(result)) {
                    JSONObject baiduResult = JSON.parseObject(result);
                    if(baiduResult != null && "success".equals(baiduResult.get("msg"))) {
	                    JSONArray output = (JSONArray)baiduResult.get("output");
	                    for(int n=0;n<output.size();n++) {
	                        // Output entry n of batch i is treated as sentence i*50+n; e.g. batch
	                        // 2, entry 3 maps to sentence 103.
	                        int senNumTemp = i*50+n;
	                        JSONObject outObj=  (JSONObject)output.get(n);
	                        if(outObj.getBooleanValue("has_error")) {
	                            JSONArray details = (JSONArray)outObj.get("details");
	                            long start=0;
	                            for(int v=0;v<details.size();v++) {
	                                int step=0;
	                                JSONObject de= (JSONObject)details.get(v);
	                                String sentence = de.getString("sentence").trim();
	                                start = senList.get(senNumTemp).getText().indexOf(sentence);
	                                JSONArray fm = (JSONArray)de.get("fragments");
									for (Object object2 : fm) {
	                                    JSONObject de2= (JSONObject)object2;
	                                    String error_type = de2.getString("error_type");
	                                    int type = de2.getIntValue("type");
	                                    int offset = de2.getIntValue("offset");
	                                    String frag_ori = de2.getString("frag_ori");
	                                    int start_idx = de2.getIntValue("start_idx");
	                                    // The fragment start is the sentence's document offset
	                                    // plus start_idx; e.g. a sentence at offset 120 with
	                                    // start_idx 5 and a two-character fragment gives the range
	                                    // 125..127.
	                                    long range_sidx =senList.get(senNumTemp).getStartOffset()+start_idx;
	                                    TextRange range = null;
	                                    range = baseText.getRange(range_sidx, range_sidx+frag_ori.length());
	                                    System.out.println(range.getText());
	                                    System.out.println(frag_ori+"=-------=====");
	                                    System.out.println(de2.toJSONString());
	                                     List<TextRange> list = new ArrayList<TextRange>();
	                                     // When the computed range does not hold the fragment
	                                     // text, the fragment is searched for in the sentence, and
	                                     // only hits lying wholly inside the sentence's start and
	                                     // end offsets are kept.
	                                     if(!range.getText().equals(frag_ori)) {
	                                            range = senList.get(senNumTemp);
	                                    	    System.out.println(range.getText());
	                                    	    long startOffsetTemp = range.getStartOffset();
	                                    		long endOffsetTemp = range.getEndOffset();
	                                    		FindReplace findReplace = range.getFindReplace();
	                                            findReplace.clearFormat();
	                                            findReplace.setText(frag_ori);
	                                            findReplace.setFormat(true);
	                                            findReplace.setFindDirect(0);
	                                            FindResult findRes = findReplace.execute();
	                                            while (findRes.hasNext()) {
	                                           	 range = findRes.next();
		                                       	 if(range.getStartOffset()>=startOffsetTemp &&range.getEndOffset()<=endOffsetTemp) {
		                                       		list.add(range);
		                                       	  }
		                                       }
	                                    	    
	                                     }
	                                     System.out.println(list.size()+"=-------------------------------=============");
	                                     
	                                     // The list is empty whenever the computed range already
	                                     // matched, so that case reaches the final else and
	                                     // rebuilds the same computed range.
	                                     if(list!=null&&!list.isEmpty()&&list.size()==1) {
	                                    	 range = list.get(0);
	                                     }else if(list!=null&&!list.isEmpty()&&list.size()>1) {
	                                    	 // With several hits, the one starting at sentence
	                                    	 // start + (sentence length - offset) + start_idx is
	                                    	 // chosen; e.g. start 100, length 40, offset 40,
	                                    	 // start_idx 6 gives 106. When no hit starts there,
	                                    	 // the first hit is used.
	                                    	 long offfseet = (senList.get(senNumTemp).getStartOffset()+(senList.get(senNumTemp).getLength()-offset))+start_idx;
	                                    	 TextRange rangTemp=null;
	                                    	 for(int p=0;p<list.size();p++) {
	                                    		 if(offfseet==list.get(p).getStartOffset()) {
	                                    			 rangTemp = list.get(p);
	                                    		 }
	                                    	 }
	                                    	 if(rangTemp==null) {
	                                    		 range = list.get(0);
	                                    	 }else {
	                                    		 range = rangTemp;
	                                    	 }
	                                     }else {
	                                    	 range = baseText.getRange(range_sidx, range_sidx+frag_ori.length());
	                                     }
	                                     System.out.println(range.getText());
	                                     
	                                     ErrorInfo errInfo = new ErrorInfo();
	                                     // For type 7 the corrected sentence is stored as the
	                                     // fragment's explanation, so later readers of the JSON
	                                     // get the full replacement.
	                                     if(type==7) {
	                                    	 de2.put("explain", de.getString("correct_sentence"));
	                                     }
	                                     BookMarks bookmarks = document.getBookmarks();
	                                     TextRange errRange = range;
	                                   
	                                     System.out.println("<<<<<<<<<<<<"+errRange.getStartOffset());
	                                     errInfo.setRange(errRange);
	                                     errInfo.setOldShadingAttribute(errRange.getShadingAttribute());
	                                     // Only the most recently recorded error is compared. When
	                                     // its text contains, or is contained in, this error's
	                                     // text, the shading read just above may already be that
	                                     // error's highlight, so the earlier saved shading is
	                                     // reused as the value to restore.
	                                     ErrorInfo info = allErrNum>0?errList.get(allErrNum-1):null;
	                                     if(info != null) {
		                                     String temp1 = info.getBookMark().getRange().getText();
		                                     String temp2 = errRange.getText();
		                                     if(temp1.contains(temp2)||temp2.contains(temp1)) {
		                                      	errInfo.setOldShadingAttribute(info.getOldShadingAttribute());
		                                     }
		                                 }
	                                     document.setOffset(errRange.getEndOffset());
                                         // Types rejected by checkType become -1 both locally and
                                         // in the stored JSON, so the later setType call and
                                         // readers of the fragment see the same value.
                                         if(!BaiduErrorType.checkType(type)) {
                                        	 type=-1;
                                        	 de2.put("type", -1);
                                         }
                                         BaiduErrorType.setType(types, type);
                                         errInfo.setBaiduObj(de2);
                                         errInfo.setLength(frag_ori.length()); 
                                         errInfo.setSentenceRange(senList.get(senNumTemp));
                                         boolean insertFlag = true; 
                                         if(errInfo.getRange()==null) {
                                        	 continue;
                                         }
                                         // An error whose start and end offsets both equal those
                                         // of an earlier one is a duplicate; it gets no bookmark
                                         // and no shading and is not recorded.
                                         for(ErrorInfo errr:errList) {
                                        	 System.out.println(errr.getRange().getStartOffset()+" "+errInfo.getRange().getStartOffset()+"-----"+errr.getRange().getEndOffset()+" "+errInfo.getRange().getEndOffset());
                                        	 if(errr.getRange().getStartOffset()==errInfo.getRange().getStartOffset()&&errr.getRange().getEndOffset()==errInfo.getRange().getEndOffset()) {
                                        		 insertFlag = false;
                                        	 }
                                         }
                                         if(insertFlag) {
                                        	 // allErrNum and errList grow together, so allErrNum
                                        	 // always equals errList.size() and the key used in
                                        	 // the result map is the error count.
                                        	 allErrNum++;
                                        	 final int finalAllErrNum = allErrNum;
                                        	 // The suffix is the list size before the add, so
                                        	 // bookmarks are numbered 0, 1, 2 and so on in the
                                        	 // order the errors are recorded.
                                        	 BookMark bookMark = bookmarks.add(errInfo.getRange(), "yozoproofread"+errList.size());
                                        	 errInfo.setBookMark(bookMark);

 			    							 // The shading runs on the Swing event thread, and
 			    							 // invokeAndWait blocks until it is done. The next
 			    							 // error's shading read at setOldShadingAttribute
 			    							 // therefore sees it. Interruption or an exception
 			    							 // thrown in run ends the whole scan through the outer
 			    							 // catch.
 			    							 SwingUtilities.invokeAndWait(new Runnable() {
 			    								@Override 
 			    								public void run() {
 			    									ShadingAttribute shading = new ShadingAttribute();
	     			    							// getColor(String) returns null for an error_type it
	     			    							// does not list, and that null becomes the
	     			    							// background.
	     			    							shading.setBackground(getColor(error_type));
	     			    							System.out.println(errInfo.getRange().getText()+"  "+finalAllErrNum);
	     			    							errInfo.getRange().setShadingAttribute(shading);
 			    								}});
                                            errList.add(errInfo);
                                         }
	                                }
	                            }
	                        }
	                        // The offset and senNum advance once per output entry, whether or not
	                        // the entry reports an error.
	                        document.setOffset(senList.get(senNum).getEndOffset());
	                        senNum++;
	                    }
                    }
                }
            }
            String contentType = "application/json";
            String encoding = "UTF-8";
            JSONObject json = new JSONObject();
            json.put("document", document.getContent().getText());
            String sbParams = json.toString();
            // Keyed by allErrNum; e.g. three recorded errors give {3: [e0, e1, e2]}.
            res.put(allErrNum,errList);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception, including parse or network failure, the errors already marked in the
        // document are returned.
        res.put(errList.size(),errList);
        return res;
    }
    
    /**
     * Reads whichever key the map yields first, which for a map built by accurateBasic is its only
     * one. On a later event-thread turn it gives every recorded range one shared pink shading.
     */
    private void setShading(Map<Integer, List<ErrorInfo>> baiduArrResult) {
        SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
					 int num=0;
                     for(int num1:baiduArrResult.keySet()) {
                     	num = num1;
                     	break;
                     }
                     List<ErrorInfo> list = baiduArrResult.get(num);
                     ShadingAttribute shadingAttr = new ShadingAttribute();
                     shadingAttr.setBackground(new Color(254, 176, 176));
                     for(int i=0;i<list.size();i++) {
                     	ErrorInfo errorInfo = list.get(i);
                     	TextRange range = null;
                     	if(errorInfo != null) {
                     		if((range = errorInfo.getRange()) != null) {
                     			Map<TextRange,ShadingAttribute> original = new HashMap<TextRange, ShadingAttribute>();
                     			original.put(range,range.getShadingAttribute());
                     			range.setShadingAttribute(shadingAttr);
                     		}
                     	}
                     }
			}});
    }

    /**
     * Encodes str as UTF-8 and copies at most len bytes into an array of exactly len bytes. A
     * shorter input leaves trailing zero bytes, which decode as NUL characters; e.g. "ab" with len
     * 4 decodes from the bytes a, b, 0, 0.
     */
    private static String cutStringByU8(String str,int len) throws IOException {
        byte[] bytes = str.getBytes("utf-8");
        byte [] bytem = new byte[len];
        for(int i=0 ;i<bytes.length;i++) {
        	if(i<len) {
	        	bytem[i] = bytes[i];
        	}
        }
        return new String(bytem,"utf-8");
    }

    /**
     * Prints the index in sen just past the end of m, using indexOf plus length, the same kind of
     * lookup used to place a sentence within a larger text.
     */
    public static void main(String[] args) throws Exception {
        String sen = "新华社北京21月2日电（记者张三、李小明）国家互联网信息办公室副主任王大伟在国务院新闻办公室2日举行的新闻发布会上介绍，“世界互联网大会·互联网发展论坛”将于11月32日至24日在浙江乌镇举行。";
        String m = "新华社北京21月2日电（记者张三、李小明）国家互联网信息办公室副主任王大伟在国务院新闻办公室2日举行的新闻发布会上介绍，";
        System.out.println(sen.indexOf(m)+m.length());
    }

        /**
         * Each check is passed to the JVM's default X509 trust manager, which is looked up again
         * on every call instead of being cached.
         */
        static class miTM implements javax.net.ssl.TrustManager,

        javax.net.ssl.X509TrustManager {

        /**
         * Initialising the factory with a null KeyStore makes it use the runtime's default trust
         * store. The first X509 manager it offers is returned. Lookup failures are rethrown as
         * CertificateException, and having none also throws.
         */
        private static javax.net.ssl.X509TrustManager defaultTrustManager()

        throws java.security.cert.CertificateException {

            try {
                javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory
                        .getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((java.security.KeyStore) null);
                for (javax.net.ssl.TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof javax.net.ssl.X509TrustManager) {
                        return (javax.net.ssl.X509TrustManager) tm;
                    }
                }
            } catch (java.security.GeneralSecurityException e) {
                throw new java.security.cert.CertificateException(e);
            }
            throw new java.security.cert.CertificateException("No default X509TrustManager available");

            }

        /**
         * When no default manager can be obtained, no issuers are reported and an empty array is
         * returned instead of an exception.
         */
        @Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {

            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (java.security.cert.CertificateException e) {
                return new java.security.cert.X509Certificate[0];
            }

            }

        /**
         * Returns false for a null or empty chain or a failed check. The auth type passed on is
         * the algorithm of the first certificate's public key, e.g. "RSA".
         */
        public boolean isServerTrusted(

        java.security.cert.X509Certificate[] certs) {

            if (certs == null || certs.length == 0) {
                return false;
            }
            try {
                defaultTrustManager().checkServerTrusted(certs, certs[0].getPublicKey().getAlgorithm());
                return true;
            } catch (java.security.cert.CertificateException e) {
                return false;
            }

            }

        /**
         * Uses the same rules as isServerTrusted but runs the default manager's client check.
         */
        public boolean isClientTrusted(

        java.security.cert.X509Certificate[] certs) {

            if (certs == null || certs.length == 0) {
                return false;
            }
            try {
                defaultTrustManager().checkClientTrusted(certs, certs[0].getPublicKey().getAlgorithm());
                return true;
            } catch (java.security.cert.CertificateException e) {
                return false;
            }

            }

        /**
         * A rejection propagates as the delegate's CertificateException.
         */
        @Override
		public void checkServerTrusted(

        java.security.cert.X509Certificate[] certs, String authType)

        throws java.security.cert.CertificateException {

            defaultTrustManager().checkServerTrusted(certs, authType);

            }

        @Override
		public void checkClientTrusted(

        java.security.cert.X509Certificate[] certs, String authType)

        throws java.security.cert.CertificateException {

            defaultTrustManager().checkClientTrusted(certs, authType);

            }

        }
    public static void cutRange(BaseText baseText,Table table,List<TextRange> rangeList) {
        //收集表格各单元格的区域；单元格内含子表格时递归处理子表格，并切出子表格前后的文本区域
        List<Table> children = getChild(baseText.getTables().getAllTables(),table);
        // Iterating over a copy lets the loop remove, from children, each table nested inside
        // another child, leaving only direct children. Recursion then handles the deeper levels.
        for(Table c:new ArrayList<Table>(children)) {
            children.removeAll(getChild(children.toArray(new Table[0]),c));
        }
        Rows rows = table.getRows();
        int rcount = rows.getCount();
        for(int m =0;m<rcount;m++) {
            Row row=rows.getRow(m);
            Cells cells = row.getCells();
            
            for(int n=0;n<cells.getCount();n++) {
                Cell cell = cells.getCell(n);
                // w counts the children visited for this cell. A cell with no child inside it is
                // added whole only after the last child has been checked, so it is added once
                // rather than once per child.
                if(children.size()>0) {
                    int w=0;
                    boolean inCell=false;
                    for(Table child:children) {
                        w++;
                        if(child.getStartOffset()>=cell.getRange().getStartOffset()&&child.getEndOffset()<=cell.getRange().getEndOffset()) {
                            inCell=true;
                            if(n==0) {
                                // In the first column, text between the cell start and the child
                                // table is added first; e.g. a cell at 10..50 with a child
                                // starting at 20 adds 10..19.
                                if(n==0&&child.getStartOffset()>cell.getRange().getStartOffset()) {
                                    rangeList.add(baseText.getRange(cell.getRange().getStartOffset(), child.getStartOffset()-1));
                                }
                                if(child.getStartOffset()<=cell.getRange().getEndOffset() && child.getEndOffset()>=cell.getRange().getStartOffset()) {
                                    cutRange(baseText,child,rangeList);
                                }else {
                                    rangeList.add(cell.getRange());
                                }
                            }else {
                                if(child.getStartOffset()<=cell.getRange().getEndOffset() && child.getEndOffset()>=cell.getRange().getStartOffset()) {
                                    cutRange(baseText,child,rangeList);
                                }else {
                                    rangeList.add(cell.getRange());
                                }
                            }
                        }else if(!inCell&&w==children.size()) {
                            rangeList.add(cell.getRange());
                        }
                        // Only the last child in the list is checked here. When it sits inside the
                        // cell and ends at least two positions before the cell end, the text after
                        // it is added; e.g. cell 10..50 and child 20..40 add 41..49.
                        if(child.getStartOffset()>=cell.getRange().getStartOffset()&&child.getEndOffset()+1<=cell.getRange().getEndOffset()-1&&w==children.size()) {
                            TextRange r = baseText.getRange(child.getEndOffset()+1, cell.getRange().getEndOffset()-1);
                            rangeList.add(r);
                            System.out.println(cell.getRange().getEndOffset()+"--"+child.getEndOffset());
                        }
                    }
                }else {
                    rangeList.add(cell.getRange());
                }
                System.out.println("cell----行："+m+"列："+n+"--"+cell.getRange().getStartOffset()+"-------"+cell.getRange().getEndOffset());
            }
        }
    }
    
    public static List<Table> getChild(Table[] tables,Table table){
        List<Table> child = new ArrayList<>();
        for(Table table2:tables) {
            // Containment is judged by offsets alone. A table with exactly the same bounds as the
            // parent is left out, so a table never counts as its own child.
            if(table2.getStartOffset()>=table.getStartOffset()&&table2.getEndOffset()<=table.getEndOffset()&&!(table2.getStartOffset()==table.getStartOffset()&&table2.getEndOffset()==table.getEndOffset())) {
                child.add(table2);
            }
        }
        return child;
    }
    
    /**
     * Every int maps to a non-null color. Types 0 and 7 share one color, and type 3 shares the
     * fallback blue.
     */
    public static Color getColor(int type) {
    	Color color_border_foreground = null;
    	switch(type) {
		   case 0:// 字词错误
			   color_border_foreground = new Color(246,120,230);
			   break;
		   case 1: //成分缺失
			   color_border_foreground =  new Color(134, 203,75);
			   break;
		   case 2: //标点符号错误
			   color_border_foreground =  new Color(233, 143,143);
			   break;
		   case 3: //专有名词错误
			   color_border_foreground =  new Color(103, 171, 239); //蓝 #67abef
			   break;
		   case 4: //语义不明
			   color_border_foreground =  new Color(169, 114, 225);
			   break;
		   case 5: //引用检测
			   color_border_foreground = new Color(230, 169, 26);
			   break;
		   case 6: //领导人称呼
			   color_border_foreground =  new Color(25, 187, 193);
			   break;
		   case 7: //语法不当
			   color_border_foreground =  new Color(246, 120, 230);
			   break;
		   case 8: //敏感词
			   color_border_foreground =  new Color(212, 198, 5);
			   break;
		   default:
			   color_border_foreground =  new Color(103, 171, 239); //蓝 #67abef
		   }
    	return color_border_foreground;
    }

    /**
     * Names not listed return null, and a null name throws NullPointerException from the string
     * switch.
     */
    public static Color getColor(String temp) {
    	Color color = null;
    	switch (temp) {
		   case "PUNCTUATION_ERROR":
			   color = new Color(233, 143,143); // #e98f8f
			   break;
		   case "POLITICAL_ERROR":
			   color =  new Color(134, 203,75);  // #86cb4b
			   break;
		   case "QUOTATION_CHECK":
			   color = new Color(230, 169, 26);  // #e6a91a
			   break;
		   case "PROPER_ERROR":
			   color =  new Color(25, 187, 193); // #19bbc1
			   break;
		   case "SENSITIVE_CHECK":
			   color =  new Color( 249, 118, 30); // #f9761e
			   break;
		   case "DIGITAL_ERROR":
			   color =  new Color(80, 159, 104); // #509f68
			   break;
		   case "WORD_ERROR":
			   color = new Color(246,120,230);
			   break;
		   case "SEMANTIC_ERROR":
			   color =  new Color(169, 114, 225); // #a972e1
			   break;
		   case "GRAMMAR_ERROR":
			   color =  new Color(100, 150, 226); // #6496e2
			   break;
		   default:
			   break;
		   }
    	return color;
    } 
}
