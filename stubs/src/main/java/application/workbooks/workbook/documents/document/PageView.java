/* Stand-in for the office suite's PageView (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document;

public class PageView {
	public void setDocHideSpace(boolean hide) {
	}
}
