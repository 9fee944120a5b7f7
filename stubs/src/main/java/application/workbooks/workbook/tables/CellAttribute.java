/* Stand-in for the office suite's CellAttribute (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.tables;

import application.workbooks.workbook.style.Attributes;

public class CellAttribute extends Attributes {
	public void setPreferredWidth(float w) { set("preferredWidth", w); }
	public float getPreferredWidth() { return (float) num("preferredWidth", 0); }
}
