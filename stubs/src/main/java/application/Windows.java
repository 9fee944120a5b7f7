/* Stand-in for the office suite's Windows: the workbook windows of one instance and side-by-side viewing. */
package application;

import application.windows.Window;
import application.workbooks.Workbook;

import java.util.ArrayList;
import java.util.List;

public class Windows {
	private final IApplication app;
	private String sideBySideWith;
	private boolean syncScrolling;

	Windows(IApplication app) {
		this.app = app;
	}

	IApplication getApplication() {
		return app;
	}

	public Window[] getAllWindows() {
		List<Window> list = new ArrayList<>();
		for (Workbook wb : app.getWorkbooks().getAllWorkbooks()) list.add(wb.getWindow());
		return list.toArray(new Window[0]);
	}

	public Window getActiveWindow() {
		Workbook wb = app.getWorkbooks().getActiveWorkbook();
		return wb == null ? null : wb.getWindow();
	}

	/** Views the active window side by side with the window named (a workbook or document name); ignored when none has that name. */
	public void compareSideBySideWith(String name) {
		for (Workbook wb : app.getWorkbooks().getAllWorkbooks()) {
			if (wb.getName().equals(name) || wb.getDocuments().getActiveDocument() != null && name.equals(wb.getDocuments().getActiveDocument().getName())) {
				sideBySideWith = name;
			}
		}
	}

	/** The name of the window viewed side by side, or null. */
	public String getSideBySideWith() {
		return sideBySideWith;
	}

	public void setSyncScrollingSideBySide(boolean b) {
		syncScrolling = b;
	}

	public boolean isSyncScrollingSideBySide() {
		return syncScrolling;
	}

	public void breakSideBySide() {
		sideBySideWith = null;
	}

	public void resetPositionSideBySide() {
		for (Window w : getAllWindows()) w.setState(0);
	}
}
