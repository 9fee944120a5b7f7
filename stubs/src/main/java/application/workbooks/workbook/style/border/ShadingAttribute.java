/* Stand-in for the office suite's ShadingAttribute (the suite itself cannot be had here): written from the plug-in's
   calls. Character shading; applied as a whole (a new ShadingAttribute clears the shading). */
package application.workbooks.workbook.style.border;

import java.awt.Color;

import application.workbooks.workbook.style.Attributes;

public class ShadingAttribute extends Attributes {
	public void setBackground(Color c) { set("background", c); }
	public Color getBackground() { return color("background"); }
	public void setForeground(Color c) { set("foreground", c); }
	public Color getForeground() { return color("foreground"); }
	public void setTextureIndex(int i) { set("texture", i); }
	public int getTextureIndex() { return (int) num("texture", 0); }
}
