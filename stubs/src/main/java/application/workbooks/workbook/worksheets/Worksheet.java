/* Stand-in for the office suite's Worksheet (the suite itself cannot be had here): cells by 0-based row and column
   (row 0 is "1", column 0 is "A"), the active cell, protection, column widths and row heights, and the pictures put in
   by the scanner (shapes, not saved with the sheet). */
package application.workbooks.workbook.worksheets;

import application.workbooks.workbook.shapes.Shape;
import application.workbooks.workbook.worksheets.worksheet.Cell;
import application.workbooks.workbook.worksheets.worksheet.Columns;
import application.workbooks.workbook.worksheets.worksheet.Range;
import application.workbooks.workbook.worksheets.worksheet.Rows;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Worksheet {
	private final String name;
	// key: row << 32 | column
	private final TreeMap<Long, String> cells = new TreeMap<>();
	private final TreeMap<Integer, Float> widths = new TreeMap<>();
	private final TreeMap<Integer, Float> heights = new TreeMap<>();
	private boolean protect;
	private int activeRow;
	private int activeColumn;
	private final List<Shape> shapes = new ArrayList<>();

	/** Stand-in internal: a sheet from the stand-in's JSON form (null gives an empty sheet). */
	public Worksheet(String name, JSONObject o) {
		this.name = name == null ? "Sheet1" : name;
		if (o == null) return;
		JSONArray a = o.getJSONArray("cells");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONArray c = a.getJSONArray(i);
			cells.put(((long) c.getIntValue(0) << 32) | c.getIntValue(1), c.getString(2));
		}
		JSONObject w = o.getJSONObject("columnWidths");
		if (w != null) for (String k : w.keySet()) widths.put(Integer.valueOf(k), w.getFloat(k));
		JSONObject h = o.getJSONObject("rowHeights");
		if (h != null) for (String k : h.keySet()) heights.put(Integer.valueOf(k), h.getFloat(k));
		protect = o.getBooleanValue("protected");
		JSONArray ac = o.getJSONArray("activeCell");
		if (ac != null) {
			activeRow = ac.getIntValue(0);
			activeColumn = ac.getIntValue(1);
		}
	}

	/** Stand-in internal: the sheet in the stand-in's JSON form. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject(true);
		o.put("name", name);
		o.put("protected", protect);
		o.put("activeCell", List.of(activeRow, activeColumn));
		JSONArray a = new JSONArray();
		for (Map.Entry<Long, String> e : cells.entrySet())
			a.add(new JSONArray(List.of((int) (e.getKey() >>> 32), (int) (long) e.getKey(), e.getValue())));
		o.put("cells", a);
		JSONObject w = new JSONObject(true), h = new JSONObject(true);
		widths.forEach((k, v) -> w.put(String.valueOf(k), v));
		heights.forEach((k, v) -> h.put(String.valueOf(k), v));
		o.put("columnWidths", w);
		o.put("rowHeights", h);
		return o;
	}

	public boolean isProtected() {
		return protect;
	}

	public void setProtected(boolean protect) {
		this.protect = protect;
	}

	public Cell getActiveCell() {
		return getCell(activeRow, activeColumn);
	}

	public Cell getCell(int row, int column) {
		return new Cell(cells, row, column);
	}

	/** The cells from (row1, column1) to (row2, column2), both corners included. */
	public Range getRange(int row1, int column1, int row2, int column2) {
		return new Range(cells, row1, column1, row2, column2);
	}

	/** Stand-in internal: the sheet's shapes. */
	public List<Shape> shapes() {
		return shapes;
	}

	/** Stand-in internal: puts the picture file in as a shape, the only one selected (as an inserted picture is). */
	public Shape addPicture(String file) {
		shapes.forEach(s -> s.select(false));
		Shape s = new Shape() {
			{
				picture = file;
				name = "图片 " + (shapes.size() + 1);
				owner = shapes;
				selected = true;
			}
		};
		shapes.add(s);
		return s;
	}

	/** Columns by letters: "C" or "A:C". */
	public Columns getColumns(String columns) {
		return new Columns(cells, widths, columns);
	}

	/** Rows by number: "3" or "1:3". */
	public Rows getRows(String rows) {
		return new Rows(cells, heights, rows);
	}
}
