/*
 * Stand-in for the maker's element extraction service (BaiduConfig.PICK_OFFCIAL_ADDR, "/nlp/pick"), which
 * cannot be had here. POST {document, type} with the user's token as cookie; the elements are derived from
 * the document text by plain rules per type, never a fixed text. Answers:
 *   公文 and 招投标文件: {status:200, object:{metadata:{<key>:{label, value[, title_ori]}, ...}}}; value is a
 *     string, or an array of strings (正文: its paragraphs, 抄送机关: the names); title_ori only on 标题 (the
 *     title as written, its lines kept). 公文 keys are the element marks of quicktypeset.DocumentElement
 *     (wz, fh, mj, mjqx, jjcd, fwjgbz, bt, zsjg, zw, fwjg, cwrq, csjg, yfjg, yfrq, fwzh, qfr); 成文日期 is the
 *     whole date line, 发文机关署名 the line before it.
 *   采购合同: {status:200, object:{metadata:{<label>: string | {<label>: string} | [{<header>: cell}]}}}: the
 *     "X：Y" lines, each party (甲方/乙方 ...) as an object of its own lines, a table's rows as an array.
 *   another type: {status:200, object:{status:500, message}}.
 * Billing: the service is an entitlement ("pick"), one taken per extraction (the plug-in submits none itself): a
 * signed-in user whose balance of "pick" is 0 (the default, unless a test's own call setBalance(user, "pick", n) sets
 * it) gets {status:"505"}; no user gets 401.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PickServices {
	/** The entitlement key of the service. */
	public static final String KEY = "pick";
	static final String DATE = "(\\d{4}|[〇零一二三四五六七八九]{4})年(\\d{1,2}|[一二三四五六七八九十]{1,3})月(\\d{1,2}|[一二三四五六七八九十]{1,3})日";
	private static final String[] KINDS = {"通知", "通报", "决定", "决议", "命令", "公报", "公告", "通告", "意见", "报告", "请示", "批复", "议案", "纪要", "函"};
	private static final Pattern PAIR = Pattern.compile("^(?:[一二三四五六七八九十]+、|（[一二三四五六七八九十]+）|\\d+[.、．])?\\s*([^：:，。；]{1,12})[：:]\\s*(.+)$");
	private static final Pattern NUMBER = Pattern.compile("[\\u4e00-\\u9fa5]+[〔\\[［(（]\\d{4}[〕\\]］)）]\\d+号");

	public static void install(ServiceStandIn s) {
		s.route("/nlp/pick", r -> {
			String user = r.user();
			if (user == null) return ServiceStandIn.fail(401, "登录已失效");
			if (!s.charge(user, KEY)) {
				JSONObject o = ServiceStandIn.fail(505, "AI权益不足");
				o.put("status", "505");
				return o;
			}
			JSONObject in = r.json();
			String text = in.getString("document") == null ? "" : in.getString("document");
			String type = String.valueOf(in.getString("type"));
			JSONObject object = new JSONObject(true);
			if ("公文".equals(type)) object.put("metadata", official(text));
			else if ("采购合同".equals(type)) object.put("metadata", contract(text));
			else if ("招投标文件".equals(type)) object.put("metadata", bid(text));
			else {
				object.put("status", 500);
				object.put("message", "不支持的文档类型：" + type);
			}
			return ServiceStandIn.ok(object);
		});
	}

	/** The paragraphs of the text (paragraph, cell, row, page and section marks), trimmed, without empty ones. */
	static List<String> lines(String text) {
		List<String> l = new ArrayList<>();
		for (String p : text.split("[\\n\\r\\u0007\\u001e\\f\\u001d\\u000b]"))
			if (!p.trim().isEmpty()) l.add(p.trim());
		return l;
	}

	private static JSONObject element(String label, Object value) {
		JSONObject e = new JSONObject(true);
		e.put("label", label);
		e.put("value", value);
		return e;
	}

	private static String kindOf(String title) {
		for (String k : KINDS) if (title.endsWith(k)) return k;
		return null;
	}

	/** 公文: the header (份号, 密级, 紧急程度, 发文机关标志, 发文字号, 签发人), the title and its 文种, the addressee, the body,
	    the signature and date, and the footer (抄送机关, 印发机关 and 印发日期). */
	static JSONObject official(String text) {
		List<String> ls = lines(text);
		JSONObject m = new JSONObject(true);
		int i = 0;
		for (; i < ls.size(); i++) {
			String l = ls.get(i);
			Matcher n = NUMBER.matcher(l), q = Pattern.compile("签发人[：:]\\s*(\\S+)").matcher(l);
			if (l.matches("\\d{6}")) m.put("fh", element("份号", l));
			else if (l.matches(".*(绝密|机密|秘密).*") && l.length() <= 12) {
				Matcher c = Pattern.compile("(绝密|机密|秘密)(?:★(.+))?").matcher(l);
				c.find();
				m.put("mj", element("密级", c.group(1)));
				if (c.group(2) != null) m.put("mjqx", element("密级期限", c.group(2).trim()));
			} else if (l.matches("(特急|加急|平急)")) m.put("jjcd", element("紧急程度", l));
			else if (l.endsWith("文件") && l.length() <= 30) m.put("fwjgbz", element("发文机关标志", l));
			else if (n.find() || q.find()) {
				if (n.find(0)) m.put("fwzh", element("发文字号", n.group()));
				if (q.find(0)) m.put("qfr", element("签发人", q.group(1)));
			} else break;
		}
		int end = ls.size();
		for (int k = ls.size() - 1; k >= i; k--) {
			String l = ls.get(k);
			Matcher y = Pattern.compile("^(.+?)\\s*(" + DATE + ")印发$").matcher(l);
			if (l.matches("^抄送[：:].*")) {
				JSONArray names = new JSONArray();
				for (String p : l.substring(3).replaceAll("[。.]$", "").split("[，、,]")) if (!p.trim().isEmpty()) names.add(p.trim());
				m.put("csjg", element("抄送机关", names));
				end = k;
			} else if (y.find()) {
				m.put("yfjg", element("印发机关", y.group(1).trim()));
				m.put("yfrq", element("印发日期", y.group(2)));
				end = k;
			}
		}
		if (i < end) {
			// 标题：以文种结尾的一行，或以“关于”起、至多三行后以文种结尾
			int last = i;
			while (kindOf(ls.get(last)) == null && ls.get(i).contains("关于") && last + 1 < end && last - i < 2) last++;
			if (kindOf(ls.get(last)) == null) last = i;
			String title = String.join("", ls.subList(i, last + 1));
			if (kindOf(title) != null || title.contains("关于")) {
				JSONObject bt = element("标题", title);
				bt.put("title_ori", String.join("\n", ls.subList(i, last + 1)));
				m.put("bt", bt);
				if (kindOf(title) != null) m.put("wz", element("文种", kindOf(title)));
				i = last + 1;
			}
		}
		if (i < end && ls.get(i).matches(".{1,80}[：:]")) {
			m.put("zsjg", element("主送机关", ls.get(i).substring(0, ls.get(i).length() - 1)));
			i++;
		}
		int bodyEnd = end;
		for (int k = end - 1; k > i; k--) {
			if (ls.get(k).matches(DATE)) {
				m.put("fwjg", element("发文机关署名", ls.get(k - 1)));
				m.put("cwrq", element("成文日期", ls.get(k)));
				bodyEnd = k - 1;
				break;
			}
		}
		if (i < bodyEnd) m.put("zw", element("正文", new JSONArray(new ArrayList<>(ls.subList(i, bodyEnd)))));
		return sorted(m);
	}

	/** The elements in the order of quicktypeset.DocumentElement's marks as a document shows them. */
	private static JSONObject sorted(JSONObject m) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"fh", "mj", "mjqx", "jjcd", "fwjgbz", "fwzh", "qfr", "bt", "wz", "zsjg", "zw", "fwjg", "cwrq", "csjg", "yfjg", "yfrq"})
			if (m.containsKey(k)) o.put(k, m.get(k));
		return o;
	}

	/** 采购合同: the title, the "X：Y" lines (a party line 甲方/乙方/丙方… opens an object holding the lines up to the next
	    party or a blank-key line), and a table (first row the header) as an array of row objects. */
	static JSONObject contract(String text) {
		JSONObject m = new JSONObject(true);
		List<String> ls = lines(text);
		for (String l : ls)
			if (l.contains("合同") && !l.matches(".*[：:，。].*")) {
				m.put("合同名称", l);
				break;
			}
		JSONObject party = null;
		for (String t : text.split("\\n")) {
			if (t.indexOf('\u0007') >= 0) continue;
			String l = t.trim();
			Matcher p = PAIR.matcher(l);
			if (!p.find()) {
				party = null;
				continue;
			}
			String key = p.group(1).trim(), value = p.group(2).trim();
			if (key.matches("[甲乙丙丁]方.*")) {
				party = new JSONObject(true);
				party.put("名称", value);
				m.put(key.substring(0, 2), party);
			} else if (party != null && !key.matches(".*(日期|金额|总价|期限|地点|编号).*")) {
				party.put(key, value);
			} else {
				party = null;
				m.put(key, value);
			}
		}
		JSONArray rows = new JSONArray();
		List<String> header = null;
		for (String t : text.split("\\n"))
			for (String row : t.split("\\u001e")) {
				if (row.indexOf('\u0007') < 0) continue;
				String[] cells = row.split("\\u0007");
				if (header == null) {
					header = new ArrayList<>();
					for (String c : cells) header.add(c.trim());
					continue;
				}
				JSONObject o = new JSONObject(true);
				for (int c = 0; c < cells.length && c < header.size(); c++) o.put(header.get(c), cells[c].trim());
				rows.add(o);
			}
		if (!rows.isEmpty()) m.put("采购清单", rows);
		return m;
	}

	/** 招投标文件: the title (the first line naming 招标/投标/采购/公告) and every "X：Y" line. */
	static JSONObject bid(String text) {
		JSONObject m = new JSONObject(true);
		for (String l : lines(text)) {
			if (m.isEmpty() && l.matches(".*(招标|投标|采购|公告|文件).*") && !l.matches(".*[：:，。].*")) {
				JSONObject bt = element("标题", l);
				bt.put("title_ori", l);
				m.put("bt", bt);
				continue;
			}
			Matcher p = PAIR.matcher(l);
			if (p.find()) {
				String key = p.group(1).trim();
				m.put(m.containsKey(key) ? key + m.size() : key, element(key, p.group(2).trim()));
			}
		}
		return m;
	}
}
