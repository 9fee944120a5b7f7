/* Stand-in for the office suite's Styles (the suite itself cannot be had here): written from the plug-in's calls.
   The document's named styles: 正文 (body), 标题 1..9 (headings, outline level N), 标题 (title) and 目录 1..9 (table of
   contents), plus those a loaded file brings. A style's formatting is its base style's plus its own. */
package application.workbooks.workbook.documents.document;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

public class Styles {
	public static final String NORMAL = "正文";
	private final Map<String, Style> styles = new LinkedHashMap<>();

	public Styles() {
		Style normal = add(NORMAL, null);
		FontAttribute f = new FontAttribute();
		f.setFontFamily("Times New Roman");
		f.setAsianFontFamily("宋体");
		f.setFontSize(10.5);
		f.setBold(false);
		f.setFontForegroundColor(java.awt.Color.BLACK);
		f.setUnderlineType(0);
		f.setStrikeThrough(false);
		f.setDoubleStrikeThrough(false);
		normal.setFontAttribute(f);
		ParagraphAttribute p = new ParagraphAttribute();
		p.setAlignment(3);
		p.setOutlineLevel(0);
		p.setFirstLineIndentOfChar(0);
		normal.setParagraphAttribute(p);
		double[] sizes = {22, 16, 16, 14, 14, 12, 12, 10.5, 10.5};
		for (int i = 1; i <= 9; i++) {
			Style h = add("标题 " + i, NORMAL);
			f = new FontAttribute();
			f.setBold(true);
			f.setFontSize(sizes[i - 1]);
			h.setFontAttribute(f);
			p = new ParagraphAttribute();
			p.setOutlineLevel(i);
			p.setAlignment(0);
			h.setParagraphAttribute(p);
			add("目录 " + i, NORMAL);
		}
		Style title = add("标题", NORMAL);
		f = new FontAttribute();
		f.setBold(true);
		f.setFontSize(16);
		title.setFontAttribute(f);
		p = new ParagraphAttribute();
		p.setAlignment(1);
		title.setParagraphAttribute(p);
	}

	private Style add(String name, String base) {
		Style s = new Style(this, name, base);
		styles.put(name, s);
		return s;
	}

	public Style getStyle(String name) {
		return styles.get(name);
	}

	public Style[] getAllStyles() {
		return styles.values().toArray(new Style[0]);
	}

	/** Stand-in internal: the font a paragraph of that style has (unknown names: the body style's). */
	public FontAttribute effectiveFont(String name) {
		Style s = styles.getOrDefault(name, styles.get(NORMAL));
		FontAttribute f = s.getBaseStyle() == null ? new FontAttribute() : effectiveFont(s.getBaseStyleName());
		f.merge(s.ownFont());
		return f;
	}

	public ParagraphAttribute effectivePara(String name) {
		Style s = styles.getOrDefault(name, styles.get(NORMAL));
		ParagraphAttribute p = s.getBaseStyle() == null ? new ParagraphAttribute() : effectivePara(s.getBaseStyleName());
		p.merge(s.ownPara());
		return p;
	}

	public JSONArray write() {
		JSONArray a = new JSONArray();
		for (Style s : styles.values()) {
			JSONObject o = new JSONObject(true);
			o.put("name", s.getName());
			o.put("base", s.getBaseStyleName());
			o.put("font", s.ownFont().values());
			o.put("para", s.ownPara().values());
			a.add(o);
		}
		return a;
	}

	/** Reads saved styles; a style name used in the text but not saved is added on the body style. */
	public void read(JSONArray a, Iterable<String> used) {
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			Style s = styles.containsKey(o.getString("name")) ? styles.get(o.getString("name")) : add(o.getString("name"), o.getString("base"));
			Document.fill(s.ownFont(), o.getJSONObject("font"));
			Document.fill(s.ownPara(), o.getJSONObject("para"));
		}
		for (String n : used) if (!styles.containsKey(n)) add(n, NORMAL);
	}
}
