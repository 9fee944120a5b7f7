/* Stand-in for the office suite's PageNumbers (the suite itself cannot be had here): written from the plug-in's calls.
   The page-number settings of a section, kept in a map of the section's own that a saved file keeps. */
package application.workbooks.workbook.documents.document.section;

import java.util.Map;

public class PageNumbers {
	private final Map<String, Object> v;

	/** Stand-in internal: the section's page-number values. */
	public PageNumbers(Map<String, Object> values) {
		v = values;
	}

	public void setStartingNumber(int n) { v.put("pageNumberStart", n); }
	public void setContinueSection(boolean b) { v.put("pageNumberContinue", b); }
	public void setPageNumberFormat(int f) { v.put("pageNumberFormat", f); }

	/** Puts page numbers into the section's header (position 0) or footer (1) with the given alignment. */
	public void addPageNumber(int position, int alignment, boolean firstPage) {
		v.put("pageNumberPosition", position);
		v.put("pageNumberAlignment", alignment);
		v.put("pageNumberFirstPage", firstPage);
	}

	@Override
	public String toString() {
		return "PageNumbers[start=" + v.getOrDefault("pageNumberStart", 1) + ",continue=" + v.getOrDefault("pageNumberContinue", true) + ",format=" + v.getOrDefault("pageNumberFormat", 0)
				+ ",position=" + v.getOrDefault("pageNumberPosition", -1) + ",alignment=" + v.getOrDefault("pageNumberAlignment", 0) + ",firstPage=" + v.getOrDefault("pageNumberFirstPage", false) + "]";
	}
}
