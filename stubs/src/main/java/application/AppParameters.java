/* Stand-in for the office suite's AppParameters: how a second suite instance is started. */
package application;

public class AppParameters {
	private boolean hideMainFrame;

	public static AppParameters getInstance() {
		return new AppParameters();
	}

	public void hideMainFrame() {
		hideMainFrame = true;
	}

	boolean isMainFrameHidden() {
		return hideMainFrame;
	}
}
