/*
 * Checks the edition 1 build with plug-in id 20006. EIO.properties in a fresh suite.home starts as
 * pcoffice; after start the settings read as pcoffice_jilin, and the summary, from-file and
 * writing actions exist. Resetting the file to pcoffice makes a 智能排版 click open no panel, while
 * pcoffice_jilin opens it without signing in.
 */
package com.evbetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import com.evbetro.common.ui.NetworkUi;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** Edition 1 with plug-in id 20006: OfficeEvent marks the suite's EIO settings, and FileUtil.isFunctionEnabled is the gate. */
class JilinEditionTest {
	@Test
	void eioSettingsDecideTheGate() throws Exception {
		System.setProperty("suite.home", Files.createTempDirectory("suite-home").toString());
		File eio = new File(System.getProperty("suite.home"), "EIO.properties");
		Files.writeString(eio.toPath(), "app_value=pcoffice\n");
		HostMain host = Suite.start(1, 20006);
		Properties p = FileUtil.getEIOProperties();
		assertEquals("pcoffice_jilin", p.getProperty("app_value"));
		assertTrue(host.action("智能摘要") != null && host.action("来自文件") != null && host.action("智能写作") != null);

		Files.writeString(eio.toPath(), "app_value=pcoffice\n");
		host.click("智能排版");
		// A fixed wait, because when no panel opens there is no event to wait for.
		Thread.sleep(4000);
		assertFalse(NetworkUi.getMap().containsKey("TypesetPanel"));

		Files.writeString(eio.toPath(), "app_value=pcoffice_jilin\n");
		host.click("智能排版");
		Suite.waitFor(() -> NetworkUi.getMap().containsKey("TypesetPanel"), 20000, "the typeset panel");
		assertFalse(Application.getUtilities().isUserLogin());
	}
}
