/* Stand-in for the office suite's DocumentView (the suite itself cannot be had here): written from the plug-in's calls.
   The view is always the page view (type 0); zoom is not shown. */
package application.workbooks.workbook.documents.document;

public class DocumentView {
	private final PageView pageView = new PageView();

	public void setZoom(int zoom) {
	}

	public int getViewType() {
		return 0;
	}

	public PageView getPageView() {
		return pageView;
	}
}
