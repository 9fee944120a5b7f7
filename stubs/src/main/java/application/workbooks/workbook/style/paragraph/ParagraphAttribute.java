/* Stand-in for the office suite's ParagraphAttribute (the suite itself cannot be had here): written from the plug-in's
   calls. Paragraph formatting; only the properties that were set are applied. */
package application.workbooks.workbook.style.paragraph;

import application.workbooks.workbook.style.Attributes;

public class ParagraphAttribute extends Attributes {
	public void setAlignment(int a) { set("alignment", a); }
	public int getAlignment() { return (int) num("alignment", 0); }
	public void setFirstLineIndent(float f) { set("firstLineIndent", f); }
	public void setFirstLineIndentOfChar(float f) { set("firstLineIndentOfChar", f); }
	public void setRightIndentOfChar(float f) { set("rightIndentOfChar", f); }
	public void setAdjustRightIndent(boolean b) { set("adjustRightIndent", b); }
	public void setLineSpacingType(int t) { set("lineSpacingType", t); }
	public void setLineSpacingAt(float f) { set("lineSpacingAt", f); }
	public void setSpaceAbove(float f) { set("spaceAbove", f); }
	public void setSpaceBelow(float f) { set("spaceBelow", f); }
	public void setSpanToGrid(boolean b) { set("spanToGrid", b); }
	public void setWordAlignment(int a) { set("wordAlignment", a); }
	public void setOutlineLevel(int l) { set("outlineLevel", l); }
	public int getOutlineLevel() { return (int) num("outlineLevel", 0); }
	public void setFirstLineBreakControl(boolean b) { set("firstLineBreakControl", b); }
	public void setLatinTextToWrapInWord(boolean b) { set("latinTextToWrapInWord", b); }
	public void setPunctuationOutOfBounds(boolean b) { set("punctuationOutOfBounds", b); }
	public void setFirstPunctuationCompressed(boolean b) { set("firstPunctuationCompressed", b); }
	public void setAdjustSpaceBetweenALText(boolean b) { set("adjustSpaceBetweenALText", b); }
	public void setAdjustSpaceBetweenANumber(boolean b) { set("adjustSpaceBetweenANumber", b); }
}
