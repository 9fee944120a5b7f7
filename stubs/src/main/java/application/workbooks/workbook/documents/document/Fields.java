/* Stand-in for the office suite's Fields (the suite itself cannot be had here): written from the plug-in's calls.
   Fields are live ranges with a field code; their result is the text of the range. */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.fields.Field;

public class Fields {
	private final Document doc;
	private final List<Field> fields;

	public Fields(Document doc) {
		this(doc, new CopyOnWriteArrayList<>());
	}

	private Fields(Document doc, List<Field> fields) {
		this.doc = doc;
		this.fields = fields;
	}

	public Field[] getAllFields() {
		List<Field> l = new ArrayList<>();
		for (Field f : fields) if (f.getEndOffset() > f.getStartOffset()) l.add(f);
		l.sort((a, b) -> Long.compare(a.getStartOffset(), b.getStartOffset()));
		return l.toArray(new Field[0]);
	}

	/** Stand-in internal: adds a field over the range (the table of contents adds itself). */
	public Field add(TextRange range, String code) {
		Field f = new Field(doc.range(range.getStartOffset(), range.getEndOffset()), code);
		fields.add(f);
		return f;
	}

	/** Stand-in internal: the fields starting inside [s,e). */
	public Fields within(long s, long e) {
		List<Field> l = new ArrayList<>();
		for (Field f : getAllFields()) if (f.getStartOffset() >= s && f.getStartOffset() < Math.max(e, s + 1)) l.add(f);
		return new Fields(doc, l);
	}

	public JSONArray write() {
		JSONArray a = new JSONArray();
		for (Field f : getAllFields()) {
			JSONObject o = new JSONObject(true);
			o.put("start", f.getStartOffset());
			o.put("end", f.getEndOffset());
			o.put("code", f.getCode());
			a.add(o);
		}
		return a;
	}

	public void read(JSONArray a) {
		fields.clear();
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			add(doc.range(o.getLongValue("start"), o.getLongValue("end")), o.getString("code"));
		}
	}
}
