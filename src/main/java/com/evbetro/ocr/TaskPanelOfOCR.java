/*
 * Implements a task-pane panel that reads text from a screen capture or an image file, shows the
 * recognised text in a scrolling text area, and pastes it into the active document when the user
 * clicks a label. A button click starts the work in one of two ways. For an uploaded image, a
 * worker thread runs the recognition. For a screen capture, the capture is started and a timer
 * polls a registered service for the captured file name. Both paths share wait_panel,
 * requestFinished, timer, th and accBas. A non-null wait_panel marks a job in progress, and
 * cancelWord tears all of that state down.
 */
package com.evbetro.ocr;

import application.Application;
import application.beans.EButton;
import application.beans.ECheckBox;
import application.beans.ELabel;
import application.beans.EPanel;
import application.beans.ETextArea;
import application.ribbon.RibbonTabs;
import application.workbooks.workbook.documents.ActiveDocument;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Row;
import application.workbooks.workbook.tables.Rows;
import application.workbooks.workbook.tables.Table;

import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Implementing CancelInterface lets the wait dialog, which receives this panel, stop the current
 * job through cancel().
 */
public class TaskPanelOfOCR extends EPanel implements MouseListener, ActionListener, CancelInterface {
	private static final long serialVersionUID = 1L;
	/**
	 * Screen scale factor that every pixel size and font size below is multiplied by.
	 */
	private double rt = ScaleRatio.getRatio();
	private ELabel pasteToWord;
	private ELabel pasteDocLabel;
	/**
	 * Font sizes scale with rt; for example, rt 1.5 gives 12 * 1.5 = 18 points.
	 */
	private Font f_jb_title = new Font("微软雅黑", Font.BOLD, new Double(12 * rt).intValue());
	private Font f_jb_text = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
	private boolean isCancel = true;
	/**
	 * Non-null only while a screen capture is being polled; TaskPanelTimertask checks it to decide
	 * whether a failure message is still wanted.
	 */
	private Timer timer = null;
	/**
	 * Worker thread for the uploaded-image path; cancelWord interrupts it and clears it.
	 */
	private Thread th;
	private TaskPanelTimertask timerTask = null;
	private ETextArea resultArea;
	private EButton currentWinBtn, otherWinBtn, uploadPicture, eb4;
	private ECheckBox isHidden;
	private JScrollPane resScrollPane;
	private ELabel resultLabel;
	/**
	 * Non-null while a recognition job is running; both button branches refocus it instead of
	 * starting a second job.
	 */
	private ShowWaitPanel wait_panel;
	/*
	 * baidu精准版对象
	 */
	private AccurateBasic accBas;

	public static int paneId;

	/**
	 * The layout is null, so components get their positions only in doLayout. otherWinBtn is
	 * created and given a listener but is never added to the panel, so it does not appear.
	 */
	public TaskPanelOfOCR() {
		setLayout(null);
		setBorder(new EmptyBorder(new Double(69 * rt).intValue(), // top
				new Double(10 * rt).intValue(), // left
				new Double(10 * rt).intValue(), // bottom
				new Double(10 * rt).intValue())); // right
		setBackground(Color.white);
		currentWinBtn = new EButton("屏幕截图");
		otherWinBtn = new EButton("其他窗口"); // 其他窗口按钮隐藏
		uploadPicture = new EButton("上传图片");

		isHidden = new ECheckBox("截图时隐藏当前窗口");
		isHidden.setFont(f_jb_text);
		isHidden.setBackground(Color.white);
		isHidden.setBorder(null);
		isHidden.setVisible(true);

		resultLabel = new ELabel("识别结果");
		resultLabel.setFont(f_jb_title);

		pasteDocLabel = new ELabel("粘贴至文档");
		pasteDocLabel.setForeground(new Color(100, 150, 226));
		pasteDocLabel.setFont(f_jb_text);

		resultArea = new ETextArea();
		resultArea.setOpaque(true);
		resultArea.setLineWrap(true);

		resultArea.setBackground(new Color(247, 247, 247));
		// Horizontal scrolling is turned off because the text area wraps its lines.
		resScrollPane = new JScrollPane(resultArea);
		resScrollPane.setBorder(BorderFactory.createLineBorder(new Color(247, 247, 247)));
		resScrollPane.setBackground(Color.WHITE);
		resScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		resScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(currentWinBtn);
		add(pasteDocLabel);
		add(isHidden);
		add(uploadPicture);
		add(resultLabel);
		add(resScrollPane);

		// This panel handles clicks on all three buttons; the paste label only gets mouse events.
		currentWinBtn.addActionListener(this);
		pasteDocLabel.addMouseListener(this);
		otherWinBtn.addActionListener(this);
		uploadPicture.addActionListener(this);

	}

