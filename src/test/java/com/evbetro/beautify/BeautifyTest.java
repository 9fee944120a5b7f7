/*
 * Tests the page call applyDesign of "智能美化", which puts a named template on the active
 * presentation. A wrong format is refused, an accepted one styles every slide, and an empty
 * presentation stays empty.
 */
package com.evbetro.beautify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.workbooks.workbook.presentations.Presentation;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** 智能美化 (edition 1): the page's applyDesign puts a PPT template of the service on the active presentation. */
class BeautifyTest {
	@Test
	void applyDesign() throws Exception {
		HostMain host = Suite.start(1, 20001);
		host.click("智能美化");
		JsObjectImpl w = Suite.pageWindow(BeautifyAction.flag);
		Presentation p = Application.getWorkbooks().addWorkbook(2).getPresentations().getActivePresentation();
		p.appendSlide();

		// The "dpt" format is refused with a message, and no design is set.
		w.callJava("YozoPluginObject", "applyDesign", 9, "商务蓝", "dpt");
		assertTrue(Dialogs.getShownMessages().contains("幻灯片设计模板必须是eit格式！"));
		assertNull(p.getDesign());

		w.callJava("YozoPluginObject", "applyDesign", 9, "商务蓝", "eit");
		assertEquals("商务蓝", p.getDesign());
		// The design reaches slide 2 as well, the one added by appendSlide.
		assertEquals("商务蓝", p.getSlides().getSlide(2).getDesign());
		assertEquals("标题幻灯片", p.getDefaultLayout().getString("name"));

		Presentation empty = Application.getWorkbooks().addWorkbook(2).getPresentations().getActivePresentation();
		empty.removeSlide(1);
		// With the extra true argument, an empty presentation gets the design but no slide is
		// added.
		w.callJava("YozoPluginObject", "applyDesign", 9, "商务蓝", "eit", true);
		assertEquals("商务蓝", empty.getDesign());
		assertEquals(0, empty.getSlideCount());
	}
}
