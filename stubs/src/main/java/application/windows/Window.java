/* Stand-in for the office suite's Window: the window showing one workbook. */
package application.windows;

import application.workbooks.Workbook;

public class Window {
	private final Workbook workbook;

	public Window(Workbook workbook) {
		this.workbook = workbook;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void hide() {
	}

	public void setState(int state) {
	}
}
