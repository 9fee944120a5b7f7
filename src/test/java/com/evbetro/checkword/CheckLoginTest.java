/*
 * Tests the plug-in's own sign-in for proofreading. A stale token file makes the click open the
 * login dialog, and closing it leaves the pane unopened. A good login writes a new token that the
 * web pane reads. Logout calls the service, deletes the token file and clears the marks. After
 * that the next click asks again, and a wrong password is refused.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.CheckWordTests.OBJ;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import com.alibaba.fastjson.JSON;
import com.evbetro.util.FileUtil;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** Own-account sign-in (edition 7, plug-in id 20009): CheckLoginUtil, LoginPanel, the SiFu web pane and logout. */
class CheckLoginTest {
	/**
	 * Title of the login dialog, used to find it.
	 */
	static final String LOGIN = "智能校对登录";

	@Test
	void signInGuardsThePaneAndLogoutTellsTheService() throws Exception {
		Suite.start(7, 20009);
		// This edition's first ribbon tab has a first group with a single control.
		assertEquals(1, Application.getRibbonView().getTabs().getAllTabs()[0].getGroups().getAllGroups()[0].getControls().getAllControls().length, "the proofreading-only ribbon");
		File tokenFile = new File(FileUtil.getPluginsPath() + "qeadghkpp.txt");
		// A comma-separated token file with stale values. getInfo fails for it, so the login
		// dialog opens.
		Files.writeString(tokenFile.toPath(), "stale,9,old,");
		Suite.newDocument("红军不帕远征难。\n");

		// the stored token (of a user without a real name) fails getInfo: the sign-in opens; closing it refuses, and so does the next click
		HostMain.get().click("智能校对");
		JDialog login = Suite.waitForDialog(LOGIN);
		SwingUtilities.invokeAndWait(login::dispose);
		Thread.sleep(1000);
		// panelID 0 means no pane was opened after the login dialog was closed.
		assertEquals(0, CheckWordAction.panelID);
		assertFalse(Application.getUtilities().isUserLogin(), "the own-account sign-in is the gate, not the suite's");
		HostMain.get().click("智能校对");
		CheckWordTests.fill(LOGIN, "登录", "wang", "pw1");
		JsObjectImpl w = CheckWordTests.window();

		String[] stored = Files.readString(tokenFile.toPath()).split(",");
		// Fields 1 to 3 of the new token file, after the token in field 0.
		assertEquals(List.of("1", "wang", "wang"), List.of(stored).subList(1, 4));
		assertEquals(stored[0], w.callJava(OBJ, "getUserToken"));
		// The page must receive "againlogin" with the same token as the file.
		Suite.waitFor(() -> w.calls().stream().anyMatch(c -> c.get(0).equals("againlogin")
				&& JSON.parseObject(String.valueOf(c.get(1))).getString("token").equals(stored[0])), 5000, "againlogin");
		String request = (String) w.callJava(OBJ, "getDocumentText");
		// Feeds the page's text request to the checker and its result back through
		// documentErrorInfo, which marks the wrong word.
		assertEquals("success", w.callJava(OBJ, "documentErrorInfo", CheckWordTests.js(CheckWordTests.check(request))));
		assertEquals(List.of("不帕=" + CheckWordWebTest.WORD), CheckWordTests.marks(Application.getWorkbooks().getActiveDocument()));

		assertEquals("success", w.callJava(OBJ, "logout"));
		assertTrue(HostMain.get().services().seen().contains("GET /proofread/logout"));
		// Logout deletes the token file, and the next click asks for a login again.
		assertFalse(tokenFile.exists());
		assertEquals(List.of(), CheckWordTests.marks(Application.getWorkbooks().getActiveDocument()));

		// signed out: the next click asks again, and a wrong password is refused by the service
		HostMain.get().click("智能校对");
		CheckWordTests.fill(LOGIN, "登录", "wang", "wrong");
		// The refusal is shown as a label inside the login dialog, which stays open.
		Suite.waitFor(() -> !Suite.components(Suite.waitForDialog(LOGIN), c -> c instanceof JLabel && "用户名或密码错误".equals(((JLabel) c).getText())).isEmpty(),
				5000, "the refusal");
		CheckWordTests.fill(LOGIN, "登录", "wang", "pw1");
		// A correct login after the refusal writes the token file again.
		Suite.waitFor(tokenFile::exists, 5000, "the token file");
	}
}
