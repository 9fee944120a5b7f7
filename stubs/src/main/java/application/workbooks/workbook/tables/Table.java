/* Stand-in for the office suite's Table (the suite itself cannot be had here): written from the plug-in's calls.
   A table is a live span of the text: each cell's text ends with Document.CELL, each row ends with Document.ROW.
   Rows and cells are 1-based where the suite's getCell(row, column)/getRowIndex/getColumnIndex are. A cell is as wide
   as its preferred width, or shares the text width of its section with the other cells of its row. */
package application.workbooks.workbook.tables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.style.border.BorderAttribute;

public class Table {
	private final Document doc;
	private final TextRange span;
	private final TableAttribute attr = new TableAttribute();
	private final BorderAttribute border = new BorderAttribute();
	/** Cell attributes, each kept with a live range over its cell's mark. */
	private final List<Object[]> cellAttrs = new CopyOnWriteArrayList<>();

	public Table(Document doc, TextRange span) {
		this.doc = doc;
		this.span = span;
	}

	public long getStartOffset() {
		return span.getStartOffset();
	}

	public long getEndOffset() {
		return span.getEndOffset();
	}

	public TextRange getRange() {
		return doc.range(getStartOffset(), getEndOffset());
	}

	public void delete() {
		span.delete();
	}

	public void select() {
		span.select();
	}

	public Table getParentTable() {
		return null;
	}

	/** Stand-in internal: per row, {row start, row end (after the row mark)} followed by its cells' [start, end) (end
	    after the cell mark). */
	public List<List<long[]>> layout() {
		List<List<long[]>> rows = new ArrayList<>();
		String t = span.getText();
		long base = getStartOffset(), from = base;
		List<long[]> row = new ArrayList<>();
		row.add(new long[] {from, from});
		for (int i = 0; i < t.length(); i++) {
			if (t.charAt(i) == Document.CELL) {
				row.add(new long[] {from, base + i + 1});
				from = base + i + 1;
			} else if (t.charAt(i) == Document.ROW) {
				from = base + i + 1;
				row.get(0)[1] = from;
				rows.add(row);
				row = new ArrayList<>();
				row.add(new long[] {from, from});
			}
		}
		return rows;
	}

	public Rows getRows() {
		List<Row> l = new ArrayList<>();
		List<List<long[]>> rows = layout();
		for (int r = 0; r < rows.size(); r++) l.add(new Row(this, r, doc.range(rows.get(r).get(0)[0], rows.get(r).get(0)[1])));
		return new Rows(l);
	}

	/** Stand-in internal: the cells of row r (0-based). */
	public List<Cell> cells(int r) {
		List<Cell> l = new ArrayList<>();
		List<long[]> row = layout().get(r);
		for (int c = 1; c < row.size(); c++) l.add(new Cell(this, doc.range(row.get(c)[0], row.get(c)[1])));
		return l;
	}

	public int getColumnCount() {
		int n = 0;
		for (List<long[]> row : layout()) n = Math.max(n, row.size() - 1);
		return n;
	}

	/** By 1-based row and column; null outside the table. */
	public Cell getCell(int row, int column) {
		List<List<long[]>> rows = layout();
		if (row < 1 || row > rows.size() || column < 1 || column >= rows.get(row - 1).size()) return null;
		return cells(row - 1).get(column - 1);
	}

	/** Stand-in internal: {row, column} (1-based) of the cell holding offset p ({0, 0} outside the cells). */
	public int[] indexOf(long p) {
		List<List<long[]>> rows = layout();
		for (int r = 0; r < rows.size(); r++)
			for (int c = 1; c < rows.get(r).size(); c++)
				if (rows.get(r).get(c)[0] <= p && p < rows.get(r).get(c)[1]) return new int[] {r + 1, c};
		return new int[] {0, 0};
	}

	/** Stand-in internal: the cell holding offset p, or null. */
	public Cell cellAt(long p) {
		int[] rc = indexOf(p);
		return getCell(rc[0], rc[1]);
	}

