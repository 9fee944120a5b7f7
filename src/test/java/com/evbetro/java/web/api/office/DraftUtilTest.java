/*
 * Drives the draft circulation client from the caller's side against a local circulation service
 * started once for the class over a temporary directory. Each test creates its own draft on the
 * service, opens it through DraftUtil with the properties the web side would pass, then checks
 * both the client's cache and the service's record of editor, holder, versions and files. An
 * opened draft is closed with closeCache by draft id and the version it was opened under, as the
 * cache keeps it under that version even after saves move the version on. The shared callback
 * appends each reported version change to updates, which the assertions read through last().
 */
package com.evbetro.java.web.api.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evbetro.java.web.api.office.draft.CommandType;
import com.evbetro.java.web.api.office.draft.OfficeClient;
import com.evbetro.java.web.api.office.draft.UpdateCallback;
import com.evbetro.java.web.api.office.exception.DraftAlreadyOpenedException;
import com.evbetro.java.web.api.office.exception.DraftInEditException;
import com.evbetro.java.web.api.office.exception.DraftNotExistException;
import com.evbetro.java.web.api.office.exception.DraftSendFailException;
import com.evbetro.java.web.api.office.exception.NoAccessPermissionException;
import com.evbetro.java.web.api.office.exception.OfficeLoginException;
import com.evbetro.java.web.api.office.exception.QueryException;
import com.evbetro.java.web.api.office.exception.TemplateNotExistException;
import com.evbetro.java.web.api.office.exception.UploadDraftFileException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.CirculationServices;
import standin.ServiceStandIn;
import standin.Suite;

/** The circulation client as its caller drives it (DraftUtil), against the circulation server of the service stand-in. */
class DraftUtilTest {
	static ServiceStandIn s;
	static String url;
	/**
	 * Shared by all tests and never cleared, so assertions only look at the newest entry.
	 */
	static final List<String> updates = new ArrayList<>();
	/**
	 * Each entry reads as isNew, draft id and old->new version, for example "true <id> 1->2".
	 */
	static final UpdateCallback callback = (isNew, draftId, oldVersion, newVersion) -> updates.add(isNew + " " + draftId + " " + oldVersion + "->" + newVersion);

	@BeforeAll
	static void start() throws Exception {
		s = ServiceStandIn.start(Files.createTempDirectory("circulation"));
		// The server base every request goes to; the error test rebuilds its request URL from it.
		url = s.base() + CirculationServices.SERVER;
	}

	@AfterAll
	static void stop() {
		s.stop();
	}

	/** The properties the web side hands the office to open a draft. */
	static Map<String, Object> props(String user, String draftId, String version) throws Exception {
		// The token is issued by the service for that user, so replacing it makes the login fail.
		return map("commandType", CommandType.WEB_OPEN_DRAFT, "draftId", draftId, "version", version, "fileName", draftId + ".doc",
				"applicationType", "wps", "serverUrl", url, "userName", user, "token", CirculationServices.token(s, user));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		// Entries are read as key, value pairs; an odd-length array throws at kv[i + 1] and a
		// non-String key throws on the cast.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static InputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static List<Object> names(List<Map<String, Object>> list) {
		return list.stream().map(m -> m.get("name")).collect(Collectors.toList());
	}

	static String last() {
		// Throws when no update has been reported yet.
		return updates.get(updates.size() - 1);
	}

	@Test
	void initDraftLogsInLocksAndKeepsAlive() throws Exception {
		String id = CirculationServices.newDraft(s, "zhangsan", "通知", "正文");
		// Written out as a properties file so that initDraft is also driven through its file-path
		// form.
		File f = Files.createTempFile("open", ".properties").toFile();
		Properties p = new Properties();
		p.putAll(props("zhangsan", id, "1"));
		try (Writer w = new FileWriter(f, StandardCharsets.ISO_8859_1)) {
			p.store(w, null);
		}
		// Counted before opening, so the wait below can only pass on a keep-alive sent after
		// initDraft.
		long alive = s.seen().stream().filter(r -> r.endsWith("/api/v1/office/keepAlive")).count();
		DraftUtil.initDraft(f.getPath());
		assertEquals("zhangsan", DraftUtil.getPropertiesByDraftIdAndVersion(id, "1").get("userName"));
		assertEquals("zhangsan", CirculationServices.draft(s, id).getString("editor"));
		// Polls for up to 5 seconds.
		Suite.waitFor(() -> s.seen().stream().filter(r -> r.endsWith("/api/v1/office/keepAlive")).count() > alive, 5000, "keep-alive");
		// The same draft and version open in this client a second time are refused.
		assertThrows(DraftAlreadyOpenedException.class, () -> DraftUtil.initDraft(props("zhangsan", id, "1")));
		Map<String, Object> bad = props("zhaoliu", id, "1");
		bad.put("token", "wrong");
		// Another user with a wrong token fails at login.
		assertThrows(OfficeLoginException.class, () -> DraftUtil.initDraft(bad));
		// Closing releases the service's editor lock and drops the cache entry.
		DraftUtil.closeCache(props("zhangsan", id, "1"));
		assertNull(CirculationServices.draft(s, id).getString("editor"));
		assertNull(DraftUtil.getPropertiesByDraftIdAndVersion(id, "1"));
	}

