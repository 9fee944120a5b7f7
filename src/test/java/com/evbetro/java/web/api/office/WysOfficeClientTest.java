/*
 * Drives WysOfficeClient through one session against a ServiceStandIn started in a new temp
 * directory. The steps are a refused login, a good login whose keep-alive posts are then seen,
 * template and draft reads and writes, version and data updates, a deletion, destroy, and a second
 * login. The client is used through static calls, so each step relies on the session the earlier
 * login set up, and destroy() ends that session until the next login. in() and read() come from
 * DraftUtilTest.
 */
package com.evbetro.java.web.api.office;

import static com.evbetro.java.web.api.office.DraftUtilTest.in;
import static com.evbetro.java.web.api.office.DraftUtilTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evbetro.java.web.api.office.exception.DraftNotExistException;
import com.evbetro.java.web.api.office.exception.OfficeLoginException;
import com.evbetro.java.web.api.office.exception.QueryException;
import com.evbetro.java.web.api.office.wysDraft.WysOfficeClient;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.CirculationServices;
import standin.ServiceStandIn;
import standin.Suite;

/** The Wys variant of the circulation client, where its calls differ from DraftUtil's (own login and keep-alive, red-title upload, version and data updates). */
class WysOfficeClientTest {
	@Test
	void logsInSavesUpdatesAndLogsOut() throws Exception {
		// Stopped in the finally block, so a failing step still shuts it down.
		ServiceStandIn s = ServiceStandIn.start(Files.createTempDirectory("circulation"));
		try {
			String url = s.base() + CirculationServices.SERVER;
			// A password that is not the user's token is rejected with OfficeLoginException.
			assertThrows(OfficeLoginException.class, () -> WysOfficeClient.login("zhangsan", "wrong", url));
			WysOfficeClient.login("zhangsan", CirculationServices.token(s, "zhangsan"), url);
			// Keep-alive posts start after login, and this waits up to 5 s for the first one.
			Suite.waitFor(() -> s.seen().contains("POST /wgxt/wysApi/v1/office/keepAlive"), 5000, "keep-alive");
			assertTrue(((List<?>) WysOfficeClient.getSecurityAndTemplate().get("securities")).contains("秘密"));
			String id = CirculationServices.newDraft(s, "zhangsan", "通知", "正文");
			WysOfficeClient.uploadDraftFile(id, "1", in("第一稿"));
			assertEquals("第一稿", read(WysOfficeClient.downloadDraftFile(id, "1")));
			List<String> updates = new ArrayList<>();
			Map<String, Object> form = new HashMap<>(Map.of("draftId", id, "version", "1", "isNewVersion", true, "status", "修改稿"));
			// The callback records each version change. Moving from version 1 to a new version
			// must be reported once, as "true 1->2".
			WysOfficeClient.addOrUpdateFormDataWithFile(form, in("第二稿"), (isNew, draftId, oldVersion, newVersion) -> updates.add(isNew + " " + oldVersion + "->" + newVersion));
			assertEquals(List.of("true 1->2"), updates);
			WysOfficeClient.updateDraftData(new HashMap<>(Map.of("draftId", id, "version", "2", "security", "内部")));
			assertEquals("内部", WysOfficeClient.getDraftFormData(id, "2").get("security"));
			WysOfficeClient.uploadFileWithRedTitle(id, "2", in("红头稿"));
			assertEquals("红头稿", read(WysOfficeClient.downloadDraftFile(id, "2")));
			WysOfficeClient.saveStatusAndMemo(id, "2", "审核稿", "请审阅", false);
			assertEquals("请审阅", WysOfficeClient.getData(id, "2").get("memo"));
			WysOfficeClient.updateVersion(id, "1");
			assertEquals(1, WysOfficeClient.getData(id, "1").get("version"));
			// An unknown draft id is refused with DraftNotExistException.
			assertThrows(DraftNotExistException.class, () -> WysOfficeClient.updateVersion("9999", "1"));
			String blank = CirculationServices.newDraft(s, "zhangsan", "空稿", "");
			WysOfficeClient.deleteNewDraft(blank, "1");
			// Once a draft is deleted, deleting the same draft again is refused.
			assertThrows(DraftNotExistException.class, () -> WysOfficeClient.deleteNewDraft(blank, "1"));
			assertTrue(WysOfficeClient.isUserOnline("zhangsan"));
			WysOfficeClient.destroy();
			// After destroy(), calls that need the session fail with QueryException.
			assertThrows(QueryException.class, WysOfficeClient::getUserInfo);
			// a new sign-in after destroy keeps its session alive again
			long alive = s.seen().stream().filter("POST /wgxt/wysApi/v1/office/keepAlive"::equals).count();
			WysOfficeClient.login("zhangsan", CirculationServices.token(s, "zhangsan"), url);
			Suite.waitFor(() -> s.seen().stream().filter("POST /wgxt/wysApi/v1/office/keepAlive"::equals).count() > alive, 5000, "keep-alive after a new sign-in");
			WysOfficeClient.destroy();
		} finally {
			s.stop();
		}
	}
}
