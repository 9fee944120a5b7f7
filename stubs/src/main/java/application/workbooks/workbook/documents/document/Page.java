/* Stand-in for the office suite's Page (the suite itself cannot be had here): written from the plug-in's calls.
   Its header and footer are those of the page's section (Section.headerFooter); getHeaderFooterOffset gives where they
   start, as the compare code reads them. */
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

	/** Where the header (type 1) or footer (type 2) of the page's section starts: a story offset (2^60 and more, as the
	    suite gives for text outside the main text) that Document.getRange reads in that header or footer. */
	public long getHeaderFooterOffset(int type) {
		long at = doc.pageStarts().get(number - 1);
		int s = 0;
		for (long[] span : doc.sectionSpans()) if (span[1] <= at) s++;
		return doc.sectionObject(Math.min(s, doc.getSectionCount() - 1)).headerFooter(type).base();
	}
}
