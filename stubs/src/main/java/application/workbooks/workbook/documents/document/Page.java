/* Stand-in for the office suite's Page (the suite itself cannot be had here): written from the plug-in's calls.
   It has no getHeaderFooterOffset: this stand-in keeps no headers or footers (the compare code looks for that method). */
package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.Document;

public class Page {
	private final Document doc;
	private final int number;

	public Page(Document doc, int number) {
		this.doc = doc;
		this.number = number;
	}

	/** Shows the page: the caret goes to its start. */
	public void activate() {
		doc.setOffset(doc.pageStarts().get(number - 1));
		doc.activate();
	}
}
