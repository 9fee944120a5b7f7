/* Stand-in for the office suite's AbstractText (the suite itself cannot be had here): written from the plug-in's calls.
   A text flow of a Document: the whole text, or one section of it (BaseText). */
package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

public class AbstractText {
	protected final Document doc;
	protected final int section;

	/** Stand-in internal: section index, or -1 for the whole text. */
	public AbstractText(Document doc, int section) {
		this.doc = doc;
		this.section = section;
	}

	private long[] span() {
		return section < 0 ? new long[] {0, doc.size()} : doc.sectionSpans().get(section);
	}

	public long getStartOffset() {
		return span()[0];
	}

	/** An int, as AnalysisUtil reads it. */
	public int getEndOffset() {
		return (int) span()[1];
	}

	public long getLength() {
		return getEndOffset() - getStartOffset();
	}

	/** The text of length characters from start (cut at the end of the text). */
	public String getText(long start, long length) {
		return doc.range(start, start + length).getText();
	}

	public TextRange getRange(long offset) {
		return doc.range(offset, offset);
	}

	public TextRange getRange(long start, long end) {
		return doc.range(start, end);
	}

	public Tables getTables() {
		return new Tables(doc, doc.range(getStartOffset(), getEndOffset()));
	}

	/** Finds over the flow; directions other than 0 start at the caret. */
	public FindReplace getFindReplace() {
		return new FindReplace(doc, section < 0 ? null : doc.range(getStartOffset(), getEndOffset()));
	}

	public void setParagraphAttribute(long offset, long length, ParagraphAttribute para, boolean undoable) {
		doc.range(offset, offset + length).setParagraphAttribute(para, undoable);
	}
}