	/**
	 * Positions every child from rt and from measured text sizes; dDPI is dpi / 96, so a 144 dpi
	 * screen scales measured text widths and heights by 1.5.
	 */
	@Override
	public void doLayout() {
		int width = getWidth();
		int height = getHeight();
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		double dDPI = dpi * (1 / 96.0D);
		int x = new Double(10 * rt).intValue();
		int y = new Double(12 * rt).intValue();
		currentWinBtn.setBounds(x, y, new Double(68 * rt).intValue(), new Double(23 * rt).intValue());
		otherWinBtn.setBounds(new Double(95 * rt).intValue(), y, new Double(68 * rt).intValue(), new Double(23 * rt).intValue());

		// uploadPicture takes the same bounds as otherWinBtn, which works because only
		// uploadPicture is on the panel.
		uploadPicture.setBounds(new Double(95 * rt).intValue(), y, new Double(68 * rt).intValue(), new Double(23 * rt).intValue());
		double paslW = getFontMetrics(getFont()).getStringBounds("粘贴至文档", getGraphics()).getWidth() * dDPI;
		double paslH = getFontMetrics(getFont()).getStringBounds("粘贴至文档", getGraphics()).getHeight() * dDPI;

		double resW = getFontMetrics(f_jb_title).getStringBounds("识别结果", getGraphics()).getWidth() * dDPI;
		double resH = getFontMetrics(f_jb_title).getStringBounds("识别结果", getGraphics()).getHeight() * dDPI;
		resultLabel.setBounds(x,
				new Double(45 * rt).intValue(), new Double(resW).intValue() + 10, new Double(resH).intValue());
		resultLabel.setFont(f_jb_title);
		// Aligns the paste label with the result title. The (int) cast applies before the halving,
		// so resH 21.5 and paslH 16 give (int)5.5 = 5, then 5 / 2 = 2, then 2 - 2 = 0 px below the
		// title's y.
		pasteDocLabel.setBounds(new Double(65 * rt).intValue(), resultLabel.getY() + (int) (resH - paslH) / 2 - 2, (int) paslW,
				new Double(paslH).intValue());
		isHidden.setBounds(new Double(138 * rt).intValue(), new Double(45 * rt).intValue(), new Double(resW * 6).intValue(),
				new Double(resH).intValue());
		// The scroll pane fills the height below the title, minus a 12 px bottom margin.
		int scrollPaneH = height - resultLabel.getY() - resultLabel.getHeight() - 12;
		resScrollPane.setBounds(x, resultLabel.getY() + resultLabel.getHeight(), width - x - 8, scrollPaneH);
		resScrollPane.updateUI();
		resultArea.resize(width - 2 * x, scrollPaneH);
		resultArea.updateUI();
		resultArea.repaint();
		super.doLayout();
	}