	@Test
	void draftFileFormSaveSendAndBack() throws Exception {
		String id = CirculationServices.newDraft(s, "zhangsan", "通知", "初稿");
		DraftUtil.initDraft(props("zhangsan", id, "1"));
		DraftUtil.uploadDraftFile(id, "1", in("第一稿"));
		assertEquals("第一稿", read(DraftUtil.downloadDraftFile(id, "1")));
		// a new status saves the form and the file as a new version
		DraftUtil.addOrUpdateFormData(map("draftId", id, "version", "1", "status", "修改稿", "title", "新标题"), in("第二稿"), callback);
		assertEquals("true " + id + " 1->2", last());
		// The entry is still found under version 1, yet its properties now carry version 2 and the
		// new title as fileName.
		assertEquals("2", DraftUtil.getPropertiesByDraftIdAndVersion(id, "1").get("version"));
		assertEquals("新标题", DraftUtil.getPropertiesByDraftIdAndVersion(id, "1").get("fileName"));
		assertEquals("第二稿", read(DraftUtil.downloadDraftFile(id, "2")));
		// same status on an updated form: the form only
		DraftUtil.addOrUpdateFormData(map("draftId", id, "version", "2", "status", "修改稿", "remark", "改表单"), in("不存"), callback);
		// isNew false with 2->2 shows that only the form was saved.
		assertEquals("false " + id + " 2->2", last());
		assertEquals("改表单", DraftUtil.getWholeForm(id).get("remark"));
		// Closing with a new status stores the file into the same version 2.
		DraftUtil.closeAndSaveDraft(map("draftId", id, "version", "2", "status", "审核稿"), in("第三稿"), true, false);
		assertEquals("第三稿", read(DraftUtil.downloadDraftFile(id, "2")));
		assertEquals("审核稿", DraftUtil.getDraftData(id, "2").get("status"));
		// The bar code stream must decode as an image.
		assertNotNull(ImageIO.read(DraftUtil.getBarCode(id, "2")));
		assertTrue(read(DraftUtil.downloadTemplateFile("m1")).contains("各处室"));
		assertTrue(read(DraftUtil.downloadRedHeaderTemp("r1", id)).contains("示例厅文件"));
		// send to lisi (a new version, reported though the cache holds the draft under version 1), lisi sends it back
		DraftUtil.send(map("draftId", id, "version", "2", "targetUserId", "lisi", "remark", "请审核"), in("送审稿"), callback);
		assertEquals("true " + id + " 2->3", last());
		assertTrue(DraftUtil.beenSent(id, "2"));
		// Closed under version 1, the key it was cached with.
		DraftUtil.closeCache(map("draftId", id, "version", "1"));
		// The receiver opens the version created by the send.
		DraftUtil.initDraft(props("lisi", id, "3"));
		assertEquals("送审稿", read(DraftUtil.downloadDraftFile(id, "3")));
		DraftUtil.back(map("draftId", id, "version", "3", "remark", "退回修改"), in("退回稿"), callback);
		assertEquals("true " + id + " 3->4", last());
		// Sending back returns the draft to its creator.
		assertEquals("zhangsan", CirculationServices.draft(s, id).getString("holder"));
		DraftUtil.closeCache(map("draftId", id, "version", "3"));
	}

	@Test
	void listsAndQueries() throws Exception {
		String id = CirculationServices.newDraft(s, "lisi", "请示", "正文");
		DraftUtil.initDraft(props("lisi", id, "1"));
		// The send creates version 2 held by the target user.
		DraftUtil.send(map("draftId", id, "version", "1", "targetUserId", "zhangsan"), in("送张三"), callback);
		DraftUtil.closeCache(map("draftId", id, "version", "1"));
		DraftUtil.initDraft(props("zhangsan", id, "2"));
		// src names the sending user.
		assertTrue(DraftUtil.getTasks().stream().anyMatch(t -> id.equals(t.get("draftId")) && "lisi".equals(t.get("src"))));
		assertTrue(DraftUtil.getTasks("1").stream().anyMatch(t -> id.equals(t.get("draftId"))));
		assertTrue(DraftUtil.getTasks("2").isEmpty());
		// Only checked not to throw.
		DraftUtil.getTaskInfoByDraftIdVersion(id, "2");
		// Label names come back in the order the service lists them.
		assertEquals(List.of("急件", "公开发布"), names(DraftUtil.getLabels(id, "t11")));
		assertEquals("请示", DraftUtil.getSubjectAndType(id).get("title"));
		// beenSent is true for the version that was sent and false for the version the send
		// created.
		assertTrue(DraftUtil.beenSent(id, "1"));
		assertFalse(DraftUtil.beenSent(id, "2"));
		assertTrue(DraftUtil.isUserOnline("zhangsan"));
		assertFalse(DraftUtil.isUserOnline("wangwu"));
		// A draft with an empty body is deleted when discarded unsaved, after which the service
		// has no record of it.
		String blank = CirculationServices.newDraft(s, "zhangsan", "空稿", "");
		DraftUtil.deleteNewDraftNotSave(blank, "1");
		assertNull(CirculationServices.draft(s, blank));
		DraftUtil.closeCache(map("draftId", id, "version", "2"));
	}

