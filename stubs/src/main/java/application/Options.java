/* Stand-in for the office suite's Options: the view and layout settings the plug-in reads and sets. */
package application;

public class Options {
	private boolean showBookMarks;
	private boolean showAllMarks;
	private int layoutPicture;
	private boolean onlyCompressPunctuationSpace;
	private boolean adjustEnglishPunctuationSpace;

	public boolean isShowBookMarks() { return showBookMarks; }
	public void showBookMarks(boolean b) { showBookMarks = b; }
	public boolean isShowAllMarks() { return showAllMarks; }
	public void showAllMarks(boolean b) { showAllMarks = b; }
	public int getLayoutPicture() { return layoutPicture; }
	public void setLayoutPicture(int i) { layoutPicture = i; }
	public boolean isOnlyCompressPunctuationSpace() { return onlyCompressPunctuationSpace; }
	public void setOnlyCompressPunctuationSpace(boolean b) { onlyCompressPunctuationSpace = b; }
	public boolean isAdjustEnglishPunctuationSpace() { return adjustEnglishPunctuationSpace; }
	public void setAdjustEnglishPunctuationSpace(boolean b) { adjustEnglishPunctuationSpace = b; }

	/** The height of the task-panel area. */
	public int getTaskPaneManagerHeight() {
		int h = Application.getTaskPanelManager().getArea().getHeight();
		return h > 0 ? h : Application.getTaskPanelManager().getArea().getPreferredSize().height;
	}
}
