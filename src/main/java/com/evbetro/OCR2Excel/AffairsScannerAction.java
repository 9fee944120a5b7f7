/*
 * Formats the active document, appends a fixed report text, then runs an application action and
 * sends the resulting image shape to OCR, writing the recognised content back through
 * OCRTools.jsonData2Word. After the action, a selected shape is scanned and kept. Otherwise every
 * shape whose name did not exist before the action is scanned and then deleted. scanImage enlarges
 * the shape, renders it to an RGB JPEG under the template path and posts that file to the
 * AFFAIRS_OCR endpoint. Exceptions in both methods are caught and printed, so the action itself
 * never throws.
 */
package com.evbetro.OCR2Excel;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.shapes.Shape;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

import com.evbetro.util.BaiduConfig;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;

public class AffairsScannerAction extends EIOAction {
	/**
	 * Fixed text appended at the document end on each run; lines break with \n and each body
	 * paragraph starts with four spaces.
	 */
	private String txt="标题：关于开展年轻干部廉政谈心话的报告\n"
			+ "发往：中共江苏省委机要局\n"
			+ "落款：（本单位）\n"
			+ "日期：（演练当天日期）\n"
			+ "抄送：各县（区、市）委机要局\n"
			+ "签发：（本单位负责同志）\n"
			+ "正文：\n"
			+ "    为增强年轻干部廉洁自律意识，提高拒腐防变能力，筑牢思\n"
			+ "想道德防线，坚守清正廉洁之风，8月30日，我局开展年轻干部\n"
			+ "专题集体廉政谈心谈话。副局长出席会议，所有1980年及以后出\n"
			+ "生的年轻干部参加会议。\n"
			+ "    全体干部集中学习了习近平总书记在内蒙古考察时围绕“以\n"
			+ "学正风”提出的明确要求，深入学习了习近平总书记关羽加强年\n"
			+ "轻干部教育监督管理的有关精神。为开好年轻干部专题廉政谈心\n"
			+ "谈话打下坚实基础。\n"
			+ "    副局长针对年轻人的特点和容易出现的问题，分别同全体年\n"
			+ "轻干部交流思想、谈心谈话，并从警钟长鸣、依规办事、慎独慎\n"
			+ "微三个方面提出要求。副局长指出，开展这次集体谈心谈话，是\n"
			+ "为了敦促大家珍惜机遇和舞台，不忘初心、牢记使命、奋斗担当、\n"
			+ "勇往无前。进一步增强廉洁自律和依法依规意识，走好赶考路、\n"
			+ "奋进新征程，在新的起点做出新的更多成绩。\n"
			+ "    副局长强调，全体年轻干部要“大兴务实之风”“弘扬清廉\n"
			+ "之风”“养成俭朴之风”，必须常敲思想警钟。绷紧思想之弦。\n"
			+ "以一以贯之的决心描绘廉洁自律的人生底色，以高度的政治警觉\n"
			+ "筑牢理想信念的根基，要强化规矩意识，严格依规办事，不越底\n"
			+ "线、远离红线，牢牢系好廉洁从政的“扣子”，要慎独慎初慎微\n"
			+ "慎友，增强“如履薄冰，如临深渊”的自觉，牢记责任重于泰山，\n"
			+ "时刻自重自省自警自励。\n"
			+ "    随后，全体年轻干部结合工作实际，分享了个人所思所想所\n"
			+ "感。大家一致表示，要将此次廉政谈话作为新起点和内动力，深\n"
			+ "刻领会习近平总书记关于加强年轻干部教育监督管理有关精神，\n"
			+ "始终把纪律和规矩挺在前，做到知敬畏、存戒惧、守底线，不断\n"
			+ "锤炼对党忠诚的政治品格，牢固树立不负人民的家国情怀，努力\n"
			+ "练就真抓实干的过硬本领，以更加积极的工作态度、更加务实的\n"
			+ "工作作风、投入到机要密码工作中。\n"
			+ "    专此报告。";
	@Override
	public void actionPerformed(ActionEvent action) {
		try {
			System.out.println("AffairsScannerAction...");
			// Application-wide options are set before any document edits; the numeric option
			// values are used as they stand.
			Application.getOptions().setLayoutPicture(4);
			Application.getOptions().setOnlyCompressPunctuationSpace(false);
			Application.getOptions().setAdjustEnglishPunctuationSpace(false);
			Document document=Application.getWorkbooks().getActiveDocument();
			
			// Default font for the page setup: size 16 in the named font.
			FontAttribute fontAttribute=new FontAttribute();
			fontAttribute.setFontSize(16);
			fontAttribute.setFontName("仿宋");
			
			// The page setup is edited and then passed back through setPageSetup below; margins,
			// default font and grid values all go in one call.
			WpPageSetup wpPageSetup=document.getPageSetup();
			wpPageSetup.setPageTopMargin(107.73);
			wpPageSetup.setPageBottomMargin(99.225);
			wpPageSetup.setPageLeftMargin(79.38);
			wpPageSetup.setPageRightMargin(73.71);
			wpPageSetup.setFontAttribute(fontAttribute);
			wpPageSetup.setGridType(2);
			wpPageSetup.setGridCharSpan(14.4f);
			wpPageSetup.setGridPageLineSpan(29f);
			document.setPageSetup(wpPageSetup);
			
			// The first paragraph (index 0); the attribute is likewise written back after editing.
			Paragraph paragraph=document.getParagraphs().get(0);
			ParagraphAttribute paragraphAttribute=paragraph.getParagraphAttribute();
			paragraphAttribute.setFirstLineBreakControl(false);
			paragraphAttribute.setLatinTextToWrapInWord(false);
			paragraphAttribute.setPunctuationOutOfBounds(true);
			paragraphAttribute.setFirstPunctuationCompressed(true);
			paragraphAttribute.setAdjustSpaceBetweenALText(false);
			paragraphAttribute.setAdjustSpaceBetweenANumber(false);
			// Line spacing type 4 paired with a spacing value of 26.5 on the first paragraph only.
			paragraphAttribute.setLineSpacingType(4);
			paragraphAttribute.setLineSpacingAt(26.5f);
			paragraph.setParagraphAttribute(paragraphAttribute);
			// Inserting at a range built from the document end means that running the action twice
			// appends the text twice.
			document.getRange(document.getDocumentEnd()).insertText(txt);
			document.refresh();
			System.out.println("end..");
			
			// Names of the shapes present before the action are recorded, so that shapes it adds
			// can be found afterwards by comparing names.
			Shape[] shapes1 = Application.getWorkbooks().getActiveWorkbook().getActiveShapes().getAllShapes();
			ArrayList<String> exist_shape_name = new ArrayList<String>();
			for (int i = 0; i < shapes1.length; i++) {
				exist_shape_name.add(shapes1[i].getName());
			}
			Application.actionPerformed(655, 1254);
			// Only the first selected shape is used; if it is non-null it is scanned without
			// deletion, and the name-comparison pass is skipped.
			Shape shape = Application.getWorkbooks().getActiveWorkbook().getActiveShapes().getSelectedShape()[0];
			if(shape!=null) {
				scanImage(shape,false);
				return;
			}
			Shape[] after_scan_shapes = Application.getWorkbooks().getActiveWorkbook().getActiveShapes().getAllShapes();
			for (int i = 0; i < after_scan_shapes.length; i++) {
				// A new shape whose name matches one recorded earlier is not scanned; each
				// unmatched shape is scanned and then deleted.
				if (!exist_shape_name.contains(after_scan_shapes[i].getName())) {
					scanImage(after_scan_shapes[i],true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("扫描仪exception" + e);
		}
	}
	public static void scanImage(Shape shape,boolean will_delete) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Both dimensions are scaled by 3.0 before getImage, so the exported picture comes
			// from the enlarged shape; a kept shape stays enlarged.
			shape.scaleWidth(3.0f, true);
			shape.scaleHeight(3.0f, true);
			Image image=shape.getImage();
			// The file name is a 14-digit timestamp to the second, so two scans within the same
			// second write to the same path.
			String fileName = sdf.format(new java.util.Date());
			String fp = Application.getTemplatePath(1) + File.separator + fileName + ".jpg";
			System.out.println("ocr图片路径:" + fp);
			int width = image.getWidth(null);
			int length = image.getHeight(null);
			// Redrawing into a TYPE_INT_RGB image drops any alpha channel before the JPEG write;
			// if the image size is not yet known, getWidth returns -1 and the constructor throws,
			// which the catch below handles.
			BufferedImage bi = new BufferedImage(width, length, BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.createGraphics();
			g.drawImage(image, 0, 0, width, length, null);
			g.dispose();
			File f = new File(fp);
			ImageIO.write(bi, "jpg", f);
			String result = OCRTools.picOCR(BaiduConfig.AFFAIRS_OCR, fp, false);
			System.out.println("带点图OCR：" + BaiduConfig.AFFAIRS_OCR);
			// Success requires this exact substring with no spaces in the raw response; a null or
			// differently formatted reply shows the failure dialog.
			if(result!=null&&result.contains("\"code\":200,\"message\":\"success\"")) {
				OCRTools.jsonData2Word(result);
			}else {
				Application.getDialogs().showMessageDialog("识别失败！");
			}
			System.out.println("r2..");
			// Deletion happens whether or not recognition succeeded.
			if(will_delete) {
				shape.delete();
			}
		} catch (Exception e) {
			System.out.println("scan exception!"+e);
			e.printStackTrace();
		}

	}

}
