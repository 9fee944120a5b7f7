/*
 * Stand-in for the maker's AI writing services (BaiduConfig.WRITE_DATA and the slide generation under
 * BaiduConfig.AI_ANSWER), which cannot be had here. Every answer is derived from the request:
 *   /write/data                POST ?token=<token JSON>, body = the page's JSON {title, outline:[item, ...]}; an item is
 *                              a string or {text|title|name, children:[item, ...]}. Answers lines, one JSON a line:
 *                              {"style":"标题 1","text":title}, {"style":"引言","text":...} (both only with a title),
 *                              per item {"style":"标题 2"} then per child {"style":"标题 3"} and {"style":"正文"} paragraphs
 *                              made from the item's words, then the line "end". Not signed in: {"status":500,"message"};
 *                              no outline: {"status":500,"message"}; billing key "write" (one per article): nothing
 *                              left (balance 0 unless a test's own call sets it) gives {"status":505}.
 *   /ai/web/ppt/createTask     POST {title, outline:[item, ...]} with the user's token (the page's call): keeps the task
 *                              and answers {status:200, object:{taskId}}.
 *   /ai/web/ppt/downloadPPT    GET ?taskId&userId&corpId: the task's presentation in the suite stand-in's JSON form
 *                              (cover, catalogue, one slide per item, closing slide); another user's or no task: 404.
 *   /ai/web/ppt/template/<n>   GET [?filename=]: a design template in that JSON form, its design named <n>.
 *   /ai/web/picture/<name>     GET [?prompt=]: a PNG drawn from the prompt (else the name).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class WriteServices {
	/** The entitlement key of the writing service. */
	public static final String KEY = "write";
	private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();

	public static void install(ServiceStandIn s) {
		s.route("/write/data", r -> {
			String user = r.user();
			JSONObject in = r.json();
			JSONArray outline = in.getJSONArray("outline");
			if (user == null) return ServiceStandIn.fail(500, "登录已失效，请重新登录");
			if (outline == null || outline.isEmpty()) return ServiceStandIn.fail(500, "大纲不能为空");
			if (!s.charge(user, KEY)) return "{\"status\":505}\n";
			String title = in.getString("title") == null ? "" : in.getString("title").trim();
			StringBuilder out = new StringBuilder();
			if (!title.isEmpty()) {
				line(out, "标题 1", title);
				line(out, "引言", "本文围绕“" + title + "”展开论述，共分" + outline.size() + "部分：" + String.join("、", labels(outline)) + "。");
			}
			for (int i = 0; i < outline.size(); i++) {
				String label = label(outline.get(i));
				line(out, "标题 2", NUMBERS[i % NUMBERS.length] + "、" + label);
				JSONArray children = children(outline.get(i));
				for (int k = 0; k < children.size(); k++) {
					line(out, "标题 3", (k + 1) + "." + label(children.get(k)));
					line(out, "正文", body(title, label(children.get(k))));
				}
				if (children.isEmpty()) line(out, "正文", body(title, label));
			}
			return out.append("end\n").toString();
		});
		s.route("/ai/web/ppt/createTask", r -> {
			String user = r.user();
			JSONObject task = r.json();
			if (user == null) return ServiceStandIn.fail(500, "登录已失效，请重新登录");
			String id = UUID.randomUUID().toString().replace("-", "");
			task.put("userId", user);
			TASKS.put(id, task);
			return ServiceStandIn.ok(Map.of("taskId", id));
		});
		s.route("/ai/web/ppt/downloadPPT", r -> {
			JSONObject task = TASKS.get(String.valueOf(r.query.get("taskId")));
			if (task == null || !task.getString("userId").equals(r.query.get("userId"))) return null;
			return presentation(task).toJSONString().getBytes(StandardCharsets.UTF_8);
		});
		s.route("/ai/web/ppt/template", r -> {
			JSONObject o = new JSONObject(true);
			o.put("design", r.path.substring(r.path.lastIndexOf('/') + 1));
			o.put("layouts", List.of(layout("标题和内容", 0, 1)));
			o.put("slides", new JSONArray());
			return o.toJSONString().getBytes(StandardCharsets.UTF_8);
		});
		s.route("/ai/web/picture", r -> {
			String prompt = r.query.getOrDefault("prompt", r.path.substring(r.path.lastIndexOf('/') + 1));
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(prompt.hashCode() | 0x404040));
			g.fillRect(0, 0, 320, 200);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
			g.drawString(prompt, 16, 108);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return new ServiceStandIn.Reply(200, "image/png", png.toByteArray());
		});
	}

	private static void line(StringBuilder out, String style, String text) {
		JSONObject o = new JSONObject(true);
		o.put("style", style);
		o.put("text", text);
		out.append(o.toJSONString()).append('\n');
	}

	/** An outline item's words: the string itself, or its text, title or name. */
	private static String label(Object item) {
		if (!(item instanceof JSONObject)) return String.valueOf(item).trim();
		JSONObject o = (JSONObject) item;
		String t = o.getString("text") != null ? o.getString("text") : o.getString("title") != null ? o.getString("title") : o.getString("name");
		return t == null ? "" : t.trim();
	}

	private static List<String> labels(JSONArray items) {
		List<String> l = new ArrayList<>();
		for (Object o : items) l.add(label(o));
		return l;
	}

	private static JSONArray children(Object item) {
		JSONArray a = item instanceof JSONObject ? ((JSONObject) item).getJSONArray("children") : null;
		return a == null ? new JSONArray() : a;
	}

	private static String body(String title, String label) {
		return "关于“" + label + "”，" + (title.isEmpty() ? "" : "结合“" + title + "”的实际，") + "需要明确“" + label + "”的目标与做法，并在实践中不断加以完善。";
	}

	private static JSONObject layout(String name, int... placeholders) {
		JSONObject l = new JSONObject(true);
		l.put("name", name);
		JSONArray shapes = new JSONArray();
		for (int p : placeholders) shapes.add(shape(p, ""));
		l.put("shapes", shapes);
		return l;
	}

	private static JSONObject shape(int placeholder, String text) {
		JSONObject o = new JSONObject(true);
		o.put("name", placeholder == 0 ? "标题" : "正文 " + placeholder);
		o.put("placeholder", placeholder);
		o.put("text", text);
		return o;
	}

	private static JSONObject slide(String layout, String title, String body) {
		JSONObject o = new JSONObject(true);
		o.put("layout", layout);
		o.put("shapes", List.of(shape(0, title), shape(1, body)));
		return o;
	}

	/** Cover, catalogue, one slide per outline item (its children as the body), closing slide. */
	private static JSONObject presentation(JSONObject task) {
		String title = task.getString("title") == null ? "" : task.getString("title");
		JSONArray outline = task.getJSONArray("outline") == null ? new JSONArray() : task.getJSONArray("outline");
		JSONArray slides = new JSONArray();
		slides.add(slide("标题幻灯片", title, ""));
		slides.add(slide("目录", "目录", String.join("\n", labels(outline))));
		for (Object item : outline) {
			List<String> children = labels(children(item));
			slides.add(slide("标题和内容", label(item), children.isEmpty() ? body(title, label(item)) : String.join("\n", children)));
		}
		slides.add(slide("结束页", "谢谢", title));
		JSONObject o = new JSONObject(true);
		o.put("design", null);
		o.put("layouts", new JSONArray());
		o.put("slides", slides);
		return o;
	}
}
