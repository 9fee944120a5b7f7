/* Stand-in for the office suite's Revisions (the suite itself cannot be had here): written from the plug-in's calls.
   Counts the edits made while revisions are tracked; accepting them all sets the count back to 0. */
package application.workbooks.workbook.documents.document;

public class Revisions {
	private int count, viewType;

	public int getCount() {
		return count;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/** Stand-in internal: the document counts tracked edits here. */
	public void add(int n) {
		count = Math.max(0, count + n);
	}
}
