/*
 * Gives the merge page two calls: pick Word files and get them back as JSON, then pass that list
 * back to start the merge behind a progress dialog. A single progressDialog field tracks the
 * running merge, so a new start is refused until it reaches 100. A polling thread reports
 * completion to the page through mergeFilesSuccess.
 */
package com.evbetro.docoffical.merge;

import application.Application;

import com.alibaba.fastjson.JSONArray;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.syrotro.merge.MergeFile;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

public class MergeFileImp implements ProxyInterface {
	private MergeProgressDialog progressDialog;
	
	@JsAccessible()
	public String addMergeFiles() {
		String[] sourceFiles = Application.getDialogs().showOpenDialog(null, "选择合并文件",
				new String[] { "doc","docx" }, true);
		if(sourceFiles == null || sourceFiles.length == 0) return "";
		List<Map<String, Object>> tempList = new Vector<>();
		for(int i=0;i<sourceFiles.length;i++) {
			File file = new File(sourceFiles[i]);
			String filename = file.getName();
			// The base name is taken before the filters run, so every chosen name must contain a
			// dot; a.docx gives a.
			String name = filename.substring(0, filename.lastIndexOf("."));
			if(filename.startsWith("$"))
				continue;
			if(!(filename.endsWith("doc") || filename.endsWith("docx")))
				continue;
			Map<String, Object> temp = new HashMap<>();
			temp.put("tempFilepath", sourceFiles[i]);
			temp.put("name", name);
			tempList.add(temp);
		}
		return JSONArray.toJSONString(tempList);
	}
	@JsAccessible()
	public boolean startMergeFile(String files) {
		// files has the shape addMergeFiles returns; each object's tempFilepath goes into the
		// merge list in order.
		JSONArray filesArray = JSONArray.parseArray(files);
		if(filesArray == null || filesArray.size() == 0)
			return false;
		if(progressDialog != null) {
			// An earlier merge still under 100 is brought forward and false is returned; a
			// finished one is dropped.
			if(progressDialog.getProgress() < 100){
				progressDialog.requestFocus();
				return false;
			}				
			progressDialog = null;
		}
		int size = filesArray.size();
		String[] array = new String[size];
		for(int i=0;i<size;i++) {
			Map<String, String> map = (Map<String, String>) filesArray.get(i);
			String tempFilePath = map.get("tempFilepath");
			array[i] = tempFilePath;
		}
		// Constructing the dialog also shows it, before mergeFiles runs.
		progressDialog = new MergeProgressDialog(null, false);
		// Merge refused with status "200" ends at once with its message; any other result, including null, hands
		// off to progress polling.
		Map<String, String> res = MergeFile.mergeFiles(null, array, "doc",true,false,"");
		if(res != null && !res.isEmpty() && "200".equals(res.get("status"))) {
			progressDialog.updateProgress(100);
			progressDialog.close();
			progressDialog = null;
			Application.getDialogs().showMessageDialog(res.get("errorMessage"));
			return false;
		}
		else
			progressDialog.progressStart(res);
		CompletableFuture.runAsync(()-> {
			while(true) {
				// The field is copied once per pass because other calls reassign it; the loop
				// checks every 100 ms.
				MergeProgressDialog dialog = progressDialog;
				if(dialog == null || dialog.getProgress() == 100) {
					YBrowser.myexecuteJavaScript(MergeFileAction.flag, "mergeFilesSuccess", "");
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}
}
