/* Stand-in for the office suite's Comments (the suite itself cannot be had here): written from the plug-in's calls.
   The plug-in only counts comments, so the stand-in keeps a count. */
package application.workbooks.workbook.documents.document;

public class Comments {
	private int count;

	public int getCount() {
		return count;
	}

	/** Stand-in internal: as if comments were added or removed in the suite. */
	public void setCount(int count) {
		this.count = count;
	}
}
