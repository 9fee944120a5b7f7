/* Stand-in for the office suite's Documents: the text documents of one workbook (one for a text workbook, none otherwise). */
package application.workbooks.workbook;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Documents {
	private final Workbook workbook;
	private final List<Document> docs = new CopyOnWriteArrayList<>();

	public Documents(Workbook workbook) {
		this.workbook = workbook;
	}

	public void add(Document doc) {
		docs.add(doc);
	}

	public Document getActiveDocument() {
		return docs.isEmpty() ? null : docs.get(0);
	}

	public Document[] getAllDocuments() {
		return docs.toArray(new Document[0]);
	}

	public int getCount() {
		return docs.size();
	}

	public void removeDocument(String name) {
		for (Document d : docs) {
			if (name != null && name.equals(d.getName())) docs.remove(d);
		}
	}
}
