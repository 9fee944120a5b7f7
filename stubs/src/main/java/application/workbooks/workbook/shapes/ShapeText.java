/* Stand-in for the office suite's shape text (the suite itself cannot be had here): the text of a shape, held in a
   small text document of its own. */
package application.workbooks.workbook.shapes;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

public class ShapeText {
	private final Document document;
	private final TextRange text;

	public ShapeText(Document document) {
		this(document, null);
	}

	/** Stand-in internal: the text is that range of the document (null: the whole document). */
	public ShapeText(Document document, TextRange text) {
		this.document = document;
		this.text = text;
	}

	/** The whole text of the shape. */
	public TextRange getRange() {
		return text == null ? document.getRange(0, document.getLength()) : document.getRange(text.getStartOffset(), text.getEndOffset());
	}

	public long getStartOffset() {
		return text == null ? 0 : text.getStartOffset();
	}
}
