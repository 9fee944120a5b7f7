/*
 * Stand-in for the maker's translation and paper-check services, as 文献翻译 and 论文查重 call them:
 * - the text translation (BaiduConfig.TRANSLATE_TEXT, "/translate/text"): {"text","to"} -> {"status":"200","object":
 *   译文}. No translation engine can be had here, so the answer is derived from the text and the target language:
 *   the text marked with the target ("[en] 你好"); a text already in the target language comes back unchanged
 *   (as a real service answers); "auto" picks Chinese, or English for a Chinese text; an unknown code is refused.
 * - the office API under BaiduConfig.INIT_TAO + "/office/<call>": detectDocPage (upload for translation -> {tid}),
 *   queryTransProgress ({status, pageCount, percent, file}), getTranslationOrderInfo (-> orderId),
 *   submitForDetectDoc, detectDocCharacters (upload for paper check -> {taskId, characters}), getRecheckOrderInfo
 *   (-> orderId), submitForPagerCheck. Uploads are kept under data()/translate and belong to the user behind the
 *   token. Orders are billing: they are created, but nothing is paid unless a test's own call sets the balance
 *   "order/<orderId>" of the user (ServiceStandIn.setBalance); a task whose order is unpaid is not submitted.
 *   A submitted translation advances by half at each progress query; at 100 the translated text is stored and
 *   served under TRANSLATED_DOC_PREVIEW ("/translate/files/<tid>.txt").
 */
package standin;

import static standin.TypesetServices.OFFICE;

