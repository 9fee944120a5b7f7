/*
 * Timer task that polls the paper-check download service once per run for the file of taskId,
 * saving it to downloadFilePath, and keeps the returned download URL. getDownloadUrl stays null
 * until a run stores a URL or setDownloadUrl is called.
 */
package com.evbetro.translate;

import com.evbetro.translate.api.PCDownload;

import java.util.TimerTask;

import net.sf.json.JSONObject;

public class PaperCheckTask  extends TimerTask {
	private int taskId;
	private String downloadFilePath;
	private String downloadUrl;
	
	public PaperCheckTask(int taskId,String downloadFilePath) {
		this.taskId = taskId;
		this.downloadFilePath = downloadFilePath;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		 String dowloadRes = PCDownload.downloadFile(taskId, "YOUR_APP_ID", "https://www.fanyigou.com",
		            "/TranslateApi/api/paper/downloadPaperCheckFile",downloadFilePath);
		 System.out.println("resProgress=" + dowloadRes);
		 if(dowloadRes!=null) {
		 JSONObject dowloadJson	 = JSONObject.fromObject(dowloadRes);
		 if(dowloadJson.containsKey("data")) {
		    JSONObject dataJson =  (JSONObject)dowloadJson.get("data");
		    // Only a data status of "314" stores the URL; a null response, a missing data key or
		    // any other status leaves downloadUrl as it was, so later runs keep polling.
		    if("314".equals(dataJson.get("status").toString())) {
		    	downloadUrl = dataJson.get("downloadUrl").toString();
		    	System.out.println("downloadUrl="+downloadUrl);
		    }
		 }
		 }
	}
}
