/* Stand-in for the office suite's Rows (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.tables;

import java.util.List;

public class Rows {
	private final List<Row> rows;

	public Rows(List<Row> rows) {
		this.rows = rows;
	}

	public int getCount() {
		return rows.size();
	}

	/** 0-based; null outside. */
	public Row getRow(int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	/** 1-based; null outside. */
	public Row getRowByIndex(int index) {
		return getRow(index - 1);
	}
}
