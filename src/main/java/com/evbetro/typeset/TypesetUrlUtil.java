/*
 * Bridges JavaScript pages in embedded browser views to the desktop editor for typesetting,
 * document-compare upload, paper checking (查重) and translation. The page calls the @JsAccessible
 * methods. These show native dialogs, read the active workbook, hand the real work to
 * Typesetting's static methods, and return plain strings or JSON for the page to parse. Page
 * objects arrive as JsObjectImpl unless JcefBrowserUtils.isLoongnix() is true, in which case they
 * arrive as JSON text, so every parser has two branches. Several fields carry state between calls:
 * startTypeset switches quickTypeset between analysis and editing, tempPath and isChange carry a
 * chosen check file forward, and res/tempTid cache one translation order per tid.
 */
package com.evbetro.typeset;

import application.Application;
import application.beans.EPanel;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.Equity;
import com.evbetro.commonUI.FeedBackDialog;
import com.evbetro.commonUI.NoteAndFeedBackDialog;
import com.evbetro.commonUI.WaitPanelDialog;
import com.evbetro.compare.CompareOnlinePanel;
import com.evbetro.duplicate.ConfirmOrder;
import com.evbetro.duplicate.DuplicatePanel;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.TranslateIndexDialog;
import com.evbetro.translate.ui.TranslateHistoryDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 排版-js回调java辅助类，暴露给js页面调用
 */
public class TypesetUrlUtil extends EPanel implements ProxyInterface,Serializable,Equity{

	/**
	 * Set only by submitTranslate, to the PaymentDialog it opens for a successful order.
	 */
	private volatile PaymentDialog paymentDialog = null;
	
