/* Stand-in for the office suite's WpShapes (the suite itself cannot be had here): written from the plug-in's calls.
   The floating and inline shapes of a document, each anchored at an offset of the text; the texts of all text boxes
   are paragraphs of one text-box story of their own. Shapes come from the stand-in's JSON file form. */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;

public class WpShapes {
	/** Offsets from here on are in the text-box story (STORY + offset in it), as the boxes' own text ranges report them. */
	public static final long STORY = Document.STORY + (1L << 59);
	private final Document doc;
	private final List<WpShape> shapes = new CopyOnWriteArrayList<>();
	private Document story;

	public WpShapes(Document doc) {
		this.doc = doc;
	}

	public WpShape[] getAllShapes() {
		return shapes.toArray(new WpShape[0]);
	}

	public WpShape[] getSelectedShape() {
		List<WpShape> l = new ArrayList<>();
		for (WpShape s : shapes) if (s.isSelected()) l.add(s);
		return l.toArray(new WpShape[0]);
	}

	/** Stand-in internal: selects one shape (null: none). */
	public void select(WpShape shape) {
		for (WpShape s : shapes) s.mark(s == shape);
		doc.changed();
	}

	/** Stand-in internal: the range of the text-box story at offsets from STORY on (Document.getRange). */
	public TextRange story(long start, long end) {
		return story == null ? null : story.getRange(start, end);
	}

	/** Stand-in internal: adds an inline picture at offset. */
	public WpShape addPicture(long offset, String path) {
		WpShape w = new WpShape("图片 " + (shapes.size() + 1), doc.range(offset, offset), path, true, null, null);
		shapes.add(w);
		doc.changed();
		return w;
	}

	/** Stand-in internal: shapes anchored in [s,e) (at s for an empty span); inline ones only if asked. */
	public WpShape[] within(long s, long e, boolean inlineOnly) {
		List<WpShape> l = new ArrayList<>();
		for (WpShape w : shapes) {
			long a = w.getAnchor();
			if ((a >= s && a < e || a == s) && (!inlineOnly || w.isInline())) l.add(w);
		}
		return l.toArray(new WpShape[0]);
	}

	public JSONArray write() {
		JSONArray a = new JSONArray();
		for (WpShape w : shapes) {
			JSONObject o = new JSONObject(true);
			o.put("name", w.getName());
			o.put("anchor", w.getAnchor());
			o.put("picture", w.picture());
			o.put("inline", w.isInline());
			o.put("text", w.getShapeText().getRange().getDocument() == story ? w.getText().getText() : null);
			o.put("pictureInfo", w.getPictureInfo());
			a.add(o);
		}
		return a;
	}

	/** Shapes as saved: {name, anchor, picture (its file or URL, or null), inline, text (a text box's text, or null),
	    pictureInfo}. */
	public void read(JSONArray a) {
		shapes.clear();
		story = null;
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			TextRange text = null;
			if (o.getString("text") != null) {
				if (story == null) {
					story = new Document(null, null, doc.getWorkbook());
					story.setBase(() -> STORY);
				}
				long at = story.size() - 1;
				if (at > 0) story.edit(at, at, "\n");
				at = story.size() - 1;
				story.edit(at, at, o.getString("text"));
				text = story.range(at, at + o.getString("text").length());
			}
			JSONArray info = o.getJSONArray("pictureInfo");
			shapes.add(new WpShape(o.getString("name"), doc.range(o.getLongValue("anchor"), o.getLongValue("anchor")), o.getString("picture"),
					o.getBooleanValue("inline"), text, info == null ? null : info.toArray(new String[0])));
		}
	}
}
