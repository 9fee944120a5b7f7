/*
 * Bridges an embedded browser page to the office application: each @JsAccessible method takes the
 * page's arguments, turns them into plain Java values and passes them to Typesetting, to dialogs
 * or to the workbook API. Page objects come in two shapes. When JcefBrowserUtils.isLoongnix() is
 * false they are JxBrowser JsObjectImpl values, and most readers pick fields by their position in
 * the property list. When it is true they are JSON text, read by key with fastjson. The covered
 * flows are template upload and delete, one-key typesetting, selection marking, paper-check
 * submission, and translation ordering with its payment callback. Some state is shared across
 * calls: startTypeset decides whether quickTypeset(Object) analyses or edits; the static tempPath
 * and isChange carry a chosen file between paper-check calls; the static res and tempTid cache the
 * last order; submitType lets a failed payment change what submitTranslate returns.
 */
package com.evbetro.typeset;

import application.Application;
import application.RecentFile;
import application.beans.EPanel;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.util.Dialogs;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.dom.Document;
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
import com.evbetro.duplicate.ConfirmOrder;
import com.evbetro.duplicate.DuplicatePanel;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.TranslateIndexDialog;
import com.evbetro.translate.TranslateTask;
import com.evbetro.translate.ui.TranslateHistoryDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.translate.ui.TranslateProgressDialog;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class TypesetUtil extends EPanel implements ProxyInterface, Serializable,Equity{

	/**
	 * Set only by submitTranslate; the rest of the class reaches the payment dialog through
	 * PaymentDialog's static members.
	 */
	private volatile PaymentDialog paymentDialog = null;
	/**
	 * 是否可以执行上传模板
	 */
	private AtomicBoolean uploadRunning = new AtomicBoolean(true);
	/**
	 * 网页所在面板的名称（YBrowser 以此登记），上传、删除后刷新的就是该面板
	 */
	private String flag = TypesetAction.flag;

	/**
	 * Keeps the default panel name taken from TypesetAction.flag.
	 */
	public TypesetUtil() {
	}

	public TypesetUtil(String flag) {
		this.flag = flag;
	}
	/**
	 * 获取远程-原文链接
	 * 
	 * @return
	 */
	@JsAccessible
	public String getTypesetURL() {
		// Returns a configured constant unchanged; the page reads it as the remote address.
		return BaiduConfig.SEND_TAO;
	}
  
	/**
	 * 预览
	 */
	@JsAccessible
	public void lookFormat(String formatUrl, String fileName) {
		// The fileName argument is not forwarded; Typesetting.lookFormat always receives an empty
		// second argument.
		Typesetting.lookFormat(formatUrl, "");
	}

	/**
	 * 模板套版
	 */
	@JsAccessible
	public void applyDesign(Integer templateId, String templateName, String suffix) {
		// Behaves like the four-argument overload with isCurrent set to false.
		Typesetting.applyDesign(templateId, templateName, suffix,false);
	}

	@JsAccessible
	public void applyDesign(Integer templateId, String templateName, String suffix,boolean isCurrent) {
		Typesetting.applyDesign(templateId, templateName, suffix,isCurrent);
	}

	/**
	 * 通过taoId 来判断是红头模板,还是模板
	 * 
	 * @param modelId
	 * @param modelName
	 */
	@JsAccessible
	public void Tao(Integer taoId, Integer modelId, String modelName) {
		// Delegates to the five-argument overload with null suffix and null type.
		Tao(taoId, modelId, modelName, null, null);
	}

	/**
	 * 特殊版式
	 */
	@JsAccessible
	public void Tao(Object obj) {

		// These defaults remain whenever the page omits a property or sends an empty value.
		Integer taoId = null;
		Integer modelId = null;
		String modelName = null;
		String suffix = null;
		String type = null;
		boolean isCoverPage = false;

		// In the JsObjectImpl branch, fields are mapped by their position in ownPropertyNames, not
		// by key name. The page object must therefore list taoId, modelId, modelName, suffix, type
		// and isCoverPage in that order; any property after the sixth is ignored.
		if(!JcefBrowserUtils.isLoongnix()){
			JsObjectImpl jso = (JsObjectImpl) obj;
			List<String> strList = jso.ownPropertyNames();
			for (int i = 0; i < strList.size(); i++) {
				String key = strList.get(i);
				// A missing or empty property is skipped, so the default for that position stays
				// in place.
				if (jso.property(key) != null && jso.property(key).isPresent()){
					Object ob = jso.property(key).get();
					switch (i) {
						case 0:
							// JavaScript numbers arrive as Double, so 12.0 becomes 12 through
							// intValue(). Any other value is parsed as text, and text such as
							// "12.5" makes Integer.valueOf throw.
							if(ob instanceof Double){
								taoId = ((Double)ob).intValue();
							}else{
								taoId = Integer.valueOf(ob.toString());
							}
							break;
						case 1:
							if(ob instanceof Double){
								modelId = ((Double)ob).intValue();
							}else{
								modelId = Integer.valueOf(ob.toString());
							}
							break;
						case 2:
							modelName = ob.toString();
							break;
						case 3:
							suffix = ob.toString();
							break;
						case 4:
							type = ob.toString();
							break;
						case 5:
							// Boolean.valueOf gives true only for the text "true", in any letter
							// case.
							isCoverPage = Boolean.valueOf(ob.toString());
							break;
						default:
							break;
					}
					// Each present value is printed to standard output.
					System.out.println(ob);
				}
			}
		}else{
			// The JSON branch reads by key, so key order does not matter. isCoverPage must be
			// present, because getBoolean returns null for a missing key and unboxing that null
			// throws.
			JSONObject jsonObject = JSONObject.parseObject(obj.toString());
			taoId = jsonObject.getInteger("taoId");
			modelId = jsonObject.getInteger("modelId");
			modelName = jsonObject.getString("modelName");
			suffix = jsonObject.getString("suffix");
			type = jsonObject.getString("type");
			isCoverPage = jsonObject.getBoolean("isCoverPage");
		}
		Tao(taoId, modelId, modelName, suffix, type, isCoverPage);
	}

	/**
	 * 特殊版式
	 * 
	 * @param taoId
	 * @param modelId
	 * @param modelName
	 * @param suffix
	 * @param type
	 * @param isCoverPage
	 */
	@JsAccessible
	public void Tao(Integer taoId, Integer modelId, String modelName, String suffix, String type, boolean isCoverPage) {
		 Typesetting.doTao(taoId, modelId, modelName, suffix, type, isCoverPage);
	}

	/**
	 * 通过taoId 来判断是红头模板,还是模板
	 * 
	 * @param modelId
	 * @param modelName
	 * @param taoId
	 *            0 : red模版 2：doc模版
	 */
	@JsAccessible
	public void Tao(Integer taoId, Integer modelId, String modelName, String suffix, String type) {
		 Typesetting.doTao(taoId, modelId, modelName, suffix, type);		 
	}
	

	/**
	 * 上传模板
	 * @param taoId
	 */
	@JsAccessible
	public void uploadTemp(Integer taoId) {		
		// Only the caller that wins the compare-and-set starts an upload; a call made while
		// another upload runs returns at once without effect.
		if (uploadRunning.compareAndSet(true, false)) {
		// The upload runs on YBrowser's shared executor, so the page's call returns before the
		// upload finishes.
		YBrowser.getExecutorService().execute(()->{
			try{
				Map<String, Object> map = null;
				// taoId 0 selects uploadRedTemp and taoId 2 selects uploadTemp. Any other value
				// leaves map null, so nothing is sent back. A null taoId throws inside the try
				// block; that exception is swallowed, and the busy flag is still reset in finally.
				if(taoId == 0){
					map= Typesetting.uploadRedTemp();
				}else if(taoId == 2){
					map=Typesetting.uploadTemp();
				}
					if(map!=null){
						backUpload(map);
					}
			}catch (Exception e)
			{
				return;
			}finally {
				// Runs on success, on a swallowed exception and on the early return, so the next
				// uploadTemp call is never blocked.
				uploadRunning.set(true);
			}
		});
		}
	}
	/**
	 * 把已经上传的模板返回给模板制作平台
	 */
	@JsAccessible
	public void backUpload(Map<String, Object> map){
		// String.valueOf turns a missing image or name into the text "null". The id must be stored
		// as an Integer, or the cast throws.
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("image" , String.valueOf(map.get("image")));
		jsonObject.put("name" , String.valueOf(map.get("name")));
		jsonObject.put("id" , (Integer)map.get("id"));
		// Calls the page function uploadTempSuccess with the JSON payload before the tab clicks
		// below.
		YBrowser.myexecuteJavaScript(flag, "uploadTempSuccess", jsonObject);
		BrowserView view=(BrowserView) YBrowser.get(flag);
		// Both Optional.get() calls require the page to have a loaded main frame and document;
		// otherwise they throw NoSuchElementException.
		Document document=view.getBrowser().mainFrame().get().document().get();
		// Takes the first element with class ai-tabs and clicks its third child, then its fourth,
		// so the page ends on the fourth tab.
		Element  ele=document.findElementsByClassName("ai-tabs").get(0);
			ele.children().get(2).click();
     	    ele.children().get(3).click(); 
			// When this runs from uploadTemp, the dialog opens from the executor thread, not from
			// the page's calling thread.
			Application.getDialogs().showMessageDialog("上传成功！");
	}
	
	/**
	 * 删除模板
	 * @param modelId
	 */
	@JsAccessible
	public void delConfirm(Integer taoId,Integer modelId) {
		Integer n=1;
		// The result of the confirmation dialog replaces the initial 1; only a result of 0 leads
		// to deletion.
		n=Application.getDialogs().showMessageDialog("模板删除后不可恢复，确定要删除该模板吗？",524290);
		if(n==0){
		// taoId 0 deletes through deleteRedTemp and taoId 2 through deleteTemp. With any other
		// taoId, n keeps the dialog result.
		if(taoId == 0){
			n=Typesetting.deleteRedTemp(modelId);
		}else if(taoId == 2){
			 n =Typesetting.deleteTemp(modelId);
		}
		// The code 2 is taken as a failed delete; equals is used so a null n is not unboxed.
		if(Integer.valueOf(2).equals(n)){
			Application.getDialogs().showMessageDialog("删除失败！");
		}
		}
		// Runs even when the user declines, so the page always receives n: the dialog result if
		// nothing was deleted, or the delete call's result otherwise.
		backDel(n);
	}
	/**
	 * 删除已选中的模板
	 */
	@JsAccessible
	public void backDel(Integer n){
		// Passes n to the page function deleteTemp, then repeats the same third-then-fourth tab
		// clicks as backUpload.
		YBrowser.myexecuteJavaScript(flag, "deleteTemp", n);
		BrowserView view=(BrowserView) YBrowser.get(flag);
		Document document=view.getBrowser().mainFrame().get().document().get();
		Element  ele=document.findElementsByClassName("ai-tabs").get(0);
			ele.children().get(2).click();
     	    ele.children().get(3).click();
	}
	
	/**
	 * 取消红头
	 */
	@JsAccessible
	public void cancelRed(){
		Typesetting.cancelRed();
	}
	/**
	 * 已带红头-取消红头
	 */
	@JsAccessible
	public void cancelRed(boolean isRedHeader) {		
		Typesetting.cancelRed(isRedHeader);
	}

	/**
	 * 获取token
	 */
	@JsAccessible
	public String getYozoToken() {
		System.out.println("getYozoToken");
		// The empty array is replaced at once by the cookie array from UserInfo.
		String[] userinfo=new String[3];
		userinfo=UserInfo.getCookies();
		// Positions 0 and 1 of the cookie array hold the access and refresh tokens. Without
		// cookies, or with a blank first entry, the method returns "0". A typical result is
		// {"access_token":"a","refresh_token":"b"}.
		if( userinfo!= null && userinfo[0]!=null ){
			if(!"".equals(userinfo[0].trim())){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token",userinfo[0]);
				jsonObject.put("refresh_token",userinfo[1]);
				String token=jsonObject.toJSONString();
				return token;
			}
		}
		return "0";
	}

	/**
	 * 排版
	 * @param object
	 * @param type
	 * @return object        JSONArray
	 */
	@JsAccessible
	public Object quickTypeset(Object object,int type){
		// Bookmark display is switched off before any processing and is not switched back on in
		// this method.
		if(Application.getOptions().isShowBookMarks()){
			Application.getOptions().showBookMarks(false);
		}
			        if (!JcefBrowserUtils.isLoongnix())
			        {
						JsObjectImpl jso=(JsObjectImpl) object;
						List<String> strList = jso.ownPropertyNames();
						//文件名
						String temp = "";
						//文件路径
						String coverPath=  "";
						//模板id
						int modelId = 0;
						//模板样式
						String suffix = "eio";
						//模板名称   学生论文、外文稿件等
						String fileType = "";
						//封面
						String coverSuffix = "eio";
						// 学位论文 封面
						int coverPageId = 0;
						// Positions map to fields: 0 modelId, 1 fileType, 2 coverPath, 3 suffix, 4
						// coverPageId, 5 coverSuffix, 6 the element list passed to
						// dissertationDoc.
						for (int i = 0; i < strList.size(); i++) {
							Optional v = jso.property(strList.get(i));
							// Absent values are skipped. The reference comparison with
							// Optional.empty() relies on that method returning one shared empty
							// instance.
							if(v == null || v == (Optional)Optional.empty()){
								System.out.println(strList.get(i) + ":value is null");
								continue;
							}
							Object obj = v.get();
							switch (i) {
							case 0:
								String modelIdStr = obj.toString();
								// Numbers arrive as text such as "12.0"; removing the last two
								// characters gives "12" before Integer.valueOf.
								if(modelIdStr.endsWith(".0")){
									modelIdStr = modelIdStr.substring(0,modelIdStr.length()-2);
								}
								modelId = Integer.valueOf(modelIdStr);
								break;
							case 1:
								fileType = obj.toString();
								break;
							case 2:
								coverPath = obj.toString();
								break;
							case 3:
								suffix = obj.toString();
								break;
							case 4:
								String coverIdStr = obj.toString();
								if(coverIdStr.endsWith(".0")){
									coverIdStr = coverIdStr.substring(0,coverIdStr.length()-2);
								}
								coverPageId = Integer.valueOf(coverIdStr);
								break;
							case 5:
								coverSuffix = obj.toString();
								break;
							// The result of dissertationDoc replaces object and becomes the return
							// value. If it throws, the trace is printed and object is unchanged.
							// Control then falls into default, which only breaks.
							case 6:
								try{
									application.workbooks.workbook.documents.Document finalDoc = null;
									if(Application.getWorkbooks().getActiveWorkbook()!=null){
										finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
									}
									object = Typesetting.dissertationDoc(finalDoc,jso,type);
								} catch (Exception e) {
									e.printStackTrace();
								}
								//文件名、模板 可能更改
								//名称，标注  对应学位论文具体的几个 按钮
								
								
							default:
								
								break;
							}
						}
						// The cast requires object to still be a JsObjectImpl, either the original
						// jso or one returned by dissertationDoc. If it is not, the exception is
						// printed and nothing is applied.
						if(type == 6){
							try {
								Typesetting.applyDissertation(modelId,fileType,suffix,coverPageId,coverSuffix,(JsObjectImpl)object);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						// The JSON text must carry id, label, suffix, coverId, coverSuffix and
						// elements by key.
						JSONObject jsonObject = JSONObject.parseObject(object.toString());
						Integer id = jsonObject.getInteger("id");
						String label=jsonObject.getString("label");//type
						String picture = jsonObject.getString("picture");//url
						String suffix = jsonObject.getString("suffix");
						Integer coverId = jsonObject.getInteger("coverId");
						String coverSuffix=jsonObject.getString("coverSuffix");
						String name = "name";
						String value = "value";
						JSONArray elements = jsonObject.getJSONArray("elements");
						application.workbooks.workbook.documents.Document finalDoc = null;
						if(Application.getWorkbooks().getActiveWorkbook()!=null){
							finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
						}
						// Unlike the other branch, an exception from dissertationDoc here is not
						// caught and reaches the page's call.
						object = Typesetting.dissertationDoc(finalDoc,elements,type);
						//名称，标注  对应学位论文具体的几个 按钮
						if(type == 6){
							try {
								Typesetting.applyDissertation(id,label,suffix,coverId,coverSuffix,null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
		return object;
	}

	/**
	 * 一键排版开始润色
	 * @param object
	 * @param type
	 */
	@JsAccessible
	public void startTypeset(Object object,int type){
		// The type argument is not used; the call always runs with type 6, which also applies the
		// dissertation template.
		quickTypeset(object,6);
	}
	
	/**
	 * 一键排版分段
	 * @param object
	 * @return
	 */
	@JsAccessible
	public Object quickTypeset(Object object){
		// This overload reads position 0 as modelId, 1 as fileType, 2 as coverPath and 4 as the
		// marked groups; other positions are ignored. Values are taken with get() and no presence
		// check, so a missing value throws.
		if(!JcefBrowserUtils.isLoongnix()) {
			if(Application.getOptions().isShowBookMarks()){
				Application.getOptions().showBookMarks(false);
			}
			JsObjectImpl jso=(JsObjectImpl) object;
			List<String> strList = jso.ownPropertyNames();
			//文件名
			String temp = "";
			//文件路径
			String coverPath= "";
			//模板id
			int modelId = 0;
			//模板名称   学生论文、外文稿件等
			String fileType = "";
			//润色内容保存路径
			String filePath = "";
			for (int i = 0; i < strList.size(); i++) {
				Object obj = jso.property(strList.get(i)).get();
				switch (i) {
					case 0:
						String modelIdStr = obj.toString();
						if (modelIdStr.endsWith(".0")) {
							modelIdStr = modelIdStr.substring(0, modelIdStr.length() - 2);
						}
						modelId = Integer.valueOf(modelIdStr);
						break;
					case 1:
						fileType = obj.toString();
						// The label with a parenthesised suffix is shortened to its plain form
						// before it is used in analysis and in the file name.
						if("命令（令）".equals(fileType)){
							fileType = "命令";
						}
						break;
					case 2:
						coverPath = obj.toString();
						break;
					case 4:
						try {
							// Each property of obj is one marked group. The value under each
							// group's second property name is appended to temp, so groups such as
							// {name:"n", value:"abc"} and {name:"m", value:"de"} give "abcde".
							List<String> element = ((JsObjectImpl) obj).propertyNames();
							application.workbooks.workbook.documents.Document finalDoc = null;
							try {
								// With no active workbook the chain throws, and the page gets back
								// its own object with nothing done.
								finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();

							} catch (Exception e) {
								return object;
							}
							for (int j = 0; j < element.size(); j++) {
								Object singleMarkTeam = ((JsObjectImpl) obj).property(element.get(j)).get();
								List<String> element2 = ((JsObjectImpl) singleMarkTeam).propertyNames();
								Object object3 = ((JsObjectImpl) singleMarkTeam).property(element2.get(1)).get();
								temp += object3.toString();
							}

									// In analysis mode, the result of analyseDoc becomes the
									// return value; a null result falls back to the original jso.
									if(!startTypeset && finalDoc != null){
										object = Typesetting.analyseDoc(finalDoc,jso,fileType);
										object = object == null ? jso:object;
									}
									//开始润色
								if (startTypeset) {
									// The edit target is built from Application.getSystemPath(7),
									// then plugins/temp/oneKeyTypeset, then modelId and fileType
									// joined, with the suffix .eit. For example, modelId 12 and
									// fileType "R" give "12R.eit". This branch edits even when
									// temp is empty.
									filePath = Application.getSystemPath(7) + File.separator + "plugins" + File.separator + "temp" + File.separator + "oneKeyTypeset"
											+ File.separator + String.valueOf(modelId) + fileType + ".eit";
									Typesetting.editContent(obj, filePath, modelId, fileType);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
			}
		}
		}else{
			// In JSON form every field sits under the "options" object.
			JSONObject jsonObject = JSONObject.parseObject(object.toString());
			JSONObject options = jsonObject.getJSONObject("options");
			Integer id = options.getInteger("id");
			String label=options.getString("label");//type
			String picture = options.getString("picture");//url
			String suffix = options.getString("suffix");
			String temp = "";
			String name = "name";
			String value = "value";
			JSONArray elements = options.getJSONArray("elements");
			if("命令（令）".equals(label)){
				label = "命令";
			}
			application.workbooks.workbook.documents.Document finalDoc = null;
			try{
				finalDoc = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
			}catch (Exception e){
				return object;
			}
			for (int i = 0; i< elements.size(); i++) {
				JSONObject jsonObject1 = elements.getJSONObject(i);
				// Concatenates each element's "value" text; elements without that key add "null".
				temp+= jsonObject1.getString(value);
			}
			if(!startTypeset && finalDoc != null){
				System.out.println(finalDoc.getName()+ "：文件名");
				Object o  = null;
				// analyseDoc must return a JSONArray or null here, or the cast throws.
				o = Typesetting.analyseDoc(finalDoc,elements,label);
				JSONArray i = (JSONArray) o;
				object = i;
			}
			//开始润色
			if(!("".equals(temp)) && startTypeset){
				String filePath = Application.getSystemPath(7)+ File.separator + "plugins" + File.separator + "temp" + File.separator + "oneKeyTypeset" + File.separator + String.valueOf(id) + label + ".eit";
				Typesetting.editContent(elements, filePath, id,label);
			}
		}
		return object;
	}
	/**
	 * 分段标注
	 * @return
	 */
	@JsAccessible
	public String MarkContent(Object object){
		// The argument's text is the label of the field being marked. The method returns the
		// current selection if it passes that label's check, and "" otherwise; it also returns ""
		// when no workbook or document is active.
		String type = object.toString();
		String result = "";
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		if (book == null)
			return "";
		application.workbooks.workbook.documents.Document doc = book.getDocuments().getActiveDocument();
		if (doc == null)
			return "";
		TextRange range = doc.getSelectionRange();
        // Backspace characters are removed from the selection before any check.
        String rangeText = range.getText().replace("\b","");
        // For the classification label, only the three listed grade words are accepted, after
        // trimming.
        if("密级".equals(type)){
        	rangeText = rangeText.trim();
        	if("秘密".equals(rangeText) || "机密".equals(rangeText) || "绝密".equals(rangeText)){
        		result = rangeText;
			}else{
				return result;
			}
		}
        // For the urgency label, only the two listed words are accepted, after trimming.
        if("紧急程度".equals(type)){
        	rangeText = rangeText.trim();
        	if("特急".equals(rangeText) || "加急".equals(rangeText) ){
        		result = rangeText;
			}else{
        		return result;
			}
		}
        if(type.contains("日期")){
        	// Only the first 年 becomes "-", every 月 becomes "-", and 日 and newlines are removed,
        	// so "Y年M月D日" becomes "Y-M-D" before Typesetting.validate checks it.
        	rangeText = rangeText.replaceFirst("年","-").replace("月","-").replace("日","").replace("\n","");
        	if (Typesetting.validate(rangeText)) {
        		result = rangeText;
			}else{
				return result;
			}
		}
        if(type.contains("份号")){
			// matches() needs the whole text to be exactly six digits with no trimming, so
			// "000123" passes, while "123" and " 000123" fail.
			if(!rangeText.matches("[0-9]{6}")){
				return result;
			}
		}
        JSONObject json = new JSONObject();
        json.put("key1",rangeText);
        // The JSON round trip only checks that the trimmed text is non-empty. For labels with no
        // specific check, this is the only condition, and the untrimmed text is returned.
        if (!"".equals(json.getString("key1").trim())) {
			doc.activate();
			result = rangeText;
		}
        return result;
	}

	/**
	 * Read by both branches of quickTypeset(Object): false means analyse and return marks, true
	 * means write the edited content. It is shared by every call on this instance.
	 */
	boolean startTypeset = false;
	/**
	 * 开始润色
	 * @param object
	 */
	@JsAccessible
	public void startTypeset(Object object){
		// With no active document, the user sees a message and the flag is never set.
		if (Application.getWorkbooks().getActiveDocument() == null) {
			Application.getDialogs().showMessageDialog("没有可排版文档！");
			return;
		}
		// The flag must be set before the call and cleared after it; resetTypeset relies on it
		// being false again.
		startTypeset = true;
		quickTypeset(object);
		startTypeset = false;
	}

	/**
	 * 重新排版分段
	 * @param object
	 */
	@JsAccessible
	public void resetTypeset(Object object){
		// Same as a call to quickTypeset(Object) while startTypeset is false, so it only reruns
		// the analysis.
		quickTypeset(object);
	}



	/**
	 * 使用说明
	 */
	@JsAccessible
	public void explain(){
		new NoteAndFeedBackDialog();
	}

	public static String getTempPath() {
		return tempPath;
	}

	public static void setTempPath(String tempPath) {
		TypesetUtil.tempPath = tempPath;
	}

	/**
	 * Shared by all instances. changePaperCheck sets it to a chosen file only when no workbook is
	 * open, and getPaperCheckInfo() falls back to it in that case.
	 */
	private static String tempPath = "";

	/**
	 * 查重获取当前文档的路径
	 * @return
	 */
	@JsAccessible
	public String getPaperCheckInfo(){
		System.out.println("getPaperCheckInfo......");
		// With no workbook, the stored tempPath is checked if there is one; otherwise the result
		// is null.
		Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
		if(workbook == null && tempPath.length() != 0){
			return getPaperCheckInfo(tempPath);
		}else if(workbook == null && tempPath.length() == 0){
			return null;
		}
		// While the translation index dialog is visible, the paper check returns null at once.
		if(TranslateIndexDialog.escDialog !=null && TranslateIndexDialog.escDialog.isVisible()){
			return null;
		}else{
            if(workbook.isSaved()){
            	String absolutePath = workbook.getAbsolutePath();
            	// Only saved workbooks whose path ends in doc, docx or txt are checked. Any other
            	// saved file shows the paper-check dialog instead; if showing it throws, all open
            	// translation panels are closed.
            	if(absolutePath.endsWith("doc") || absolutePath.endsWith("docx") || absolutePath.endsWith("txt")){
					return getPaperCheckInfo(absolutePath);
				}else{
            		try{
                        DuplicatePanel.escDialog.setVisible(true);
                    }catch (Exception e){
            			TranslatePanel.closeAllOpenedPanels();
                    }

					return null;
				}
            }else{
            	Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存");
            	return null;
            }  
		}	
	}

	/**
	 * Set by changePaperCheck. The private getPaperCheckInfo(String) opens that file, takes its
	 * author and then clears the flag. If validation in changePaperCheck returns early, the flag
	 * stays set for the next call.
	 */
	private static boolean isChange = false;

	/**
	 * 查重选择上传的文件进行查重
	 * @return
	 */
	@JsAccessible
	public String changePaperCheck(){
		isChange = true;
		System.out.println("changePaperCheck........");
		String[] ext={"doc","docx","txt"};
		String[] path =  Application.getDialogs().showOpenDialog(null,"选择文件",ext,false);
		String modelPath = path[0];
		// For "/data/paper.docx", modelName is "paper", suffix is "docx" and fileNameWithSuffix is
		// "paper.docx".
		String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator)+1,modelPath.lastIndexOf("."));//"OlY91F3EC159DB3C48.eis"
		String suffix=  modelPath.substring(modelPath.lastIndexOf(".")+1);//判断文件样式
		String fileNameWithSuffix = modelPath.substring(modelPath.lastIndexOf(File.separator)+1);
		if(!(suffix.endsWith("doc") || suffix.endsWith("docx") || suffix.endsWith("txt")) ){
			Application.getDialogs().showMessageDialog("文件只支持doc、docx和txt格式");
			return null;
		}	else if(fileNameWithSuffix.length() > 120){
			Application.getDialogs().showMessageDialog("文件名（含后缀）长度限制为120个字符，请尝试缩短文件名后再进行该操作.");
			return null;
		} else if(fileNameWithSuffix==null || fileNameWithSuffix.length()==0){
			Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择");
			return null;
		}else{
			// The chosen path is kept only when no workbook is open, so a later
			// getPaperCheckInfo() without a workbook reuses it; otherwise the path is cleared.
			if(Application.getWorkbooks().getActiveWorkbook()==null){
				this.tempPath = modelPath;
			}else{
				this.tempPath = "";
			}
			return  getPaperCheckInfo(modelPath);
		}	
	}

	/**
	 * Returns "name.suffix,name,author,path,taskId,characters" or null. Any exception, including
	 * missing taskId or characters keys in the checkFileNums result, is printed and gives null.
	 */
	private String getPaperCheckInfo(String filePath){
		String modelName = "";
		try {
			System.out.println("getPaperCheckInfo....");
			modelName = filePath.substring(filePath.lastIndexOf(File.separator)+1,filePath.lastIndexOf("."));//"OlY91F3EC159DB3C48.eis"
			String suffix=  filePath.substring(filePath.lastIndexOf(".")+1);//判断文件样式
			String fileNameWithSuffix = filePath.substring(filePath.lastIndexOf(File.separator)+1);
			if(fileNameWithSuffix.length() > 120){
				TranslatePanel.closeAllOpenedPanels();
				Application.getDialogs().showMessageDialog("文件名（含后缀）长度限制为120个字符，请尝试缩短文件名后再进行该操作。");
				return null;
			}
			// A null result from checkFileNums ends the check before any dialog is shown.
			Map<String, Object> res= Typesetting.checkFileNums(filePath);
			if(res == null)
				return null;
			if(DuplicatePanel.escDialog!=null){
				DuplicatePanel.escDialog.setVisible(true);  
			}
			String author = "";
			if(Application.getWorkbooks().getActiveWorkbook()!=null){
				author = Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor();
				if(author==null || author.length() ==0){
					author = "";
				}
				System.out.println(Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor()+"查重返回信息：" +modelName + "."+suffix+", " + filePath+","+res.get("taskId").toString() + "," +res.get("characters").toString());
			}	
			// After a file is picked through changePaperCheck, that file is opened, and the author
			// is read from the workbook that becomes active.
			if(isChange){
				Application.getWorkbooks().openWorkbook(filePath);
				author = Application.getWorkbooks().getActiveWorkbook().getFileProperties().getFileAuthor();
				if(author==null || author.length() ==0){
					author = "";
				}				
				isChange = false;					
			}
			
			System.out.println("res:"+res.toString()+(Application.getWorkbooks().getActiveWorkbook()==null));
			final String name = Application.getWorkbooks().getActiveDocument().getName();
			// The active document's name must equal modelName exactly; otherwise nothing is
			// returned to the page.
			if (!modelName.equals(name)) {
				return null;
			}
			// Doubles every backslash so the path survives as text in page script: C:\a\b.doc
			// becomes C:\\a\\b.doc.
			filePath = filePath.replaceAll("\\\\","\\\\\\\\");
			return modelName + "."+suffix+","+modelName+","+author+"," + filePath+","+res.get("taskId").toString() + "," +res.get("characters").toString();
		} catch (Exception e) {
			e.printStackTrace();
		System.out.println("getPaperCheckInfo异常"+e.toString());
		}
		return null;
	}
	/**
	 * 查重提交
	 * @param param
	 * @return
	 */
	@JsAccessible
	public int submitPagerCheck(String param){
		String[] params=param.split(",");
		System.out.println("submitPagerCheck................."+params.length);
		try {		
		if(params.length < 7  ){
			return 0;
		}		
		String fileName = params[0];
		// With no file name, the method asks the page in browser1() to run changePaperCheck,
		// reopens the paper-check panel, and returns 0.
		if("".equals(fileName)){
			Application.getDialogs().showMessageDialog("请先选择文件之后再进行查重操作");
			YozoJxbrowser.browser1().mainFrame().ifPresent( frame -> {frame.executeJavaScript("YozoPluginObject.changePaperCheck()");  });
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
		String price= params[7];
		Map<String, Object> params2 = new LinkedHashMap<String, Object>();
		params2.put("access_token",getAccessToken());
		params2.put("refresh_token",getRefreshToken());
		params2.put("fileName",filePath.substring(filePath.lastIndexOf(File.separator)+1,filePath.lastIndexOf(".")));//路径
		params2.put("suffix",filePath.substring(filePath.lastIndexOf(".")+1));
		
	    byte bt[] = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
		// The limit is 15*1024*1024 = 15728640 bytes of the workbook as stored.
		if(bt.length>(15*1024*1024)){
			Application.getDialogs().showMessageDialog("查重文档允许的最大值为15MB，请检查您的文档大小");
			return 0;
		}
		InputStream is =new ByteArrayInputStream(bt);
		if(is!=null){
			// Counts of 500 or less are rejected unless TranslateIndexDialog.isDocConvert is set.
			// The flag is cleared on both paths, so it exempts one submission only. A non-numeric
			// count throws and gives 0.
			if(Integer.parseInt(charcounto)<=500 && !TranslateIndexDialog.isDocConvert){
				Application.getDialogs().showMessageDialog("文档字数过少，所查重文档的字数不能少于500字（您的文档的字数为"+charcounto+"字）");
				TranslateIndexDialog.isDocConvert=false;
				return 0;
			}
			TranslateIndexDialog.isDocConvert=false;
		}
		// Upper limits by edition type: "0" allows 200000, "1" allows 70000, "2" allows 300000,
		// and any other type has no limit. A count of 75000 fails for "1" but passes for "0".
		switch (type) {
		case "0":
			if(Integer.valueOf(charcounto).intValue() > (20*10000)){
				Application.getDialogs().showMessageDialog("专业版最大限制字符数为20万字，您的文档字数为"+charcounto+"字已超出上限限制");
				return 0;
			}
			break;
		case "1":
			if(Integer.valueOf(charcounto).intValue() > (7*10000)){
				Application.getDialogs().showMessageDialog("本科版最大限制字符数为7万字，您的文档字数为"+charcounto+"字已超出上限限制");
				return 0;
			}
			break;
		case "2":
			if(Integer.valueOf(charcounto).intValue() > (30*10000)){
				Application.getDialogs().showMessageDialog("硕博版最大限制字符数为30万字，您的文档字数为"+charcounto+"字已超出上限限制");
				return 0;
			}
			break;		

		default:
			break;
		}
		// The length limits are checked before blankness, so a 121-character title gets the length
		// message even if it is only spaces.
		if(title.length() > 120){
			Application.getDialogs().showMessageDialog("论文题目超出120个字数上限");
			return 0;
		}
		if(author.length() > 150){
			Application.getDialogs().showMessageDialog("论文作者超出150个字数上限");
			return 0;
		}
		if(title.trim().length() == 0 || author.trim().length() == 0){
			Application.getDialogs().showMessageDialog("请输入正确的论文标题以及论文作者");
			return 0;
		}
		System.out.println("确认订单网页：：：：" + fileName + "---1---" + filePath + "---2---" + taskId + "---3---" + charcounto + "---4---" + type + "---5---" + title + "---6---" + author + "---7---" + price);
		// The paper-check dialog is disposed before the order dialog is built, so escDialog must
		// already exist here.
		DuplicatePanel.escDialog.dispose();
		new ConfirmOrder(fileName, filePath, taskId, type,title,author,charcounto,price);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("submitPagerCheck异常.."+ e.toString());
			return 0;
		}		
		return 1;
	}
	
	/**
	 * 翻译获取当前文档的路径
	 * @return
	 */
	@JsAccessible
	public String getTranslateInfo(String fromLan,String toLan){
		System.out.println("getTranslateInfo.........");
		try{
		// With no workbook, the translation index dialog is shown and null is returned.
		Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
		if(workbook == null){
			TranslateIndexDialog.escDialog.setVisible(true);
			return null;
		}
		if(workbook.isSaved()){
			String absolutePath = workbook.getAbsolutePath();			
			// A saved path whose file no longer exists on disk is treated the same way as having
			// no workbook.
			if(!(new File(absolutePath)).exists()){
				TranslateIndexDialog.escDialog.setVisible(true);
				return null;
			}
			System.out.println("absolutePath：：" + absolutePath);
			if(absolutePath.endsWith("doc")){
				try {
					byte b[] = Application.getWorkbooks().getWorkbookAsByteArray(absolutePath);
					// A .doc file smaller than 1024 bytes is rejected. An IOException while
					// reading is ignored, and processing continues.
					if(b.length < (1024)){
						Application.getDialogs().showMessageDialog("请勿上传$开头的缓存标识文件或者空文档");
						return null;
					}
				} catch (IOException e) {
				}			
			}
			if(absolutePath.endsWith("doc") || absolutePath.endsWith("docx") || absolutePath.endsWith("pdf")){
			// Word files with revision tracking on, or with any revisions present, are refused
			// before upload. PDF paths skip this check.
			if((absolutePath.endsWith("doc") || absolutePath.endsWith("docx"))&& (workbook.getDocuments().getActiveDocument().isTrackRevision() || workbook.getDocuments().getActiveDocument().getRevisions().getCount() > 0)){
				TranslatePanel.closeAllOpenedPanels();
				Application.getDialogs().showMessageDialog("请先关闭以及处理完毕所有修订内容后再进行翻译操作");
				return null;
            }else{
    		    return getFileInfo(absolutePath,fromLan,toLan);		
            }
			}else{
                // Suffixes other than doc, docx and pdf show the index dialog and return an empty
                // string, not null.
                try{
                	TranslateIndexDialog.escDialog.setVisible(true);
                	return "";
                }catch (Exception e){
                	TranslatePanel.closeAllOpenedPanels();
                }
				return "";
			}
		}else{
			// Unsaved edits are refused, and open translation panels are closed first.
			TranslatePanel.closeAllOpenedPanels();
			Application.getDialogs().showMessageDialog("该文档编辑后尚未保存，请先保存");
			return null;
		}
		}catch(Exception e){
			e.printStackTrace();
			TranslatePanel.closeAllOpenedPanels();
			System.out.println("获取文档信息异常" + e.toString());
			return null;
		}
		
	}

	/**
	 * 翻译选择上传的文件进行翻译
	 * @return
	 */
	@JsAccessible
	public String changeFilepath(String fromLan,String toLan){
		System.out.println("changeFilepath..........");
		// When checkNet() reports no network, no file dialog is shown.
		if(!BaiduConfig.checkNet()){
			return null;
		}
		String[] ext={"doc","docx","txt"};
		String[] path =  Application.getDialogs().showOpenDialog(null,"选择翻译文件",ext,false);
		String modelPath = path[0];
		String modelName = modelPath.substring(modelPath.lastIndexOf(File.separator)+1,modelPath.lastIndexOf("."));//"OlY91F3EC159DB3C48.eis"
		// The file is opened before the suffix and name checks, because getFileInfo reads the
		// active workbook, which must be this file.
		Application.getWorkbooks().openWorkbook(modelPath);
		String suffix=  modelPath.substring(modelPath.lastIndexOf(".")+1);//判断文件样式
		
		if(!(suffix.endsWith("doc") || suffix.endsWith("docx") || suffix.endsWith("txt")) ){
			Application.getDialogs().showMessageDialog("文件只支持doc、docx和txt格式");
			return null;
		}else if(modelName==null || modelName.length()==0){
			Application.getDialogs().showMessageDialog("上传文件名为空，请重新选择");
			return null;
		}else{
			return getFileInfo(modelPath,fromLan,toLan);
		}	
	}

	/**
	 * Returns "name.suffix, path,pageCount,uploadResult" (note the space after the first comma),
	 * "" or null. It works on the active workbook, so the caller must have made the target file
	 * active.
	 */
	private String getFileInfo(String filePath, String fromLan, String toLan){
		System.out.println("getFileInfo............");
		filePath = filePath.replaceAll("\\\\","\\\\\\\\");
		String modelName = filePath.substring(filePath.lastIndexOf(File.separator)+1,filePath.lastIndexOf("."));//"OlY91F3EC159DB3C48.eis"
		String suffix = filePath.substring(filePath.lastIndexOf(".")+1);//判断文件样式
		if(filePath.endsWith("doc")){
			try {
				byte b[] = Application.getWorkbooks().getWorkbookAsByteArray(filePath);
				if(b.length < (1024)){
					Application.getDialogs().showMessageDialog("请勿上传$开头的缓存标识文件或者空文档");
					return null;
				}
			} catch (IOException e) {}
		}
		application.workbooks.workbook.documents.Document activeDocument = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
		if(activeDocument.getLength() == 0){
			Application.getDialogs().showMessageDialog("文件为空");
			return "";
		}
		// The page count is read before the upload, and the choice between the direct path and
		// polling depends on it.
		int pageCount2 = activeDocument.getPageCount();
		String res = Typesetting.uploadFile(filePath, fromLan, toLan);
		try{
			JSONObject parseObject = JSONObject.parseObject(res);
			// A status of "500" with the empty-file message stops here. Parse failures, including
			// a null res, are ignored, and the checks below continue.
			if(parseObject.containsKey("status") && "500".equals(parseObject.getString("status")) && "文件为空".equals(parseObject.getString("message"))){
				Application.getDialogs().showMessageDialog("文件为空");
				return null;
			}
		}catch (Exception e){ }

		if(null == res){
			return "";
		}else{
			// The active document's name must match modelName exactly, or an empty string is
			// returned.
			final String name = Application.getWorkbooks().getActiveDocument().getName();
			if (!modelName.equals(name)) {
				return "";
			}
		}
		// With a known page count, the method shows the translation index dialog and returns at
		// once.
		if(pageCount2 > 0){
			TranslateIndexDialog.escDialog.setVisible(true);
			return modelName + "."+suffix+", " +filePath+","+String.valueOf(pageCount2)+ "," +res;
		}else{
			if(res==null){
				return null;
			}else{ 
				// A one-element array lets the anonymous TimerTask write the count back. Starting
				// after 2000 ms and every 2000 ms after that, the task asks transProRun for a
				// count. It cancels itself when the count is null (stored as "0"), when the wait
				// dialog is hidden, or when a non-"0" count arrives.
				String[] pageCount={"0"};
				new java.util.Timer().schedule(
					new java.util.TimerTask() {
					@Override
					public void run() {
						if(res!=null) {
							pageCount[0] = Typesetting.transProRun(res);
						}
						if(pageCount[0]==null){
							pageCount[0]="0";
                                this.cancel();
							WaitPanelDialog.escDialog.dispose();
						}
						if(!WaitPanelDialog.escDialog.isVisible() || !("0".equals(pageCount[0]))){
                                this.cancel();
                                WaitPanelDialog.escDialog.dispose();
                            }
						}				
					}, 2000, 2000);
					new WaitPanelDialog(null, false);
					// The calling thread spins here until the count reaches at least 1 or the user
					// closes the wait dialog.
					while(Integer.parseInt(pageCount[0])<1 && WaitPanelDialog.escDialog.isVisible()){
					}
					System.out.println("page count ======" + pageCount[0]);
					// A positive polled count gives the same result format as the direct path.
					// Otherwise the user cancelled, and null is returned.
					if(Integer.parseInt(pageCount[0]) > 0) {
						TranslateIndexDialog.escDialog.setVisible(true);
						return modelName + "."+suffix+", " +filePath+","+pageCount[0]+ "," +res;
					} else {
						System.out.println("user canceled check page...........");
						if (!TranslateIndexDialog.escDialog.isVisible()) {
							TranslateIndexDialog.escDialog.dispose();
						}
						return null;
					}
			}
		}
	}

	/**
	 * 提交翻译
	 * @param param
	 * @return
	 */
	private static String res = "";
	private static String tempTid = "";
	@JsAccessible
	public int submitTranslate(String param){
		try {
		// The param fields are fileName, filePath, pageCount, from, to, industryId and tid. An
		// empty path returns -1, and this check runs before the field count check, which returns
		// 0.
		String[] params=param.split(",");
		System.out.println("submitTranslate......" + param);
		if(params[1].trim().length() == 0){
			Application.getDialogs().showMessageDialog("请先选择文件之后再进行翻译操作");
			return -1;
		}		
		if(params.length != 7  ){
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
        if(!tidString.equals(tempTid)){
            tempTid =  tidString;
            // fileName must contain a dot; otherwise substring throws and the catch returns 0.
            res = Typesetting.getOrderInfo(filePath,tidString,pageCount,from,to,fileName.substring(0, fileName.lastIndexOf(".")),fileName.substring(fileName.lastIndexOf(".")+1),industryId);
		}
		System.out.println("订单编号 orderId==::" + res);
		if(res != null){
			net.sf.json.JSONObject resJson = null;
			resJson = net.sf.json.JSONObject.fromObject(res);
			// errorCode "0" opens the payment dialog for the returned orderId. Any other code
			// shows the server's msg text.
			if("0".equals(resJson.get("errorCode"))){
				String orderId = resJson.get("orderId").toString();
				paymentDialog = new PaymentDialog(orderId,tidString,from,to,industryId,pageCount);
				PaymentDialog.escDialog.setVisible(true);
		        Application.refresh();
			}else{
				String msg = resJson.get("msg").toString();
				Dialogs.showMessageDialog(msg, 524289,"永中Office");
			}
		}
		// Returns 0 once submitType has been set to 0, which happens after a failed payment or an
		// exception in postMessage. Otherwise it returns the tid as a number.
		if(submitType == 0) {
			return 0;
		}else{
			return Integer.valueOf(tidString);
		}
		} catch (Exception e) {
           e.printStackTrace();
           System.out.println("提交待翻译时出现异常");
		}
		return 0;		
	}

	/**
	 * Starts at -1 and is changed only through setSubmitType.
	 */
	private int submitType = -1;

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public int getSubmitType(){
		return this.submitType;
	}

	@JsAccessible
	public void postMessage(Object msg){
		// The log timestamp uses hh, a 12-hour clock with no AM/PM marker.
		System.out.println("message："+msg.toString()+"，"+new SimpleDateFormat("yyyy-MM-dd :hh:mm:ss").format(new Date()));
		try{
			// Three outcomes are chosen by exact message text: file payment success, user payment
			// success, and anything else as failure.
			if(msg.toString().equals("file pay success")){//支付成功
				TranslatePanel.closeAllOpenedPanels();
				if("".equals(PaymentDialog.getFrom()) || "".equals(PaymentDialog.getTo())) {//此时是查重
					System.out.println("查重...............");
					FileUtil.setUserPaySuccess(true);
					// The check flow submits the tid through submitDuplicate and reopens the
					// payment dialog in "duplicate" mode.
					Typesetting.submitDuplicate(PaymentDialog.getTidString());
					new PaymentDialog("duplicate");
					PaymentDialog.escDialog.setVisible(true);
				}else {
					// The translation flow submits the tid, closes the index and payment dialogs,
					// and starts TranslateTask on a timer, first after 2500 ms and then every 2500
					// ms.
					Typesetting.submitForDetectDoc(PaymentDialog.getTidString());
					if (TranslateIndexDialog.escDialog != null)
						TranslateIndexDialog.escDialog.dispose();
					if (PaymentDialog.escDialog != null)
						PaymentDialog.escDialog.dispose();
					final TranslateProgressDialog progressDialog = new TranslateProgressDialog(null, false);
					progressDialog.Test_start("文献翻译", "文献正在翻译中", "ocr.gif");
					java.util.Timer timer = new java.util.Timer();
					TranslateTask timerTask = new TranslateTask(this, Integer.parseInt(PaymentDialog.getTidString()), true, progressDialog);//设置进度值的回调函数
					timerTask.setPageCount(Integer.parseInt(PaymentDialog.getPageCount()));
					timer.schedule(timerTask, 2500, 2500);
					progressDialog.timerStart();
					float progress = timerTask.getTranslateProgress();
					// The main frame stays disabled while this thread spins, copying the task's
					// progress into the dialog until it reaches 100 or the dialog is hidden.
					Application.getMainFrame().setEnabled(false);
					//退出值的轮询
					while (progressDialog.current < 100.0f && progressDialog.isVisible()) {
						progressDialog.setProgress(timerTask.getTranslateProgress());
					}
					// If the user closes the dialog early, the timer stops and the frame is
					// re-enabled; the translation result is not awaited.
					if(!progressDialog.isVisible()){
						timer.cancel();
						//执行取消操作
						Application.getMainFrame().setEnabled(true);
						Application.getDialogs().showMessageDialog("已关闭翻译进度条小窗口（翻译结果仍然可在翻译记录中查看）");
						return;
					}
					// On completion, the frame is re-enabled, the final progress is shown, and the
					// timer and task are cancelled before the dialog is cleared and closed.
					Application.getMainFrame().setEnabled(true);
					progressDialog.setProgress(timerTask.getTranslateProgress());
					progress = timerTask.getTranslateProgress();
					System.out.println(progressDialog.current + "progress========" + progress);
					//停止上传获取百分比的timer
					if (timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					//执行取消操作
					progressDialog.clearing();
					//值达到100后 执行关闭的动作
					progressDialog.close();
					Application.refresh();
					new PaymentDialog("tid");
					Application.refresh();
				}
	
			}else if(msg.toString().equals("user pay success")){
				// A user payment only records success and closes the payment dialog; it does not
				// submit anything.
				FileUtil.setUserPaySuccess(true);
				if (PaymentDialog.escDialog != null)
					PaymentDialog.escDialog.dispose();
			}else {
				System.out.println("failed to pay.........");
				FileUtil.setUserPaySuccess(false);
				// Any other message marks payment as failed, and the next submitTranslate returns
				// 0.
				setSubmitType(0);
			}
			
		}catch (Exception e) {
			// Re-enables the main frame here too, because an exception may occur while it is
			// disabled.
			Application.getMainFrame().setEnabled(true);
            System.out.println("postMessage Exception!");
            e.printStackTrace();
			setSubmitType(0);
		}
	}

	private static boolean isFirstTimeOpen = true;
	/**
	 * 查看文件
	 * @param fileUrl
	 * @return
	 */
	@JsAccessible
	public boolean readView(String fileUrl){
		System.out.println("fileUrl:" + fileUrl);
		try{
            Desktop desktop = Desktop.getDesktop(); 
            // http addresses open in the system browser when browsing is supported.
            if(desktop.isSupported(Desktop.Action.BROWSE) && fileUrl.contains("http")){
               URI uri=new URI(fileUrl);   
               desktop.browse(uri);
               return true;
            }
            boolean closeDuplicateMainPage = false;
            if(!fileUrl.contains("http")){
            	// Other values are appended to the configured preview prefix and opened as a
            	// workbook from that URL.
            	fileUrl =  BaiduConfig.TRANSLATED_DOC_PREVIEW + fileUrl;
            	if(DuplicatePanel.escDialog != null){
					DuplicatePanel.escDialog.dispose();
            	}
                System.out.println(fileUrl + "------------");
            	Workbook wb = Application.getWorkbooks().openWorkbookByURL( new URL(fileUrl),fileUrl);
            	wb.addWorkbookListener(new WorkbookListener() {
					@Override
					public void bookChanged(WorkbookEvent e) {
						System.out.println(e.getType() + "---111");
						// For events of type -1, the first recent-file entry is deleted; failures
						// there are ignored.
						if(e.getType() == -1){
							try {
								RecentFile recf = Application.getRecentFiles().getItem(0);
								recf.delete();
							}catch (Exception ex){

							}
						}
					}
				});
				if(TranslateIndexDialog.escDialog != null){
					TranslateIndexDialog.escDialog.dispose();
            	}
				wb.getDocuments().getActiveDocument().getDocumentView().setZoom(100);
            }else {
				//关闭查重主界面
				closeDuplicateMainPage = true;
			}
            // An http address on a desktop without browse support only closes the paper-check
            // dialog, and the method still returns true.
            if(closeDuplicateMainPage && DuplicatePanel.escDialog != null){
				DuplicatePanel.escDialog.dispose();
			}
            return true;
        }catch(Exception e){
        	e.printStackTrace();
            return false;
        }
	}

	@JsAccessible
	public boolean feedBack(Object msg){
		System.out.println("feedBack..........." + msg.toString() + "====");
		// msg is only logged; the feedback dialog is built without it.
		new FeedBackDialog(null);
		return true;
	}

	@JsAccessible
	public void history(){
		System.out.println("history......");
		new TranslateHistoryDialog();
		TranslateHistoryDialog.escDialog.setVisible(true);
	}

	@JsAccessible
	public String getTid(){
		// PaymentDialog.escDialog must already exist, since it is shown before the tid is
		// returned.
		PaymentDialog.escDialog.setVisible(true);
		System.out.println("tid.......：" + PaymentDialog.getTidString());
		return PaymentDialog.getTidString();
	}

	@JsAccessible
	public void showPapercheckRecords(){
		System.out.println("showPapercheckRecords...........");
		// Opens the payment dialog in "duplicate" mode to show paper-check records.
		new PaymentDialog("duplicate");
		PaymentDialog.escDialog.setVisible(true);
	}

	/**
	 * Both token getters read a fresh cookie array on every call: index 0 for the access token and
	 * index 1 for the refresh token. They return null when there are no cookies.
	 */
	public static String getAccessToken(){
		String[] userinfo= UserInfo.getCookies();
		if(userinfo==null){
			return null;
		}
		return userinfo[0];
	}
	public static String getRefreshToken(){
		String[] userinfo= UserInfo.getCookies();
		if(userinfo==null){
			return null;
		}
		return userinfo[1];
	}

}
