/* Stand-in for the office suite's Cell of a text table (the suite itself cannot be had here): written from the plug-in's
   calls. Its range ends after its cell mark; row and column indices are 1-based. */
package application.workbooks.workbook.tables;

import application.workbooks.workbook.documents.document.TextRange;

public class Cell {
	private final Table table;
	private final TextRange range;

	public Cell(Table table, TextRange range) {
		this.table = table;
		this.range = range;
	}

	public TextRange getRange() {
		return range.getDocument().range(range.getStartOffset(), range.getEndOffset());
	}

	public int getRowIndex() {
		return table.indexOf(range.getStartOffset())[0];
	}

	public int getColumnIndex() {
		return table.indexOf(range.getStartOffset())[1];
	}

	public Table getTable() {
		return table;
	}

	/** The cell's own attribute: changes to it apply at once. */
	public CellAttribute getCellAttribute() {
		return table.cellAttribute(range.getEndOffset() - 1);
	}

	public void setCellAttribute(CellAttribute a) {
		getCellAttribute().merge(a);
	}
}
