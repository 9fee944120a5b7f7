/* Stand-in for the office suite's RibbonTab. */
package application.ribbon;

public class RibbonTab {
	private final String text;
	private final RibbonGroups groups;

	RibbonTab(RibbonView view, String text) {
		this.text = text;
		this.groups = new RibbonGroups(view);
	}

	public String getText() {
		return text;
	}

	public RibbonGroups getGroups() {
		return groups;
	}

	@Override
	public String toString() {
		return text;
	}
}
