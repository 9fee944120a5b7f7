/*
 * Starts a screen capture, then polls every 500 ms on a single-thread scheduler for an image path
 * published under the "screenFileName" service. When a path appears, it clears the service entry,
 * runs table OCR on the file, deletes the file and, on a success response with the waiting dialog
 * still open, hands the JSON to OCRTools.jsonData2Excel on the Swing event thread. It then ends
 * the waiting window, reports an unreachable service or an empty result, sets the shared done flag
 * and stops the scheduler.
 */
package com.evbetro.OCR2Excel;

import application.Application;
import application.commandbars.EIOAction;

import com.evbetro.common.util.CommonUtil;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class FromCamera extends EIOAction {
	private String txt = "{\"result\":{\"blocks\":[{\"is_table\":true,\"rows\":3,\"columns\":4,"
			+ "\"cells\":[{\"start_row\":0,\"start_column\":0,\"end_row\":0,\"end_column\":0,"
			+ "\"text\":\"1\\n啊\\n?\\n1\",\"position\":[26.5,4.5,265.5,4.5,265.5,37.5,26.5,37.5]},"
			+ "{\"start_row\":0,\"start_column\":1,\"end_row\":0,\"end_column\":1,\"text\":\"的\\n2\\n2\\nt\",\"position\":[264.5,4.5,"
			+ "503.5,4.5,503.5,37.5,264.5,37.5]},{\"start_row\":0,\"start_column\":2,\"end_row\":0,\"end_column\":2,\"text\":\"3\\n否\","
			+ "\"position\":[502.5,4.5,741.5,4.5,741.5,37.5,502.5,37.5]},"
			+ "{\"start_row\":0,\"start_column\":3,\"end_row\":0,\"end_column\":3,\"text\":\"4\\n吧\",\"position\":[740.5,4.5,979.5,4.5,"
			+ "979.5,37.5,740.5,37.5]},{\"start_row\":1,\"start_column\":0,\"end_row\":1,\"end_column\":0,\"text\":\"5\\n人\\n3\","
			+ "\"position\":[26.5,36.5,265.5,36.5,265.5,70.5,26.5,70.5]},{\"start_row\":1,\"start_column\":1,\"end_row\":1,\"end_column\":1,"
			+ "\"text\":\"6\\n内\\n?\",\"position\":[264.5,36.5,503.5,36.5,503.5,70.5,264.5,70.5]},"
			+ "{\"start_row\":1,\"start_column\":2,\"end_row\":1,\"end_column\":2,\"text\":\"7\\n后\",\"position\":"
			+ "[502.5,36.5,741.5,36.5,741.5,70.5,502.5,70.5]},"
			+ "{\"start_row\":1,\"start_column\":3,\"end_row\":1,\"end_column\":3,\"text\":\"8\\n?\","
			+ "\"position\":[740.5,36.5,979.5,36.5,979.5,70.5,740.5,70.5]},"
			+ "{\"start_row\":2,\"start_column\":0,\"end_row\":2,\"end_column\":0,\"text\":\"9\\n-\\n上他\\n-\\n2\\n1+\",\"position\":"
			+ "[26.5,69.5,265.5,69.5,265.5,104.5,26.5,104.5]},"
			+ "{\"start_row\":2,\"start_column\":1,\"end_row\":2,\"end_column\":1,\"text\":\"1\\n中\\n1\\nt\","
			+ "\"position\":[264.5,69.5,503.5,69.5,503.5,104.5,264.5,104.5]},"
			+ "{\"start_row\":2,\"start_column\":2,\"end_row\":2,\"end_column\":2,\"text\":\"2\\n否\\n2\",\"position\":"
			+ "[502.5,69.5,741.5,69.5,741.5,104.5,502.5,104.5]},"
			+ "{\"start_row\":2,\"start_column\":3,\"end_row\":2,\"end_column\":3,\"text\":\"3\\n额\",\"position\":"
			+ "[740.5,69.5,979.5,69.5,979.5,104.5,740.5,104.5]}]}]},\"code\":200,\"message\":\"success\"}";
	/**
	 * Static flag shared by all instances; set to true after each capture is processed, and
	 * nothing here resets it to false.
	 */
	private static volatile AtomicBoolean OCRisDone = new AtomicBoolean(false);

	public static boolean isOCRisDone() {
		return OCRisDone.get();
	}

	public static void setOCRisDone(boolean done) {
		OCRisDone.set(done);
	}

	/**
	 * One scheduler per instance, replaced on each action run.
	 */
	private ScheduledExecutorService executorService; // 定时器

	public void actionPerformed(ActionEvent actionEvent) {
		try {
			// Either guard returning false ends the action before any capture starts.
			if (!CommonUtil.versionControlDefault())
				return;
			if (!OCRTools.shouldExecuteFunction())
				return;
			// 1. 启动屏幕捕捉
			Application.getWorkbooks().getActiveWorkbook().getApplication().screenCapture(false);

			// A poller left from an earlier run is shut down first, so that only one scheduler per
			// instance polls the service.
			if (executorService != null) {
				executorService.shutdown(); // 关闭定时器
				if (executorService.isShutdown()) {
				}
			}

			// 2. 创建一个定时器
			executorService = Executors.newScheduledThreadPool(1);

			// 3. 设置定时任务
			executorService.scheduleAtFixedRate(() -> {
				// 4. 获取tempImagePath
				String tempImagePath = (String) Application.getWorkbooks().getActiveWorkbook().getApplication()
						.getService("screenFileName");
				// The entry is cleared before OCR so that the next tick does not process the same
				// file again.
				if (tempImagePath != null) {
					Application.getWorkbooks().getActiveWorkbook().getApplication().registerService("screenFileName",
							null);
					SwingWorker4JWindow sw4j = new SwingWorker4JWindow();
					// String.valueOf turns a null OCR result into "null", so the contains checks
					// below fail instead of throwing.
					String result = String.valueOf(OCRTools.picOCR(BaiduConfig.EXCEL_RECOG_BY_OCR, tempImagePath, false));
					new File(tempImagePath).delete(); // 删除文件

					// Ticks run on the scheduler thread, so the Excel insertion is deferred to the
					// event thread with invokeLater.
					if (result.contains("\"code\":200,\"message\":\"success\"")
							&& (!SwingWorker4JWindow.getIsDialogClosed())) {
						System.out.println("not closed");
						SwingUtilities.invokeLater(() -> {
							OCRTools.jsonData2Excel(result);
						});
					} else {
						System.out.println("closed");
					}

					// The waiting window is ended whether or not recognition succeeded.
					sw4j.done(); // 结束等待窗口
					// Reachability is checked after OCR, and the unreachable message takes
					// precedence over the empty-result message.
					if (!OCRTools.isAddressReachable(BaiduConfig.EXCEL_RECOG_BY_OCR)) {
						Application.getDialogs().showMessageDialog("无法访问指定的即拍即成服务地址，请检查您的网络连接");
					} else if (result.contains("{\"result\":{\"blocks\":[]},\"code\":200,\"message\":\"success\"}")) {
						Application.getDialogs().showMessageDialog("未识别到表格文字内容");
					}
					setOCRisDone(true);
					// 终止此定时器
					executorService.shutdown();
					executorService = null; // 释放定时器
				} else {
					// With no path yet, polling continues only while the product type is 0;
					// otherwise the scheduler is stopped.
					if (Application.getActiveProductType() != 0) {
						executorService.shutdown();
						executorService = null; // 释放定时器
					}
				}

			}, 0, 500, TimeUnit.MILLISECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
