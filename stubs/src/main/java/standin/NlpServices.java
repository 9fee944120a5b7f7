/*
 * Stand-in for the text-analysis services that the summary and analysis panes call (summary, document
 * sentiment, entity repositories and entity sentiment), which cannot be had here. Every answer is
 * derived from the request: a summary is the content's sentences, in order, up to max_summary_len
 * characters; a sentiment is the share of the positive and negative words of a small lexicon found in
 * the text (a negation just before a word turns it over), smoothed so that neither share is 0;
 * entities are kept per repository, and an entity's sentiment is that of the sentences it occurs in
 * (the entity's own name left out). The entity addresses take the text-analysis token that
 * /oauth/token (CoreServices) hands out as access_token and refuse any other.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class NlpServices {
	static final String[] POSITIVE = {"好", "优秀", "成功", "喜欢", "高兴", "满意", "支持", "进步", "提高", "幸福", "美好", "赞", "积极",
			"快乐", "顺利", "精彩", "出色", "感谢", "欢迎", "繁荣", "健康", "安全", "创新", "稳定", "增长", "胜利", "优质", "称赞", "good",
			"great", "excellent", "happy", "success", "love"};
	static final String[] NEGATIVE = {"坏", "差", "失败", "讨厌", "难过", "不满", "困难", "危险", "损失", "下降", "糟糕", "痛苦", "担心",
			"批评", "错误", "消极", "事故", "污染", "腐败", "投诉", "愤怒", "混乱", "落后", "浪费", "违法", "拖延", "bad", "poor", "fail",
			"sad", "hate", "wrong"};
	/** Entity names by repository. */
	private static final Map<String, Set<String>> REPOSITORIES = new ConcurrentHashMap<>();
	/** Stand-in hook: the JSON bodies received, "path body", so a test can tell what the plug-in sent. */
	public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
	private static final AtomicLong LOG_ID = new AtomicLong();

	public static void install(ServiceStandIn s) {
		s.route("/nlp/summary", r -> {
			JSONObject in = received(r);
			String content = in.getString("content");
			int max = in.getIntValue("max_summary_len");
			if (content == null || content.trim().isEmpty() || max <= 0) return error(282004, "invalid parameter(s)");
			StringBuilder summary = new StringBuilder();
			for (String sentence : sentences(content)) {
				if (summary.length() + sentence.length() > max) {
					if (summary.length() == 0) summary.append(sentence, 0, max);
					break;
				}
				summary.append(sentence);
			}
			return answer("summary", summary.toString());
		});
		s.route("/nlp/sentiment", r -> {
			JSONArray texts = received(r).getJSONArray("texts");
			if (texts == null || texts.isEmpty()) return error(282004, "invalid parameter(s)");
			JSONArray results = new JSONArray();
			for (Object t : texts) {
				double[] p = sentiment(String.valueOf(t));
				JSONObject item = new JSONObject(true);
				item.put("positive_prob", p[0]);
				item.put("negative_prob", p[1]);
				item.put("sentiment", p[0] > 0.55 ? 2 : p[1] > 0.55 ? 0 : 1);
				JSONObject result = new JSONObject(true);
				result.put("text", t);
				result.put("items", List.of(item));
				results.add(result);
			}
			return answer("results", results);
		});
		s.route("/nlp/entity/add", r -> {
			JSONObject in = received(r);
			if (!tokenOk(r)) return error(110, "Access token invalid or no longer valid");
			Set<String> names = repository(in);
			for (Object e : in.getJSONArray("entities") == null ? new JSONArray() : in.getJSONArray("entities"))
				if (e != null && !e.toString().trim().isEmpty()) names.add(e.toString().trim());
			return answer("entities", names);
		});
		s.route("/nlp/entity/query", r -> {
			JSONObject in = received(r);
			return tokenOk(r) ? answer("entities", repository(in)) : error(110, "Access token invalid or no longer valid");
		});
		s.route("/nlp/entity/delete", r -> {
			JSONObject in = received(r);
			if (!tokenOk(r)) return error(110, "Access token invalid or no longer valid");
			Set<String> names = repository(in);
			for (Object e : in.getJSONArray("entities") == null ? new JSONArray() : in.getJSONArray("entities")) names.remove(String.valueOf(e));
			return answer("entities", names);
		});
		s.route("/nlp/entity/sentiment", r -> {
			JSONObject in = received(r);
			if (!tokenOk(r)) return error(110, "Access token invalid or no longer valid");
			String content = in.getString("content") == null ? "" : in.getString("content");
			JSONArray items = new JSONArray();
			for (String name : repository(in)) {
				StringBuilder around = new StringBuilder();
				for (String sentence : sentences(content)) if (sentence.contains(name)) around.append(sentence.replace(name, " "));
				if (around.length() == 0) continue;
				double[] p = sentiment(around.toString());
				JSONObject item = new JSONObject(true);
				item.put("entity", name);
				item.put("pval_pos", p[0]);
				item.put("pval_neg", p[1]);
				items.add(item);
			}
			return answer("items", items);
		});
	}

	private static JSONObject received(ServiceStandIn.Request r) {
		RECEIVED.add(r.path + " " + r.text());
		return r.json();
	}

	private static boolean tokenOk(ServiceStandIn.Request r) {
		String t = r.query.get("access_token");
		return t != null && t.startsWith("analysis-");
	}

	private static Set<String> repository(JSONObject in) {
		return REPOSITORIES.computeIfAbsent(String.valueOf(in.getString("repository")), k -> new LinkedHashSet<>());
	}

	/** Sentences with their end marks: after 。！？!?；; (and closing quotes) or at a line end. */
	static List<String> sentences(String text) {
		List<String> l = new ArrayList<>();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			boolean line = i == text.length() || text.charAt(i) == '\n' || text.charAt(i) == '\r';
			if (!line && "。！？!?；;".indexOf(text.charAt(i)) < 0) continue;
			int end = line ? i : i + 1;
			while (!line && end < text.length() && "”’」』）)\"'".indexOf(text.charAt(end)) >= 0) end++;
			String sentence = text.substring(start, end).trim();
			if (!sentence.isEmpty()) l.add(sentence);
			start = line ? end + 1 : end;
			i = start - 1;
		}
		return l;
	}

	/** {positive, negative} probabilities from the lexicon's words in the text (longest word first, no overlaps). */
	static double[] sentiment(String text) {
		String t = text.toLowerCase();
		int[] n = new int[2];
		for (int i = 0; i < t.length(); i++) {
			String found = null;
			int k = 0;
			for (int p = 0; p < 2; p++)
				for (String w : p == 0 ? POSITIVE : NEGATIVE)
					if (t.startsWith(w, i) && (found == null || w.length() > found.length())) {
						found = w;
						k = p;
					}
			if (found == null) continue;
			n[i > 0 && "不没未无".indexOf(t.charAt(i - 1)) >= 0 ? 1 - k : k]++;
			i += found.length() - 1;
		}
		double positive = Math.round((n[0] + 1) * 10000.0 / (n[0] + n[1] + 2)) / 10000.0;
		return new double[] {positive, Math.round((1 - positive) * 10000) / 10000.0};
	}

	private static JSONObject answer(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put("log_id", LOG_ID.incrementAndGet());
		o.put(key, value);
		return o;
	}

	private static JSONObject error(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("log_id", LOG_ID.incrementAndGet());
		o.put("error_code", code);
		o.put("error_msg", message);
		return o;
	}
}
