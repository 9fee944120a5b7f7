/* Stand-in for the office suite's Row (the suite itself cannot be had here): written from the plug-in's calls.
   A table row: its cells and its row mark. */
package application.workbooks.workbook.tables;

import application.workbooks.workbook.documents.document.TextRange;

public class Row {
	private final Table table;
	private final int index;
	private final TextRange range;

	public Row(Table table, int index, TextRange range) {
		this.table = table;
		this.index = index;
		this.range = range;
	}

	public TextRange getRange() {
		return range;
	}

	public Cells getCells() {
		return new Cells(table, table.cells(index));
	}
}