	/**
	 * 
	 * @param srcPath
	 *            原图路径
	 * @param newPath
	 *            放大后的文件路径
	 * @param times
	 *            放大的倍数
	 * @return 放大结果
	 */
	@SuppressWarnings("unused")
	public boolean zoomInImage(String srcPath, String newPath, Integer times) {
		BufferedImage bufferedImage = null;
		try {
			File file = new File(srcPath);
			if (file.canRead()) {
				bufferedImage = ImageIO.read(file);
			}
		} catch (IOException e) {
			return false;
		}

		if (bufferedImage != null) {
			bufferedImage = zoomInImage(bufferedImage, times);
			try {
				ImageIO.write(bufferedImage, "png", new File(newPath));
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 放大图像
	 * 
	 * @param originalImage
	 *            原图像
	 * @param times
	 *            放大倍数
	 */
	public BufferedImage zoomInImage(BufferedImage originalImage, Integer times) {
		// Scales each side by times, so a 100x50 image with times 3 becomes 300x150; a null times
		// fails on unboxing.
		int width = originalImage.getWidth() * times;
		int height = originalImage.getHeight() * times;
		// The copy keeps the source image type, and BufferedImage rejects TYPE_CUSTOM here.
		BufferedImage newImage = new BufferedImage(width, height, originalImage.getType());
		Graphics g = newImage.getGraphics();
		g.drawImage(originalImage, 0, 0, width, height, null);
		g.dispose();
		return newImage;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The hand cursor doubles as a flag that tells mouseReleased the pointer is still over the
		// paste label.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	/**
	 * Pastes the recognised text into the active document. It acts only on a left-button release
	 * while the hand cursor is set, so dragging off the label before releasing does nothing.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (getCursor().getType() != Cursor.HAND_CURSOR) {
			return;
		}
		try {
			Document doc = Application.getWorkbooks().getActiveDocument();
			if (doc == null) {
				return;
			}
			if (doc.isProtected()) {
				Application.getDialogs().showMessageDialog("该文档处于保护状态！");
				return;
			}

			// Caret position taken before any move; the table and header checks below use it.
			long offset = doc.getOffset();
			// On Windows, the text goes through the clipboard and a simulated Ctrl+V, then the
			// method returns, so the direct range insertion below runs only on other systems.
			if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(resultArea.getText()), null);
				Robot r = new Robot();
				// Making the text area non-focusable keeps the simulated keystrokes from landing
				// in it instead of the document.
				resultArea.setFocusable(false);
				Application.getMainFrame().requestFocus();
				Document activeDocument = Application.getWorkbooks().getActiveDocument();
				activeDocument.setOffset(activeDocument.getOffset());
				r.keyPress(KeyEvent.VK_CONTROL);
				r.keyPress(KeyEvent.VK_V);
				r.keyRelease(KeyEvent.VK_CONTROL);
				r.keyRelease(KeyEvent.VK_V);
				resultArea.setFocusable(true);
				return;
			} else {
				// If the caret sits one position before a table row's end offset, it is moved onto
				// that end offset before inserting; for example, caret 119 in a row ending at 120
				// moves to 120.
				Table table = doc.getTables().getTable(offset);
				if (table != null) {
					Rows rows = table.getRows();
					for (int i = 0; i < rows.getCount(); i++) {
						Row row = rows.getRow(i);
						if (row != null) {
							long rowEnd = row.getRange().getEndOffset();
							if (offset == rowEnd - 1) {
								doc.setOffset(rowEnd);
								break;
							}
						}
					}
				}
			}

			RibbonTabs tabs = Application.getRibbonView().getTabs();
			long startOffset = doc.getSelectionStart();
			// Replaces the selection and puts the caret after the inserted text; a selection
			// starting at 40 with 12 characters of text leaves the caret at 52.
			doc.getRange(doc.getSelectionStart(), doc.getSelectionEnd()).setText(resultArea.getText());
			doc.setOffset(startOffset + resultArea.getText().length());
			// The branch below runs only when the text is blank after trimming. With exactly 11
			// ribbon tabs, the label of the tab at index 9 decides between a message dialog and
			// inserting into the selection.
			if (resultArea.getText().trim().equals("")) {
				if (tabs.getCount() == 11) {
					System.out.println(tabs.getTabByIndex(9).toString());
					if (tabs.getTabByIndex(9).toString().contains("科教素材")) {
						Application.getDialogs().showMessageDialog("截图取字暂不支持科教素材内的粘贴操作");
					} else {
						doc.getSelectionRange().setText(resultArea.getText());
					}
				} else {
					System.out.println("不为11个" + tabs.getCount());
					// Offsets above 2^60 are treated as header or footer positions; the header and
					// footer view is closed and the text is appended at the document end.
					final long MASK_HEAD = 1L << 60;
					if (offset > MASK_HEAD) {
						// 页眉页脚
						ActiveDocument.showHeaderFooter(false);
						doc.getRange(doc.getDocumentEnd()).insertText(resultArea.getText());
					} else {

						// With an active table, every selected cell gets the text. If the document
						// has tables but none is active, nothing is written.
						if (doc.getTables().getCount() > 0) {
							if (doc.getTables().getActiveTable() != null) {
								Cells cells = doc.getTables().getActiveTable().getSelectionCells();
								for (int i = 0; i < cells.getCount(); i++) {
									cells.getCell(i).getRange().setText(resultArea.getText());
								}
							}
						} else {
							doc.getSelectionRange().setText(resultArea.getText());
						}
					}
					doc.refresh();
					Application.requestFocus();
					Application.getWorkbooks().getActiveWorkbook().activate();
				}
				tabs.reset();
			}
		} catch (Exception ex) {
			// Any failure while pasting is only printed.
			ex.printStackTrace();
		}
	}

	// 测试截图次数
	private int count = 1;

	// 触发截图识别(其他窗口暂未开放)
	@Override
	public void actionPerformed(ActionEvent e) {
		// The network check comes first for every button.
		if (!BaiduConfig.judgeNet()) {
			Application.getDialogs().showMessageDialog("请检查网络连接");
			return;
		}
		final Object source = e.getSource();
		if (source == uploadPicture) {
			if (wait_panel != null) {
				wait_panel.requestFocus();
				return;
			}
			// requestFinished is false while a recognition request is in flight.
			if (!requestFinished) {
				System.out.println("&&&&&&&&&&&&&&&&&   请求未结束     &&&&&&&&&&&&&&&&&&&");
				Application.getDialogs().showMessageDialog("请稍等片刻！取消截图中......");
				return;
			}
			// Task pane 4 stays disabled through the file dialog and is re-enabled at the end of
			// this branch on every path after this line.
			Application.setTaskPaneEnable(4, false);
			if (th != null) {
				cancelWord();
			}
			String[] pic_Arr = { "jpg", "png", "bmp", "tif" };
			// The extension test runs on a lower-cased copy, so "SCAN.PNG" matches "png" while the
			// original path is kept for the file access.
			String abs_Pic_Path = Application.getDialogs().showOpenDialog(Application.getMainFrame(), "请选择图片", pic_Arr);
			// 文件路径的XXXX.png = 大写，路径不改，字符串进行改变判断大小写
			String abs_Pic_Path_Lower = abs_Pic_Path.toLowerCase(Locale.ROOT);
			if (abs_Pic_Path_Lower.endsWith(pic_Arr[0]) || abs_Pic_Path_Lower.endsWith(pic_Arr[1]) || abs_Pic_Path_Lower.endsWith(pic_Arr[2])
					|| abs_Pic_Path_Lower.endsWith(pic_Arr[3])) {
				File abs_file = new File(abs_Pic_Path);
				if (abs_file.exists()) {
					try {
						// The wait panel is set before the thread starts, so repeated clicks hit
						// the wait_panel guard at once.
						wait_panel = new ShowWaitPanel(null, false, this);
						wait_panel.Test_start("图片识别", "ocr技术识别中", "ocr.gif");
						if (abs_Pic_Path.length() > 0) {
							// The worker creates AccurateBasic lazily and copies accBas and
							// wait_panel into locals, because cancelWord can null those fields
							// from another thread. A result is applied only while the wait panel
							// is still showing, and the worker always finishes with cancelWord.
							th = new Thread() {
								public void run() {
									if (wait_panel != null) {
										if (accBas == null) {
											accBas = new AccurateBasic();
										}
										wait_panel.requestFocus();
										requestFinished = false;
										if (!BaiduConfig.judgeNet()) {
											requestFinished = true;
											SwingUtilities.invokeLater(() -> {
												Application.getDialogs().showMessageDialog("无网络");
											});
										} else {
											AccurateBasic bas = accBas;
											ShowWaitPanel panel = wait_panel;
											String str = bas == null ? null : bas.accurateBasic(abs_Pic_Path);
											requestFinished = true;
											if (panel != null && panel.isShowing()) {
												if (str == null) {
													Application.getDialogs().showMessageDialog("未识别到文字内容");
												} else {
													// An empty result and a null result both end in the
													// same "no text found" dialog.
													if (str.length() == 0) {
														cancelWord();
														Application.getDialogs().showMessageDialog("未识别到文字内容");
													} else {
														resultArea.setText(str);
													}
												}
											}
										}
									}
									System.out.println("cancel==========================");
									cancelWord();
									Application.getMainFrame().repaint();
								}
							};
							th.start();
						}
					} catch (Exception e2) {
						cancelWord();
						Application.getDialogs().showMessageDialog("识别异常");
					}
				}
			} else {
				// An empty path gets no message; any other path without an accepted extension gets
				// a dialog.
				if (!abs_Pic_Path_Lower.equals("")) {
					Application.getDialogs().showMessageDialog("请选择正确的图片文件！");
				}
			}
			// Re-enables task pane 4.
			Application.setTaskPaneEnable(4, true);
			return;
		}

		try {
			System.out.println("====================第 " + count + " 次=========================" + requestFinished);
			if (wait_panel != null) {
				wait_panel.requestFocus();
				return;
			}
			if (!requestFinished) {
				System.out.println("&&&&&&&&&&&&&&&&&   请求未结束     &&&&&&&&&&&&&&&&&&&");
				Application.getDialogs().showMessageDialog("请稍等片刻！取消截图中......");
				return;
			}

			// A leftover capture timer is cleared before starting a new capture.
			if (timer != null) {
				cancelWord();
			}
			if (Application.getWorkbooks().getActiveWorkbook() == null) {
				return;
			}
			Application.setTaskPaneEnable(4, false);
			// Saves the main frame state so the timer task can restore it after recognition, even
			// if the checkbox minimises the frame.
			status = Application.getMainFrameStatus();
			if (isHidden.isSelected()) {
				Application.setMainFrameStatus(Frame.ICONIFIED);
			}
			// The capture flag is true only for otherWinBtn. The captured file name arrives later
			// through the "screenFileName" service that the timer task polls.
			Application.getWorkbooks().getActiveWorkbook().getApplication().screenCaptureForMA(source == otherWinBtn);

			timer = new Timer();
			timerTask = new TaskPanelTimertask();
			// Polls at once and then every 300 ms on the Timer's own thread.
			timer.schedule(timerTask, 0, 300);
			count++;
			Application.setTaskPaneEnable(4, true);

		} catch (Exception ex) {
			cancelWord();
			Application.getDialogs().showMessageDialog("识别异常");
		}
	}

	// 取消字和识别状态
	public void cancelWord() {
		if (Application.getWorkbooks().getActiveWorkbook() != null) {
			// Clearing the service keeps the polling task from picking up a stale capture file.
			Application.getWorkbooks().getActiveWorkbook().getApplication().registerService("screenFileName", null);
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (th != null) {
			th.interrupt();
			th = null;
		}
		if (accBas != null) {
			System.out.println("accBas dispose-----------");
			// This sets the interrupt flag of whichever thread calls cancelWord, which may be the
			// worker, the timer thread or the event thread.
			Thread.currentThread().interrupt();
			accBas = null;
		}
		System.out.println("wait_panel-----------" + wait_panel);
		if (wait_panel != null) {
			wait_panel.close();
			wait_panel.clearing();
			wait_panel = null;
		}
		this.isCancel = true;
	}

	// 截图重置状态
	private int status = 0;
	// 控制请求结束
	private boolean requestFinished = true;

	/**
	 * On each tick it reads the capture service. Nothing happens until a file name appears;
	 * recognition then runs synchronously on the timer thread, so later ticks wait until it
	 * returns. cancelWord at the end stops the timer.
	 */
	public class TaskPanelTimertask extends TimerTask {
		@Override
		public void run() {
			String str = (String) Application.getWorkbooks().getActiveWorkbook().getApplication().getService("screenFileName");
			if (str != null) {
				wait_panel = new ShowWaitPanel(null, false, TaskPanelOfOCR.this);
				wait_panel.Test_start("截图取字", "ocr技术识别中", "ocr.gif");

				requestFinished = false;
				String result = OcrcommonUtil.dealwithOCR(str);

				requestFinished = true;
				System.out.println("result······················");
				// A null result, or a wait panel already cleared by cancellation, leads to the
				// failure dialog only if the timer has not been cancelled.
				if (result != null && wait_panel != null) {
					System.out.println("识别结果：" + result + "...");
					// An empty result closes the wait panel and shows a message, then still
					// empties the text area.
					if (result.length() == 0) {
						System.out.println("未识别到文字内容......");
						wait_panel.dispose();
						Application.getDialogs().showMessageDialog("未识别到文字内容");
					}
					resultArea.setText(result);
				} else {
					System.out.println("识别失败...");
					if (timer != null) {
						Application.getDialogs().showMessageDialog("当前文件无法识别，请重新操作");
					}
				}
				// Restores the main frame state saved before the capture, such as un-minimising
				// it.
				Application.setMainFrameStatus(status);

				cancelWord();

			}
		}

	}

	/**
	 * Entry point for the wait dialog's cancel action; it just delegates to cancelWord.
	 */
	@Override
	public void cancel() {
		cancelWord();
	}
}
