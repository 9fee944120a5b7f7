/* Stand-in for the office suite's Style (the suite itself cannot be had here): written from the plug-in's calls.
   get*Attribute give the style's whole formatting (with its base style's); set*Attribute change the style's own. */
package application.workbooks.workbook.documents.document.styles;

import application.workbooks.workbook.documents.document.Styles;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

public class Style {
	private final Styles styles;
	private final String name, base;
	private final FontAttribute font = new FontAttribute();
	private final ParagraphAttribute para = new ParagraphAttribute();

	public Style(Styles styles, String name, String base) {
		this.styles = styles;
		this.name = name;
		this.base = base;
	}

	public String getName() {
		return name;
	}

	public Style getBaseStyle() {
		return base == null ? null : styles.getStyle(base);
	}

	public String getBaseStyleName() {
		return base;
	}

	public FontAttribute getFontAttribute() {
		return styles.effectiveFont(name);
	}

	public void setFontAttribute(FontAttribute f) {
		font.merge(f);
	}

	public ParagraphAttribute getParagraphAttribute() {
		return styles.effectivePara(name);
	}

	public void setParagraphAttribute(ParagraphAttribute p) {
		para.merge(p);
	}

	/** Stand-in internal: the style's own formatting. */
	public FontAttribute ownFont() {
		return font;
	}

	public ParagraphAttribute ownPara() {
		return para;
	}
}
