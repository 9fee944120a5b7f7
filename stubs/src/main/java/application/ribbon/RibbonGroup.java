/* Stand-in for the office suite's RibbonGroup. */
package application.ribbon;

public class RibbonGroup {
	private final String text;
	private final RibbonControls controls;

	RibbonGroup(RibbonView view, String text) {
		this.text = text;
		this.controls = new RibbonControls(view);
	}

	public String getText() {
		return text;
	}

	public RibbonControls getControls() {
		return controls;
	}

	@Override
	public String toString() {
		return text;
	}
}
