/* Stand-in for the office suite's Replacement (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document;

public class Replacement {
	private String text = "";

	public void clearFormat() {
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	String getText() {
		return text;
	}
}
