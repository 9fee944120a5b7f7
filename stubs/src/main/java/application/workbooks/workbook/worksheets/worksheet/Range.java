/* Stand-in for the office suite's spreadsheet Range (the suite itself cannot be had here): a rectangle of cells. */
package application.workbooks.workbook.worksheets.worksheet;

import java.util.Map;

public class Range {
	private final Map<Long, String> cells;
	private final int row1, column1, row2, column2;

	public Range(Map<Long, String> cells, int row1, int column1, int row2, int column2) {
		this.cells = cells;
		this.row1 = Math.min(row1, row2);
		this.column1 = Math.min(column1, column2);
		this.row2 = Math.max(row1, row2);
		this.column2 = Math.max(column1, column2);
	}

	public Cell[] getCells() {
		Cell[] a = new Cell[(row2 - row1 + 1) * (column2 - column1 + 1)];
		int n = 0;
		for (int r = row1; r <= row2; r++)
			for (int c = column1; c <= column2; c++) a[n++] = new Cell(cells, r, c);
		return a;
	}
}
