/*
 * Stand-in for the maker's OCR services (BaiduConfig ACCURATE_OCR, EXCEL_RECOG_BY_OCR, AFFAIRS_OCR), which cannot be
 * had here: each hands the picture to Debian's tesseract (a subprocess, languages chi_sim+eng) and answers from what
 * it read, in the shapes the plug-in reads.
 *   /ocr/accurate  POST {"image":<base64>} with the user's token; billing key "ocr" (one per picture read):
 *                  {"status":"200","object":{"words_result":[{"words":<a line>},...],"words_result_num":n}};
 *                  not signed in: {"status":500,"message":"未登录..."}; nothing left: {"status":505,...}
 *   /ocr/table     multipart parts detail and file: {"result":{"blocks":[{"is_table":true,"rows":r,"columns":c,"cells":[
 *                  {"start_row","start_column","end_row","end_column","text","position":[x1,y1,x2,y1,x2,y2,x1,y2]}]}]},
 *                  "code":200,"message":"success"}: one row per line of text, a new cell where the word boxes leave a
 *                  gap wider than the line is high; no text: {"result":{"blocks":[]},...}
 *   /ocr/affairs   multipart parts detail and file: {"result":{"merge_texts":<the lines read>},"code":200,"message":"success"}
 * A picture tesseract cannot read gets HTTP 500.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OcrServices {
	/** The entitlement key of the accurate OCR. */
	public static final String KEY = "ocr";
	/** Spaces tesseract leaves between two CJK characters or punctuation marks. */
	private static final String CJK_SPACE = "(?<=[\\u2e80-\\u9fff\\u3000-\\u303f\\uff00-\\uffef])\\s+(?=[\\u2e80-\\u9fff\\u3000-\\u303f\\uff00-\\uffef])";

	private record Box(int left, int top, int right, int bottom, String text) {
	}

	public static void install(ServiceStandIn s) {
		s.route("/ocr/accurate", r -> {
			String user = r.user();
			if (user == null) return ServiceStandIn.fail(500, "未登录，请登录后再使用截图取字");
			if (s.balance(user, KEY) <= 0) return ServiceStandIn.fail(505, "AI权益不足");
			JSONArray words = new JSONArray();
			for (String line : lines(tesseract(s, Base64.getDecoder().decode(r.json().getString("image")))))
				words.add(Map.of("words", line));
			s.charge(user, KEY);
			JSONObject o = new JSONObject(true);
			o.put("words_result", words);
			o.put("words_result_num", words.size());
			JSONObject answer = ServiceStandIn.ok(o);
			answer.put("status", "200");
			return answer;
		});
		s.route("/ocr/table", r -> answer(table(tesseract(s, file(r), "--psm", "6", "tsv"))));
		s.route("/ocr/affairs", r -> {
			JSONObject result = new JSONObject(true);
			result.put("merge_texts", String.join("\n", lines(tesseract(s, file(r)))));
			return answer(result);
		});
	}

	private static byte[] file(ServiceStandIn.Request r) {
		ServiceStandIn.Part p = r.parts().get("file");
		if (p == null) throw new IllegalArgumentException("no file part");
		return p.bytes;
	}

	private static JSONObject answer(JSONObject result) {
		JSONObject o = new JSONObject(true);
		o.put("result", result);
		o.put("code", 200);
		o.put("message", "success");
		return o;
	}

	/** The picture read by tesseract: its plain text, or what the options ask for (e.g. tsv word boxes). */
	private static String tesseract(ServiceStandIn s, byte[] image, String... options) throws Exception {
		Path in = Files.createTempFile(Files.createDirectories(s.data().resolve("ocr")), "picture", "");
		try {
			Files.write(in, image);
			List<String> cmd = new ArrayList<>(List.of("tesseract", in.toString(), "stdout", "-l", "chi_sim+eng"));
			cmd.addAll(List.of(options));
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) throw new IOException("tesseract could not read the picture");
			return out;
		} finally {
			Files.deleteIfExists(in);
		}
	}

	/** The non-blank lines of tesseract's text. */
	private static List<String> lines(String text) {
		List<String> lines = new ArrayList<>();
		for (String line : text.split("\n"))
			if (!line.isBlank()) lines.add(line.trim().replaceAll(CJK_SPACE, ""));
		return lines;
	}

	/** Rows of cells from tesseract's tsv word boxes (level 5). */
	private static JSONObject table(String tsv) {
		List<List<Box>> rows = new ArrayList<>();
		for (String line : tsv.split("\n")) {
			String[] f = line.split("\t", -1);
			if (f.length < 12 || !f[0].equals("5") || f[11].isBlank()) continue;
			int left = Integer.parseInt(f[6]), top = Integer.parseInt(f[7]);
			Box b = new Box(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]), f[11].trim());
			int middle = (b.top + b.bottom) / 2;
			List<Box> row = rows.stream().filter(w -> top(w) <= middle && middle <= bottom(w)).findFirst().orElse(null);
			if (row == null) rows.add(row = new ArrayList<>());
			row.add(b);
		}
		rows.sort(Comparator.comparingInt(OcrServices::top));
		JSONArray cells = new JSONArray();
		int columns = 0;
		for (int i = 0; i < rows.size(); i++) {
			List<Box> row = rows.get(i);
			row.sort(Comparator.comparingInt(Box::left));
			int height = row.stream().mapToInt(b -> b.bottom - b.top).max().orElse(0);
			List<Box> cell = new ArrayList<>();
			int column = 0;
			for (int j = 0; j <= row.size(); j++) {
				if (j == row.size() || !cell.isEmpty() && row.get(j).left - cell.get(cell.size() - 1).right > height) {
					cells.add(cell(i, column++, cell));
					cell = new ArrayList<>();
				}
				if (j < row.size()) cell.add(row.get(j));
			}
			columns = Math.max(columns, column);
		}
		JSONObject result = new JSONObject(true);
		JSONArray blocks = new JSONArray();
		if (!rows.isEmpty()) {
			JSONObject block = new JSONObject(true);
			block.put("is_table", true);
			block.put("rows", rows.size());
			block.put("columns", columns);
			block.put("cells", cells);
			blocks.add(block);
		}
		result.put("blocks", blocks);
		return result;
	}

	private static JSONObject cell(int row, int column, List<Box> boxes) {
		StringBuilder text = new StringBuilder();
		for (Box b : boxes) text.append(text.length() > 0 ? " " : "").append(b.text);
		int x1 = boxes.get(0).left, x2 = boxes.get(boxes.size() - 1).right, y1 = top(boxes), y2 = bottom(boxes);
		JSONObject c = new JSONObject(true);
		c.put("start_row", row);
		c.put("start_column", column);
		c.put("end_row", row);
		c.put("end_column", column);
		c.put("text", text.toString().replaceAll(CJK_SPACE, ""));
		c.put("position", List.of(x1, y1, x2, y1, x2, y2, x1, y2));
		return c;
	}

	private static int top(List<Box> boxes) {
		return boxes.stream().mapToInt(Box::top).min().orElse(0);
	}

	private static int bottom(List<Box> boxes) {
		return boxes.stream().mapToInt(Box::bottom).max().orElse(0);
	}
}
