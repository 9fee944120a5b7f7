/* Stand-in for the office suite's ApplicationEvent (1 workbook opened/created or closed, 8 document activated, 3845 workbook list changed, 3858 before open, 3877 login, 3878 logout). */
package application.event;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
	private final int type;
	private final transient Workbook workbook;
	private final transient Document document;

	public ApplicationEvent(Object source, int type, Workbook workbook, Document document) {
		super(source);
		this.type = type;
		this.workbook = workbook;
		this.document = document;
	}

	public int getType() {
		return type;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public Document getDocument() {
		return document;
	}
}