	@Test
	void errorAnswersRaiseTheirExceptions() throws Exception {
		String id = CirculationServices.newDraft(s, "zhangsan", "通知", "正文");
		// Each refusal maps to its own exception: a user without access, then a version that does
		// not exist.
		assertThrows(NoAccessPermissionException.class, () -> DraftUtil.initDraft(props("lisi", id, "1")));
		assertThrows(DraftNotExistException.class, () -> DraftUtil.initDraft(props("zhangsan", id, "9")));
		DraftUtil.initDraft(props("zhangsan", id, "1"));
		// 306: the server got no file
		assertThrows(IOException.class, () -> DraftUtil.addOrUpdateFormData(map("draftId", id, "version", "1", "status", "修改稿"), null, callback));
		// no answer from the server: no save, send or return is taken as done
		String was = OfficeClient.REQUEST_URL;
		// The client's static request URL is replaced for the whole block and put back in finally,
		// so a failing assertion cannot leave later tests pointed at it.
		OfficeClient.REQUEST_URL = "http://127.0.0.1:1/office";
		try {
			assertThrows(UploadDraftFileException.class, () -> DraftUtil.addOrUpdateFormData(map("draftId", id, "version", "1", "status", "修改稿"), in("稿"), callback));
			assertThrows(UploadDraftFileException.class, () -> DraftUtil.uploadDraftFile(id, "1", in("稿")));
			assertThrows(UploadDraftFileException.class, () -> DraftUtil.closeAndSaveDraft(map("draftId", id, "version", "1"), in("稿"), true, false));
			assertThrows(UploadDraftFileException.class, () -> DraftUtil.send(map("draftId", id, "version", "1", "targetUserId", "wangwu"), in("稿"), callback));
			// Sending back fails with DraftSendFailException instead of an upload error.
			assertThrows(DraftSendFailException.class, () -> DraftUtil.back(map("draftId", id, "version", "1"), in("稿"), callback));
		} finally {
			OfficeClient.REQUEST_URL = was;
		}
		// A null stream is refused even with the server reachable.
		assertThrows(UploadDraftFileException.class, () -> DraftUtil.uploadDraftFile(id, "1", null));
		// Sending to an unknown user and sending back a draft that was never sent both fail.
		assertThrows(DraftSendFailException.class, () -> DraftUtil.send(map("draftId", id, "version", "1", "targetUserId", "nobody"), in("稿"), callback));
		assertThrows(DraftSendFailException.class, () -> DraftUtil.back(map("draftId", id, "version", "1"), in("稿"), callback));
		// A real send to a third user creates version 2 and moves the draft away from its creator.
		DraftUtil.send(map("draftId", id, "version", "1", "targetUserId", "wangwu"), in("给王五"), callback);
		// the sender still reads the draft but no longer saves it
		assertThrows(NoAccessPermissionException.class, () -> DraftUtil.addOrUpdateFormData(map("draftId", id, "version", "2", "status", "初始稿"), in("稿"), callback));
		DraftUtil.closeCache(map("draftId", id, "version", "1"));
		// The sender reopens version 2, so the receiver trying to open it is told the draft is in
		// edit.
		DraftUtil.initDraft(props("zhangsan", id, "2"));
		assertThrows(DraftInEditException.class, () -> DraftUtil.initDraft(props("wangwu", id, "2")));
		// Unknown ids in queries raise QueryException, an unknown template
		// TemplateNotExistException.
		assertThrows(QueryException.class, () -> DraftUtil.getCategories("9999"));
		assertThrows(QueryException.class, () -> DraftUtil.getDraftType("c9"));
		assertThrows(TemplateNotExistException.class, () -> DraftUtil.downloadTemplateFile("x9"));
		// an answer that is no JSON at all
		OfficeClient.setRequestUrl(s.base() + "/nowhere");
		try {
			// A reply that is not JSON gives false instead of an exception.
			assertFalse(DraftUtil.isUserOnline("zhangsan"));
		} finally {
			OfficeClient.setRequestUrl(url + "/api/v1");
		}
	}
}
