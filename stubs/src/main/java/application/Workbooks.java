/* Stand-in for the office suite's Workbooks: the open workbooks of one suite instance, opening/creating them and the active one. */
package application;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class Workbooks {
	private final IApplication app;
	private final List<Workbook> books = new ArrayList<>();
	private Workbook active;
	private final int[] counters = new int[3];

	Workbooks(IApplication app) {
		this.app = app;
	}

	public synchronized Workbook[] getAllWorkbooks() {
		return books.toArray(new Workbook[0]);
	}

	public synchronized Workbook getActiveWorkbook() {
		return active;
	}

	public Document getActiveDocument() {
		Workbook wb = getActiveWorkbook();
		return wb == null ? null : wb.getDocuments().getActiveDocument();
	}

	/** 0 spreadsheet, 1 text document, 2 presentation. */
	public Workbook addWorkbook(int type) {
		if (type < 0 || type > 2) return null;
		return add(new Workbook(app, type, newName(type), null, null));
	}

	public Workbook addWorkbook(String template) {
		return addWorkbookByTemplate(template);
	}

	/** A new, unsaved workbook with the template's content. */
	public Workbook addWorkbookByTemplate(String template) {
		File f = new File(template);
		if (!f.isFile()) return null;
		int type = Workbook.typeOf(f);
		app.fireEvent(3858, null, null);
		return add(new Workbook(app, type, newName(type), null, f));
	}

	public Workbook openWorkbook(String path) {
		if (path == null) return null;
		File f = new File(path);
		for (Workbook wb : getAllWorkbooks()) {
			if (f.getAbsolutePath().equals(wb.getAbsolutePath())) {
				wb.activate();
				return wb;
			}
		}
		if (!f.isFile()) return null;
		app.fireEvent(3858, null, null);
		Workbook wb = add(new Workbook(app, Workbook.typeOf(f), f.getName(), f, f));
		if (!app.isHidden()) Application.getRecentFiles().add(wb.getAbsolutePath());
		return wb;
	}

	/** Downloads the file into the temp folder under the given name and opens it. */
	public Workbook openWorkbookByURL(URL url, String name) throws IOException {
		String n = name == null || name.replace("/", "").isEmpty() ? "download" : name.substring(name.lastIndexOf('/') + 1);
		File f = new File(app.getSystemPath(6), n);
		try (InputStream in = url.openStream()) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return openWorkbook(f.getPath());
	}

	/** The bytes of the file; an open workbook of that path is written out in its current state. */
	public byte[] getWorkbookAsByteArray(String path) throws IOException {
		File f = new File(path);
		for (Workbook wb : getAllWorkbooks()) {
			if (f.getAbsolutePath().equals(wb.getAbsolutePath())) {
				File tmp = File.createTempFile("wb-", f.getName(), new File(app.getSystemPath(6)));
				try {
					wb.writeTo(tmp);
					return Files.readAllBytes(tmp.toPath());
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				} finally {
					tmp.delete();
				}
			}
		}
		return Files.readAllBytes(f.toPath());
	}

	private synchronized String newName(int type) {
		return new String[] {"工作簿", "文档", "演示文稿"}[type] + (++counters[type]);
	}

	private Workbook add(Workbook wb) {
		synchronized (this) {
			books.add(wb);
		}
		app.fireEvent(1, wb, wb.getDocuments().getActiveDocument());
		app.fireEvent(3845, wb, wb.getDocuments().getActiveDocument());
		wb.activate();
		return wb;
	}

	/** Called by Workbook.close after its before-close event: drops it and activates the last remaining one. */
	public void removed(Workbook wb) {
		Workbook next;
		synchronized (this) {
			books.remove(wb);
			if (active != wb) next = null;
			else {
				active = null;
				next = books.isEmpty() ? null : books.get(books.size() - 1);
			}
		}
		app.fireEvent(1, wb, wb.getDocuments().getActiveDocument());
		app.fireEvent(3845, wb, null);
		if (next != null) next.activate();
		else if (!app.isHidden()) Application.refresh();
	}

	/** Called by Workbook.activate: makes it the active one and fires 8 (document activated). */
	public void activated(Workbook wb) {
		synchronized (this) {
			if (!books.contains(wb)) return;
			active = wb;
		}
		app.fireEvent(8, wb, wb.getDocuments().getActiveDocument());
		if (!app.isHidden()) Application.refresh();
	}
}
