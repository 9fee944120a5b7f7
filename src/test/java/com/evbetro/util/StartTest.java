/*
 * Runs in annotation order against one host, so each test depends on the state the previous one
 * left. The first click signs in, test 3 logs out and back in, test 5 logs out and marks the
 * account as a company, and test 7 stops the services without restarting them. Together the tests
 * cover the plug-in start from plugin.txt, the ribbon groups, sign-in on a click, the page's
 * cookies, recent-file cleanup, the company refusal, the upgrade download and the network failure
 * message.
 */
package com.evbetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.ribbon.RibbonControl;
import application.ribbon.RibbonGroup;
import application.ribbon.RibbonTab;
import application.util.Dialogs;
import application.util.UserInfo;
import com.evbetro.checkword.CheckWord;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.version.UpgradeDialog;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.HostMain;
import standin.ServiceStandIn;
import standin.Suite;

/** The suite's start of the plug-in, the gate on a click, the events and the upgrade, edition 9. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	/**
	 * Started once in the static initialiser, so every test shares this host.
	 */
	static HostMain host = Suite.start();

	@Test
	@Order(1)
	void suiteStartsThePluginFromPluginTxt() {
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
		// The group names must match exactly and in this order across all tabs.
		assertEquals(List.of("起稿", "润色", "提炼", "检查", "排版", "教育", "文韵"), groups);
		assertTrue(labels.containsAll(List.of("智能校对", "语音输入", "文献翻译", "智能简报")), labels.toString());
	}

	@Test
	@Order(2)
	void clickSignsInAndPassesThePersonalAccount() {
		// Relies on test order: nobody is signed in until this click.
		assertFalse(Application.getUtilities().isUserLogin());
		host.click("智能排版");
		Suite.waitFor(() -> NetworkUi.getMap().containsKey("TypesetPanel"), 20000, "the typeset panel");
		assertTrue(Application.getUtilities().isUserLogin());
		assertTrue(host.services().seen().contains("GET /user/info"));
	}

	@Test
	@Order(3)
	void loginAndLogoutReachThePagesAndWipeTheCookies() throws Exception {
		JsObjectImpl window = Suite.pageWindow("TypesetPanel");
		window.callJava("YozoPluginObject", "showPapercheckRecords");
		CookieStore store = ((BrowserView) YBrowser.get("TypesetPanel")).getBrowser().engine().cookieStore();
		assertTrue(store.cookies().toString().contains("access_token=" + UserInfo.getCookies()[0]), "the records page copied the sign-in cookies");
		// On logout the page receives loginChange with null and the panel's cookies are wiped; on
		// login it receives a call whose argument contains the new token.
		Application.logout();
		Suite.waitFor(() -> calls(window).contains("loginChange:null"), 10000, "loginChange(null)");
		assertTrue(store.cookies().isEmpty());
		Application.login();
		String token = UserInfo.getCookies()[0];
		Suite.waitFor(() -> calls(window).stream().anyMatch(c -> c.startsWith("loginChange:") && c.contains(token)), 10000, "loginChange(token)");
	}

	@Test
	@Order(4)
	void closingADocumentDropsRecentFilesOfTheTempFolder() throws Exception {
		File kept = Files.writeString(Files.createTempDirectory("docs").resolve("kept.txt"), "kept").toFile();
		File temp = Files.writeString(new File(Application.getSystemPath(6), "temp.txt").toPath(), "temp").toFile();
		// A file from system path 6 that is opened and then closed drops out of recent files,
		// while the file opened from elsewhere stays as the only entry.
		host.open(kept.getPath());
		host.open(temp.getPath()).close();
		assertEquals(1, Application.getRecentFiles().getCount());
		assertEquals(kept.getAbsolutePath(), Application.getRecentFiles().getItem(1).getPath());
	}

	@Test
	@Order(5)
	void companyAccountIsRefused() {
		Application.logout();
		host.services().markCompany(UserInfo.getUserName(), true);
		host.click("智能推荐");
		// The refusal is matched by prefix, the WritePush panel stays closed, and the company flag
		// is cleared afterwards.
		Suite.waitFor(() -> Dialogs.getShownMessages().stream().anyMatch(m -> m.startsWith("企业用户暂不支持")), 20000, "the company refusal");
		assertFalse(NetworkUi.getMap().containsKey("WritePush"));
		host.services().markCompany(UserInfo.getUserName(), false);
	}

	@Test
	@Order(6)
	void upgradeDownloadsThePatchAndShowsTheDialog() throws Exception {
		CommonUtil.upgradeAI();
		Suite.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof UpgradeDialog && w.isShowing()), 20000, "the upgrade dialog");
		File patch = new File(CommonUtil.getOfficePluginsPath(), "upgrade/yzworkhelp-patch-1.1.0.1.exe");
		assertTrue(patch.isFile());
		// The downloaded patch must have the same length as the file the service serves.
		assertEquals(Files.size(host.services().data().resolve("version/yzworkhelp-patch-1.1.0.1.exe")), patch.length());
		for (Window w : Window.getWindows()) if (w instanceof UpgradeDialog) w.dispose();
	}

	@Test
	@Order(7)
	void unreachableServiceStopsTheAction() {
		ServiceStandIn services = host.services();
		// The services are not started again, which is why this test comes last.
		services.stop();
		int before = Dialogs.getShownMessages().size();
		host.click("智能审阅");
		Suite.waitFor(() -> Dialogs.getShownMessages().size() > before, 20000, "a message");
		assertEquals("网络连接失败，请检查网络后重试！", Dialogs.getShownMessages().get(before));
		assertFalse(Application.getTaskPanelManager().getTaskPanel(com.evbetro.review.ReviewPanel.panelID) instanceof com.evbetro.review.ReviewPanel);
	}

	private static List<String> calls(JsObjectImpl window) {
		List<String> out = new ArrayList<>();
		// A call with no argument is recorded as its name followed by a colon.
		for (List<Object> c : window.calls()) out.add(c.get(0) + ":" + (c.size() > 1 ? c.get(1) : ""));
		return out;
	}
}
