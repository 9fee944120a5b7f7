/* Stand-in for the office suite's Cells (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.tables;

import java.util.List;

import application.workbooks.workbook.documents.document.TextRange;

public class Cells {
	private final Table table;
	private final List<Cell> cells;

	public Cells(Table table, List<Cell> cells) {
		this.table = table;
		this.cells = cells;
	}

	public int getCount() {
		return cells.size();
	}

	/** 0-based; null outside. */
	public Cell getCell(int index) {
		return index >= 0 && index < cells.size() ? cells.get(index) : null;
	}

	/** Merges the cells into the first: it gets their texts (one paragraph each, empty ones left out); the other cells go,
	    and so does a row left without cells. */
	public Cell merge() {
		if (cells.isEmpty()) return null;
		StringBuilder text = new StringBuilder();
		for (Cell c : cells) {
			String t = c.getRange().getText();
			t = t.substring(0, t.length() - 1);
			if (t.isEmpty()) continue;
			if (text.length() > 0) text.append('\n');
			text.append(t);
		}
		Cell first = cells.get(0);
		for (int i = cells.size() - 1; i > 0; i--) {
			Cell c = cells.get(i);
			long s = c.getRange().getStartOffset(), e = c.getRange().getEndOffset();
			Row row = table.getRows().getRow(c.getRowIndex() - 1);
			if (row.getCells().getCount() == 1) e = row.getRange().getEndOffset();
			table.getRange().getDocument().editMarks(s, e, "");
		}
		TextRange r = first.getRange();
		table.getRange().getDocument().range(r.getStartOffset(), r.getEndOffset() - 1).setText(text.toString());
		return table.cellAt(first.getRange().getStartOffset());
	}
}
