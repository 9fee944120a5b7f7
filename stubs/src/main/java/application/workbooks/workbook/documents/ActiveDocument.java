/* Stand-in for the office suite's ActiveDocument (the suite itself cannot be had here): written from the plug-in's calls.
   Commands on the active document's view. */
package application.workbooks.workbook.documents;

public class ActiveDocument {
	/** Shows or closes the header/footer editing view; the stand-in's view has no such mode, so nothing changes. */
	public static void showHeaderFooter(boolean show) {
	}
}
