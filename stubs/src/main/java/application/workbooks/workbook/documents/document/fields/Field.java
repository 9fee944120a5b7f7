/* Stand-in for the office suite's Field (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document.fields;

import application.workbooks.workbook.documents.document.TextRange;

public class Field {
	private final TextRange range;
	private final String code;

	public Field(TextRange live, String code) {
		this.range = live;
		this.code = code;
	}

	public long getStartOffset() {
		return range.getStartOffset();
	}

	public long getEndOffset() {
		return range.getEndOffset();
	}

	public String getResult() {
		return range.getText();
	}

	public String getCode() {
		return code;
	}

	public TextRange getRange() {
		return range.getDocument().range(range.getStartOffset(), range.getEndOffset());
	}
}
