/* Stand-in for the office suite's Windows: the workbook windows of one instance and side-by-side viewing. */
package application;

import application.windows.Window;
import application.workbooks.Workbook;

import java.util.ArrayList;
import java.util.List;

public class Windows {
	private final IApplication app;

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

	/** Side-by-side viewing: the stand-in's single document view shows no second window, so these do nothing. */
	public void compareSideBySideWith(String name) {
	}

	public void setSyncScrollingSideBySide(boolean b) {
	}

	public void breakSideBySide() {
	}

	public void resetPositionSideBySide() {
	}
}
