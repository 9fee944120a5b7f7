/*
 * Polls translation progress for one task id on a Timer. Each run fetches the percent and page
 * count and pushes the percent to the progress dialog. On the run after 100 is seen, the task
 * cancels itself and marks the submit type as 1.
 */
package com.evbetro.translate;

import com.evbetro.translate.ui.TranslateProgressDialog;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.typeset.Typesetting;

import java.util.Map;
import java.util.TimerTask;

public class TranslateTask extends TimerTask {
	
	private int count = 0;
	private int tid;
	private boolean isTranslate = false;
	private float progress;
	private TranslateProgressDialog dialog;
	private TypesetUtil transImp;
	public TranslateTask(TypesetUtil transImp, int tid, boolean isTranslate, TranslateProgressDialog dialog) {
        this.tid = tid;
        this.isTranslate = isTranslate;
        this.dialog = dialog;
        this.transImp =transImp;
    }
	public float getTranslateProgress() {
		return progress;
	}
	
	public int getPageCount() {
		return count;
	}
	
	public void setPageCount(int count) {
		this.count = count;
	}
	
	@Override
	public void run() {
		// The check uses the value from the previous run, so completion is handled one period
		// after 100 is reported. The comparison is exact, so a value such as 99.9 keeps polling.
		if(progress==100) {
			System.out.println("翻译狗端已翻译结束....");
			cancel();
			//成功
			transImp.setSubmitType(1);
		}else {
			try {
				System.out.println(progress + "%已完成.....");
				Map<String,Object> resProgress = Typesetting.getTranslateProress(tid);
				System.out.println("TranslateTask的resProgress=" + resProgress);
	        	// The percent is parsed from its string form, and pageCount must be an Integer. A
	        	// missing key or another type throws; the error is logged, the old values are
	        	// kept, and the next run retries.
	        	progress = Float.parseFloat(resProgress.get("percent").toString());
	        	count = (int) resProgress.get("pageCount");
	        	dialog.setProgress(progress);
	        	
			}catch(Exception e) {
				System.out.println("TranslateTask运行时出现异常！！！");
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Runs a single progress fetch for a fixed id and prints the result.
	 */
	public static void main(String[] args) {
		System.out.println(Typesetting.getTranslateProress(43653224));
	}
	
}
