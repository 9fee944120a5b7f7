package com.evbetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import application.Application;
import com.evbetro.checkword.LoginPanel;
import com.evbetro.common.ui.NetworkUi;
import java.awt.Window;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import standin.HostMain;
import standin.Suite;

/** Edition 7 with plug-in id 20009 (S4): the proofreading-only ribbon, and the own-account sign-in as the gate. */
class SiFuEditionTest {
	@Test
	void ownAccountSignInIsTheGate() {
		HostMain host = Suite.start(7, 20009);
		assertEquals(1, Application.getRibbonView().getTabs().getAllTabs()[0].getGroups().getAllGroups()[0].getControls().getAllControls().length);
		host.click("智能校对");
		Suite.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof LoginPanel && w.isShowing()), 20000, "the sign-in dialog");
		for (Window w : Window.getWindows()) if (w instanceof LoginPanel) w.dispose();
		Suite.flushEdt();
		assertFalse(NetworkUi.getMap().containsKey("CheckWordPanel") && NetworkUi.getMap().get("CheckWordPanel").isShowing());
		assertFalse(Application.getUtilities().isUserLogin());
	}
}
