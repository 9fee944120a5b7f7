/* Stand-in for the office suite's slide shapes collection (the suite itself cannot be had here). */
package application.workbooks.workbook.presentations.presentation.slide;

import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.presentations.presentation.slide.pgshapes.PgShape;
import application.workbooks.workbook.shapes.Shape;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

public class PgShapes {
	private final Slide slide;
	private final List<PgShape> list = new ArrayList<>();

	/** Stand-in internal: the shapes of the stand-in's JSON form (null for none). */
	public PgShapes(Slide slide, JSONArray a) {
		this.slide = slide;
		for (int i = 0; a != null && i < a.size(); i++) list.add(new PgShape(slide, list, a.getJSONObject(i)));
	}

	public PgShape[] getAllShapes() {
		return list.toArray(new PgShape[0]);
	}

	/** The placeholders of a type (0 title, 1 body, 2 subtitle/second body, 3 picture), null when there are none. */
	public PgShape[] getPlaceHolder(int type) {
		PgShape[] a = list.stream().filter(s -> s.getPlaceHolderType() == type).toArray(PgShape[]::new);
		return a.length == 0 ? null : a;
	}

	public Shape[] getAllSelectedShapes() {
		return list.stream().filter(Shape::isSelected).toArray(Shape[]::new);
	}

	/** A picture shape made from the image file or URL, added on top. */
	public PgShape addPicture(String path) {
		JSONObject o = new JSONObject();
		o.put("name", "图片 " + (list.size() + 1));
		o.put("picture", path);
		PgShape s = new PgShape(slide, list, o);
		list.add(s);
		return s;
	}
}
