package com.evbetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.ribbon.RibbonControl;
import application.ribbon.RibbonGroup;
import application.ribbon.RibbonTab;
import com.evbetro.checkword.CheckWord;
import com.evbetro.common.util.CommonUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

class StartTest {
	@Test
	void suiteStartsThePluginFromPluginTxt() {
		HostMain host = Suite.start();
		assertTrue(host.plugin() instanceof OfficeEvent);
		assertEquals("20010", CommonUtil.getID());
		assertTrue(Application.getTaskPanelManager().getTaskPanel(CheckWord.PRODUCTS_PAND_ID) instanceof CheckWord);
		List<String> groups = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		for (RibbonTab t : Application.getRibbonView().getTabs().getAllTabs())
			for (RibbonGroup g : t.getGroups().getAllGroups()) {
				groups.add(g.getText());
				for (RibbonControl c : g.getControls().getAllControls()) labels.add(c.getText());
			}
		assertEquals(List.of("起稿", "润色", "提炼", "检查", "排版", "教育", "文韵"), groups);
		assertTrue(labels.containsAll(List.of("智能校对", "语音输入", "文献翻译", "智能简报")), labels.toString());
	}
}
