/* Stand-in for the office suite's Options: the view and layout settings the plug-in reads and sets. */
package application;

public class Options {
	private boolean showBookMarks;
	private boolean showAllMarks;

	public boolean isShowBookMarks() { return showBookMarks; }
	public void showBookMarks(boolean b) { showBookMarks = b; }
	public boolean isShowAllMarks() { return showAllMarks; }
	public void showAllMarks(boolean b) { showAllMarks = b; }
	public void setLayoutPicture(int i) { }
	public void setOnlyCompressPunctuationSpace(boolean b) { }
	public void setAdjustEnglishPunctuationSpace(boolean b) { }

	/** The height of the task-panel area. */
	public int getTaskPaneManagerHeight() {
		int h = Application.getTaskPanelManager().getArea().getHeight();
		return h > 0 ? h : Application.getTaskPanelManager().getArea().getPreferredSize().height;
	}
}
