/* Stand-in for the office suite's BorderAttribute (the suite itself cannot be had here): written from the plug-in's
   calls. Border settings of a table or of characters: line type and width per side (side indices as the caller uses
   them). */
package application.workbooks.workbook.style.border;

import application.workbooks.workbook.style.Attributes;

public class BorderAttribute extends Attributes {
	public void setBorderType(int t) { set("borderType", t); }
	public void setBorderLineType(int side, int type) { set("lineType" + side, type); }
	public void setBorderLineWidth(int side, float width) { set("lineWidth" + side, width); }
	public void setApplyType(int t) { set("applyType", t); }
}
