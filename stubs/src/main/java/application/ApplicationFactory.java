/* Stand-in for the office suite's ApplicationFactory: the running suite for an object of it, or a new (hidden) instance. */
package application;

import application.workbooks.Workbook;

public class ApplicationFactory {
	public static IApplication getApplication(Object obj) {
		if (obj instanceof IApplication) return (IApplication) obj;
		if (obj instanceof Windows) return ((Windows) obj).getApplication();
		if (obj instanceof Workbook) return ((Workbook) obj).getApplication();
		return Application.MAIN;
	}

	/** A second instance with its own workbooks (it never has a window of its own; hideMainFrame also keeps it out of the recent files). */
	public static IApplication createInstance(AppParameters params) {
		return new IApplication(params != null && params.isMainFrameHidden());
	}
}
