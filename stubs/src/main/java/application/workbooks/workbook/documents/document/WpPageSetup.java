/* Stand-in for the office suite's WpPageSetup (the suite itself cannot be had here): written from the plug-in's calls.
   Page setup of a section in points (A4 portrait by default). */
package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.style.Attributes;
import application.workbooks.workbook.style.font.FontAttribute;

public class WpPageSetup extends Attributes {
	public float getPageWidth() { return (float) num(getOrientation() == 1 ? "height" : "width", getOrientation() == 1 ? 841.9 : 595.3); }
	public int getOrientation() { return (int) num("orientation", 0); }
	public void setOrientation(int o) { set("orientation", o); }
	public int getTextDirect() { return (int) num("textDirect", 0); }
	public void setTextDirect(int d) { set("textDirect", d); }
	public float getPageTopMargin() { return (float) num("top", 72); }
	public void setPageTopMargin(double m) { set("top", m); }
	public float getPageBottomMargin() { return (float) num("bottom", 72); }
	public void setPageBottomMargin(double m) { set("bottom", m); }
	public float getPageLeftMargin() { return (float) num("left", 90); }
	public void setPageLeftMargin(double m) { set("left", m); }
	public float getPageRightMargin() { return (float) num("right", 90); }
	public void setPageRightMargin(double m) { set("right", m); }
	public double getHeaderPosition() { return num("header", 42.55); }
	public void setHeaderPosition(double p) { set("header", p); }
	public double getFooterPosition() { return num("footer", 49.6); }
	public void setFooterPosition(double p) { set("footer", p); }
	public void setGridType(int t) { set("gridType", t); }
	public void setGridCharSpan(float s) { set("gridCharSpan", s); }
	public void setGridPageLineSpan(float s) { set("gridLineSpan", s); }
	/** The document grid's font. */
	public void setFontAttribute(FontAttribute f) { set("gridFont", f.values()); }
}