import application.workbooks.workbook.documents.Document;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TranslateServices {
	private static final Map<String, String> LANGUAGES = Map.of("zh", "中文", "en", "英语", "fr", "法语", "ko", "韩语", "ja", "日语");
	private static final AtomicInteger IDS = new AtomicInteger(1000);
	/** Uploaded tasks by id: user, text, pages, target language, order id, submitted, percent. */
	private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();

	public static void install(ServiceStandIn s) throws Exception {
		Path dir = s.data().resolve("translate");
		Files.createDirectories(dir.resolve("files"));
		s.route("/translate/text", r -> {
			if (r.user() == null) return ServiceStandIn.fail(401, "用户未登录");
			JSONObject q = r.json();
			String out = translate(q.getString("text"), q.getString("to"));
			return out == null ? ServiceStandIn.fail(400, "不支持的语言：" + q.getString("to")) : ServiceStandIn.ok(out);
		});
		s.route("/translate/files", r -> ServiceStandIn.file(dir.resolve("files"), r, "application/octet-stream"));
		s.route(OFFICE + "detectDocPage", r -> upload(dir, r, "tid"));
		s.route(OFFICE + "detectDocCharacters", r -> upload(dir, r, "taskId"));
		s.route(OFFICE + "getTranslationOrderInfo", r -> order(r, "tid"));
		s.route(OFFICE + "getRecheckOrderInfo", r -> order(r, "taskId"));
		s.route(OFFICE + "submitForDetectDoc", r -> submit(s, r, "tid"));
		s.route(OFFICE + "submitForPagerCheck", r -> submit(s, r, "taskId"));
		s.route(OFFICE + "queryTransProgress", r -> {
			JSONObject t = task(r, "tid");
			if (t == null) return ServiceStandIn.fail(404, "任务不存在");
			JSONObject o = new JSONObject(true);
			synchronized (t) {
				if (t.getBooleanValue("submitted") && t.getIntValue("percent") < 100) {
					t.put("percent", Math.min(100, t.getIntValue("percent") + 50));
					if (t.getIntValue("percent") == 100) {
						StringBuilder out = new StringBuilder();
						for (String line : t.getString("text").split("\n", -1))
							out.append(line.trim().isEmpty() ? line : translate(line, t.getString("to"))).append('\n');
						Files.writeString(dir.resolve("files").resolve(t.getString("id") + ".txt"), out);
					}
				}
				o.put("status", t.getBooleanValue("submitted") ? "330" : "313");
				o.put("msg", t.getBooleanValue("submitted") ? "翻译中" : "待支付");
				o.put("pageCount", t.getIntValue("pages"));
				o.put("percent", t.getIntValue("percent"));
				if (t.getIntValue("percent") == 100) o.put("file", t.getString("id") + ".txt");
			}
			return ServiceStandIn.ok(o);
		});
	}

	/** The text in the target language (see the top); null for a code no service knows. */
	static String translate(String text, String to) {
		if (text == null || !known(to)) return null;
		String from = text.matches("(?s).*[\\u3040-\\u30ff].*") ? "ja" : text.matches("(?s).*[\\uac00-\\ud7af].*") ? "ko"
				: text.matches("(?s).*[\\u4e00-\\u9fff].*") ? "zh" : text.matches("(?s).*[àâçéèêëîïôûùœ].*") ? "fr" : "en";
		if (to.equals("auto")) to = from.equals("zh") ? "en" : "zh";
		return to.equals(from) ? text : "[" + to + "] " + text;
	}

	/** A target language the service knows: "auto" or one of LANGUAGES. */
	static boolean known(String to) {
		return to != null && (to.equals("auto") || LANGUAGES.containsKey(to));
	}

	/** The signed-in caller's task named by the parameter, else null. */
	private static JSONObject task(ServiceStandIn.Request r, String idName) {
		JSONObject t = TASKS.get(String.valueOf(r.param(idName)));
		return t != null && t.getString("user").equals(r.user()) ? t : null;
	}

	/** A document for translation (tid, its pages) or paper check (taskId, its characters). */
	private static Object upload(Path dir, ServiceStandIn.Request r, String idName) throws Exception {
		if (r.user() == null) return ServiceStandIn.fail(401, "用户未登录");
		ServiceStandIn.Part file = r.parts().get("file");
		if (file == null) return ServiceStandIn.fail(400, "没有文件");
		// the text as the suite reads the file (its own form, else plain text)
		Document d = new Document(null, null, null);
		Path tmp = Files.write(Files.createTempFile("upload", ""), file.bytes);
		try {
			d.loadFile(tmp.toFile());
		} finally {
			Files.delete(tmp);
		}
		String text = d.text();
		int characters = text.replaceAll("[\\s\\u0007\\u001e\\u001d]", "").length();
		if (characters == 0) return ServiceStandIn.fail(500, "文件为空");
		String id = String.valueOf(IDS.incrementAndGet());
		String suffix = r.param("suffix");
		Files.write(dir.resolve(id + "." + suffix), file.bytes);
		JSONObject t = new JSONObject();
		t.put("id", id);
		t.put("user", r.user());
		t.put("fileName", URLDecoder.decode(String.valueOf(r.param("fileName")), StandardCharsets.UTF_8) + "." + suffix);
		t.put("text", text);
		t.put("pages", text.split("\f", -1).length + text.length() / 1600);
		TASKS.put(id, t);
		JSONObject o = new JSONObject(true);
		o.put(idName, id);
		if (idName.equals("taskId")) o.put("characters", characters);
		return ServiceStandIn.ok(o);
	}

	/** An order for the caller's task: its id; nothing is paid. */
	private static Object order(ServiceStandIn.Request r, String idName) {
		JSONObject t = task(r, idName);
		if (t == null) return ServiceStandIn.fail(404, "任务不存在");
		if (idName.equals("tid")) {
			if (!known(r.param("toLan"))) return ServiceStandIn.fail(400, "不支持的语言：" + r.param("toLan"));
			t.put("to", r.param("toLan"));
		}
		String orderId = (idName.equals("tid") ? "T" : "P") + IDS.incrementAndGet();
		t.put("orderId", orderId);
		return ServiceStandIn.ok(orderId);
	}

	/** Starts the caller's task once its order is paid. */
	private static Object submit(ServiceStandIn s, ServiceStandIn.Request r, String idName) {
		JSONObject t = task(r, idName);
		if (t == null) return ServiceStandIn.fail(404, "任务不存在");
		if (t.getString("orderId") == null || s.balance(t.getString("user"), "order/" + t.getString("orderId")) <= 0)
			return ServiceStandIn.fail(402, "订单未支付");
		t.put("submitted", true);
		JSONObject o = new JSONObject(true);
		o.put(idName, t.getString("id"));
		return ServiceStandIn.ok(o);
	}
}
