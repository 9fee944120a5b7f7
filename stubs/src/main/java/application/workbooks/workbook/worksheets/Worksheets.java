/* Stand-in for the office suite's Worksheets (the suite itself cannot be had here): the sheets of a spreadsheet
   workbook, kept in memory; loadFile/saveFile read and write CSV for .csv files, the stand-in's own JSON otherwise. */
package application.workbooks.workbook.worksheets;

import application.workbooks.Workbook;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Worksheets {
	private final List<Worksheet> sheets = new ArrayList<>();
	private int active;

	/** Stand-in hook: a spreadsheet workbook starts with one blank sheet, other kinds have none. */
	public Worksheets(Workbook workbook) {
		if (workbook != null && workbook.getType() == 0) sheets.add(new Worksheet("Sheet1", null));
	}

	public Worksheet getActiveWorksheet() {
		return sheets.isEmpty() ? null : sheets.get(active);
	}

	/** Stand-in hook: replaces the sheets by those of f (a missing or empty file gives one blank sheet). */
	public void loadFile(File f) {
		sheets.clear();
		active = 0;
		try {
			String s = f == null || !f.exists() ? "" : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			if (s.startsWith("\uFEFF")) s = s.substring(1);
			if (isCsv(f)) {
				JSONObject o = new JSONObject();
				o.put("cells", readCsv(s));
				sheets.add(new Worksheet(f.getName().replaceAll("\\.[^.]*$", ""), o));
			} else if (s.trim().length() > 0) {
				JSONObject o = JSONObject.parseObject(s);
				JSONArray a = o.getJSONArray("sheets");
				for (int i = 0; a != null && i < a.size(); i++) {
					JSONObject w = a.getJSONObject(i);
					sheets.add(new Worksheet(w.getString("name"), w));
				}
				active = Math.max(0, Math.min(o.getIntValue("active"), sheets.size() - 1));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (sheets.isEmpty()) sheets.add(new Worksheet("Sheet1", null));
	}

	/** Stand-in hook: writes the active sheet as CSV to a .csv file, all sheets as JSON otherwise. */
	public void saveFile(File f) {
		String s;
		if (isCsv(f)) {
			s = getActiveWorksheet() == null ? "" : writeCsv(getActiveWorksheet().toJson().getJSONArray("cells"));
		} else {
			JSONArray a = new JSONArray();
			for (Worksheet w : sheets) a.add(w.toJson());
			JSONObject o = new JSONObject(true);
			o.put("sheets", a);
			o.put("active", active);
			s = o.toJSONString();
		}
		try {
			Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static boolean isCsv(File f) {
		return f != null && f.getName().toLowerCase().endsWith(".csv");
	}

	// CSV text -> [[row, column, text], ...]
	private static JSONArray readCsv(String s) {
		JSONArray cells = new JSONArray();
		StringBuilder v = new StringBuilder();
		int row = 0, col = 0;
		boolean quoted = false;
		for (int i = 0; i <= s.length(); i++) {
			char ch = i < s.length() ? s.charAt(i) : '\n';
			if (quoted) {
				if (ch == '"' && i + 1 < s.length() && s.charAt(i + 1) == '"') { v.append('"'); i++; }
				else if (ch == '"') quoted = false;
				else v.append(ch);
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',' || ch == '\n' || ch == '\r') {
				if (v.length() > 0) cells.add(new JSONArray(List.of(row, col, v.toString())));
				v.setLength(0);
				if (ch == ',') col++;
				else {
					if (ch == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') i++;
					row++;
					col = 0;
				}
			} else {
				v.append(ch);
			}
		}
		return cells;
	}

	private static String writeCsv(JSONArray cells) {
		int rows = 0, cols = 0;
		for (int i = 0; i < cells.size(); i++) {
			rows = Math.max(rows, cells.getJSONArray(i).getIntValue(0) + 1);
			cols = Math.max(cols, cells.getJSONArray(i).getIntValue(1) + 1);
		}
		String[][] grid = new String[rows][cols];
		for (int i = 0; i < cells.size(); i++) {
			JSONArray c = cells.getJSONArray(i);
			grid[c.getIntValue(0)][c.getIntValue(1)] = c.getString(2);
		}
		StringBuilder b = new StringBuilder();
		for (String[] r : grid) {
			for (int j = 0; j < cols; j++) {
				String t = r[j] == null ? "" : r[j];
				if (j > 0) b.append(',');
				b.append(t.matches("(?s).*[,\"\r\n].*") ? "\"" + t.replace("\"", "\"\"") + "\"" : t);
			}
			b.append("\r\n");
		}
		return b.toString();
	}
}
