/* Stand-in for the office suite's Slide (the suite itself cannot be had here): a slide made from a layout, with its
   shapes and (when a template was applied to it alone) its own design. */
package application.workbooks.workbook.presentations.presentation;

import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.slide.PgShapes;
import application.workbooks.workbook.presentations.presentation.slide.pgshapes.PgShape;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Slide {
	private final Presentation presentation;
	private final String layout;
	private String design;
	private final PgShapes shapes;

	/** Stand-in internal: a slide from its JSON form, or a new slide from a layout's JSON form. */
	public Slide(Presentation presentation, JSONObject o) {
		this.presentation = presentation;
		layout = o.containsKey("layout") ? o.getString("layout") : o.getString("name");
		design = o.getString("design");
		shapes = new PgShapes(this, o.getJSONArray("shapes"));
	}

	/** Stand-in internal. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject(true);
		o.put("layout", layout);
		o.put("design", design);
		JSONArray a = new JSONArray();
		for (PgShape s : shapes.getAllShapes()) a.add(s.toJson());
		o.put("shapes", a);
		return o;
	}

	public Presentation getPresentation() {
		return presentation;
	}

	/** 1-based. */
	public int getSlideIndex() {
		return presentation.getSlides().list.indexOf(this) + 1;
	}

	public PgShapes getShapes() {
		return shapes;
	}

	/** The slide's own design, else the presentation's. */
	public String getDesign() {
		return design != null ? design : presentation.getDesign();
	}

	public void setDesign(String design) {
		this.design = design;
	}
}
