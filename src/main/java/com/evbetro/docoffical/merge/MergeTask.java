package com.evbetro.docoffical.merge;

import application.Application;

import com.syrotro.merge.MergeFile;

import java.util.Map;

import javax.swing.SwingWorker;

/*
 * 查询合并进度，合并完成后新建集成文档窗口
 */
public class MergeTask extends SwingWorker<Void, Void> {
	private String fileId;
	private String filePath;
	private String errorMessage;
	private MergeProgressDialog dialog;
	private Map<String, String> res;

	/**
	 * fileId names the merge to poll; filePath or errorMessage, read when the merge has ended, decides the outcome in done.
	 */
	public MergeTask(MergeProgressDialog dialog, Map<String, String> res) {
		this.dialog = dialog;
		this.res = res;
		this.fileId = res.get("fileId");
	}

	/*
	 * Main task. Executed in background thread.
	 */
	@Override
	public Void doInBackground() {
		System.out.println("doInBackground----------------------------------------------");
		int progress = 0;
		// Initialize progress property.
		setProgress(0);
		// Loops until the merge reports 100 or more; a merge that never reaches 100 keeps the loop
		// running.
		while (progress < 100) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ignore) {
				ignore.printStackTrace();
			}
			progress = (int) MergeFile.getMergeProgress(fileId);
			// setProgress rejects values above 100, hence the clamp.
			setProgress(Math.min(progress, 100));
			System.out.println(progress);
			dialog.updateProgress(progress);
		}
		return null;
	}

	/*
	 * Executed in event dispatching thread
	 */
	@Override
	public void done() {
		dialog.close();
		filePath = res.get("filePath");
		errorMessage = res.get("errorMessage");
		// An empty result path is treated as failure and shows the stored error message.
		if(filePath != null && filePath.length() > 0) {
			Application.getWorkbooks().addWorkbookByTemplate(filePath);
		} else {
			Application.getDialogs().showMessageDialog(errorMessage);
		}		
		dialog = null;
	}

}
