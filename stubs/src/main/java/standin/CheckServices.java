/*
 * Stand-in for the maker's proofreading services (智能校对), which cannot be had here:
 * - the check service at BaiduConfig.DOC_CHECK: for each {"content"} of the request's "data" it answers
 *   {"content","has_error","details":[{"sentence","fragments":[...]}]} under {"msg":"success","output":[...]},
 *   the findings derived from the text: words of a small confusion list and of the caller's own confusion list
 *   (WORD_ERROR), the caller's sensitive words (SENSITIVE_CHECK), impossible dates (DIGITAL_ERROR), ASCII
 *   punctuation between Chinese characters, repeated punctuation and unpaired quotes/brackets (PUNCTUATION_ERROR);
 *   nothing inside a word of the caller's correct-word list is reported. start_idx/end_idx count from the content.
 * - the word-list service under BaiduConfig.LEXICON_API: {add|delete|update|search}_{user_correct_words|
 *   user_confusion_words|user_sensitive_words}, stored per user (the suite user behind the token) in data()/lexicon,
 *   answering {"status":200,"data":{"result":{<list>:[...]}}} with the whole list (confusions as {wrong:right}).
 * - the own-account sign-in under BaiduConfig.CHECK_WORD_Proofread: /login {"username","password"} (an account is
 *   made at its first sign-in; later sign-ins must give its password) -> {"status":200,"object":{"token","id",
 *   "username","realname"}}; /getInfo?token= (200 while the session lives); /logout?token= ends the session.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckServices {
	/** A small list of common confusions: wrong -> right. */
	private static final String[][] CONFUSIONS = {{"不帕", "不怕"}, {"万水千闪", "万水千山"}, {"名意", "名义"}, {"趋动", "驱动"},
			{"和作", "合作"}, {"互连网", "互联网"}, {"再接再励", "再接再厉"}, {"按步就班", "按部就班"}, {"一愁莫展", "一筹莫展"},
			{"迫不急待", "迫不及待"}, {"既使", "即使"}, {"震憾", "震撼"}, {"渡过难关", "度过难关"}, {"松驰", "松弛"}};
	private static final String OPEN = "“‘（(【《", CLOSE = "”’）)】》", HALF = ",;:!?", FULL = "，；：！？";
	private static final Pattern MIXED = Pattern.compile("(?<=\\p{IsHan})[,;:!?](?=\\p{IsHan})");
	private static final Pattern REPEATED = Pattern.compile("([，。、；：！？])\\1+");
	private static final Pattern DATE = Pattern.compile("(\\d{1,2})月(\\d{1,2})日");
	private static final String[] LISTS = {"user_correct_words", "user_confusion_words", "user_sensitive_words"};
	/** Own-account sessions: token -> account. */
	private static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();

	public static void install(ServiceStandIn s) throws Exception {
		Path lexicon = Files.createDirectories(s.data().resolve("lexicon"));
		// 地址与 BaiduConfig 由基地址拼成的一致：DOC_CHECK、LEXICON_API、CHECK_WORD_Proofread
		s.route("/checkword/check", r -> check(r.json(), r.user() == null ? null : words(lexicon, r.user())));
		s.route("/ai-lexicon-api/v1/api", r -> lexicon(lexicon, r));
		String proofread = "/proofread";
		s.route(proofread + "/login", r -> login(s.data().resolve("accounts.json"), r.json()));
		s.route(proofread + "/getInfo", r -> {
			JSONObject account = SESSIONS.get(String.valueOf(r.query.get("token")));
			return account == null ? ServiceStandIn.fail(401, "登录已失效，请重新登录") : ServiceStandIn.ok(account);
		});
		s.route(proofread + "/logout", r -> SESSIONS.remove(String.valueOf(r.query.get("token"))) == null
				? ServiceStandIn.fail(401, "登录已失效") : ServiceStandIn.ok(null));
	}

	/* ---------------- check ---------------- */

	static JSONObject check(JSONObject request, JSONObject words) {
		JSONObject answer = new JSONObject(true);
		JSONArray data = request.getJSONArray("data");
		if (data == null) {
			answer.put("msg", "error: no data");
			return answer;
		}
		JSONArray output = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			String content = data.getJSONObject(i).getString("content");
			content = content == null ? "" : content;
			List<JSONObject> fragments = findings(content, words);
			JSONObject entry = new JSONObject(true);
			entry.put("content", content);
			entry.put("has_error", !fragments.isEmpty());
			JSONArray details = new JSONArray();
			// 片段按所在句子分组；位置仍从段首算起
			int sentenceStart = 0;
			for (String sentence : content.split("(?<=[。！？!?])")) {
				int end = sentenceStart + sentence.length();
				JSONArray inSentence = new JSONArray();
				for (JSONObject f : fragments) {
					int start = f.getIntValue("start_idx");
					if (start >= sentenceStart && (start < end || end == content.length() && start == end)) {
						f.put("id", i + "_" + details.size() + "_" + inSentence.size());
						inSentence.add(f);
					}
				}
				if (!inSentence.isEmpty()) {
					JSONObject detail = new JSONObject(true);
					detail.put("sentence", sentence);
					detail.put("fragments", inSentence);
					details.add(detail);
				}
				sentenceStart = end;
			}
			entry.put("details", details);
			output.add(entry);
		}
		answer.put("msg", "success");
		answer.put("output", output);
		return answer;
	}

	private static List<JSONObject> findings(String text, JSONObject words) {
		List<JSONObject> list = new ArrayList<>();
		List<String[]> confusions = new ArrayList<>();
		for (String[] c : CONFUSIONS) confusions.add(c);
		List<String> correct = new ArrayList<>();
		if (words != null) {
			for (Object o : words.getJSONArray(LISTS[1]))
				for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) confusions.add(new String[]{e.getKey(), String.valueOf(e.getValue())});
			for (Object o : words.getJSONArray(LISTS[2])) {
				String w = String.valueOf(o);
				for (int i = text.indexOf(w); !w.isEmpty() && i >= 0; i = text.indexOf(w, i + 1))
					list.add(fragment("SENSITIVE_CHECK", "敏感词审核", 8, i, w, "", "检查", "敏感词，请检查"));
			}
			for (Object o : words.getJSONArray(LISTS[0])) correct.add(String.valueOf(o));
		}
		confusions.sort(Comparator.comparingInt((String[] c) -> c[0].length()).reversed());
		List<int[]> taken = new ArrayList<>();
		for (String[] c : confusions) {
			for (int i = text.indexOf(c[0]); i >= 0; i = text.indexOf(c[0], i + 1)) {
				int start = i;
				if (taken.stream().anyMatch(t -> t[0] < start + c[0].length() && start < t[1])) continue;
				taken.add(new int[]{start, start + c[0].length()});
				list.add(fragment("WORD_ERROR", "字词错误", 3, start, c[0], c[1], "替换", null));
			}
		}
		Matcher m = DATE.matcher(text);
		while (m.find()) {
			int month = Integer.parseInt(m.group(1)), day = Integer.parseInt(m.group(2));
			if (month < 1 || month > 12 || day < 1 || day > 31)
				list.add(fragment("DIGITAL_ERROR", "数值审核", -1, m.start(), m.group(), "", "检查", month < 1 || month > 12 ? "月份错误不能大于12" : "日期错误不能大于31日"));
		}
		m = MIXED.matcher(text);
		while (m.find())
			list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, m.start(), m.group(), String.valueOf(FULL.charAt(HALF.indexOf(m.group()))), "替换", "中英文标点符号误用"));
		m = REPEATED.matcher(text);
		while (m.find())
			list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, m.start() + 1, m.group().substring(1), "", "删除", "标点符号重复"));
		List<Integer> open = new ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (OPEN.indexOf(c) >= 0) open.add(i);
			else if (CLOSE.indexOf(c) >= 0) {
				if (!open.isEmpty() && OPEN.indexOf(text.charAt(open.get(open.size() - 1))) == CLOSE.indexOf(c)) open.remove(open.size() - 1);
				else list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, i, String.valueOf(c), "", "检查", "成对符号丢失匹配"));
			}
		}
		for (int i : open) list.add(fragment("PUNCTUATION_ERROR", "标点错误", 2, i, String.valueOf(text.charAt(i)), "", "检查", "成对符号丢失匹配"));
		// 用户正词里的片段不报
		List<int[]> rights = new ArrayList<>();
		for (String w : correct)
			for (int i = text.indexOf(w); !w.isEmpty() && i >= 0; i = text.indexOf(w, i + 1)) rights.add(new int[]{i, i + w.length()});
		list.removeIf(f -> rights.stream().anyMatch(r -> r[0] <= f.getIntValue("start_idx") && f.getIntValue("end_idx") <= r[1]));
		list.sort(Comparator.comparingInt(f -> f.getIntValue("start_idx")));
		return list;
	}

	private static JSONObject fragment(String type, String desc, int code, int start, String ori, String fixed, String action, String explain) {
		JSONObject f = new JSONObject(true);
		f.put("error_type", type);
		f.put("error_type_desc", desc);
		f.put("type", code);
		f.put("action", action);
		f.put("start_idx", start);
		f.put("end_idx", start + ori.length());
		f.put("frag_ori", ori);
		f.put("frag_fixed", fixed);
		if (explain != null) f.put("explain", explain);
		return f;
	}

	/* ---------------- word lists ---------------- */

	private static synchronized Object lexicon(Path dir, ServiceStandIn.Request r) throws Exception {
		String user = r.user();
		if (user == null) return ServiceStandIn.fail(401, "登录已失效");
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		int cut = name.indexOf('_');
		String op = cut < 0 ? name : name.substring(0, cut), list = cut < 0 ? "" : name.substring(cut + 1);
		int which = List.of(LISTS).indexOf(list);
		if (which < 0) return null;
		JSONObject words = words(dir, user);
		JSONArray items = words.getJSONArray(list);
		JSONObject body = r.json();
		String[] key = {"correct_words", "user_confusions", "sensitive_words"};
		String[][] update = {{"correct_origin_word", "correct_update_word"}, {"origin_confusion_dict", "update_confusion_dict"},
				{"sensitive_origin_word", "sensitive_update_word"}};
		switch (op) {
			case "add":
				for (Object o : body.getJSONArray(key[which]) == null ? new JSONArray() : body.getJSONArray(key[which])) {
					if (which == 1) items.removeIf(e -> ((JSONObject) e).keySet().equals(((JSONObject) o).keySet()));
					if (!items.contains(o)) items.add(o);
				}
				break;
			case "delete":
				items.removeAll(body.getJSONArray(key[which]) == null ? new JSONArray() : body.getJSONArray(key[which]));
				break;
			case "update":
				Object origin = body.get(update[which][0]), changed = body.get(update[which][1]);
				if (!items.contains(origin) || changed == null) return ServiceStandIn.fail(400, "没有这个词条");
				if (!changed.equals(origin)) items.remove(changed);
				items.set(items.indexOf(origin), changed);
				break;
			case "search":
				break;
			default:
				return null;
		}
		Files.writeString(dir.resolve(user + ".json"), words.toJSONString(), StandardCharsets.UTF_8);
		JSONObject result = new JSONObject();
		result.put(list, items);
		JSONObject data = new JSONObject();
		data.put("result", result);
		JSONObject answer = new JSONObject(true);
		answer.put("status", 200);
		answer.put("data", data);
		return answer;
	}

	private static synchronized JSONObject words(Path dir, String user) throws Exception {
		Path f = dir.resolve(user + ".json");
		JSONObject words = Files.exists(f) ? JSON.parseObject(Files.readString(f, StandardCharsets.UTF_8)) : new JSONObject();
		for (String l : LISTS) if (words.getJSONArray(l) == null) words.put(l, new JSONArray());
		return words;
	}

	/* ---------------- own-account sign-in ---------------- */

	private static synchronized Object login(Path file, JSONObject body) throws Exception {
		String name = body.getString("username"), password = body.getString("password");
		if (name == null || name.isBlank() || password == null || password.isEmpty()) return ServiceStandIn.fail(400, "请输入用户名和密码");
		JSONObject accounts = Files.exists(file) ? JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8)) : new JSONObject();
		JSONObject account = accounts.getJSONObject(name);
		if (account == null) {
			account = new JSONObject(true);
			account.put("id", String.valueOf(accounts.size() + 1));
			account.put("username", name);
			account.put("realname", name);
			account.put("password", password);
			accounts.put(name, account);
			Files.writeString(file, accounts.toJSONString(), StandardCharsets.UTF_8);
		} else if (!password.equals(account.getString("password"))) {
			return ServiceStandIn.fail(401, "用户名或密码错误");
		}
		JSONObject object = new JSONObject(true);
		object.put("token", UUID.randomUUID().toString().replace("-", ""));
		object.put("id", account.getString("id"));
		object.put("username", name);
		object.put("realname", account.getString("realname"));
		SESSIONS.put(object.getString("token"), object);
		return ServiceStandIn.ok(object);
	}
}
