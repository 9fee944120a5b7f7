/* Stand-in for the office suite's PageNumbers (the suite itself cannot be had here): written from the plug-in's calls.
   The page-number settings of a section. */
package application.workbooks.workbook.documents.document.section;

public class PageNumbers {
	private int startingNumber = 1, format, position = -1, alignment;
	private boolean continueSection = true, firstPage;

	public void setStartingNumber(int n) { startingNumber = n; }
	public void setContinueSection(boolean b) { continueSection = b; }
	public void setPageNumberFormat(int f) { format = f; }

	/** Puts page numbers into the section's header (position 0) or footer (1) with the given alignment. */
	public void addPageNumber(int position, int alignment, boolean firstPage) {
		this.position = position;
		this.alignment = alignment;
		this.firstPage = firstPage;
	}

	@Override
	public String toString() {
		return "PageNumbers[start=" + startingNumber + ",continue=" + continueSection + ",format=" + format + ",position=" + position + ",alignment=" + alignment + ",firstPage=" + firstPage + "]";
	}
}