	/** The cells meeting the document's selection (the caret's cell when nothing is selected). */
	public Cells getSelectionCells() {
		long s = doc.getSelectionStart(), e = doc.getSelectionEnd();
		List<Cell> l = new ArrayList<>();
		List<List<long[]>> rows = layout();
		for (int r = 0; r < rows.size(); r++)
			for (int c = 1; c < rows.get(r).size(); c++) {
				long[] cell = rows.get(r).get(c);
				if (cell[0] < Math.max(e, s + 1) && cell[1] > s) l.add(cells(r).get(c - 1));
			}
		return new Cells(this, l);
	}

	public TableAttribute getTableAttribute() {
		TableAttribute a = new TableAttribute();
		a.merge(attr);
		a.setTableWidth(width());
		a.setBorderAttribute(getBorderAttribute());
		return a;
	}

	public void setTableAttribute(TableAttribute a) {
		attr.merge(a);
		attr.values().remove("tableWidth");
		border.merge(a.getBorderAttribute());
		doc.changed();
	}

	public BorderAttribute getBorderAttribute() {
		BorderAttribute b = new BorderAttribute();
		b.merge(border);
		return b;
	}

	public void setBorderAttribute(BorderAttribute b) {
		border.merge(b);
		doc.changed();
	}

	private float textWidth() {
		int section = 0;
		for (long[] s : doc.sectionSpans()) if (s[1] <= getStartOffset()) section++;
		WpPageSetup p = doc.getSection(section).getPageSetup();
		return p.getPageWidth() - p.getPageLeftMargin() - p.getPageRightMargin();
	}

	/** Width of the widest row. */
	private float width() {
		float max = 0;
		for (int r = 0; r < layout().size(); r++) {
			float w = 0;
			List<Cell> cells = cells(r);
			for (Cell c : cells) w += c.getCellAttribute().values().containsKey("preferredWidth") ? c.getCellAttribute().getPreferredWidth() : textWidth() / cells.size();
			max = Math.max(max, w);
		}
		return max;
	}

	/** Fits the table to the text width: the cells share it evenly. */
	public void autoFit(int type) {
		for (int r = 0; r < layout().size(); r++) {
			List<Cell> cells = cells(r);
			for (Cell c : cells) c.getCellAttribute().setPreferredWidth(textWidth() / cells.size());
		}
		doc.changed();
	}

	/** Stand-in internal: the live attribute of the cell whose mark is at markOffset. */
	public CellAttribute cellAttribute(long markOffset) {
		for (Object[] a : cellAttrs) if (((TextRange) a[0]).getStartOffset() == markOffset && ((TextRange) a[0]).getLength() == 1) return (CellAttribute) a[1];
		CellAttribute a = new CellAttribute();
		cellAttrs.add(new Object[] {doc.range(markOffset, markOffset + 1), a});
		return a;
	}

	public void copyAttributes(Table t) {
		attr.merge(t.attr);
		border.merge(t.border);
		for (Object[] a : t.cellAttrs) {
			TextRange m = (TextRange) a[0];
			if (m.getLength() == 1) cellAttribute(getStartOffset() + m.getStartOffset() - t.getStartOffset()).merge((CellAttribute) a[1]);
		}
	}

	public JSONObject write() {
		JSONObject o = new JSONObject(true);
		o.put("start", getStartOffset());
		o.put("end", getEndOffset());
		o.put("attr", attr.values());
		o.put("border", border.values());
		JSONArray cells = new JSONArray();
		for (Object[] a : cellAttrs) {
			TextRange m = (TextRange) a[0];
			if (m.getLength() == 1) cells.add(new JSONObject(true).fluentPut("mark", m.getStartOffset() - getStartOffset()).fluentPut("attr", ((CellAttribute) a[1]).values()));
		}
		o.put("cells", cells);
		return o;
	}

	public void read(JSONObject o) {
		Document.fill(attr, o.getJSONObject("attr"));
		Document.fill(border, o.getJSONObject("border"));
		JSONArray cells = o.getJSONArray("cells");
		for (int i = 0; cells != null && i < cells.size(); i++)
			Document.fill(cellAttribute(getStartOffset() + cells.getJSONObject(i).getLongValue("mark")), cells.getJSONObject(i).getJSONObject("attr"));
	}
}
