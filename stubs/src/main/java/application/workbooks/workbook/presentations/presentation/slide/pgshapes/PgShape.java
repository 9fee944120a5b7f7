/* Stand-in for the office suite's PgShape (the suite itself cannot be had here): a shape on a slide, maybe a
   placeholder of the slide's layout. */
package application.workbooks.workbook.presentations.presentation.slide.pgshapes;

import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.shapes.Shape;
import com.alibaba.fastjson.JSONObject;
import java.util.List;

public class PgShape extends Shape {
	private final Slide slide;
	private final int placeHolder;

	/** Stand-in internal: a shape of the slide from its JSON form; owner is the list it is kept in. */
	public PgShape(Slide slide, List<PgShape> owner, JSONObject o) {
		this.slide = slide;
		this.owner = owner;
		workbook = slide.getPresentation().getWorkbook();
		name = o.getString("name") == null ? "" : o.getString("name");
		placeHolder = o.containsKey("placeholder") ? o.getIntValue("placeholder") : -1;
		picture = o.getString("picture");
		text = o.getString("text") == null ? "" : o.getString("text");
		left = o.getDoubleValue("left");
		top = o.getDoubleValue("top");
		width = o.getDoubleValue("width");
		height = o.getDoubleValue("height");
	}

	/** Stand-in internal. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject(true);
		o.put("name", name);
		if (placeHolder >= 0) o.put("placeholder", placeHolder);
		o.put("text", plainText());
		o.put("picture", picture);
		o.put("left", left);
		o.put("top", top);
		o.put("width", width);
		o.put("height", height);
		return o;
	}

	/** The placeholder type, -1 for a shape that is no placeholder. */
	public int getPlaceHolderType() {
		return placeHolder;
	}

	@Override
	public int getPageIndex() {
		return slide.getSlideIndex();
	}
}
