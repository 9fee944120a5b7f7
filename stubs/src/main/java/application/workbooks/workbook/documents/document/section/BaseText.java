/* Stand-in for the office suite's BaseText (the suite itself cannot be had here): written from the plug-in's calls.
   The main text flow of a document or of one of its sections. */
package application.workbooks.workbook.documents.document.section;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.AbstractText;

public class BaseText extends AbstractText {
	public BaseText(Document doc, int section) {
		super(doc, section);
	}
}
