/* Stand-in for the office suite's Pages (the suite itself cannot be had here): written from the plug-in's calls.
   Pages of the plain page model of Document (1-based). */
package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.Document;

public class Pages {
	private final Document doc;

	public Pages(Document doc) {
		this.doc = doc;
	}

	public int getCount() {
		return doc.getPageCount();
	}

	public Page getPage(int number) {
		if (number < 1 || number > getCount()) throw new IndexOutOfBoundsException("page " + number);
		return new Page(doc, number);
	}
}
