/* Stand-in for the office suite's Paragraph (the suite itself cannot be had here): written from the plug-in's calls.
   A paragraph with its mark; getStartoffset is spelled as the suite spells it. */
package application.workbooks.workbook.documents.document.paragraphs;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

public class Paragraph {
	private final Document doc;
	private final int index;
	private final TextRange range;

	public Paragraph(Document doc, int index, TextRange range) {
		this.doc = doc;
		this.index = index;
		this.range = range;
	}

	public int getIndex() {
		return index;
	}

	public long getStartoffset() {
		return range.getStartOffset();
	}

	public long getEndOffset() {
		return range.getEndOffset();
	}

	/** The text with its paragraph mark. */
	public String getText() {
		return range.getText();
	}

	public TextRange getRange() {
		return doc.range(range.start(), range.end());
	}

	/** A range by offsets relative to the paragraph start. */
	public TextRange getRange(long start, long end) {
		return doc.range(range.start() + start, range.start() + end);
	}

	public Style getStyle() {
		return doc.getStyles().getStyle(doc.fmt(range.end() - 1).style);
	}

	public void setStyle(String name) {
		range.setStyle(name);
	}

	public ParagraphAttribute getParagraphAttribute() {
		return range.getParagraphAttribute();
	}

	public void setParagraphAttribute(ParagraphAttribute para) {
		range.setParagraphAttribute(para);
	}

	public void setFontAttribute(FontAttribute font) {
		range.setFontAttribute(font);
	}

	/** The outline level (heading N has level N; body text 0). */
	public int getOutlineLevel() {
		return range.getParagraphAttribute().getOutlineLevel();
	}
}
