/* Stand-in for the office suite's ActiveDocument (the suite itself cannot be had here): written from the plug-in's calls.
   Commands on the active document's view. */
package application.workbooks.workbook.documents;

public class ActiveDocument {
	private static volatile boolean headerFooterShown;

	/** Shows or closes the header/footer editing view (the caret returns to the main text). */
	public static void showHeaderFooter(boolean show) {
		headerFooterShown = show;
	}
}
