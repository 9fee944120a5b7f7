/* Stand-in for the office suite's Workbook: one open file (text document, spreadsheet or presentation) with its content, state and listeners. */
package application.workbooks;

import application.Application;
import application.IApplication;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.windows.Window;
import application.workbooks.workbook.Documents;
import application.workbooks.workbook.FileProperties;
import application.workbooks.workbook.Shapes;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.presentations.Presentations;
import application.workbooks.workbook.worksheets.Worksheets;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Workbook {
	private final IApplication app;
	private final int type;
	private String name;
	private File file;
	private final File source;
	private boolean isNew;
	private boolean saved = true;
	private boolean closed;
	private String savedText;
	private final Map<String, Object> otherInfo = new ConcurrentHashMap<>();
	private final List<WorkbookListener> listeners = new CopyOnWriteArrayList<>();
	private final Documents documents;
	private final Worksheets worksheets;
	private final Presentations presentations;
	private final Shapes shapes;
	private final FileProperties properties;
	private final Window window = new Window(this);

	/** type: 0 spreadsheet, 1 text document, 2 presentation; file: where it saves (null for a new one); source: what it loads from. */
	public Workbook(IApplication app, int type, String name, File file, File source) {
		this.app = app;
		this.type = type;
		this.name = name;
		this.file = file == null ? null : file.getAbsoluteFile();
		this.source = source;
		this.isNew = file == null;
		documents = new Documents(this);
		worksheets = new Worksheets(this);
		presentations = new Presentations(this);
		shapes = new Shapes(this);
		properties = new FileProperties(this);
		if (type == 1) documents.add(new Document(null, null, this));
		if (source != null) {
			try {
				if (type == 1) documents.getActiveDocument().loadFile(source);
				else if (type == 0) worksheets.loadFile(source);
				else presentations.loadFile(source);
			} catch (Exception e) {
				e.printStackTrace();
				Application.getDialogs().showError("无法打开文件：" + source.getName());
			}
		}
		setSaved(true);
	}

	/** The kind of the content by extension (.eit by content: slides make it a presentation). */
	public static int typeOf(File f) {
		String n = f.getName().toLowerCase();
		String ext = n.substring(n.lastIndexOf('.') + 1);
		if (ext.matches("xls|xlsx|et|ett|eis")) return 0;
		if (ext.matches("ppt|pptx|dps|dpt|eip")) return 2;
		if (ext.equals("eit")) {
			try {
				String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
				if (s.startsWith("{") && s.contains("\"slides\"")) return 2;
			} catch (Exception e) {
				// unreadable: a text document
			}
		}
		return 1;
	}

	public int getType() {
		return type;
	}

	public IApplication getApplication() {
		return app;
	}

	public Window getWindow() {
		return window;
	}

	public Documents getDocuments() {
		return documents;
	}

	public Worksheets getWorksheets() {
		return worksheets;
	}

	public Presentations getPresentations() {
		return presentations;
	}

	public Shapes getActiveShapes() {
		return shapes;
	}

	public FileProperties getFileProperties() {
		return properties;
	}

	/** The file the workbook was loaded from or saved to (for a new workbook, its template), else null. */
	public File getSourceFile() {
		return file != null ? file : source;
	}

	public String getName() {
		return name;
	}

	public String getAbsolutePath() {
		return file == null ? name : file.getPath();
	}

	public boolean isNew() {
		return isNew;
	}

	public void changeFileTypeToNew(boolean b) {
		isNew = b;
	}

	public boolean isSaved() {
		Document d = documents.getActiveDocument();
		return saved && (d == null || d.getText().equals(savedText));
	}

	public void setSaved(boolean b) {
		saved = b;
		Document d = documents.getActiveDocument();
		if (b && d != null) savedText = d.getText();
	}

	public boolean isReadOnly() {
		return file != null && file.exists() && !file.canWrite();
	}

	public boolean hasOpenPassword() {
		return false;
	}

	public boolean hasReadOnlyPassword() {
		return false;
	}

	public void clearUndoList() {
	}

	public Object getOtherInfo(String key) {
		return otherInfo.get(key);
	}

	public void setOtherInfo(String key, Object value) {
		if (value == null) otherInfo.remove(key);
		else otherInfo.put(key, value);
	}

	public void addWorkbookListener(WorkbookListener l) {
		if (l != null && !listeners.contains(l)) listeners.add(l);
	}

	public void removeWorkbookListener(WorkbookListener l) {
		listeners.remove(l);
	}

	/** Stand-in hook: delivers a WorkbookEvent of the given type (25 = before close) to this workbook's listeners. */
	public void fireEvent(int type) {
		WorkbookEvent ev = new WorkbookEvent(this, type);
		for (WorkbookListener l : listeners) {
			try {
				l.bookChanged(ev);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void activate() {
		app.getWorkbooks().activated(this);
	}

	public boolean saveAs(String path) {
		File f = new File(path).getAbsoluteFile();
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try {
			writeTo(f);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		file = f;
		name = f.getName();
		isNew = false;
		setSaved(true);
		if (!app.isHidden()) Application.getRecentFiles().add(f.getPath());
		return true;
	}

	/** Writes the content to f in the stand-in's file forms. */
	public void writeTo(File f) throws Exception {
		if (type == 1) documents.getActiveDocument().saveFile(f);
		else if (type == 0) worksheets.saveFile(f);
		else presentations.saveFile(f);
	}

	public void close() {
		close(false);
	}

	/** Fires 25 (before close), then leaves the open workbooks (a closed workbook stays closed); the plug-in passes false (no save). */
	public void close(boolean save) {
		if (closed) return;
		closed = true;
		fireEvent(25);
		app.getWorkbooks().removed(this);
	}
}
