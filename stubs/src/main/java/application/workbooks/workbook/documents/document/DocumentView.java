/* Stand-in for the office suite's DocumentView (the suite itself cannot be had here): written from the plug-in's calls.
   View type 0 is the page view. */
package application.workbooks.workbook.documents.document;

public class DocumentView {
	private final PageView pageView = new PageView();
	private int zoom = 100, viewType;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getViewType() {
		return viewType;
	}

	/** Stand-in internal: as if the user switched the view. */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public PageView getPageView() {
		return pageView;
	}
}
