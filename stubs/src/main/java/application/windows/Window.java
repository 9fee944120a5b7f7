/* Stand-in for the office suite's Window: the window showing one workbook. */
package application.windows;

import application.workbooks.Workbook;

public class Window {
	private final Workbook workbook;
	private boolean hidden;
	private int state;

	public Window(Workbook workbook) {
		this.workbook = workbook;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void hide() {
		hidden = true;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
