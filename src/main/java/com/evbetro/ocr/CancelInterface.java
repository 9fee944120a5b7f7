package com.evbetro.ocr;

/**
 * Callback for stopping work in progress; OCRWithoutPaneAction implements it to stop its capture
 * polling.
 */
public interface CancelInterface {

	/**
	 * 取消操作时被调用
	 */
	public void cancel();
}
