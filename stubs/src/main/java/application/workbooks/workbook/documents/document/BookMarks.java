/* Stand-in for the office suite's BookMarks (the suite itself cannot be had here): written from the plug-in's calls.
   Named live ranges of a document, listed in document order; both spellings the suite has are here. */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;

public class BookMarks {
	private final Document doc;
	private final List<BookMark> marks = new CopyOnWriteArrayList<>();

	public BookMarks(Document doc) {
		this.doc = doc;
	}

	/** Adds (or moves) the bookmark of that name to cover the range. */
	public BookMark add(TextRange range, String name) {
		marks.removeIf(b -> b.getName().equals(name));
		BookMark b = new BookMark(name, range.getDocument().range(range.start(), range.end()));
		marks.add(b);
		doc.changed();
		return b;
	}

	public BookMark get(String name) {
		for (BookMark b : marks) if (b.getName().equals(name)) return b;
		return null;
	}

	public BookMark getBookmark(String name) {
		return get(name);
	}

	public BookMark getBookMark(String name) {
		return get(name);
	}

	/** The first bookmark (in document order) whose range holds the offset. */
	public BookMark getBookmarkByOffset(long offset) {
		for (BookMark b : getAllBookmarks()) {
			long s = b.getStartPosition(), e = b.getEndPosition();
			if (s <= offset && (offset < e || offset == s)) return b;
		}
		return null;
	}

	public BookMark[] getAllBookmarks() {
		List<BookMark> l = new ArrayList<>(marks);
		l.sort(Comparator.comparingLong(BookMark::getStartPosition));
		return l.toArray(new BookMark[0]);
	}

	public String[] getBookmarkNames() {
		BookMark[] all = getAllBookmarks();
		String[] n = new String[all.length];
		for (int i = 0; i < n.length; i++) n[i] = all[i].getName();
		return n;
	}

	public String[] getBookMarkNames() {
		return getBookmarkNames();
	}

	public void remove(String name) {
		if (marks.removeIf(b -> b.getName().equals(name))) doc.changed();
	}

	public void removeBookMark(String name) {
		remove(name);
	}

	/** Stand-in internal: the bookmarks wholly inside [s,e) as {name, start - s, end - s}. */
	public List<Object[]> within(long s, long e) {
		List<Object[]> l = new ArrayList<>();
		for (BookMark b : marks) if (b.getStartPosition() >= s && b.getEndPosition() <= e) l.add(new Object[] {b.getName(), b.getStartPosition() - s, b.getEndPosition() - s});
		return l;
	}

	public JSONArray write() {
		JSONArray a = new JSONArray();
		for (BookMark b : getAllBookmarks()) {
			JSONObject o = new JSONObject(true);
			o.put("name", b.getName());
			o.put("start", b.getStartPosition());
			o.put("end", b.getEndPosition());
			a.add(o);
		}
		return a;
	}

	public void read(JSONArray a) {
		marks.clear();
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			marks.add(new BookMark(o.getString("name"), doc.getRange(o.getLongValue("start"), o.getLongValue("end"))));
		}
	}
}
