/*
 * Tests the element analysis of an official document. analyse builds a document from plain text,
 * colours the given lines red, and builds the sixteen-element object the page sends through page.
 * It then calls Typesetting.analyseDoc and reads the filled values back into a name-to-value map
 * through elements. The tests cover a full notice laid out without labels, a labelled notice, a
 * request that lacks most elements, and the renumbering of outline headings inside the body.
 */
package com.evbetro.typeset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.style.font.FontAttribute;
import com.teamdev.jxbrowser.js.internal.JsArrayImpl;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The element rules of official-document analysis (Typesetting.analyseDoc), as quickTypeset runs them on the page's object. */
class AnalyseDocTest {
	/**
	 * Element names in the order the page lists them; page builds its array in this order, so
	 * index 0 is 份号, which TypesetJobsTest relies on when it edits property "0".
	 */
	static final String[] NAMES = {"份号", "密级", "保密期限", "紧急程度", "发文机关标志", "发文字号", "签发人", "标题", "主送机关", "正文",
			"发文机关署名", "成文日期", "抄送单位", "印发机关", "印发日期", "印刷份数"};

	/** The page's object with empty elements (as the page sends it). */
	static JsObjectImpl page(int id, String type) {
		Object[] els = new Object[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			JsObjectImpl e = new JsObjectImpl();
			e.putProperty("name", NAMES[i]);
			e.putProperty("value", "");
			els[i] = e;
		}
		JsObjectImpl o = new JsObjectImpl();
		// The id is stored as a double, the way script numbers arrive from the page.
		o.putProperty("id", (double) id);
		o.putProperty("label", type);
		o.putProperty("picture", "");
		o.putProperty("suffix", "eit");
		o.putProperty("elements", new JsArrayImpl(els));
		return o;
	}

	/** The elements of the page's object, name to value. */
	static Map<String, String> elements(Object page) {
		// A LinkedHashMap keeps the entries in the order of the array's properties, which is the
		// order of NAMES.
		Map<String, String> m = new LinkedHashMap<>();
		JsObjectImpl els = (JsObjectImpl) ((JsObjectImpl) page).property("elements").get();
		for (String k : els.propertyNames()) {
			JsObjectImpl e = (JsObjectImpl) els.property(k).get();
			m.put((String) e.property("name").get(), (String) e.property("value").get());
		}
		return m;
	}

	/** Analyses a text (lines listed in red are the authority mark) as a document of that type. */
	static Map<String, String> analyse(String type, String text, String... red) {
		// The text is inserted at the start of an empty document, so positions found with
		// text.indexOf are also document positions.
		Document d = new Document(null, null, null);
		d.getRange(0, 0).insertText(text);
		for (String r : red) {
			FontAttribute f = new FontAttribute();
			f.setFontForegroundColor(Color.RED);
			// The range runs one character past the line, so the line break after a red line is
			// coloured too.
			d.getRange(text.indexOf(r), text.indexOf(r) + r.length() + 1).setFontAttribute(f);
		}
		// The type goes both into the page object's label and into analyseDoc's separate type
		// argument.
		return elements(Typesetting.analyseDoc(d, page(5, type), type));
	}

