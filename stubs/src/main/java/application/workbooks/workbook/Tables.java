/* Stand-in for the office suite's Tables (the suite itself cannot be had here): written from the plug-in's calls.
   The tables of a document (in document order), or the ones meeting a range. Tables come from the stand-in's JSON
   file form or from pasted/inserted content; this model has no nested tables. */
package application.workbooks.workbook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.tables.Table;

public class Tables {
	private final Document doc;
	private final TextRange scope;
	private final List<Table> tables;

	public Tables(Document doc) {
		this.doc = doc;
		this.scope = null;
		this.tables = new CopyOnWriteArrayList<>();
	}

	/** The tables of doc meeting the range. */
	public Tables(Document doc, TextRange scope) {
		this.doc = doc;
		this.scope = scope;
		this.tables = null;
	}

	private List<Table> list() {
		if (scope == null) {
			List<Table> l = new ArrayList<>(tables);
			l.sort((a, b) -> Long.compare(a.getStartOffset(), b.getStartOffset()));
			return l;
		}
		List<Table> l = new ArrayList<>();
		long s = scope.getStartOffset(), e = scope.getEndOffset();
		for (Table t : doc.getTables().list()) if (t.getStartOffset() < Math.max(e, s + 1) && t.getEndOffset() > s) l.add(t);
		return l;
	}

	public int getCount() {
		return list().size();
	}

	public int getTablesCount() {
		return getCount();
	}

	/** By 0-based index; null past the last. */
	public Table getTable(int index) {
		List<Table> l = list();
		return index >= 0 && index < l.size() ? l.get(index) : null;
	}

	/** The table holding the offset, or null. */
	public Table getTable(long offset) {
		for (Table t : list()) if (t.getStartOffset() <= offset && offset < t.getEndOffset()) return t;
		return null;
	}

	public Table[] getAllTables() {
		return list().toArray(new Table[0]);
	}

	/** The table holding the caret (for a range's tables: the range start). */
	public Table getActiveTable() {
		return getTable(scope == null ? doc.getSelectionStart() : scope.getStartOffset());
	}

	public void removeTable(int index) {
		Table t = getTable(index);
		if (t != null) t.delete();
	}

	// ---- stand-in internals ----

	/** Whether the table holding offset i lies wholly inside [s,e). */
	public boolean wholly(long s, long e, long i) {
		Table t = getTable(i);
		return t != null && s <= t.getStartOffset() && t.getEndOffset() <= e;
	}

	/** Drops tables whose text was removed. */
	public void prune() {
		if (tables != null) tables.removeIf(t -> t.getEndOffset() <= t.getStartOffset());
	}

	/** Adds a table over span (its text already holds the cell and row marks), with template's attributes if given. */
	public Table add(TextRange span, Table template) {
		Table t = new Table(doc, span);
		if (template != null) t.copyAttributes(template);
		tables.add(t);
		return t;
	}

	/** The tables wholly inside [s,e) as {start - s, end - s, table}. */
	public List<Object[]> within(long s, long e) {
		List<Object[]> l = new ArrayList<>();
		for (Table t : list()) if (t.getStartOffset() >= s && t.getEndOffset() <= e) l.add(new Object[] {t.getStartOffset() - s, t.getEndOffset() - s, t});
		return l;
	}

	public JSONArray write() {
		JSONArray a = new JSONArray();
		for (Table t : list()) a.add(t.write());
		return a;
	}

	/** Tables as saved: {start, end, attr, border, cells: [{mark, attr}]}. */
	public void read(JSONArray a) {
		tables.clear();
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			add(doc.range(o.getLongValue("start"), o.getLongValue("end")), null).read(o);
		}
	}
}
