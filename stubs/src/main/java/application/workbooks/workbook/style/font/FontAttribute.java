/* Stand-in for the office suite's FontAttribute (the suite itself cannot be had here): written from the plug-in's calls.
   Character formatting; read from a range, a property that differs across the range is three-state (underline type
   then reads 9999999). */
package application.workbooks.workbook.style.font;

import java.awt.Color;

import application.workbooks.workbook.style.Attributes;

public class FontAttribute extends Attributes {
	public static final int MIXED = 9999999;

	public void setFontFamily(String name) { set("fontFamily", name); }
	public void setAsianFontFamily(String name) { set("asianFontFamily", name); }
	/** Sets the Latin and the Asian family together. */
	public void setFontName(String name) { setFontFamily(name); setAsianFontFamily(name); }
	public void setFontSize(double size) { set("fontSize", size); }
	public double getFontSize() { return num("fontSize", 0); }
	public void setBold(boolean b) { set("bold", b); }
	public void setFontForegroundColor(Color c) { set("color", c); }
	public Color getFontForegroundColor() { return color("color"); }
	public Color getForeground() { return getFontForegroundColor(); }
	public void setUnderlineType(int type) { set("underlineType", type); }
	public int getUnderlineType() { return mixed.contains("underlineType") ? MIXED : (int) num("underlineType", 0); }
	public void setUnderlineColor(Color c) { set("underlineColor", c); }
	public Color getUnderlineColor() { return color("underlineColor"); }
	public boolean isUnderlineColorThreeState() { return mixed.contains("underlineColor"); }
	public void setStrikeThrough(boolean b) { set("strike", b); }
	public boolean isStrikeThrough() { return flag("strike"); }
	public void setDoubleStrikeThrough(boolean b) { set("doubleStrike", b); }
}
