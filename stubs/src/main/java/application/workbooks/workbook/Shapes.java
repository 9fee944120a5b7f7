/* Stand-in for the office suite's workbook-level Shapes (the suite itself cannot be had here): the shapes of what the
   workbook shows, i.e. the active slide's shapes in a presentation, the active sheet's in a spreadsheet, else the active
   text document's shapes. */
package application.workbooks.workbook;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.shapes.Shape;
import application.workbooks.workbook.worksheets.Worksheet;

public class Shapes {
	private final Workbook workbook;

	public Shapes(Workbook workbook) {
		this.workbook = workbook;
	}

	public Shape[] getAllShapes() {
		Slide slide = activeSlide();
		if (slide != null) return slide.getShapes().getAllShapes();
		Worksheet sheet = workbook.getWorksheets().getActiveWorksheet();
		if (sheet != null) return sheet.shapes().toArray(new Shape[0]);
		Document doc = activeDocument();
		Shape[] a = doc == null ? null : doc.getShapes().getAllShapes();
		return a == null ? new Shape[0] : a;
	}

	public Shape[] getSelectedShape() {
		Slide slide = activeSlide();
		if (slide != null) return slide.getShapes().getAllSelectedShapes();
		Worksheet sheet = workbook.getWorksheets().getActiveWorksheet();
		if (sheet != null) return sheet.shapes().stream().filter(Shape::isSelected).toArray(Shape[]::new);
		Document doc = activeDocument();
		Shape[] a = doc == null ? null : doc.getShapes().getSelectedShape();
		return a == null ? new Shape[0] : a;
	}

	private Slide activeSlide() {
		Presentation p = workbook.getPresentations() == null ? null : workbook.getPresentations().getActivePresentation();
		return p == null ? null : p.getActiveSlide();
	}

	private Document activeDocument() {
		return workbook.getDocuments() == null ? null : workbook.getDocuments().getActiveDocument();
	}
}
