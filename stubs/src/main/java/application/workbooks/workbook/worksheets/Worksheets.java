/* Stand-in for the office suite's Worksheets (the suite itself cannot be had here): the sheets of a spreadsheet
   workbook, kept in memory; loadFile/saveFile read and write the stand-in's own JSON. */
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
			if (s.trim().length() > 0) {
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

	/** Stand-in hook: writes all sheets as JSON. */
	public void saveFile(File f) {
		JSONArray a = new JSONArray();
		for (Worksheet w : sheets) a.add(w.toJson());
		JSONObject o = new JSONObject(true);
		o.put("sheets", a);
		o.put("active", active);
		String s = o.toJSONString();
		try {
			Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