	@Test
	void findsEveryElementOfAFullNotice() {
		// The title split over two lines is joined, the ★ separates 密级 from 保密期限, the red line
		// becomes 发文机关标志, and the print count comes from the 共印…份 note inside the 抄送 line.
		Map<String, String> e = analyse("通知", "000123\n机密★1年\n特急\n××市人民政府文件\n×政发〔2024〕5号\n关于开展安全生产大检查的\n通知\n"
				+ "各区县人民政府，市政府各部门：\n为做好安全生产工作，现通知如下。\n各单位要高度重视。\n××市人民政府\n2024年3月5日\n"
				+ "抄送：市委办公室，市人大常委会办公室。（共印20份）\n××市人民政府办公室  2024年3月6日印发", "××市人民政府文件");
		assertEquals("000123", e.get("份号"));
		assertEquals("机密", e.get("密级"));
		assertEquals("1年", e.get("保密期限"));
		assertEquals("特急", e.get("紧急程度"));
		assertEquals("××市人民政府文件", e.get("发文机关标志"));
		// Unlabelled analysis turns 〔〕 into ﹝﹞, while a value given after a 发文字号： label keeps 〔〕
		// as typed.
		assertEquals("×政发﹝2024﹞5号", e.get("发文字号"));
		assertEquals("关于开展安全生产大检查的通知", e.get("标题"));
		assertEquals("各区县人民政府，市政府各部门", e.get("主送机关"));
		assertEquals("为做好安全生产工作，现通知如下。\n各单位要高度重视。", e.get("正文"));
		assertEquals("××市人民政府", e.get("发文机关署名"));
		// Dates written with 年月日 come back joined by hyphens, with no zero-padding of month or
		// day.
		assertEquals("2024-3-5", e.get("成文日期"));
		assertEquals("市委办公室，市人大常委会办公室。", e.get("抄送单位"));
		assertEquals("20", e.get("印刷份数"));
		assertEquals("××市人民政府办公室", e.get("印发机关"));
		assertEquals("2024-3-6", e.get("印发日期"));
	}

	@Test
	void labelledAndMissingElements() {
		// Each element has an explicit label, including 主送 and 落款, which fill 主送机关 and 发文机关署名; the
		// one unlabelled line becomes 正文.
		Map<String, String> e = analyse("通知", "份号：000042\n密级：秘密\n紧急程度：加急\n发文字号：×办发〔2024〕3号\n签发人：张三\n"
				+ "标题：关于放假的通知\n主送：各部门\n全体放假一天。\n落款：办公室\n成文日期：2024-5-1");
		assertEquals("000042", e.get("份号"));
		assertEquals("秘密", e.get("密级"));
		assertEquals("加急", e.get("紧急程度"));
		assertEquals("×办发〔2024〕3号", e.get("发文字号"));
		assertEquals("张三", e.get("签发人"));
		assertEquals("关于放假的通知", e.get("标题"));
		assertEquals("各部门", e.get("主送机关"));
		assertEquals("全体放假一天。", e.get("正文"));
		assertEquals("办公室", e.get("发文机关署名"));
		assertEquals("2024-5-1", e.get("成文日期"));
		// 没有的要素为空；标题的文种随所选文种
		e = analyse("请示", "关于增加经费的通知\n市财政局：\n我单位经费不足。\n特此请示。");
		for (String n : new String[] {"份号", "密级", "保密期限", "紧急程度", "发文机关标志", "发文字号", "签发人", "发文机关署名", "成文日期", "抄送单位", "印发机关", "印发日期"})
			assertEquals("", e.get(n), n);
		assertEquals("关于增加经费的请示", e.get("标题"));
		assertEquals("市财政局", e.get("主送机关"));
		assertEquals("我单位经费不足。\n特此请示。", e.get("正文"));
	}

	@Test
	void renumbersTheHeadingsOfTheBody() {
		Document d = new Document(null, null, null);
		String t = "关于开展检查的通知\n各单位：\n一、检查范围\n全市单位。\n（一）重点单位\n工作要求\n高度重视。";
		d.getRange(0, 0).insertText(t);
		d.getRange(t.indexOf("一、"), t.indexOf("一、") + 2).setStyle("标题 1");
		// Only the first two characters get the style, yet the whole line is expected to count as
		// a heading; 工作要求 has no number of its own and, as the second level-1 heading, gains 二、 in
		// the body.
		d.getRange(t.indexOf("工作要求"), t.indexOf("工作要求") + 2).setStyle("标题 1");
		d.getRange(t.indexOf("（一）"), t.indexOf("（一）") + 2).setStyle("标题 2");
		Map<String, String> e = elements(Typesetting.analyseDoc(d, page(5, "通知"), "通知"));
		assertEquals("一、检查范围\n全市单位。\n（一）重点单位\n二、工作要求\n高度重视。", e.get("正文"));
	}
}