	/**
	 * Requires Typesetting.checkToken() to pass. Lets the user pick one doc/docx/pdf file, uploads
	 * it with the current access and refresh tokens, then replaces the response's "data" string
	 * with an object {size, path, name}. For example, a 2048-byte a.docx whose response data is
	 * "x/a.docx" becomes {"size":2048,"path":"x/a.docx","name":"a.docx"}. Returns null when the
	 * chooser is cancelled or the name is rejected.
	 */
	@JsAccessible
    public String uploadCompareFile(){
		if(!Typesetting.checkToken())
			return null;
		
		String[] ext = new String[]{"doc","docx","pdf"};
		String[] path = Application.getDialogs().showOpenDialog(CompareOnlinePanel.escDialog,"选择对比文件", ext,false);
		if (path == null) {
			return null;
		}
		String modelPath = path[0];
		// The base name is the text between the last separator and the last dot, so the length
		// limit of 100 ignores the extension.
		String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator) + 1, modelPath.lastIndexOf("."));
		if(modelName.length() > 100){
			Application.getDialogs().showMessageDialog("上传文件名过长，请重新选择！");
			return null;
		}
		
		// A file named only ".docx" gives a separator index + 1 equal to the dot index, which
		// yields an empty base name and is rejected here.
		if (modelName == null || modelName.length() == 0) {
			Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择！");
			return null;
		}
		
		JSONObject token = new JSONObject();
		token.put("access_token", getAccessToken() );
		token.put("refresh_token", getRefreshToken());
		System.out.println("tokenStr:" + token.toJSONString());
		File uploadFile = new File(modelPath);
		//获取文件大小
		Long fileSize = uploadFile.length();
		// The tokens go as JSON text alongside the file. The reply must be JSON containing a
		// "data" field, which holds the server-side path used below.
		String result = HttpUtil.sendPost(BaiduConfig.compareAPIURL+"/compare/api/upload",token.toJSONString(),uploadFile);
		System.out.println("result:" + result);
		
		JSONObject resObj = JSON.parseObject(result);
		
		String data = resObj.getString("data");
		
		JSONObject fileJson = new JSONObject();
		fileJson.put("size", fileSize);
		fileJson.put("path", data);
		fileJson.put("name", uploadFile.getName());
		resObj.put("data", fileJson);
		return resObj.toString();
    }
	
	
    /**
     * Opens a chooser on the main frame filtered to pdf/doc/docx and returns whatever string the
     * dialog returns.
     */
    @JsAccessible  //expose method call to JavaScript
    public String getTypesetURL(){
    	String[] pic_Arr = new String[] {"pdf", "doc", "docx"};
		String s = Application.getDialogs().showOpenDialog(Application.getMainFrame(), "请选择文件", pic_Arr);
		return s;
    }
    
    /**
     * Only formatUrl is forwarded; Typesetting.lookFormat receives an empty string where fileName
     * might be expected.
     */
    @JsAccessible
    public void lookFormat(String formatUrl,String fileName) {
        Typesetting.lookFormat(formatUrl,"");
    }
    
    /**
     * The three-argument overload fixes isCurrent to false.
     */
    @JsAccessible
    public void applyDesign(Integer templateId,String templateName,String suffix) {
    	Typesetting.applyDesign(templateId, templateName, suffix, false);
    }
    @JsAccessible
    public void applyDesign(Integer templateId,String templateName,String suffix,boolean isCurrent) {
    	Typesetting.applyDesign(templateId, templateName, suffix, isCurrent);
    }
    /**
     * The short form delegates to the five-argument overload with null suffix and type.
     */
    @JsAccessible
    public void Tao(Integer taoId,Integer modelId,String modelName) {
    	Tao(taoId, modelId, modelName, null, null);
    }
    /**
     * Reads the page's options object. In the JsObjectImpl branch, values are matched by their
     * position in ownPropertyNames, not by key: 0 taoId, 1 modelId, 2 modelName, 3 suffix, 4 type,
     * 5 isCoverPage. The page must therefore send them in that order. The JSON branch reads the
     * same fields by key name. Either way, the result goes to the six-argument overload.
     */
    @JsAccessible
    public void Tao(Object obj) {
    	Integer taoId=null;
    	Integer modelId=null;
    	String modelName=null;
    	String suffix=null;
    	String type=null;
    	boolean isCoverPage=false;
    	if(!JcefBrowserUtils.isLoongnix()){
    		JsObjectImpl jso = (JsObjectImpl) obj;
        	List<String> strList = jso.ownPropertyNames();
        	for(int i=0;i<strList.size();i++){
        		String key = strList.get(i);
        		// An absent property (empty Optional) leaves its default: null for the ids and
        		// strings, false for isCoverPage.
        		if (jso.property(key) != null && jso.property(key).isPresent()) {
        			Object ob = jso.property(key).get();
    				switch (i) {
    				case 0:
    					// JavaScript numbers arrive as Double and are truncated to int, so 15.0
    					// becomes 15. Any other value is parsed from its string form.
    					if(ob instanceof Double) {
							double doutmp=(double) ob;
							taoId=(int) doutmp;
						}else
    					taoId=Integer.valueOf(ob.toString());
    					break;
    				case 1:
    					if(ob instanceof Double) {
							double doutmp=(double) ob;
							modelId=(int) doutmp;
						}else
    					modelId=Integer.valueOf(ob.toString());
    					break;
					case 2:
						modelName=ob.toString();
						break;
					case 3:
						suffix=ob.toString();
						break;
					case 4:
						type=ob.toString();
					break;
					case 5:
						// Boolean.valueOf yields true only for the text "true", ignoring case.
						isCoverPage = Boolean.valueOf(ob.toString());
						break;
					default:
						break;
					}
                	System.out.println(ob);
            	}
        	}
    	}else {
			JSONObject jsonObject = JSONObject.parseObject(obj.toString());
	        taoId = jsonObject.getInteger("taoId");
	        modelId = jsonObject.getInteger("modelId");
	        modelName = jsonObject.getString("modelName");
	        suffix = jsonObject.getString("suffix");
	        type = jsonObject.getString("type");
	        // isCoverPage must be present in the JSON, because the Boolean returned here is
	        // unboxed into a primitive.
	        isCoverPage = jsonObject.getBoolean("isCoverPage");
		}
        Tao(taoId, modelId, modelName, suffix, type, isCoverPage);
    }
    @JsAccessible
    public void Tao(Integer taoId,Integer modelId,String modelName,String suffix,String type,boolean isCoverPage) {
    	Typesetting.doTao(taoId,modelId, modelName, suffix,type,isCoverPage);
    }
    @JsAccessible
    public void Tao(Integer taoId,Integer modelId,String modelName,String suffix,String type) {
    	Typesetting.doTao(taoId, modelId, modelName, suffix, type);
    }
    /**
     * Runs the upload on a new thread so the page call returns at once. taoId 0 uses
     * uploadRedTemp, 2 uses uploadTemp, and any other value does nothing. backUpload runs on that
     * same worker thread, and only when a map came back.
     */
    @JsAccessible
    public void uploadTemp(Integer taoId) {
    	new Thread(()->{
    		Map<String, Object> map = null;
    		if(taoId == 0) {
    			map = Typesetting.uploadRedTemp();
    		}else if (taoId == 2) {
    			map = Typesetting.uploadTemp();
    		}
    		if(map != null) {
    			backUpload(map);
    		}
    	}).start();
	}
    /**
     * Sends {image, name, id} to the page function uploadTempSuccess in the TypesetPanel browser.
     * It then clicks the third and fourth children of the first "ai-tabs" element to reload the
     * template lists, and finally shows a success dialog. The map's "id" must be an Integer
     * because of the cast. Missing image or name values become the text "null".
     */
    @JsAccessible
    public void backUpload(Map<String, Object> map) {
    	JSONObject jsonObject = new JSONObject();
		jsonObject.put("image", String.valueOf(map.get("image")));
		jsonObject.put("name", String.valueOf(map.get("name")));
		jsonObject.put("id", (Integer)map.get("id"));
		YBrowser.myexecuteJavaScript("TypesetPanel", "uploadTempSuccess", jsonObject);
		//刷新页面
		BrowserView view = (BrowserView) YBrowser.get("TypesetPanel");
		// Needs at least one ai-tabs element with four or more children; otherwise the get calls
		// throw.
		List<Element> list = view.getBrowser().mainFrame().get().document().get().findElementsByClassName("ai-tabs");
		list.get(0).children().get(2).click();
		list.get(0).children().get(3).click();
		Application.getDialogs().showMessageDialog("上传成功！");
    }
    @JsAccessible
    public void delConfirm(Integer taoId,Integer modelId) {
    	// The option code 524290 is passed to the dialog as is. A result of 0 is treated as
    	// confirmation.
    	int n = Application.getDialogs().showMessageDialog("模板删除后不可恢复，确定要删除该模板吗？",524290);
    	if (n == 0) {
			// n is overwritten with the delete result; a value of 2 means the deletion failed.
			if(taoId == 0) {
				n=Typesetting.deleteRedTemp(modelId);
			}else if (taoId == 2) {
				n=Typesetting.deleteTemp(modelId);
			}
			if(n==2)
				Application.getDialogs().showMessageDialog("删除失败！");
		}
    	// backDel runs in every case. The page receives either the dialog result (declined) or the
    	// delete result (confirmed), both in n.
    	backDel(n);
    }
    /**
     * Passes backId to the page's deleteTemp function, then reloads the lists with the same two
     * tab clicks used by backUpload.
     */
    @JsAccessible
    public void backDel(Integer backId) {
    	YBrowser.myexecuteJavaScript("TypesetPanel", "deleteTemp", backId);
    	//刷新页面
		BrowserView view = (BrowserView) YBrowser.get("TypesetPanel");
		List<Element> list = view.getBrowser().mainFrame().get().document().get().findElementsByClassName("ai-tabs");
		list.get(0).children().get(2).click();
		list.get(0).children().get(3).click();
    }
    @JsAccessible
    public void cancelRed() {
    	Typesetting.cancelRed();
    }
    /**
     * The no-argument overload leaves the red-header choice to Typesetting.cancelRed().
     */
    @JsAccessible
    public void cancelRed(boolean isRedHeader) {
    	Typesetting.cancelRed(isRedHeader);
    }
    
	@JsAccessible
	public String getYozoToken(){
		System.out.println("getYozoToken");
		String[] userinfo=UserInfo.getCookies();
		if(userinfo==null||userinfo[0]==null||"".equals(userinfo[0].trim()))return "0";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("access_token", userinfo[0]);
		jsonObject.put("refresh_token", userinfo[1]);
		String token=jsonObject.toJSONString();
		return token;
	}
	
    @JsAccessible
	public Object quickTypeset(Object object,int type) {
		if(Application.getOptions().isShowBookMarks())
			Application.getOptions().showBookMarks(false);
    	if(!JcefBrowserUtils.isLoongnix()) {
	    	int modelId=0;
	    	String fileType = "",coverPath="";
			JsObjectImpl jso = (JsObjectImpl) object;
	    	List<String> strList = jso.ownPropertyNames();
	    	String temp="";
	    	String suffix = "eio";
	    	String coverSuffix = "eio";
	    	int coverPageId = 0;
	       	for(int i=0;i<strList.size();i++){
	       		Optional valueObj = jso.property(strList.get(i));
	       		if(valueObj != null && valueObj != Optional.empty()){
	       			Object obj2 = valueObj.get();
	    			switch (i) {
					case 0:
						String modelIdStr = obj2.toString();
						// Numbers may stringify as "12.0", so a trailing ".0" is cut before
						// parsing: "12.0" becomes "12", which becomes 12. A value such as "12.5"
						// would still fail Integer.valueOf.
						if(modelIdStr.endsWith(".0")){
							modelIdStr = modelIdStr.substring(0, modelIdStr.length() - 2); 
						}
						modelId = Integer.valueOf(modelIdStr);
						break;
					case 1:
						fileType = obj2.toString();
						break;
					case 2:
						coverPath = obj2.toString();
						break;
					case 3:
						suffix = obj2.toString();
						break;
					case 4:
						String id = obj2.toString();
						if(id.endsWith(".0")){
							id = id.substring(0, id.length() - 2); 
						}
						coverPageId = Integer.valueOf(id);
						break;
					case 5:
						coverSuffix = obj2.toString();
						break;
					case 6:
						try {
							// With no active workbook, finalDoc stays null and dissertationDoc
							// receives null. Exceptions are printed and object keeps its previous
							// value.
							application.workbooks.workbook.documents.Document finalDoc = null;
							if(Application.getWorkbooks().getActiveWorkbook() != null) {
								finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
							}
							object=Typesetting.dissertationDoc(finalDoc,jso,type);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
	    		}else {
	    			System.out.println(strList.get(i)+":value is null");
	    		}
	       	}
	       	// The cast needs object to still be a JsObjectImpl after position 6. A failed cast or
	       	// any other Exception is printed and swallowed by the inner catch. The outer catch
	       	// rethrows everything else unchanged, so Errors still reach the page call.
	       	if(type == 6) {
	       		try {
    				try {
    					Typesetting.applyDissertation(modelId, fileType, suffix,coverPageId,coverSuffix,(JsObjectImpl)object);
    				} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					throw e;
				}
	       	}
    	}else {
    		// The JSON branch reads id, label, suffix, coverId, coverSuffix and elements by key.
    		// label serves as the file type, and applyDissertation receives null instead of a page
    		// object.
    		JSONObject jsonObject = JSONObject.parseObject(object.toString());
	        Integer id = jsonObject.getInteger("id");
	        String label = jsonObject.getString("label");
	        String picture = jsonObject.getString("picture");
	        String suffix = jsonObject.getString("suffix");
	        Integer coverId = jsonObject.getInteger("coverId");
	        String coverSuffix = jsonObject.getString("coverSuffix");
	        String name = "name";
	        String value = "value";
	        JSONArray elements = jsonObject.getJSONArray("elements");
			application.workbooks.workbook.documents.Document finalDoc = null;
        	if(Application.getWorkbooks().getActiveWorkbook() != null) {
        		finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
        	}
        	// Here dissertationDoc receives the elements array rather than the JsObjectImpl, and
        	// its result becomes the return value.
        	object =  Typesetting.dissertationDoc(finalDoc,elements,type);
	       	if(type == 6) {
	       		try {
    				try {
    					Typesetting.applyDissertation(id,label, suffix,coverId,coverSuffix,null);
    				} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					throw e;
				}
	       	}
    	}
       	return object;
	}
    
    @JsAccessible
	public void startTypeset(Object object,int type) {
		quickTypeset(object, 6);
	}
	@JsAccessible
	public Object quickTypeset(Object object) {
		if(!JcefBrowserUtils.isLoongnix()) {
			if(Application.getOptions().isShowBookMarks())
				Application.getOptions().showBookMarks(false);
			int modelId=0;
			String fileType = "",coverPath="";
			JsObjectImpl jso = (JsObjectImpl) object;
			List<String> strList = jso.ownPropertyNames();
			String temp="";
			String filePath="";
			for(int i=0;i<strList.size();i++){
				// Every property must be present here, because Optional.get on an empty value
				// throws. Positions used: 0 modelId, 1 fileType, 2 coverPath, 4 elements; position
				// 3 is skipped.
				Object obj2 = jso.property(strList.get(i)).get();
				switch (i) {
				case 0:
					String modelIdStr = obj2.toString();
					if(modelIdStr.endsWith(".0")){
						modelIdStr = modelIdStr.substring(0, modelIdStr.length() - 2);
					}
					modelId = Integer.valueOf(modelIdStr);
					break;
				case 1:
					fileType = obj2.toString();
					if("命令（令）".equals(fileType))
						fileType="命令";
					break;
				case 2:
					coverPath = obj2.toString();
					break;
				case 4:
					try {
						// Position 4 holds a set of marks. The value of each mark's second
						// property is appended to temp, so each mark needs at least two
						// properties.
						List<String> element = ((JsObjectImpl)obj2).propertyNames();
						application.workbooks.workbook.documents.Document finalDoc = null;
						try {
							// When no workbook is open, this call throws, and the input object is
							// returned unchanged.
							finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
						} catch (Exception e) {
							return object;
						}
						for (int j = 0; j < element.size(); j++) {
							Object singleMarkTeam = ((JsObjectImpl)obj2).property(element.get(j)).get();
							List<String> element2 = ((JsObjectImpl)singleMarkTeam).propertyNames();
							Object object3 = ((JsObjectImpl)singleMarkTeam).property(element2.get(1)).get();
							temp=temp+object3.toString();
						}
						if(!startTypeset) {
							if(finalDoc != null) {
								object = Typesetting.analyseDoc(finalDoc,jso,fileType);
								// A null analysis result falls back to the page's own object, so
								// the page always gets something back.
								object = object == null ? jso : object;
							}
						}
						if(startTypeset) {
							filePath=Application.getSystemPath(7)+File.separator+"plugins"+File.separator+"temp"+File.separator+"oneKeyTypeset"+File.separator+String.valueOf(modelId)+fileType+".eit";
							Typesetting.editContent(obj2,filePath,modelId, fileType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					default:
						break;
				}
			}
		}else {
			// The JSON branch expects every field under an "options" object; elements is an array
			// of objects with a "value" key.
			JSONObject jsonObject = JSONObject.parseObject(object.toString());
			JSONObject options = jsonObject.getJSONObject("options");
			Integer id = options.getInteger("id");
			String label = options.getString("label");
			String picture = options.getString("picture");
			String suffix = options.getString("suffix");
			String name = "name";
			String value = "value";
			JSONArray elements = options.getJSONArray("elements");
			if("命令（令）".equals(label))
				label="命令";
			application.workbooks.workbook.documents.Document finalDoc = null;
			StringBuilder temp=new StringBuilder();
			try {
				finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
			} catch (Exception e) {
				return object;
			}
			// temp concatenates every element's value. Editing happens only when that text is
			// non-empty, so all-empty values (for example "" and "") skip editContent even in
			// start mode.
			for (int j = 0; j < elements.size(); j++) {
				JSONObject jsonObject1 = elements.getJSONObject(j);
				temp.append(jsonObject1.getString(value));
			}
			if(!startTypeset && finalDoc != null) {
				System.out.println(finalDoc.getName()+"：文件名");
				Object object12 = Typesetting.analyseDoc(finalDoc,elements,label);
				// analyseDoc's result must be a JSONArray in this branch, or the cast throws.
				JSONArray object1 = (JSONArray) object12;
				object = object1;
			}
			if(!"".equals(temp.toString())&&startTypeset) {
				String filePath=Application.getSystemPath(7)+File.separator+"plugins"+File.separator+"temp"+File.separator+"oneKeyTypeset"+File.separator+String.valueOf(id)+label+".eit";
				Typesetting.editContent(elements,filePath,id, label);
			}
		}
		return object;
	}
	@JsAccessible
	public String MarkContent(Object object) {
		String type = object.toString();
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
        if(book != null){
           application.workbooks.workbook.documents.Document doc = book.getDocuments().getActiveDocument();
           if(doc != null){
				TextRange range = doc.getSelectionRange();
				String rangeText = range.getText().replace("\b", "");
				if("密级".equals(type)){
					rangeText = rangeText.trim();
					if("秘密".equals(rangeText) || "机密".equals(rangeText) || "绝密".equals(rangeText)){
					}else {
						return "";
					}
				}
				
				if("紧急程度".equals(type)){
					rangeText = rangeText.trim();
					if("特急".equals(rangeText) || "加急".equals(rangeText)){
					}else {
						return "";
					}
				}
				
				if(type.contains("日期")){
					rangeText = rangeText.replaceFirst("年", "-").replace("月", "-").replace("日", "").replace("\n","");
					boolean flag = Typesetting.validate(rangeText);
					if(!flag){
						return "";
					}
				}
				
				if(type.contains("份号")){
					boolean flag = rangeText.matches("[0-9]{6}");
					if(!flag){
						return "";
					}
				}
				// Text that is blank after trimming returns "". Otherwise the document is
				// reactivated so focus returns to it before the text goes back to the page.
				JSONObject json = new JSONObject();
				json.put("key1", rangeText);
				if("".equals(json.getString("key1").trim()))
					return "";
				doc.activate();
				return rangeText;
           }
        }
        return "";
	}

	/**
	 * Read by quickTypeset(Object) to choose editing over analysis; it is true only while
	 * startTypeset(Object) is running.
	 */
	boolean startTypeset=false;
	@JsAccessible
	public void startTypeset(Object object) {
		if(Application.getWorkbooks().getActiveDocument()==null) {
			Application.getDialogs().showMessageDialog("没有可排版文档！");
			return;
		}
		startTypeset=true;
		quickTypeset(object);
		startTypeset=false;
	}
	/**
	 * Runs quickTypeset in whatever mode the flag currently holds, which is analysis outside
	 * startTypeset, and discards the result.
	 */
	@JsAccessible
	public void resetTypeset(Object object) {
		quickTypeset(object);
	}
	@JsAccessible
	public void explain() {
		new NoteAndFeedBackDialog();
	}
	/**
	 * Shared by all instances. It holds a file chosen in changePaperCheck while no workbook was
	 * open, so the no-argument getPaperCheckInfo can reuse it. It is reset to "" when a workbook
	 * was open at that time.
	 */
	private static String tempPath = "";
	
	public static String getTempPath() {
		return tempPath;
	}

	public static void setTempPath(String tempPath) {
		TypesetUrlUtil.tempPath = tempPath;
	}

	@JsAccessible
	public String getPaperCheckInfo(){
		System.out.println("getPaperCheckInfo......");
		Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
		if(workbook == null && tempPath.length() != 0 ){
			return getPaperCheckInfo(tempPath);
		}else if(workbook == null && tempPath.length() == 0) {
			return null;
		}
		if(TranslateIndexDialog.escDialog != null && TranslateIndexDialog.escDialog.isVisible()){
			return null;
		}
		if(workbook.isSaved()){
			String absolutePath = workbook.getAbsolutePath();
			if (!absolutePath.endsWith("doc") && !absolutePath.endsWith("docx") && !absolutePath.endsWith("txt")) {
				try {
					// If showing the duplicate-check dialog throws, the open panels are closed
					// instead.
					DuplicatePanel.escDialog.setVisible(true);
				} catch (Exception e) {
					TranslatePanel.closeAllOpenedPanels();
				}
				return null;
			}else {
				return getPaperCheckInfo(absolutePath);
			}
		}else {
			Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存");
			return null;
		}
	}
	
	/**
	 * Static flag telling getPaperCheckInfo(String) to open the chosen file and read its author;
	 * it is cleared there after the file is opened.
	 */
	private static boolean isChange = false;
	@JsAccessible
	public String changePaperCheck(){
		isChange = true;
		System.out.println("changePaperCheck........");
		String[] ext = new String[]{"doc","docx","txt"};
		String[] path = Application.getDialogs().showOpenDialog(null,"选择文件", ext,false);
		if (path == null) {
			return null;
		}
		String modelPath = path[0];
		modelPath.substring(modelPath.lastIndexOf(File.separator) + 1,modelPath.lastIndexOf("."));
		String suffix = modelPath.substring(modelPath.lastIndexOf(".") + 1);
		String fileNameWithSuffix = modelPath.substring(modelPath.lastIndexOf(File.separator) + 1);
		if (!suffix.endsWith("doc") && !suffix.endsWith("docx") && !suffix.endsWith("txt")) {
			Application.getDialogs().showMessageDialog("文件只支持doc、docx和txt格式");
			return null;
		}
		// The 120-character limit includes the suffix: a 117-character name plus ".txt" is 121 and
		// is rejected.
		if(fileNameWithSuffix.length() > 120){
			Application.getDialogs().showMessageDialog("文件名（含后缀）长度限制为120个字符，请尝试缩短文件名后再进行该操作.");
			return null;
		}
		if (fileNameWithSuffix == null || fileNameWithSuffix.length() == 0) {
			Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择");
			return null;
		}
		
		// tempPath is remembered only when nothing is open, because the no-argument
		// getPaperCheckInfo falls back to it only in that case.
		if(Application.getWorkbooks().getActiveWorkbook() == null ){
			tempPath = modelPath;
		}else {
			tempPath = "";
		}
		
		return getPaperCheckInfo(modelPath);
	}
	
	/**
	 * Builds the comma-joined line "name.suffix,name,author,path,taskId,characters" that the page
	 * shows and later returns to submitPagerCheck. Typesetting.checkFileNums must return a map
	 * with taskId and characters; a null map gives null. The author comes from the active
	 * workbook, or from the chosen file when isChange is set, and defaults to "". Any exception is
	 * printed and gives null.
	 */
	private String getPaperCheckInfo(String filePath){
		try {
			System.out.println("getPaperCheckInfo....");
			String modelName = filePath.substring(filePath.lastIndexOf(File.separator) + 1,filePath.lastIndexOf("."));
			String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
			String fileNameWithSuffix = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
			if(fileNameWithSuffix.length() > 120){
				TranslatePanel.closeAllOpenedPanels();
				Application.getDialogs().showMessageDialog("文件名（含后缀）长度限制为120个字符，请尝试缩短文件名后再进行该操作。");
				return null;
			}
			Map<String, Object> res = Typesetting.checkFileNums(filePath);
			if(res == null) {
				return null;
			}
			if(DuplicatePanel.escDialog != null) {
				DuplicatePanel.escDialog.setVisible(true);
			}
			
			String author = "";
			if(Application.getWorkbooks().getActiveWorkbook() != null ) {
				author = Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor();
				if(author == null || author.length() == 0){
					author = "";
				}
				System.out.println(Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor() + "查重返回信息：" + modelName + "." + suffix + ", " + filePath + "," + res.get("taskId").toString() + "," + res.get("characters").toString());
			}
			if(isChange){
				Application.getWorkbooks().openWorkbook(filePath);
				author = Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor();
				if(author == null || author.length() == 0){
					author = "";
				}
				isChange = false;
			}
			System.out.println("res:" + res.toString() + (Application.getWorkbooks().getActiveWorkbook() == null));
			// The regex matches one backslash and the replacement writes two, so C:\a\b.docx
			// becomes C:\\a\\b.docx for embedding in page script.
			filePath = filePath.replaceAll("\\\\","\\\\\\\\");
			return modelName + "." + suffix + "," + modelName + "," + author + "," + filePath + "," + res.get("taskId").toString() + "," + res.get("characters").toString();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getPaperCheckInfo异常" + e.toString());
		}
		return null;
	}
	
	@JsAccessible
	public int submitPagerCheck(String param){
		String[] params = param.split(",");
		System.out.println("submitPagerCheck................." + params.length);
		try {
			if(params.length < 7){
				return 0;
			}
			String fileName = params[0];
			// An empty file name asks the page in browser1 to run changePaperCheck and reopens a
			// fresh duplicate-check dialog.
			if("".equals(fileName)){
				Application.getDialogs().showMessageDialog("请先选择文件之后再进行查重操作");

		    	YozoJxbrowser.browser1().mainFrame().ifPresent(frame -> {
		    		frame.executeJavaScript("YozoPluginObject.changePaperCheck()");
		    	});

				new DuplicatePanel();
				DuplicatePanel.escDialog.setVisible(true);
				return 0;
			}
			
			String filePath = params[1].trim();
			String taskId = params[2];
			String charcounto = params[3];
			String type = params[4];
			String title = params[5];
			String author = params[6];
			String price = params[7];
			
			Map<String, Object> params2 = new LinkedHashMap<>();
			params2.put("access_token", getAccessToken() );
			params2.put("refresh_token", getRefreshToken());
			params2.put("fileName", filePath.substring(filePath.lastIndexOf(File.separator) + 1,filePath.lastIndexOf(".")));
			params2.put("suffix", filePath.substring(filePath.lastIndexOf(".") + 1));
			
			byte [] bt = Application.getWorkbooks().getWorkbookAsByteArray(filePath);

			// The whole file is loaded into memory first; the limit is 15 * 1024 * 1024 =
			// 15,728,640 bytes.
			if(bt.length > 15 * 1024 * 1024){//15M
				Application.getDialogs().showMessageDialog("查重文档允许的最大值为15MB，请检查您的文档大小");
				return 0;
			}
			
			InputStream is = new ByteArrayInputStream(bt);
			if(is != null) {
				// Counts of 500 or fewer are rejected unless TranslateIndexDialog.isDocConvert is
				// set. The flag is cleared on both paths, so an exemption covers only one
				// submission. For example, "480" with the flag false is rejected.
				if(Integer.parseInt(charcounto) <= 500 && !TranslateIndexDialog.isDocConvert) {
					Application.getDialogs().showMessageDialog("文档字数过少，所查重文档的字数不能少于500字（您的文档的字数为"+charcounto+"字）");
					TranslateIndexDialog.isDocConvert=false;
					return 0;
				}
				TranslateIndexDialog.isDocConvert=false;
			}
			
			// Character caps per edition type: "0" 200000, "1" 70000, "2" 300000. Any other type
			// has no cap, so type "1" with 80000 characters is rejected while type "3" is not
			// checked.
			switch (type) {
			case "0":
				if(Integer.valueOf(charcounto) > 200000){
					Application.getDialogs().showMessageDialog("专业版最大限制字符数为20万字，您的文档字数为"+charcounto+"字已超出上限限制");
					return 0;
				}
				break;
			case "1":
				if(Integer.valueOf(charcounto) > 70000){
					Application.getDialogs().showMessageDialog("本科版最大限制字符数为7万字，您的文档字数为"+charcounto+"字已超出上限限制");
					return 0;
				}
				break;
			case "2":
				if(Integer.valueOf(charcounto) > 300000){
					Application.getDialogs().showMessageDialog("硕博版最大限制字符数为30万字，您的文档字数为"+charcounto+"字已超出上限限制");
					return 0;
				}
				break;
			}
			
			// Length is checked before blankness, so a 121-character title fails on length even if
			// the author is blank.
			if (title.length() > 120) {
				Application.getDialogs().showMessageDialog("论文题目超出120个字数上限");
				return 0;
			}
			if (author.length() > 150) {
				Application.getDialogs().showMessageDialog("论文作者超出150个字数上限");
				return 0;
			}
			
			if(title.trim().length() == 0 || author.trim().length() == 0){
				Application.getDialogs().showMessageDialog("请输入正确的论文标题以及论文作者");
				return 0;
			}
			System.out.println("确认订单网页：：：：" + fileName + "---1---" + filePath + "---2---" + taskId
					+ "---3---" + charcounto + "---4---" + type + "---5---" + title + "---6---" + author + "---7---" + price);

			// The duplicate-check dialog is disposed before the order window opens. Note that
			// ConfirmOrder takes type, title and author before the character count.
			DuplicatePanel.escDialog.dispose();
			new ConfirmOrder(fileName,filePath,taskId,type,title,author,charcounto,price);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("submitPagerCheck异常.." + e.toString());
		}
		return 0;
	}
	
	@JsAccessible
	public String getTranslateInfo(String fromLan,String toLan){
		System.out.println("getTranslateInfo.........");
		
		try {
			Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
			if(workbook == null){
				TranslateIndexDialog.escDialog.setVisible(true);
				return null;
			}
			if(workbook.isSaved()){
				String absolutePath = workbook.getAbsolutePath();
				if(!new File(absolutePath).exists()){
					TranslateIndexDialog.escDialog.setVisible(true);
					return null;
				}
				System.out.println("absolutePath：：" + absolutePath);
				if(absolutePath.endsWith("doc")){
					try {
						byte[] b = Application.getWorkbooks().getWorkbookAsByteArray(absolutePath);
						// A .doc under 1024 bytes is treated as a cache or empty file. An
						// IOException while reading it is ignored and the checks continue.
						if(b.length < 1024){
							Application.getDialogs().showMessageDialog("请勿上传$开头的缓存标识文件或者空文档");
							return null;
						}
					} catch (IOException e) {
						
					}
				}
				if (!absolutePath.endsWith("doc") && !absolutePath.endsWith("docx") && !absolutePath.endsWith("pdf")) {
					try {
						TranslateIndexDialog.escDialog.setVisible(true);
					} catch (Exception e) {
						TranslatePanel.closeAllOpenedPanels();
					}
					return "";
				}else {
					if(absolutePath.endsWith("doc") || absolutePath.endsWith("docx")) {
						if(workbook.getDocuments().getActiveDocument().isTrackRevision() || workbook.getDocuments().getActiveDocument().getRevisions().getCount() > 0) {
							TranslatePanel.closeAllOpenedPanels();
							Application.getDialogs().showMessageDialog("请先关闭以及处理完毕所有修订内容后再进行翻译操作");
							return null;
						}
					}
					return getFileInfo(absolutePath,fromLan,toLan);
				}
			}else {
				TranslatePanel.closeAllOpenedPanels();
				Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TranslatePanel.closeAllOpenedPanels();
			System.out.println("获取文档信息异常" + e.toString());
		}
		return null;
	}
	
	@JsAccessible
	public String changeFilepath(String fromLan,String toLan){
		System.out.println("changeFilepath..........");
		String[] ext = new String[]{"doc","docx","txt"};
		String[] path = Application.getDialogs().showOpenDialog(null,"选择翻译文件", ext,false);
		if (path == null) {
			return null;
		}
		String modelPath = path[0];
		String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator) + 1,modelPath.lastIndexOf("."));
		Application.getWorkbooks().openWorkbook(modelPath);
		String suffix = modelPath.substring(modelPath.lastIndexOf(".") + 1);
		if (!suffix.endsWith("doc") && !suffix.endsWith("docx") && !suffix.endsWith("txt")) {
			Application.getDialogs().showMessageDialog("文件只支持doc、docx和txt格式");
			return null;
		}
		if (modelName == null || modelName.length() == 0) {
			Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择");
			return null;
		}
		
		return getFileInfo(modelPath,fromLan,toLan);
	}
	
	/**
	 * Backslashes are doubled first, so the escaped path is what reaches getWorkbookAsByteArray,
	 * uploadFile and the returned line. The file is uploaded before the page count is looked at. A
	 * positive local page count returns at once as "name.suffix, path,pages,uploadResult", with a
	 * space after the first comma. Otherwise the server count is polled.
	 */
	private String getFileInfo(String filePath,String fromLan,String toLan){
		System.out.println("getFileInfo............");
		filePath = filePath.replaceAll("\\\\","\\\\\\\\");
		String modelName = filePath.substring(filePath.lastIndexOf(File.separator) + 1,filePath.lastIndexOf("."));
		String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
		if(filePath.endsWith("doc")){
			try {
				byte[] b = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
				if(b.length < 1024){
					Application.getDialogs().showMessageDialog("请勿上传$开头的缓存标识文件或者空文档");
					return null;
				}
			} catch (IOException e) {
				
			}
		}
		String pageCount;
		int pageCount2 = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument().getPageCount();
		String res = Typesetting.uploadFile(filePath,fromLan,toLan);
		if(pageCount2 > 0){
			TranslateIndexDialog.escDialog.setVisible(true);
 			return modelName + "." + suffix + ", " + filePath + "," + String.valueOf(pageCount2) + "," + res;
		}
		
		if(res == null){
			return null;
		}
		
		// The one-element array lets the anonymous TimerTask hand its count back to this method.
		// The task polls transProRun every 2000 ms after a 2000 ms delay. It stops and closes the
		// wait dialog on a null result or any result other than "0", and also stops once the
		// dialog is hidden.
		final String[] pageCount1  = {"0"};
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if(res != null)
				{
					pageCount1[0] = Typesetting.transProRun(res);
				}
				if(pageCount1[0] == null){
					pageCount1[0] = "0";
					cancel(); //Terminate the timer thread
					WaitPanelDialog.escDialog.dispose();
				} 
				if(WaitPanelDialog.escDialog.isVisible() && "0".equals(pageCount1[0])){
				}else {
					cancel(); //Terminate the timer thread
					WaitPanelDialog.escDialog.dispose();
				}
			}
		}, 2000, 2000);
		// After the dialog is created, the loop below spins on the calling thread until the count
		// reaches at least 1 or the wait dialog is no longer visible; closing the dialog ends the
		// wait.
		new WaitPanelDialog(null, false);
		
		// 等待页数统计完成或等待框被关闭
		while (Integer.parseInt(pageCount1[0]) < 1 && WaitPanelDialog.escDialog.isVisible()) {
			
		}
		pageCount = pageCount1[0];
		System.out.println("page count ======" + pageCount);
		// A positive count returns the info line. Otherwise the wait was cancelled: the translate
		// dialog is disposed if it is hidden, and null is returned.
		if(Integer.parseInt(pageCount) > 0) {
			TranslateIndexDialog.escDialog.setVisible(true);
	 		return modelName + "." + suffix + ", " + filePath + "," + pageCount + "," + res;
		}
    	System.out.println("user canceled check page...........");
    	if(!TranslateIndexDialog.escDialog.isVisible()) {
    		TranslateIndexDialog.escDialog.dispose();
    	}
	    return null;
	}
		
	/**
	 * Static cache shared by all instances: res holds the order response for tempTid, so
	 * resubmitting the same tid reuses it without calling getOrderInfo again.
	 */
	private static String res = "";
	private static String tempTid = "";
	
	/**
	 * -1-未选择文件，0-未提交或由submitType为0时调用，其余返回tid
	 */
	@JsAccessible
	public int submitTranslate(String param) {
		// Expects seven fields: fileName, filePath, pageCount, from, to, industryId, tid. The path
		// is checked before the count, so input with fewer than two fields throws and returns 0
		// from the catch. For "a.docx,/tmp/a.docx,3,en,zh,1,42", the order uses name "a" and
		// suffix "docx", and 42 is returned unless submitType is 0.
		try {
				String[] params = param.split(",");
			System.out.println("submitTranslate......" + param);
			if(params[1].trim().length() == 0){
				Application.getDialogs().showMessageDialog("请先选择文件之后再进行翻译操作");
				return -1;
			}
			if(params.length != 7){
				return 0;
			}
			
			String fileName = params[0];
			String filePath = params[1].trim();
			String pageCount = params[2];
			String from = params[3];
			String to = params[4];
			String industryId = params[5];
			String tidString = params[6];

			if(from.equals(to)){
				Application.getDialogs().showMessageDialog("您所选的原文语言与目标语言相同");
				return 0;
			}
			if(!tidString.equals(tempTid))//同一tid只获取一次订单
			{				
				tempTid=tidString;
				res = Typesetting.getOrderInfo(filePath,tidString , pageCount, from, to, fileName.substring(0,fileName.lastIndexOf(".")), fileName.substring(fileName.lastIndexOf(".") + 1),industryId);
			}
			
			System.out.println("订单编号 orderId==::" + res);
			if(res != null)
			{
				net.sf.json.JSONObject resJson = net.sf.json.JSONObject.fromObject(res);
				// errorCode must equal the string "0" to open the payment dialog for the returned
				// orderId; any other code shows a fixed message dialog.
				if("0".equals(resJson.get("errorCode")))
				{
            		String orderId=resJson.get("orderId").toString();
					paymentDialog = new PaymentDialog(orderId,tidString,from,to,industryId,pageCount);
					PaymentDialog.escDialog.setVisible(true);
					Application.refresh();
				}
				else
				{
					String errMsg=resJson.get("msg").toString();
					
					Dialogs.showMessageDialog("没有发现可应用的文档！",524289,"永中Office");
				}
				
			}
			// submitType starts at -1 and is changed only through setSubmitType. Only 0 suppresses
			// the tid, and a non-numeric tid ends in the catch, returning 0.
			int submitType = getSubmitType();
			if(submitType == 0) {
				return 0;
			}
			return Integer.valueOf(tidString);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("提交待翻译时出现异常");
		}
		return 0;
	}
	
	 private int submitType = -1;

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public  int getSubmitType() {
		return submitType;
	}
	
	/**
	 * Static: the first local preview in the process closes and reopens its workbook and shows the
	 * translation history dialog; later previews open once.
	 */
	private static boolean isFirstTimeOpen = true;
	@JsAccessible
	public boolean readView(String fileUrl){
		System.out.println("fileUrl:" + fileUrl);
		try {
			Desktop desktop = Desktop.getDesktop();
	        if(desktop.isSupported(Desktop.Action.BROWSE) && fileUrl.contains("http")) {
	        	URI uri = new URI(fileUrl);
	        	String scheme = uri.getScheme();
	        	if(!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
	        		return false;
	        	}
	            desktop.browse(uri);
	            return true;
	        }else{
	        	boolean closeDuplicateMainPage = false;
	        		if(!fileUrl.contains("http")){
						fileUrl = BaiduConfig.TRANSLATED_DOC_PREVIEW + fileUrl;
						if(DuplicatePanel.escDialog != null)
							DuplicatePanel.escDialog.dispose();
			        	// The name argument keeps the last slash: ".../x/a.docx" gives "/a.docx".
			        	// Recent-files item 1 is then deleted so the preview does not stay in that
			        	// list.
			        	Workbook workbook = Application.getWorkbooks().openWorkbookByURL(new URL(fileUrl), fileUrl.substring(fileUrl.lastIndexOf("/")));
			        	// 去掉最近使用的文档
			        	Application.getRecentFiles().getItem(1).delete();
			        	if(isFirstTimeOpen){
			        		workbook.close();
			        		workbook = Application.getWorkbooks().openWorkbookByURL(new URL(fileUrl), fileUrl.substring(fileUrl.lastIndexOf("/")));
			        		// 去掉最近使用的文档
			        		Application.getRecentFiles().getItem(1).delete();
			        		if(TranslateHistoryDialog.escDialog != null){
			        			TranslateHistoryDialog.escDialog.setVisible(true);
			        			TranslateHistoryDialog.escDialog.requestFocus();
			        		}
			        		isFirstTimeOpen = false;
			        	}
			        	if(TranslateIndexDialog.escDialog != null)
			        		TranslateIndexDialog.escDialog.dispose();
			        	workbook.getDocuments().getActiveDocument().getDocumentView().setZoom(100);
					}else {
						closeDuplicateMainPage = true;
					}
	        	if(closeDuplicateMainPage && DuplicatePanel.escDialog != null)
	        		DuplicatePanel.escDialog.dispose();
	        	return true;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@JsAccessible
	public boolean feedBack(Object msg){
		System.out.println("feedBack..........." + msg.toString() + "====");
		new FeedBackDialog(null);
		return true;
	}
	
	@JsAccessible
	public void history() {
		System.out.println("history......");
		new TranslateHistoryDialog();
		TranslateHistoryDialog.escDialog.setVisible(true);
	}
	
	@JsAccessible
	public String getTid(){
		PaymentDialog.escDialog.setVisible(true);
		System.out.println("tid.......："+PaymentDialog.getTidString());
		return PaymentDialog.getTidString();
	}
	
	@JsAccessible
	public void showPapercheckRecords(){
		System.out.println("showPapercheckRecords...........");
		new PaymentDialog("duplicate");
		PaymentDialog.escDialog.setVisible(true);
	}
	
	/**
	 * Returns the first cookie value, or null when there are no cookies.
	 */
	public static String getAccessToken(){
		String[] userinfo=UserInfo.getCookies();
		if(userinfo==null) return null;
		return userinfo[0];
	}
	
	/**
	 * Returns the second cookie value, so the cookie array must hold at least two entries.
	 */
	public static String getRefreshToken(){
		String[] userinfo=UserInfo.getCookies();
		if(userinfo==null) return null;
		return userinfo[1];
	}
}
