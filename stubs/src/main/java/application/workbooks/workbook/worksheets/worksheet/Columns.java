/* Stand-in for the office suite's spreadsheet Columns (the suite itself cannot be had here): widths in characters. */
package application.workbooks.workbook.worksheets.worksheet;

import java.util.Map;

public class Columns {
	private final Map<Long, String> cells;
	private final Map<Integer, Float> widths;
	private final int first, last;

	public Columns(Map<Long, String> cells, Map<Integer, Float> widths, String spec) {
		this.cells = cells;
		this.widths = widths;
		String[] p = spec.trim().toUpperCase().split(":");
		first = index(p[0]);
		last = index(p[p.length - 1]);
	}

	private static int index(String letters) {
		int n = 0;
		for (char ch : letters.toCharArray()) n = n * 26 + (ch - 'A' + 1);
		return n - 1;
	}

	public void setColumnWidth(float width) {
		for (int c = first; c <= last; c++) widths.put(c, width);
	}

	/** Width of the longest text in each column (a CJK character counts two). */
	public void autoFit() {
		for (int c = first; c <= last; c++) {
			float w = 0;
			for (Map.Entry<Long, String> e : cells.entrySet()) {
				if ((int) (long) e.getKey() != c) continue;
				for (String line : e.getValue().split("\n")) {
					float n = 0;
					for (char ch : line.toCharArray()) n += ch > 0x2E80 ? 2 : 1;
					w = Math.max(w, n);
				}
			}
			if (w > 0) widths.put(c, w + 1);
			else widths.remove(c);
		}
	}
}
