/* Stand-in for the office suite's RibbonControls: the controls of one group. */
package application.ribbon;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RibbonControls {
	private final RibbonView view;
	private final List<RibbonControl> controls = new CopyOnWriteArrayList<>();

	RibbonControls(RibbonView view) {
		this.view = view;
	}

	public RibbonControl[] getAllControls() {
		return controls.toArray(new RibbonControl[0]);
	}

	/** Stand-in hook: adds a button with its label, icon path and the action its clicks go to. */
	public RibbonControl addControl(String text, String icon, ActionListener action) {
		RibbonControl c = new RibbonControl(view, text, icon, action);
		controls.add(c);
		view.rebuild();
		return c;
	}
}
