/*
 * Tests how an AI answer becomes an Office file. GenerateApplication and
 * com.syrotro.wenyun.GenerateApplication save a presentation or document, and GenerateApplication1
 * fills a new presentation and reports through PPTFinishedCallback. The second test checks the
 * GenerateCommon helpers the others rest on. parserPPTresult cuts an answer into pages by its
 * markers, checkCatalogList adds a catalogue and parserAppType picks the kind of file. slides()
 * turns a presentation into strings of layout and texts, so it can be compared with SLIDES.
 */
package com.evbetro.aidialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.presentations.presentation.slide.pgshapes.PgShape;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import standin.Suite;

/** The generation calls (aidialog and wenyun) and the page-marker rules they rest on. */
class GenerateApplicationTest {
	/**
	 * Title and subtitle lines, then four pages marked "第n页：". The last page has blank lines
	 * between its points.
	 */
	static final String ANSWER = "标题：春节习俗\n副标题：传统与现代\n第1页：贴春联\n1.寓意：辞旧迎新\n2.时间：除夕上午\n"
			+ "第2页：吃年夜饭\n全家团圆，共享美食。\n第3页：拜年\n1.晚辈向长辈拜年\n2.亲友互相问候\n3.发红包\n"
			+ "第4页：守岁\n1.熬夜\n\n通宵不眠\n\n2.祈福\n\n祝愿平安\n";
	/** The slides of ANSWER: each page's title and all of its points (the multi-level group is picked at random). */
	static final List<String> SLIDES = List.of("标题和内容|春节习俗|传统与现代", "目录 4|目录|贴春联|吃年夜饭|拜年|守岁",
			"内容 2|贴春联|寓意：辞旧迎新|时间：除夕上午", "内容 1|吃年夜饭|全家团圆，共享美食。", "内容 3|拜年|晚辈向长辈拜年|亲友互相问候|发红包",
			"多级内容|守岁|熬夜|通宵不眠|祈福|祝愿平安", "结束页|谢谢观看");

	/** Each slide as its layout followed by its shapes' texts. */
	static List<String> slides(Presentation pt) {
		List<String> l = new ArrayList<>();
		for (Slide s : pt.getSlides().getAllSlides()) {
			// "多级内容 n" is cut to "多级内容" because which multi-level group is used changes from run
			// to run.
			StringBuilder b = new StringBuilder(s.toJson().getString("layout").replaceAll("多级内容 \\d+", "多级内容"));
			// Texts are trimmed, so trailing newlines in a shape do not affect the comparison.
			for (PgShape p : s.getShapes().getAllShapes()) b.append("|").append(p.getShapeText().getRange().getText().trim());
			l.add(b.toString());
		}
		return l;
	}

	@Test
	void anAnswerBecomesASavedPresentationOrDocumentOrFillsTheNewPresentation() throws Exception {
		Suite.start();
		// Status "0" means success. The file is saved in the folder given by
		// Application.getSystemPath(6).
		Map<String, String> r = GenerateApplication.generateOfficeApplication(null, "生成一份春节习俗的PPT", ANSWER, null, null);
		assertEquals("0", r.get("status"));
		assertEquals(new File(Application.getSystemPath(6)), new File(r.get("file")).getParentFile());
		Presentation pt = Application.getWorkbooks().openWorkbook(r.get("file")).getPresentations().getActivePresentation();
		assertEquals(SLIDES, slides(pt));
		assertNotNull(pt.getDesign(), "a design of Plugins/ppttemplate");

		// The wenyun version gives exactly the first six slides of SLIDES, so it adds no closing
		// slide.
		r = com.syrotro.wenyun.GenerateApplication.generateOfficeApplication(null, "生成一份春节习俗的PPT", ANSWER, null, null);
		assertEquals("0", r.get("status"));
		assertEquals(SLIDES.subList(0, 6), slides(Application.getWorkbooks().openWorkbook(r.get("file")).getPresentations().getActivePresentation()));

		// A request for a document ("文档") makes a .doc file. Chapter lines become "标题 1", while
		// "1.1" and "（一）" lines become "标题 2".
		r = GenerateApplication.generateOfficeApplication(null, "写一份管理办法文档", "第一章 总则\n为规范管理，制定本办法。\n1.1 适用范围说明\n（一）基本要求\n", null, null);
		assertTrue(r.get("file").endsWith(".doc"));
		Document d = Application.getWorkbooks().openWorkbook(r.get("file")).getDocuments().getActiveDocument();
		List<String> styles = new ArrayList<>();
		for (Paragraph p : d.getParagraphs().getAllParagraphs()) styles.add(p.getStyle().getName());
		assertEquals(Arrays.asList("标题 1", "正文", "标题 2", "标题 2", "正文"), styles);
		// An empty answer gives status "100".
		assertEquals("100", GenerateApplication.generateOfficeApplication(null, "生成PPT", "", null, null).get("status"));

		// Workbook type 2 is a presentation workbook, as in BeautifyTest. GenerateApplication1
		// fills its active presentation.
		Workbook fresh = Application.getWorkbooks().addWorkbook(2);
		CountDownLatch finished = new CountDownLatch(1);
		// GenerateApplication1 returns before it finishes. The latch is released by
		// generatePPTFinished, and the test waits up to 60 seconds for it.
		r = new GenerateApplication1(new PPTFinishedCallback() {
			public void generatePPTFinished() {
				finished.countDown();
			}

			public void generatePPTStarted() {
			}

			public void generateDispose(GenerateAppliactionDispose dispose) {
			}
		}).generateOfficeApplication("生成一份春节习俗的PPT", ANSWER, null, null);
		assertEquals("0", r.get("status"));
		assertTrue(finished.await(60, TimeUnit.SECONDS));
		// Only slides 1 to 6 are compared. The fresh presentation's first slide is not checked.
		assertEquals(SLIDES.subList(1, 7), slides(fresh.getPresentations().getActivePresentation()).subList(1, 7));
	}

