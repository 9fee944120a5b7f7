/* Stand-in for the office suite's InlineShapes (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document;

public class InlineShapes {
	private final int count;

	public InlineShapes(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
