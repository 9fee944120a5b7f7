/* Stand-in for the office suite's spreadsheet Rows (the suite itself cannot be had here): heights in points. */
package application.workbooks.workbook.worksheets.worksheet;

import java.util.Map;

public class Rows {
	private final Map<Long, String> cells;
	private final Map<Integer, Float> heights;
	private final int first, last;

	public Rows(Map<Long, String> cells, Map<Integer, Float> heights, String spec) {
		this.cells = cells;
		this.heights = heights;
		String[] p = spec.trim().split(":");
		first = Integer.parseInt(p[0].trim()) - 1;
		last = Integer.parseInt(p[p.length - 1].trim()) - 1;
	}

	public void setRowHeight(float height) {
		for (int r = first; r <= last; r++) heights.put(r, height);
	}

	/** 15 points per text line of the row's tallest cell. */
	public void autoFit() {
		for (int r = first; r <= last; r++) {
			int lines = 0;
			for (Map.Entry<Long, String> e : cells.entrySet())
				if ((int) (e.getKey() >>> 32) == r) lines = Math.max(lines, e.getValue().split("\n").length);
			if (lines > 0) heights.put(r, 15f * lines);
			else heights.remove(r);
		}
	}
}
