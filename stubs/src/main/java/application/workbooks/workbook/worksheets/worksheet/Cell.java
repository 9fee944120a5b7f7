/* Stand-in for the office suite's spreadsheet Cell (the suite itself cannot be had here): a live handle on one cell
   of a sheet's cell map. */
package application.workbooks.workbook.worksheets.worksheet;

import java.util.Map;

public class Cell {
	private final Map<Long, String> cells;
	private final int row;
	private final int column;

	public Cell(Map<Long, String> cells, int row, int column) {
		this.cells = cells;
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public void setText(String text) {
		if (text == null || text.isEmpty()) cells.remove(key());
		else cells.put(key(), text);
	}

	public String getCellString() {
		String s = cells.get(key());
		return s == null ? "" : s;
	}

	private long key() {
		return ((long) row << 32) | column;
	}
}
