/*
 * Stand-in for the maker's office template and feedback service (BaiduConfig.INIT_TAO + "/office/<call>"), as the
 * typesetting (智能排版, 排版), beautify (智能美化) and drafting jobs call it: lists of red-header, common and factor
 * (official-document element) templates, uploads and deletes of the user's own red-header and common templates,
 * downloads of those and of paper and PPT templates. Templates are files under data()/typeset with an index; an
 * uploaded ("own") template belongs to the user behind the token and only that user sees, downloads or deletes it.
 * A template marked for members answers {"status":505} unless a test's own call gives the user the "typeset"
 * entitlement (setBalance). createFeedback stores each feedback with its attachment.
 * The template images are served under SEND_TAO ("/typeset/files/<image>").
 * The typesetting page (BaiduConfig.TYPESET, also the 排版 panel's) is served in its plainest form: only what the plug-in
 * reads of its DOM, the first ".ai-tabs" element with the tabs whose third and fourth it clicks to refresh the lists.
 * When the folder is empty, the public templates are made once, as documents of the suite stand-in (its JSON form)
 * with the bookmarks the plug-in fills.
 */
package standin;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class TypesetServices {
	/** The path of INIT_TAO + "/office/" (BaiduConfig is not touched here: it reads evbetro.server when it loads). */
	static final String OFFICE = "/office-api/office/";
	/** The path of BaiduConfig.TYPESET. */
	static final String PAGE = "/pages/typeset";
	/** The entitlement a member template asks for. */
	private static final String MEMBER_KEY = "typeset";
	private static final Object LOCK = new Object();

	public static void install(ServiceStandIn s) throws Exception {
		Path dir = s.data().resolve("typeset");
		Path files = dir.resolve("files");
		Files.createDirectories(files);
		Files.createDirectories(dir.resolve("feedback"));
		Path index = dir.resolve("templates.json");
		if (!Files.exists(index)) seed(dir, index);
		String[][] kinds = {{"RedHeader", "red"}, {"Common", "common"}};
		for (String[] k : kinds) {
			s.route(OFFICE + "get" + k[0] + "Temps", r -> ServiceStandIn.ok(list(index, k[1], r.user())));
			s.route(OFFICE + "upload" + k[0] + "Temp", r -> upload(dir, index, k[1], r));
			s.route(OFFICE + "delete" + k[0] + "Temp", r -> delete(dir, index, k[1], r));
			s.route(OFFICE + "download" + k[0] + "Temp", r -> download(s, dir, index, k[1], r));
		}
		s.route(OFFICE + "getFactorTemps", r -> ServiceStandIn.ok(list(index, "factor", r.user())));
		s.route(OFFICE + "downloadFactorTemp", r -> download(s, dir, index, "factor", r));
		s.route(OFFICE + "downloadFactor", r -> download(s, dir, index, "factor", r));
		s.route(OFFICE + "downloadPaper", r -> download(s, dir, index, "paper", r));
		s.route(OFFICE + "downloadPPTTemp", r -> download(s, dir, index, "ppt", r));
		s.route(OFFICE + "createFeedback", r -> feedback(dir.resolve("feedback"), r));
		s.route(PAGE, r -> new ServiceStandIn.Reply(200, "text/html;charset=UTF-8",
				"<!DOCTYPE html><html><body><div class=\"ai-tabs\"><div></div><div></div><div></div><div></div></div></body></html>".getBytes(StandardCharsets.UTF_8)));
		s.route("/typeset/files", r -> r.path.endsWith(".png") ? ServiceStandIn.file(files, r, "image/png") : null);
	}

	static JSONArray read(Path index) throws Exception {
		return JSON.parseArray(Files.readString(index));
	}

	/** The templates of a kind that the user sees: the public ones and the user's own. */
	static JSONArray list(Path index, String kind, String user) throws Exception {
		JSONArray out = new JSONArray();
		for (Object o : read(index)) {
			JSONObject t = (JSONObject) o;
			String owner = t.getString("owner");
			if (!kind.equals(t.getString("kind")) || owner != null && !owner.equals(user)) continue;
			JSONObject v = new JSONObject(true);
			v.put("id", t.get("id"));
			v.put("name", t.get("name"));
			v.put("suffix", t.get("suffix"));
			v.put("image", t.get("image"));
			v.put("type", owner == null ? "public" : "own");
			v.put("member", t.getBooleanValue("member"));
			out.add(v);
		}
		return out;
	}

	static JSONObject find(Path index, String kind, String id) throws Exception {
		for (Object o : read(index)) {
			JSONObject t = (JSONObject) o;
			if (kind.equals(t.getString("kind")) && t.getString("id").equals(id)) return t;
		}
		return null;
	}

	static Object download(ServiceStandIn s, Path dir, Path index, String kind, ServiceStandIn.Request r) throws Exception {
		String user = r.user();
		JSONObject t = find(index, kind, r.param("tempId"));
		if (t == null || t.getString("owner") != null && !t.getString("owner").equals(user)) return ServiceStandIn.fail(404, "模板不存在");
		if (t.getBooleanValue("member") && (user == null || s.balance(user, MEMBER_KEY) <= 0)) return ServiceStandIn.fail(505, "会员模板，请开通会员");
		return Files.readAllBytes(dir.resolve("files").resolve(t.getString("file")));
	}

	static Object upload(Path dir, Path index, String kind, ServiceStandIn.Request r) throws Exception {
		String user = r.user();
		if (user == null) return ServiceStandIn.fail(401, "用户未登录");
		String title = r.header("title"), suffix = r.header("suffix");
		ServiceStandIn.Part file = r.parts().get("file");
		if (title == null || suffix == null || file == null || file.bytes.length == 0) return ServiceStandIn.fail(400, "模板文件为空");
		title = URLDecoder.decode(title, StandardCharsets.UTF_8);
		synchronized (LOCK) {
			JSONArray all = read(index);
			for (Object o : list(index, kind, user))
				if (title.equals(((JSONObject) o).getString("name"))) return ServiceStandIn.fail(409, "模板列表中已存在同名模板");
			JSONObject t = store(dir, all, kind, title, suffix, file.bytes, user, false);
			Files.writeString(index, all.toJSONString());
			JSONObject v = new JSONObject(true);
			v.put("id", t.get("id"));
			v.put("name", title);
			v.put("image", t.get("image"));
			return ServiceStandIn.ok(v);
		}
	}

	static Object delete(Path dir, Path index, String kind, ServiceStandIn.Request r) throws Exception {
		String user = r.user();
		if (user == null) return ServiceStandIn.fail(401, "用户未登录");
		synchronized (LOCK) {
			JSONArray all = read(index);
			for (int i = 0; i < all.size(); i++) {
				JSONObject t = all.getJSONObject(i);
				if (!kind.equals(t.getString("kind")) || !t.getString("id").equals(r.param("tempId"))) continue;
				if (!user.equals(t.getString("owner"))) return ServiceStandIn.fail(403, "只能删除自己上传的模板");
				all.remove(i);
				Files.deleteIfExists(dir.resolve("files").resolve(t.getString("file")));
				Files.deleteIfExists(dir.resolve("files").resolve(t.getString("image")));
				Files.writeString(index, all.toJSONString());
				return ServiceStandIn.ok(null);
			}
			return ServiceStandIn.fail(404, "模板不存在");
		}
	}

	/** Stores one feedback (content, contact, the user, the attachment's name) as JSON, the attachment beside it. */
	static Object feedback(Path dir, ServiceStandIn.Request r) throws Exception {
		String content = r.header("content"), contact = r.header("contact");
		content = content == null ? "" : URLDecoder.decode(content, StandardCharsets.UTF_8);
		if (content.trim().isEmpty()) return ServiceStandIn.fail(400, "反馈内容为空");
		synchronized (LOCK) {
			int n;
			try (var l = Files.list(dir)) {
				n = (int) l.filter(p -> p.toString().endsWith(".json")).count() + 1;
			}
			JSONObject f = new JSONObject(true);
			f.put("id", n);
			f.put("user", r.user());
			f.put("content", content);
			f.put("contact", contact == null ? "" : URLDecoder.decode(contact, StandardCharsets.UTF_8));
			ServiceStandIn.Part file = r.parts().get("file");
			if (file != null) {
				String name = n + "." + r.header("suffix");
				Files.write(dir.resolve(name), file.bytes);
				f.put("attachment", name);
			}
			Files.writeString(dir.resolve(n + ".json"), f.toJSONString());
			JSONObject v = new JSONObject(true);
			v.put("id", n);
			return ServiceStandIn.ok(v);
		}
	}

	/** Adds a template file to the index (ids go on from the highest) with its image. */
	static JSONObject store(Path dir, JSONArray all, String kind, String name, String suffix, byte[] bytes, String owner, boolean member) throws Exception {
		int id = 0;
		for (Object o : all) id = Math.max(id, ((JSONObject) o).getIntValue("id"));
		id++;
		JSONObject t = new JSONObject(true);
		t.put("id", id);
		t.put("kind", kind);
		t.put("name", name);
		t.put("suffix", suffix);
		t.put("file", id + "." + suffix);
		t.put("image", id + ".png");
		t.put("owner", owner);
		t.put("member", member);
		Files.write(dir.resolve("files").resolve(id + "." + suffix), bytes);
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 160);
		g.setColor(kind.equals("red") ? Color.RED : Color.DARK_GRAY);
		g.drawString(name, 8, 30);
		g.dispose();
		ImageIO.write(img, "png", dir.resolve("files").resolve(id + ".png").toFile());
		all.add(t);
		return t;
	}

	/** The public templates, made once through the suite stand-in's document API. */
	private static void seed(Path dir, Path index) throws Exception {
		JSONArray all = new JSONArray();
		// 套红：密级、发文机关标志（红色）、标题、正文（原文插入处）、版记
		String[][] red = {{"{miji}"}, {"××市人民政府文件", "red"}, {"{title}"}, {"{body}"}, {"××市人民政府办公室印发", "red"}};
		store(dir, all, "red", "通用红头", "eio", doc(red), null, false);
		store(dir, all, "red", "会员红头", "eio", doc(red), null, true);
		// 套模：版式模板（内容由原文替换）、封面
		store(dir, all, "common", "公文版式", "eio", doc(new String[][] {{"正文"}}), null, false);
		store(dir, all, "common", "论文封面", "eio", doc(new String[][] {{"学位论文", "标题"}, {"题目："}, {"作者："}, {"指导教师："}}), null, false);
		// 公文要素模板：每个要素一个同名书签；版记中的印发机关、印发日期在一行表格中
		String[][] factor = {{"{份号}"}, {"{密级}"}, {"{保密期限}"}, {"{紧急程度}"}, {"{发文机关标志}", "red"}, {"{发文字号}"}, {"签发人：{签发人}"},
				{"{标题}", "标题"}, {"{主送机关}："}, {"{正文}"}, {"{发文机关署名}"}, {"{成文日期}"}, {"抄送：{抄送单位}"},
				{"　{印发机关}" + Document.CELL + "{印发日期}印发" + Document.CELL + Document.ROW}};
		for (String type : new String[] {"通知", "请示", "报告"})
			store(dir, all, "factor", type, "eit", doc(factor), null, false);
		store(dir, all, "paper", "本科毕业论文", "eio", doc(new String[][] {{"论文题目", "标题 1"}, {"正文"}}), null, false);
		JSONObject ppt = new JSONObject(true);
		ppt.put("design", "商务蓝");
		ppt.put("layouts", JSON.parseArray("[{\"name\":\"标题幻灯片\",\"shapes\":[{\"name\":\"标题 1\",\"placeholder\":0},{\"name\":\"副标题 2\",\"placeholder\":1}]},"
				+ "{\"name\":\"标题和内容\",\"shapes\":[{\"name\":\"标题 1\",\"placeholder\":0},{\"name\":\"内容占位符 2\",\"placeholder\":1}]}]"));
		ppt.put("slides", JSON.parseArray("[{\"layout\":\"标题幻灯片\",\"shapes\":[{\"name\":\"标题 1\",\"placeholder\":0,\"text\":\"\"}]}]"));
		store(dir, all, "ppt", "商务蓝", "eit", ppt.toJSONString().getBytes(StandardCharsets.UTF_8), null, false);
		Files.writeString(index, all.toJSONString());
	}

	/**
	 * A document of paragraphs {text[, "red" or a style name]}: "{name}" in a text is an (empty) bookmark of that
	 * name, where the plug-in writes; a text ending with a row mark is a table row.
	 */
	private static byte[] doc(String[][] paras) throws Exception {
		StringBuilder text = new StringBuilder();
		List<Object[]> marks = new ArrayList<>();
		long[][] spans = new long[paras.length][];
		for (int i = 0; i < paras.length; i++) {
			long start = text.length();
			String t = paras[i][0];
			for (int j; (j = t.indexOf('{')) >= 0; t = t.substring(t.indexOf('}') + 1)) {
				text.append(t, 0, j);
				marks.add(new Object[] {t.substring(j + 1, t.indexOf('}')), (long) text.length()});
			}
			text.append(t);
			spans[i] = new long[] {start, text.length()};
			if (i < paras.length - 1 && !t.endsWith(String.valueOf(Document.ROW))) text.append('\n');
		}
		Document d = new Document(null, null, null);
		d.getRange(0, 0).insertText(text.toString());
		for (Object[] m : marks) d.getBookmarks().add(d.getRange((Long) m[1], (Long) m[1]), (String) m[0]);
		List<TextRange> red = new ArrayList<>();
		for (int i = 0; i < paras.length; i++) {
			TextRange r = d.getRange(spans[i][0], Math.max(spans[i][1], spans[i][0] + 1));
			if (spans[i][1] > spans[i][0] && text.charAt((int) spans[i][1] - 1) == Document.ROW) d.getTables().add(d.getRange(spans[i][0], spans[i][1]), null);
			if (paras[i].length < 2) continue;
			if (paras[i][1].equals("red")) red.add(r);
			else r.setStyle(paras[i][1]);
		}
		return ServiceStandIn.document(d, true, red.toArray(new TextRange[0]));
	}
}
