/* Stand-in for the office suite's TextFrame (the suite itself cannot be had here): a shape's text frame settings. */
package application.workbooks.workbook.shapes;

public class TextFrame {
	private boolean autoSize;

	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}
}
