/* Stand-in for the office suite's shape text (the suite itself cannot be had here): the text of a shape, held in a
   small text document of its own. */
package application.workbooks.workbook.shapes;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

public class ShapeText {
	private final Document document;

	public ShapeText(Document document) {
		this.document = document;
	}

	/** The whole text of the shape. */
	public TextRange getRange() {
		return document.getRange(0, document.getLength());
	}

	public long getStartOffset() {
		return 0;
	}
}
