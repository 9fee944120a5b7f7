/*
 * Acts as the JavaScript bridge for the drafting panel: the page calls these methods to open local
 * Word files, create a workbook from a template, reformat the active document against a template,
 * and list the available templates. Dialog and workbook work is queued on the Swing event thread
 * with invokeLater, so the boolean results say nothing about how that work ends. Listing either
 * reads a local folder or fetches a remote catalogue. In the remote case it downloads each
 * template file in turn, starts the preview-image downloads on another thread, and returns the
 * list as a JSON array.
 */
package com.evbetro.docoffical.draft;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import com.alibaba.fastjson.JSONArray;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.syrotro.typesetting.DocTypesetting;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.RedPrintingMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class DraftOffical implements ProxyInterface {

	@JsAccessible()
	public boolean openNativeDocment() {
		SwingUtilities.invokeLater(()-> {
			final String[] fxs = new String[] { "doc", "docx","eio"};
			String path = Application.getDialogs().showOpenDialog(Application.getMainFrame(),"选择文件",fxs);			
			// The length test guards against null itself, so a cancelled dialog passes here and is
			// stopped by the null/empty check below without opening anything.
			if(path != null && path.length() > 255) {
				Application.getDialogs().showMessageDialog("暂不支持打开文件全路径长度超过255字符的文档\n请尝试缩短文件总路径后再进行打开");
				return;
			}
			if(path == null || path.length() == 0) return;
			FileUtil.openFile(path);
		});
		return true;
	}
	@JsAccessible()
	public boolean openTemplate(final String templateFilePath) {
		SwingUtilities.invokeLater(()-> {
			Application.getWorkbooks().addWorkbookByTemplate(templateFilePath);
		});
		return true;
	}
	
	@JsAccessible()
	public boolean applyTemplate(final String templateFilePath) {
		// Preconditions are checked on the calling thread before anything is queued; each failure
		// shows a message and returns false.
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		if(book == null){
			Application.getDialogs().showMessageDialog("当前文档为空！");
			return false;
		}
		if(book.hasReadOnlyPassword() || book.isReadOnly()){
			Application.getDialogs().showMessageDialog("当前文档为只读，无法应用！");
			return false;
		}
		Document doc = book.getDocuments().getActiveDocument();
		if(doc == null){
			Application.getDialogs().showMessageDialog("当前文档为空！");
			return false;
		}
		if(doc.isProtected()) {
			Application.getDialogs().showMessageDialog("无法应用模板，该模板被保护！");
			return false;
		}
		SwingUtilities.invokeLater(()-> {
			// DocTypesetting writes its result to a separate file and reports it through the
			// status, filePath and errorMessage entries; a null map ends the work with no message.
			String sourcePath = book.getAbsolutePath();
			Map<String, String> resMap = DocTypesetting.docTaoMoTemplate(sourcePath, templateFilePath);
			if(resMap == null)
				return;
			// Only status 0 counts as success; anything else shows the error message.
			if("0".equals(resMap.get("status"))) {
				String filePath = resMap.get("filePath");
				int res = Application.getDialogs().showMessageDialog("应用格式已完成，是否覆盖原文档（集成文件被覆盖后会丢失其他文档），否则是在新文档中查看？", 
						524296);
				// 4: overwrite the original document, 1: view the result in a new document
				if(res == 4) {
					Workbook book1 = Application.getWorkbooks().openWorkbook(filePath);
					if(book1 != null) {
						// The official document format is applied to the opened result before
						// saveAs writes it over the source path, replacing the original file.
						RedPrintingMethods.getRedPrintM().applyOfficialDocumentFormat(book1.getDocuments().getActiveDocument());
						book1.saveAs(sourcePath);
					}
				} else if(res == 1){
					final Workbook workbook = Application.getWorkbooks().addWorkbookByTemplate(filePath);
					RedPrintingMethods.getRedPrintM().applyOfficialDocumentFormat(workbook.getDocuments().getActiveDocument());
				}			
			}else {
				Application.getDialogs().showMessageDialog(resMap.get("errorMessage"));
			}
		});
		return false;
	}

	@JsAccessible()
	public String getTemplateInfos() {
		try {
			String pluginsPath = CommonUtil.getOfficePluginsPath();
			String sourcePath = "resources"+File.separator+"templates"+File.separator+"templatefiles";
			String imagePath = "resources"+File.separator+"templates"+File.separator+"templateimages";
			// With IS_CHECK_WORD set, only local files are listed and no request is made.
			if(BaiduConfig.IS_CHECK_WORD)
				return getNaiiveTemplateFiles();
			String url = BaiduConfig.INIT_TAO;
			OfficeUtil.setRequestUrl(url);
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("access_token", null);
			params.put("refresh_token", null);
			List<Map<String, Object>> tempList = OfficeUtil.getFactorTemps(params);
			if(tempList != null) {
				int size = tempList.size();
				for(int i=0;i<size;i++) {
					Map<String, Object> temp = tempList.get(i);
					if (temp!= null && !temp.isEmpty()) {
						Object imageObj = temp.get("image");
						// name, id and suffix must all be present: a missing one throws, and the
						// outer catch makes the whole method return null instead of a partial
						// list.
						String name = temp.get("name").toString();
						String id = temp.get("id").toString();
						String suffix = temp.get("suffix").toString();
						System.out.println("image:"+imageObj + "; name:"+name+"; id:"+id+"; suffix:"+suffix);
						String dirPath = pluginsPath+sourcePath;
						// Downloads run synchronously inside this loop; a failed or rejected
						// download stores null as tempFilepath.
						String tempFilePath = downloadTemp(url, name, id, suffix, dirPath);
						temp.put("tempFilepath", tempFilePath);
						// The server's image value gets the SEND_TAO prefix, and imageSavetoMative
						// downloads from this prefixed value.
						temp.put("image", BaiduConfig.SEND_TAO+imageObj);
					}
				}
				// Image downloads are started but not awaited, so the JSON returned below carries
				// the remote image URLs.
				imageSavetoMative(tempList, pluginsPath+imagePath);
			}
			return JSONArray.toJSONString(tempList);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static String downloadTemp(String url, String name,String modelId, String suffix, String filePath) {
		OfficeUtil.setRequestUrl(url);
		try {
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("access_token", null);
			params.put("refresh_token", null);
			params.put("tempId", modelId);					
			// 如果没有模板文件，在模板接口中下载
			File dirFile = new File(filePath);
			if(!dirFile.exists())
				dirFile.mkdirs();
			String templateFilePath = filePath+File.separator+name+"."+suffix;
			File templateFile = new File(templateFilePath);					
			// A name or suffix whose canonical path leaves the directory, such as a name of ../x,
			// returns null before anything is written.
			if(!isInsideDir(dirFile, templateFile))
				return null;
			// An existing file with the same name is reused unchanged; only a missing file is
			// downloaded.
			if(!templateFile.exists()) {
				InputStream is = OfficeUtil.downloadFactorTemp(params);	
				com.evbetro.java.web.api.office.util.FileUtil.writeFromStream(is, templateFile);
				is.close();
			}
			return templateFilePath;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * The trailing separator makes the prefix test compare whole path segments: with base /a/b,
	 * the file /a/bc/x does not start with /a/b/ and is rejected, while /a/b/x is accepted.
	 * Canonical paths have .. resolved first.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Produces the same JSON shape from the local templatefiles folder, pairing each file with
	 * templateimages/<name>image.jpg when it exists and an empty string otherwise.
	 */
	private static String getNaiiveTemplateFiles() {
		String parentpath = YBrowser.getTempRespath() + "resources"+File.separator+"templates"+File.separator;
		List<Map<String, Object>> tempList = new Vector<>();
		File dirPathFile = new File(parentpath+"templatefiles");
		if(dirPathFile.exists()) {
			File[] files = dirPathFile.listFiles();
			if(files != null && files.length > 0) {
				for(int i=0;i<files.length;i++) {
					String filename = files[i].getName();
					// Each file name must contain a dot: report.v2.docx gives report.v2, and a
					// name with no dot makes substring throw.
					String name = filename.substring(0, filename.lastIndexOf("."));
					String imageFile = "";
					File imagePathFile = new File(parentpath+"templateimages"+File.separator+name+"image.jpg");
					if(imagePathFile.exists())
						imageFile = imagePathFile.getAbsolutePath();
					String path = files[i].getAbsolutePath();
					Map<String, Object> temp = new HashMap<>();
					temp.put("tempFilepath", path);
					temp.put("image", imageFile);
					temp.put("name", name);
					tempList.add(temp);
				}
			}
		}
		return JSONArray.toJSONString(tempList);
	}
	/**
	 * Downloads each template image on a background thread; files are stored as the name plus
	 * "image.jpg".
	 */
	private void imageSavetoMative(List<Map<String, Object>> imageList, String imagePath) {
		if(imageList == null || imageList.size() == 0) return;
		File imageDir = new File(imagePath);
		if(!imageDir.exists())
			imageDir.mkdirs();			
		// The list is read on this thread after getTemplateInfos has serialised it. An exception
		// on any entry ends the loop, so later images are not attempted.
		new Thread(()-> {
			try {
				for(int i=0;i<imageList.size();i++) {
					Map<String, String> map = (Map<String, String>) (Map) imageList.get(i);
					if(map != null && !map.isEmpty() && map.containsKey("image")) {
						String image = map.get("image");
						String name = map.get("name");
						File imagedir = new File(imagePath);
						if(!imagedir.exists())
							imagedir.mkdir();
						File imageFile = new File(imagePath+File.separator+name+"image.jpg");
						// Same containment check as downloadTemp; an entry that would land outside
						// imagePath is skipped.
						if(!isInsideDir(imagedir, imageFile))
							continue;
						CommonUtil.downloadByUrl(image, imagePath+File.separator+name+"image.jpg");
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}).start();
		
	}
}
