/*
 * Stand-in for the document-circulation server ("wgxt") that the plug-in's client API talks to: DraftUtil/OfficeClient
 * call serverUrl + "/api/v1/office/<call>", WysOfficeClient serverUrl + "/wysApi/v1/office/<call>", with serverUrl =
 * base() + SERVER. Login checks md5(the user's secret + timestamp) and opens a session whose id is the answer's
 * message (the client sends it back as the "sid" cookie). Drafts are kept under data()/circulation/drafts/<id>
 * (draft.json and one file per version, v<n>.doc), the tasks that send/back create in tasks.json, the users,
 * organisation, categories and templates in users.json and config.json (made once when the folder is empty, with
 * two drafts and four templates as documents of the suite stand-in). Reading a draft needs a part in it (creator,
 * holder, sender or receiver); saving and sending need to hold it. An open draft is locked for its user while the
 * keep-alive comes (LOCK_TTL); sessions end on destroy or after SESSION_TTL without a request. Every answer is
 * {status, message, object}: 300 no permission or no session, 301 no such draft/template/category, 306 no file,
 * 500 refused (login, in edit, no receiver, ...). Barcodes are Code 39 PNGs of "<draftId>-<version>".
 */
package standin;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class CirculationServices {
	/** The server's path under base(): a draft's serverUrl is base() + SERVER. */
	public static final String SERVER = "/wgxt";
	static final long LOCK_TTL = 5 * 60 * 1000L, SESSION_TTL = 30 * 60 * 1000L;
	/** Form fields that steer a call and are not kept in the draft's form. */
	private static final Set<String> CONTROL = Set.of("draftId", "version", "isNewVersion", "needSave", "saveModify",
			"saveAsNewVersion", "access_token", "refresh_token", "app", "macAddress");
	private static final Object LOCK = new Object();
	/** Open sessions: sid -> {user, seen}. */
	private static final Map<String, Object[]> SESSIONS = new ConcurrentHashMap<>();

	interface Call {
		Object run(Path dir, String user, ServiceStandIn.Request r) throws Exception;
	}

	public static void install(ServiceStandIn s) throws Exception {
		Path dir = s.data().resolve("circulation");
		Files.createDirectories(dir.resolve("drafts"));
		if (!Files.exists(dir.resolve("config.json"))) seed(dir);
		Map<String, Call> calls = new LinkedHashMap<>();
		calls.put("getData", (d, u, r) -> draftCall(d, u, r, false, x -> ServiceStandIn.ok(data(x))));
		calls.put("getDraftFormData", (d, u, r) -> draftCall(d, u, r, false, x -> ServiceStandIn.ok(form(x, r.param("version")))));
		calls.put("isInEdit", (d, u, r) -> draftCall(d, u, r, false, x -> {
			long now = System.currentTimeMillis();
			if (x.getString("editor") != null && !u.equals(x.getString("editor")) && now - x.getLongValue("aliveTime") < LOCK_TTL)
				return ServiceStandIn.fail(500, "稿件正在被" + name(d, x.getString("editor")) + "编辑");
			x.put("editor", u);
			x.put("aliveTime", now);
			return ok(d, x, null);
		}));
		calls.put("keepAlive", (d, u, r) -> {
			JSONObject x = r.param("draftId") == null ? null : draft(d, r.param("draftId"));
			if (x != null && u.equals(x.getString("editor"))) {
				x.put("aliveTime", System.currentTimeMillis());
				save(d, x);
			}
			return ServiceStandIn.ok(null);
		});
		calls.put("removeIdInEdit", (d, u, r) -> {
			JSONObject x = draft(d, r.param("draftId"));
			if (x != null && u.equals(x.getString("editor"))) {
				x.put("editor", null);
				save(d, x);
			}
			return ServiceStandIn.ok(null);
		});
		calls.put("addOrUpdateFormData", (d, u, r) -> draftCall(d, u, r, true, x -> ok(d, putForm(x, r), data(x))));
		calls.put("addOrUpdateFormDataWithFile", (d, u, r) -> draftCall(d, u, r, true, x -> store(d, putForm(x, r), r)));
		calls.put("updateDraftData", calls.get("addOrUpdateFormData"));
		calls.put("uploadDraftFile", (d, u, r) -> draftCall(d, u, r, true, x -> store(d, putForm(x, r), r)));
		calls.put("uploadFileWithRedTitle", (d, u, r) -> draftCall(d, u, r, true, x -> {
			x.put("redTitle", true);
			return store(d, x, r);
		}));
		calls.put("saveStatusAndMemo", (d, u, r) -> draftCall(d, u, r, true, x -> {
			if (r.param("status") != null) x.put("status", r.param("status"));
			x.put("memo", r.param("memo") != null ? r.param("memo") : r.param("content"));
			return ok(d, x, null);
		}));
		calls.put("showParams", (d, u, r) -> draftCall(d, u, r, false, x -> {
			x.put("shownParams", r.form());
			return ok(d, x, null);
		}));
		calls.put("updateVersion", (d, u, r) -> draftCall(d, u, r, true, x -> {
			x.put("version", Integer.parseInt(r.param("version")));
			return ok(d, x, data(x));
		}));
		Call deleteNew = (d, u, r) -> draftCall(d, u, r, true, x -> {
			if (!x.getBooleanValue("isNew")) return ServiceStandIn.fail(500, "稿件已保存，不能删除");
			for (File f : d.resolve("drafts").resolve(x.getString("draftId")).toFile().listFiles()) f.delete();
			Files.delete(d.resolve("drafts").resolve(x.getString("draftId")));
			return ServiceStandIn.ok(null);
		});
		calls.put("deleteNewDraftNotSave", deleteNew);
		calls.put("deleteNewDraft", deleteNew);
		calls.put("download", (d, u, r) -> draftCall(d, u, r, false, x -> Files.readAllBytes(file(d, x, r.param("version")))));
		calls.put("getBarCode", (d, u, r) -> draftCall(d, u, r, false, x -> new ServiceStandIn.Reply(200, "image/png",
				code39(x.getString("draftId") + "-" + r.param("version")))));
		calls.put("send", (d, u, r) -> draftCall(d, u, r, true, x -> send(d, u, x, r)));
		calls.put("getTaskInfoByDraftIdVersion", (d, u, r) -> draftCall(d, u, r, false, x -> {
			JSONObject found = null;
			for (Object o : tasks(d))
				if (x.getString("draftId").equals(((JSONObject) o).getString("draftId")) && r.param("version").equals(((JSONObject) o).getString("version")))
					found = (JSONObject) o;
			return ServiceStandIn.ok(found);
		}));
		calls.put("beenSent", (d, u, r) -> draftCall(d, u, r, false, x -> {
			boolean sent = false;
			for (Object o : tasks(d))
				sent |= x.getString("draftId").equals(((JSONObject) o).getString("draftId")) && r.param("version").equals(((JSONObject) o).getString("fromVersion"));
			return ServiceStandIn.ok(sent);
		}));
		calls.put("getTasks", (d, u, r) -> ServiceStandIn.ok(todo(d, u)));
		calls.put("getTasksPage", (d, u, r) -> {
			JSONArray all = todo(d, u);
			int from = (Integer.parseInt(r.param("currentPage")) - 1) * 10;
			return ServiceStandIn.ok(new JSONArray(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + 10, all.size()))));
		});
		calls.put("getSubjectAndType", (d, u, r) -> draftCall(d, u, r, false, x -> {
			JSONObject o = new JSONObject(true);
			o.put("title", x.getString("title"));
			o.put("type", x.getString("type"));
			return ServiceStandIn.ok(o);
		}));
		calls.put("getUserInfo", (d, u, r) -> ServiceStandIn.ok(info(user(d, u))));
		calls.put("getChushiUserList", (d, u, r) -> ServiceStandIn.ok(users(d, "orgId", user(d, u).getString("orgId"))));
		calls.put("getLeaders", (d, u, r) -> ServiceStandIn.ok(users(d, "leader", true)));
		calls.put("getStaff", (d, u, r) -> ServiceStandIn.ok(users(d, "staff", true)));
		calls.put("getOrgUserTree", (d, u, r) -> {
			JSONObject config = config(d), root = new JSONObject(true);
			root.put("id", "root");
			root.put("name", config.getString("orgName"));
			JSONArray children = new JSONArray();
			for (Object o : config.getJSONArray("orgs")) {
				JSONObject org = ((JSONObject) o).clone();
				org.put("users", users(d, "orgId", org.getString("id")));
				children.add(org);
			}
			root.put("children", children);
			return ServiceStandIn.ok(root);
		});
		calls.put("getCategories", (d, u, r) -> draftCall(d, u, r, false, x -> {
			JSONObject o = new JSONObject(true);
			JSONArray list = new JSONArray();
			for (Object c : config(d).getJSONArray("categories")) list.add(brief((JSONObject) c));
			o.put("categories", list);
			o.put("categoryId", x.getJSONObject("form").getString("categoryId"));
			return ServiceStandIn.ok(o);
		}));
		calls.put("getDraftType", (d, u, r) -> {
			JSONObject c = find(config(d).getJSONArray("categories"), r.param("categoryId"));
			if (c == null) return ServiceStandIn.fail(301, "分类不存在");
			JSONObject o = brief(c);
			JSONArray types = new JSONArray();
			for (Object t : c.getJSONArray("types")) types.add(brief((JSONObject) t));
			o.put("types", types);
			return ServiceStandIn.ok(o);
		});
		calls.put("getDraftSubject", (d, u, r) -> draftCall(d, u, r, false, x -> {
			JSONObject c = find(config(d).getJSONArray("categories"), x.getJSONObject("form").getString("categoryId"));
			return ServiceStandIn.ok(c == null ? new JSONArray() : c.getJSONArray("subjects"));
		}));
		calls.put("getLabels", (d, u, r) -> draftCall(d, u, r, false, x -> {
			for (Object c : config(d).getJSONArray("categories")) {
				JSONObject t = find(((JSONObject) c).getJSONArray("types"), r.param("secondCatId"));
				if (t != null) return ServiceStandIn.ok(t.getJSONArray("labels"));
			}
			return ServiceStandIn.fail(301, "二级分类不存在");
		}));
		calls.put("getWholeForm", (d, u, r) -> draftCall(d, u, r, false, x -> ServiceStandIn.ok(x.getJSONObject("form"))));
		calls.put("getRedHeaderTemps", (d, u, r) -> draftCall(d, u, r, false, x -> ServiceStandIn.ok(templates(d, "red"))));
		calls.put("getTemplates", (d, u, r) -> draftCall(d, u, r, false, x -> ServiceStandIn.ok(templates(d, "common"))));
		calls.put("getSecurityAndTemplate", (d, u, r) -> {
			JSONObject o = new JSONObject(true);
			o.put("securities", config(d).getJSONArray("securities"));
			o.put("templates", templates(d, "common"));
			return ServiceStandIn.ok(o);
		});
		calls.put("isTemplateExist", (d, u, r) -> template(d, r.param("templateId")) == null ? ServiceStandIn.fail(301, "模板不存在") : ServiceStandIn.ok(true));
		Call downloadTemplate = (d, u, r) -> {
			JSONObject t = template(d, r.param("templateId"));
			return t == null ? ServiceStandIn.fail(301, "模板不存在") : Files.readAllBytes(d.resolve("templates").resolve(t.getString("id") + ".doc"));
		};
		calls.put("downloadTemplate", downloadTemplate);
		calls.put("downloadRedHeaderTemp", downloadTemplate);
		calls.put("isUserOnline", (d, u, r) -> {
			boolean online = false;
			for (Object[] session : SESSIONS.values())
				online |= session[0].equals(r.param("userName")) && System.currentTimeMillis() - (Long) session[1] < SESSION_TTL;
			return ServiceStandIn.ok(online);
		});
		calls.put("wystest", (d, u, r) -> ServiceStandIn.ok(r.form()));
		calls.put("destroy", (d, u, r) -> {
			SESSIONS.remove(sid(r));
			synchronized (LOCK) {
				for (File f : d.resolve("drafts").toFile().listFiles()) {
					JSONObject x = draft(d, f.getName());
					if (x != null && u.equals(x.getString("editor"))) {
						x.put("editor", null);
						save(d, x);
					}
				}
			}
			return ServiceStandIn.ok(null);
		});
		for (String prefix : new String[] {SERVER + "/api/v1/office/", SERVER + "/wysApi/v1/office/"}) {
			s.route(prefix + "login", r -> login(dir, r));
			for (Map.Entry<String, Call> e : calls.entrySet())
				s.route(prefix + e.getKey(), r -> {
					String user = session(r);
					if (user == null) return ServiceStandIn.fail(300, "未登录或会话已失效");
					synchronized (LOCK) {
						return e.getValue().run(dir, user, r);
					}
				});
		}
	}

	// ---- for tests: what the web side of the server holds ----

	/** A new draft of creator (the web side's "new draft"), its first version holding a document of text; its id. */
	public static String newDraft(ServiceStandIn s, String creator, String title, String text) throws Exception {
		synchronized (LOCK) {
			return create(s.data().resolve("circulation"), creator, title, "通知", "c1", "t11", text);
		}
	}

	/** The secret that a user's properties carry as "token". */
	public static String token(ServiceStandIn s, String user) throws Exception {
		return user(s.data().resolve("circulation"), user).getString("token");
	}

	/** A draft's record as the server keeps it. */
	public static JSONObject draft(ServiceStandIn s, String draftId) throws Exception {
		synchronized (LOCK) {
			return draft(s.data().resolve("circulation"), draftId);
		}
	}

	// ---- calls ----

	interface DraftCall {
		Object run(JSONObject draft) throws Exception;
	}

	/** Runs c on the draft of the request: 301 when there is no such draft or version, 300 without a part in it (or, to edit, without holding it). */
	static Object draftCall(Path d, String user, ServiceStandIn.Request r, boolean edit, DraftCall c) throws Exception {
		JSONObject x = draft(d, r.param("draftId"));
		String v = r.param("version");
		if (x == null || v != null && !Files.exists(d.resolve("drafts").resolve(x.getString("draftId")).resolve("v" + v + ".doc")))
			return ServiceStandIn.fail(301, "稿件不存在");
		boolean part = user.equals(x.getString("creator")) || user.equals(x.getString("holder"));
		for (Object o : tasks(d)) {
			JSONObject t = (JSONObject) o;
			part |= t.getString("draftId").equals(x.getString("draftId")) && (user.equals(t.getString("src")) || user.equals(t.getString("dest")));
		}
		if (!part || edit && !user.equals(x.getString("holder"))) return ServiceStandIn.fail(300, "没有操作该稿件的权限");
		return c.run(x);
	}

	static Object login(Path d, ServiceStandIn.Request r) throws Exception {
		Map<String, String> f = r.form();
		JSONObject u = f.get("username") == null ? null : user(d, f.get("username"));
		if (!"yozo_office".equals(r.header("clientType")) || u == null || f.get("timestamp") == null
				|| !SecureUtil.md5(u.getString("token") + f.get("timestamp")).equals(f.get("token")))
			return ServiceStandIn.fail(500, "用户名或令牌错误");
		String sid = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(sid, new Object[] {u.getString("userName"), System.currentTimeMillis()});
		JSONObject o = ServiceStandIn.ok(info(u));
		o.put("message", sid);
		return o;
	}

	/** The user of the request's live session ("sid" cookie), or null. */
	static String session(ServiceStandIn.Request r) {
		Object[] session = SESSIONS.get(String.valueOf(sid(r)));
		if (session == null || System.currentTimeMillis() - (Long) session[1] > SESSION_TTL) return null;
		session[1] = System.currentTimeMillis();
		return (String) session[0];
	}

	static String sid(ServiceStandIn.Request r) {
		String cookie = r.header("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";"))
				if (c.trim().startsWith("sid=")) return c.trim().substring(4);
		return null;
	}

	/** Keeps the request's file as the draft's version (a new one when isNewVersion is true); 306 without a file. */
	static Object store(Path d, JSONObject x, ServiceStandIn.Request r) throws Exception {
		ServiceStandIn.Part file = r.parts().get("file");
		if (file == null || file.bytes.length == 0) return ServiceStandIn.fail(306, "未收到稿件内容");
		String v = "true".equals(r.param("isNewVersion")) ? String.valueOf(x.getIntValue("version") + 1) : r.param("version");
		Files.write(d.resolve("drafts").resolve(x.getString("draftId")).resolve("v" + v + ".doc"), file.bytes);
		x.put("version", Math.max(x.getIntValue("version"), Integer.parseInt(v)));
		x.put("isNew", false);
		return ok(d, x, data(x));
	}

	static JSONObject putForm(JSONObject x, ServiceStandIn.Request r) {
		Map<String, String> fields = new LinkedHashMap<>(r.form());
		for (Map.Entry<String, ServiceStandIn.Part> p : r.parts().entrySet())
			if (p.getValue().filename == null) fields.put(p.getKey(), new String(p.getValue().bytes, StandardCharsets.UTF_8));
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (CONTROL.contains(e.getKey())) continue;
			if (e.getKey().equals("status") || e.getKey().equals("title") || e.getKey().equals("memo")) {
				if (!e.getValue().isEmpty()) x.put(e.getKey(), e.getValue());
			} else {
				x.getJSONObject("form").put(e.getKey(), e.getValue());
			}
		}
		x.put("formUpdateTime", now());
		return x;
	}

	/** Sends the draft on to targetUserId as a new version (the request's file, else the current one), with a task. */
	static Object send(Path d, String user, JSONObject x, ServiceStandIn.Request r) throws Exception {
		JSONObject target = r.param("targetUserId") == null ? null : user(d, r.param("targetUserId"));
		if (target == null) return ServiceStandIn.fail(500, "接收人不存在");
		String id = x.getString("draftId"), from = r.param("version");
		int v = x.getIntValue("version") + 1;
		ServiceStandIn.Part file = r.parts().get("file");
		Path dir = d.resolve("drafts").resolve(id);
		Files.write(dir.resolve("v" + v + ".doc"), file != null && file.bytes.length > 0 ? file.bytes : Files.readAllBytes(file(d, x, String.valueOf(x.getIntValue("version")))));
		JSONArray tasks = tasks(d);
		for (Object o : tasks)
			if (id.equals(((JSONObject) o).getString("draftId"))) ((JSONObject) o).put("done", true);
		JSONObject t = new JSONObject(true);
		t.put("taskId", String.valueOf(tasks.size() + 1));
		t.put("draftId", id);
		t.put("fromVersion", from);
		t.put("version", String.valueOf(v));
		t.put("title", x.getString("title"));
		t.put("src", user);
		t.put("srcName", name(d, user));
		t.put("dest", target.getString("userName"));
		t.put("destName", target.getString("name"));
		t.put("remark", r.param("remark"));
		t.put("sendTime", now());
		t.put("done", false);
		tasks.add(t);
		Files.writeString(d.resolve("tasks.json"), tasks.toJSONString());
		if (r.param("status") != null && !r.param("status").isEmpty()) x.put("status", r.param("status"));
		x.put("version", v);
		x.put("holder", target.getString("userName"));
		x.put("editor", null);
		x.put("isNew", false);
		return ok(d, x, data(x));
	}

	// ---- the folder ----

	static JSONObject draft(Path d, String id) throws Exception {
		Path f = id == null || !id.matches("\\w+") ? null : d.resolve("drafts").resolve(id).resolve("draft.json");
		return f == null || !Files.exists(f) ? null : JSON.parseObject(Files.readString(f));
	}

	static JSONObject ok(Path d, JSONObject x, Object answer) throws Exception {
		save(d, x);
		return ServiceStandIn.ok(answer);
	}

	static void save(Path d, JSONObject x) throws Exception {
		x.put("updateTime", now());
		Files.writeString(d.resolve("drafts").resolve(x.getString("draftId")).resolve("draft.json"), x.toJSONString());
	}

	static Path file(Path d, JSONObject x, String version) {
		return d.resolve("drafts").resolve(x.getString("draftId")).resolve("v" + (version == null ? x.getString("version") : version) + ".doc");
	}

	/** What getData answers: the draft's current version and title. */
	static JSONObject data(JSONObject x) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"draftId", "version", "title", "status", "memo", "type", "creator", "holder", "isNew", "createTime", "updateTime"})
			o.put(k, x.get(k));
		return o;
	}

	/** What getDraftFormData answers: the form with the draft's status and the form's own times. */
	static JSONObject form(JSONObject x, String version) {
		JSONObject o = new JSONObject(true);
		o.putAll(x.getJSONObject("form"));
		o.put("draftId", x.getString("draftId"));
		o.put("version", version);
		o.put("title", x.getString("title"));
		o.put("status", x.getString("status"));
		o.put("memo", x.getString("memo"));
		o.put("createTime", x.getString("formCreateTime"));
		o.put("updateTime", x.getString("formUpdateTime"));
		return o;
	}

	static JSONArray tasks(Path d) throws Exception {
		Path f = d.resolve("tasks.json");
		return Files.exists(f) ? JSON.parseArray(Files.readString(f)) : new JSONArray();
	}

	/** The open tasks sent to the user, newest first. */
	static JSONArray todo(Path d, String user) throws Exception {
		JSONArray out = new JSONArray();
		for (Object o : tasks(d))
			if (user.equals(((JSONObject) o).getString("dest")) && !((JSONObject) o).getBooleanValue("done")) out.add(0, o);
		return out;
	}

	static JSONObject config(Path d) throws Exception {
		return JSON.parseObject(Files.readString(d.resolve("config.json")));
	}

	static JSONObject user(Path d, String userName) throws Exception {
		for (Object o : JSON.parseArray(Files.readString(d.resolve("users.json"))))
			if (((JSONObject) o).getString("userName").equals(userName)) return (JSONObject) o;
		return null;
	}

	static String name(Path d, String userName) throws Exception {
		JSONObject u = user(d, userName);
		return u == null ? userName : u.getString("name");
	}

	/** A user as the lists show them (never the secret). */
	static JSONObject info(JSONObject u) {
		JSONObject o = u.clone();
		o.remove("token");
		return o;
	}

	static JSONArray users(Path d, String key, Object value) throws Exception {
		JSONArray out = new JSONArray();
		for (Object o : JSON.parseArray(Files.readString(d.resolve("users.json"))))
			if (value.equals(((JSONObject) o).get(key))) out.add(info((JSONObject) o));
		return out;
	}

	static JSONObject find(JSONArray list, String id) {
		for (Object o : list)
			if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
		return null;
	}

	static JSONObject brief(JSONObject o) {
		JSONObject b = new JSONObject(true);
		b.put("id", o.get("id"));
		b.put("name", o.get("name"));
		return b;
	}

	static JSONArray templates(Path d, String kind) throws Exception {
		JSONArray out = new JSONArray();
		for (Object o : config(d).getJSONArray("templates"))
			if (kind.equals(((JSONObject) o).getString("kind"))) out.add(brief((JSONObject) o));
		return out;
	}

	static JSONObject template(Path d, String id) throws Exception {
		return id == null ? null : find(config(d).getJSONArray("templates"), id);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	static String create(Path d, String creator, String title, String type, String categoryId, String secondCatId, String text) throws Exception {
		int id = 1001;
		while (Files.exists(d.resolve("drafts").resolve(String.valueOf(id)))) id++;
		Path dir = Files.createDirectories(d.resolve("drafts").resolve(String.valueOf(id)));
		Files.write(dir.resolve("v1.doc"), doc(text, false));
		JSONObject x = new JSONObject(true);
		String now = now();
		x.put("draftId", String.valueOf(id));
		x.put("version", 1);
		x.put("title", title);
		x.put("status", "初始稿");
		x.put("memo", "");
		x.put("type", type);
		x.put("creator", creator);
		x.put("holder", creator);
		x.put("isNew", text.isEmpty());
		x.put("createTime", now);
		x.put("formCreateTime", now);
		x.put("formUpdateTime", now);
		JSONObject form = new JSONObject(true);
		form.put("categoryId", categoryId);
		form.put("secondCatId", secondCatId);
		x.put("form", form);
		save(d, x);
		return String.valueOf(id);
	}

	/** A document of the suite stand-in with the text (the first line red for a red header). */
	static byte[] doc(String text, boolean red) throws Exception {
		Document doc = new Document(null, null, null);
		doc.getRange(0, 0).insertText(text);
		return ServiceStandIn.document(doc, false, red && text.contains("\n") ? new TextRange[] {doc.getRange(0, text.indexOf('\n'))} : new TextRange[0]);
	}

	private static void seed(Path d) throws Exception {
		JSONArray users = new JSONArray();
		String[][] people = {{"zhangsan", "张三", "o1", "科员"}, {"lisi", "李四", "o1", "处长"}, {"wangwu", "王五", "o2", "科员"}, {"zhaoliu", "赵六", "o0", "厅长"}};
		for (String[] p : people) {
			JSONObject u = new JSONObject(true);
			u.put("userName", p[0]);
			u.put("name", p[1]);
			u.put("orgId", p[2]);
			u.put("role", p[3]);
			u.put("leader", p[2].equals("o0"));
			u.put("staff", !p[3].equals("科员"));
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			users.add(u);
		}
		Files.writeString(d.resolve("users.json"), users.toJSONString());
		JSONObject config = JSON.parseObject("{\"orgName\":\"示例厅\",\"orgs\":[{\"id\":\"o0\",\"name\":\"厅领导\"},{\"id\":\"o1\",\"name\":\"办公室\"},{\"id\":\"o2\",\"name\":\"综合处\"}],"
				+ "\"securities\":[\"公开\",\"内部\",\"秘密\",\"机密\"],\"categories\":["
				+ "{\"id\":\"c1\",\"name\":\"发文\",\"subjects\":[{\"id\":\"s1\",\"name\":\"综合\"},{\"id\":\"s2\",\"name\":\"人事\"}],\"types\":["
				+ "{\"id\":\"t11\",\"name\":\"通知\",\"labels\":[{\"id\":\"l1\",\"name\":\"急件\"},{\"id\":\"l2\",\"name\":\"公开发布\"}]},"
				+ "{\"id\":\"t12\",\"name\":\"请示\",\"labels\":[{\"id\":\"l3\",\"name\":\"需回复\"}]}]},"
				+ "{\"id\":\"c2\",\"name\":\"讲话\",\"subjects\":[{\"id\":\"s3\",\"name\":\"会议\"}],\"types\":[{\"id\":\"t21\",\"name\":\"领导讲话\",\"labels\":[]}]}],"
				+ "\"templates\":[{\"id\":\"r1\",\"kind\":\"red\",\"name\":\"示例厅文件\"},{\"id\":\"r2\",\"kind\":\"red\",\"name\":\"示例厅函\"},"
				+ "{\"id\":\"m1\",\"kind\":\"common\",\"name\":\"通知\"},{\"id\":\"m2\",\"kind\":\"common\",\"name\":\"请示\"}]}");
		Files.createDirectories(d.resolve("templates"));
		for (Object o : config.getJSONArray("templates")) {
			JSONObject t = (JSONObject) o;
			boolean red = t.getString("kind").equals("red");
			String text = red ? t.getString("name") + "\n示厅发〔　〕　号\n\n" : "关于　　的" + t.getString("name") + "\n\n各处室：\n\n\n示例厅办公室\n";
			Files.write(d.resolve("templates").resolve(t.getString("id") + ".doc"), doc(text, red));
		}
		Files.writeString(d.resolve("config.json"), config.toJSONString());
		create(d, "zhangsan", "关于召开年度工作会议的通知", "通知", "c1", "t11", "关于召开年度工作会议的通知\n各处室：\n定于下周一召开年度工作会议，请准时参加。");
		create(d, "lisi", "关于报送年度预算的请示", "请示", "c1", "t12", "关于报送年度预算的请示\n厅领导：\n现将年度预算报上，请审示。");
	}

	// ---- Code 39 ----

	private static final String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *";
	/** Nine elements a character (bar, space, ...), a set bit a wide one. */
	private static final int[] CODE39_BITS = {0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
			0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112, 0x052,
			0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x094};

	static byte[] code39(String text) throws Exception {
		String s = "*" + text.toUpperCase().replaceAll("[^0-9A-Z. -]", "-") + "*";
		int narrow = 2, wide = 5, x = 20;
		BufferedImage img = new BufferedImage(40 + s.length() * (6 * narrow + 3 * wide + narrow), 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		for (char c : s.toCharArray()) {
			int bits = CODE39_BITS[CODE39.indexOf(c)];
			for (int i = 0; i < 9; i++) {
				int w = (bits >> (8 - i) & 1) == 1 ? wide : narrow;
				if (i % 2 == 0) g.fillRect(x, 10, w, 60);
				x += w;
			}
			x += narrow;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