	@Test
	void pageMarkersCutTheAnswerIntoSlidesAndACatalogueIsAdded() {
		String pages = "[[春节, 由来\n], [习俗, 贴春联\n]]";
		// A page marker "第n页：" gives [title, body]. The marker is dropped and the body keeps its
		// trailing newline.
		assertEquals(pages, Arrays.toString(GenerateCommon.parserPPTresult("第1页：春节\n由来\n第2页：习俗\n贴春联\n")));
		assertEquals(pages, Arrays.toString(GenerateCommon.parserPPTresult("幻灯片1：春节\n由来\n幻灯片2：习俗\n贴春联\n")));
		// Chinese-numeral headings keep their numbering in the title.
		assertEquals("[[一、春节, 由来\n], [二、习俗, 贴春联\n]]", Arrays.toString(GenerateCommon.parserPPTresult("一、春节\n由来\n二、习俗\n贴春联\n")));
		// A "1." heading followed by "：" splits at the colon, and that body has no trailing
		// newline.
		assertEquals("[[1.春节, 由来], [2.习俗, 贴春联]]", Arrays.toString(GenerateCommon.parserPPTresult("1.春节：由来\n2.习俗：贴春联\n")));
		assertEquals("[[春节, 由来], [习俗, 贴春联\n]]", Arrays.toString(GenerateCommon.parserPPTresult("春节：\n由来\n习俗：\n贴春联\n")));
		// Lines before the title are dropped. The title and subtitle form the first page, ahead of
		// the numbered pages.
		assertEquals("[[春节, 习俗\n], [由来, 过年\n]]", Arrays.toString(GenerateCommon.parserPPTresult("以下供您参考\n标题：春节\n副标题：习俗\n第1页：由来\n过年\n")));
		// A page with only a title line is split after the first "。".
		assertEquals("[[春节由来。, 春节是农历新年]]", Arrays.toString(GenerateCommon.parserPPTresult("第1页：\n标题：春节由来。春节是农历新年")));
		// Text with no markers becomes one page whose title is a single space.
		assertEquals("[[ , 只有一段话。]]", Arrays.toString(GenerateCommon.parserPPTresult("只有一段话。")));
		// A body starting with a numbered point is kept as a nested list.
		assertEquals("[[春节, [1.由来\n]], [习俗, 贴春联\n]]", Arrays.toString(GenerateCommon.parserPPTresult("第1页：春节\n1.由来\n第2页：习俗\n贴春联\n")));
		// A cover page keeps only its title, and its other lines are dropped.
		assertEquals("[[春节], [习俗, 贴春联\n]]", Arrays.toString(GenerateCommon.parserPPTresult("第1页：封面\n主讲人：张三\n标题：春节\n第2页：习俗\n贴春联\n")));

		// The catalogue goes in second and lists the titles of the pages after the first one.
		assertEquals("[[春节, 由来\n], [目录, [习俗, 拜年]], [习俗, 贴春联\n], [拜年, 问好]]",
				Arrays.toString(GenerateCommon.checkCatalogList(GenerateCommon.parserPPTresult("第1页：春节\n由来\n第2页：习俗\n贴春联\n第3页：拜年\n问好"))));
		// PPT gives 2, document 1 and spreadsheet 0. Text naming none of them falls back to 2.
		assertEquals(Arrays.asList(2, 1, 0, 2), Arrays.asList(GenerateCommon.parserAppType("做个PPT"), GenerateCommon.parserAppType("写个文档"),
				GenerateCommon.parserAppType("做张表格"), GenerateCommon.parserAppType("随便")));
	}
}
