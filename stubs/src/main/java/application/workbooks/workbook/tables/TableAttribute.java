/* Stand-in for the office suite's TableAttribute (the suite itself cannot be had here): written from the plug-in's
   calls. The table width is the sum of the preferred widths of its first row (72 points per unset column). */
package application.workbooks.workbook.tables;

import application.workbooks.workbook.style.Attributes;
import application.workbooks.workbook.style.border.BorderAttribute;

public class TableAttribute extends Attributes {
	private BorderAttribute border = new BorderAttribute();

	public void setAlignment(int a) { set("alignment", a); }
	public int getAlignment() { return (int) num("alignment", 0); }
	public float getTableWidth() { return (float) num("tableWidth", 0); }
	/** Stand-in internal: the table sets its width on the attribute it hands out. */
	public void setTableWidth(float w) { set("tableWidth", w); }
	public BorderAttribute getBorderAttribute() { return border; }
	public void setBorderAttribute(BorderAttribute b) { border = b; }
}
