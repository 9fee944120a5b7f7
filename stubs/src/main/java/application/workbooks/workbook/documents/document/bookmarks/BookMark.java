/* Stand-in for the office suite's BookMark (the suite itself cannot be had here): written from the plug-in's calls.
   A named live range; the *2 positions are the same offsets (values of 2^60 and more for bookmarks outside the main
   text, as the suite gives: a bookmark in a header, footer or text box reports the offsets of that story). */
package application.workbooks.workbook.documents.document.bookmarks;

import application.workbooks.workbook.documents.document.TextRange;

public class BookMark {
	private final String name;
	private final TextRange range;

	/** Stand-in internal: BookMarks.add makes them. */
	public BookMark(String name, TextRange live) {
		this.name = name;
		this.range = live;
	}

	public String getName() {
		return name;
	}

	public TextRange getRange() {
		return range.getDocument().range(range.start(), range.end());
	}

	public String getValue() {
		return range.getText();
	}

	/** Replaces the bookmark's text; the bookmark covers the new text. */
	public void setValue(String value) {
		range.setText(value);
	}

	public void select() {
		range.select();
	}

	public long getStartPosition() {
		return range.getStartOffset();
	}

	public long getEndPosition() {
		return range.getEndOffset();
	}

	public long getStartPosition2() {
		return range.getStartOffset();
	}

	public long getEndPosition2() {
		return range.getEndOffset();
	}
}
