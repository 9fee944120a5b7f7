/*
 * Runs an application command, takes the first selected shape's image as the scan and saves it as
 * a timestamped JPEG in the folder from Application.getTemplatePath. The network check and the OCR
 * call then run on a background thread behind a wait panel. The panel is closed and the result
 * handled back on the event thread: non-empty JSON goes to OCRTools.jsonData2Excel, and anything
 * else shows a message.
 */
package com.evbetro.OCR2Excel;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.shapes.Shape;

import com.evbetro.common.util.CommonUtil;
import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.util.BaiduConfig;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * 来自扫描仪：由软件的扫描仪命令(655, 1254)把扫描到的图片作为选中图形放入当前表格，
 * 保存其图片后进行表格识别，从当前单元格起填入识别结果。
 */
public class FromScanner extends EIOAction {

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if(!CommonUtil.versionControlDefault())return;
		if(!OCRTools.shouldExecuteFunction())return;
		Application.actionPerformed(655, 1254);
		Shape[] shapes = Application.getWorkbooks().getActiveWorkbook().getActiveShapes().getSelectedShape();
		// A null selection, an empty selection and a shape without an image all end the action
		// here without any message.
		Image image = shapes == null || shapes.length == 0 ? null : shapes[0].getImage();
		if (image == null) return;//未扫描
		try {
			// Drawing into a TYPE_INT_RGB BufferedImage turns the generic Image into a
			// RenderedImage with no alpha, which ImageIO can write as JPEG. An image whose size is
			// not yet known reports -1, which makes this constructor throw and ends in the catch
			// below.
			BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			File f = new File(Application.getTemplatePath(1), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
			ImageIO.write(bi, "jpg", f);

			ShowWaitPanel wait_panel = new ShowWaitPanel(null, false, () -> {});
			wait_panel.Test_start("图片识别", "ocr技术识别中", "ocr.gif");
			new Thread(() -> {
				if (!BaiduConfig.judgeNet()) {//不在网路环境中
					SwingUtilities.invokeLater(() -> {
						wait_panel.dispose();
						Application.getDialogs().showMessageDialog("无网络");
					});
					return;
				}
				//使用自建OCR进行识别并返回json
				String dad = OCRTools.picOCR(BaiduConfig.EXCEL_RECOG_BY_OCR, f.getPath(), false);
				// The saved file is removed as soon as the OCR call returns, whatever it returned.
				f.delete();
				SwingUtilities.invokeLater(() -> {
					wait_panel.clearing();
					wait_panel.dispose();
					if (dad == null || dad.length() == 0) {
						Application.getDialogs().showMessageDialog("未识别到文字内容");
					} else {
						OCRTools.jsonData2Excel(dad);
					}
				});
			}).start();
		} catch (Exception e) {
			// Only the synchronous part reaches this catch: the image copy, the file write, the
			// wait panel and the thread start. Failures inside the background thread do not.
			Application.getDialogs().showMessageDialog("识别异常");
		}
	}
}
