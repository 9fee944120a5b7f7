/*
 * A background worker that shows a non-modal wait dialog and polls until another thread calls
 * setFinished(true) or the user closes the dialog. It then disposes the dialog and resets the tick
 * counter.
 */
package com.evbetro.commonUI;

import application.Application;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

public class DissertationWaitWindow extends SwingWorker<Void, Void> {

	private WaitPanelDialog waitPanelDialog;	// 等待窗口。实际上是个非modal的 Dialog

	private volatile AtomicBoolean isFinished = new AtomicBoolean(false);		// 计算是否完成
	private volatile AtomicInteger passed_time = new AtomicInteger(0);	// 计时器，休眠次数
	private static final int sleep_millis_time = 100;	// 休眠时间，ms数

	public DissertationWaitWindow() {
		this.setFinished(false);
		waitPanelDialog = new WaitPanelDialog(Application.getMainFrame(), false);
		passed_time.set(0);
	}



	@Override
	protected Void doInBackground() throws Exception {

		// Shows this worker's dialog only when WaitPanelDialog's static escDialog is not already
		// visible.
		if(waitPanelDialog!=null && !WaitPanelDialog.escDialog.isVisible()) waitPanelDialog.setVisible(true);

		// 等待计算完成或窗口被关闭
		while (isFinished.get() == false && waitPanelDialog.isVisible()) {
			// Counts 100 ms sleeps, so 25 ticks means about 2.5 seconds of waiting.
			passed_time.getAndIncrement();  // 每休眠一次计数加一
			Thread.sleep(sleep_millis_time);
		}


		waitPanelDialog.dispose();		// 不管是窗口关闭还是正常结束，都 dispose() 后clear


		passed_time.set(0);
		return null;
	}


	public boolean isFinished() {
		return this.isFinished.get();
	}

	public void setFinished(boolean finished) {
		this.isFinished.set(finished);
	}
}
