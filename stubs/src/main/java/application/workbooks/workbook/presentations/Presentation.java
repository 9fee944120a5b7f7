/* Stand-in for the office suite's Presentation (the suite itself cannot be had here): slides, the design (theme)
   name and the slide layouts taken from applied templates, the view type; read and written in the stand-in's own
   JSON form: {"design": name, "layouts": [{"name", "shapes"}], "slides": [{"layout", "design", "shapes":
   [{"name", "placeholder", "text", "picture", "left", "top", "width", "height"}]}]}. */
package application.workbooks.workbook.presentations;

import application.workbooks.Workbook;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.presentations.presentation.SlideRange;
import application.workbooks.workbook.presentations.presentation.Slides;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Presentation {
	// 新建幻灯片的版式（未应用模板时）：标题 + 正文占位符
	private static final String DEFAULT_LAYOUT = "{\"name\":\"标题和内容\",\"shapes\":[{\"name\":\"标题 1\",\"placeholder\":0},"
			+ "{\"name\":\"内容占位符 2\",\"placeholder\":1}]}";
	private final Workbook workbook;
	private final Slides slides;
	private final List<JSONObject> layouts = new ArrayList<>();
	private String design;
	private int viewType;

	/** Stand-in internal: the presentation in file f; a null, missing or empty file gives a new one with one slide. */
	public Presentation(Workbook workbook, File f) {
		this.workbook = workbook;
		JSONObject o;
		try {
			String s = f == null || !f.exists() ? "" : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			o = s.trim().isEmpty() ? null : JSONObject.parseObject(s.startsWith("\uFEFF") ? s.substring(1) : s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		slides = new Slides(this, o == null ? null : o.getJSONArray("slides"));
		if (o == null) {
			slides.appendSlide();
			return;
		}
		design = o.getString("design");
		JSONArray a = o.getJSONArray("layouts");
		for (int i = 0; a != null && i < a.size(); i++) layouts.add(a.getJSONObject(i));
	}

	/** Stand-in internal. */
	public void saveTo(File f) {
		JSONObject o = new JSONObject(true);
		o.put("design", design);
		o.put("layouts", layouts);
		JSONArray a = new JSONArray();
		for (Slide s : slides.getAllSlides()) a.add(s.toJson());
		o.put("slides", a);
		try {
			Files.write(f.toPath(), o.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	/** The design (theme) name of the last template applied to the whole presentation, null before any. */
	public String getDesign() {
		return design;
	}

	/** Stand-in internal: the layout a new slide takes, the first one taken from a template if any. */
	public JSONObject getDefaultLayout() {
		return layouts.isEmpty() ? JSONObject.parseObject(DEFAULT_LAYOUT) : layouts.get(0);
	}

	public Slides getSlides() {
		return slides;
	}

	public int getSlideCount() {
		return slides.getAllSlides().length;
	}

	public Slide appendSlide() {
		return slides.appendSlide();
	}

	/** number is 1-based. */
	public void removeSlide(int number) {
		slides.removeSlide(number);
	}

	public Slide getActiveSlide() {
		return slides.getActiveSlide();
	}

	public SlideRange getSelectedRange() {
		Slide s = getActiveSlide();
		return new SlideRange(s == null ? new Slide[0] : new Slide[] { s });
	}

	public int getViewType() {
		return viewType;
	}

	public void switchView(int viewType) {
		this.viewType = viewType;
	}

	public void applyTemplate(String path) {
		applyTemplate(path, 0);
	}

	/**
	 * Takes the design and the slide layouts of the template file (layouts of the same name are replaced), for the
	 * whole presentation when number is 0, else for the slide of that 1-based number. The design is the template's
	 * own design name, else its file name.
	 */
	public void applyTemplate(String path, int number) {
		File f = new File(path);
		Presentation t = new Presentation(workbook, f);
		String name = t.design != null ? t.design : f.getName().replaceAll("\\.[^.]*$", "");
		for (JSONObject l : t.layouts) {
			layouts.removeIf(m -> String.valueOf(m.getString("name")).equals(l.getString("name")));
			layouts.add(l.clone());
		}
		if (number > 0) {
			slides.getSlide(number).setDesign(name);
			return;
		}
		design = name;
		for (Slide s : slides.getAllSlides()) s.setDesign(null);
	}
}
