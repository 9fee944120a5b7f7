/* Stand-in for the office suite's Presentations (the suite itself cannot be had here): the presentation of a
   presentation workbook (none for other kinds); loadFile/saveFile use the stand-in's own JSON form. */
package application.workbooks.workbook.presentations;

import application.workbooks.Workbook;
import java.io.File;

public class Presentations {
	private final Workbook workbook;
	private Presentation presentation;

	/** Stand-in hook: a presentation workbook starts with a new presentation of one slide, other kinds have none. */
	public Presentations(Workbook workbook) {
		this.workbook = workbook;
		if (workbook != null && workbook.getType() == 2) presentation = new Presentation(workbook, null);
	}

	public Presentation getActivePresentation() {
		return presentation;
	}

	/** Stand-in hook: replaces the presentation by the one in f (a missing or empty file gives a new one). */
	public void loadFile(File f) {
		presentation = new Presentation(workbook, f);
	}

	/** Stand-in hook. */
	public void saveFile(File f) {
		if (presentation != null) presentation.saveTo(f);
	}
}
