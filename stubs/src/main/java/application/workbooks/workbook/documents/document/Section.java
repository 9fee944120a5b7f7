/* Stand-in for the office suite's Section (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document;

import java.util.LinkedHashMap;
import java.util.Map;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.documents.document.section.PageNumbers;

public class Section {
	private final Document doc;
	private final WpPageSetup setup = new WpPageSetup();
	private final Map<String, Object> numbers = new LinkedHashMap<>();
	private final PageNumbers pageNumbers = new PageNumbers(numbers);
	private final Document[] headerFooter = new Document[2];

	public Section(Document doc, WpPageSetup setup) {
		this.doc = doc;
		this.setup.merge(setup);
	}

	public BaseText getBaseText() {
		for (int i = 0; i < doc.getSectionCount(); i++) if (doc.sectionObject(i) == this) return new BaseText(doc, i);
		return new BaseText(doc, -1);
	}

	public PageNumbers getPageNumbers() {
		return pageNumbers;
	}

	/** Stand-in internal: the page-number settings (PageNumbers), saved with the document. */
	public Map<String, Object> pageNumberValues() {
		return numbers;
	}

	/** A copy; setPageSetup writes it back. */
	public WpPageSetup getPageSetup() {
		WpPageSetup s = new WpPageSetup();
		s.merge(setup);
		return s;
	}

	public void setPageSetup(WpPageSetup s) {
		setup.merge(s);
		doc.changed();
	}

	/** Stand-in internal: the section's header (type 1) or footer (type 2), a text of its own whose ranges report
	    offsets from Document.STORY + ((2 * section + type - 1) << 32) on. */
	public synchronized Document headerFooter(int type) {
		if (headerFooter[type - 1] == null) {
			headerFooter[type - 1] = new Document(null, null, doc.getWorkbook());
			headerFooter[type - 1].setBase(() -> Document.STORY + ((2L * doc.sectionIndex(this) + type - 1) << 32));
		}
		return headerFooter[type - 1];
	}
}
