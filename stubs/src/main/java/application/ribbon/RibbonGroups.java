/* Stand-in for the office suite's RibbonGroups: the groups of one tab. */
package application.ribbon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RibbonGroups {
	private final RibbonView view;
	private final List<RibbonGroup> groups = new CopyOnWriteArrayList<>();

	RibbonGroups(RibbonView view) {
		this.view = view;
	}

	public RibbonGroup[] getAllGroups() {
		return groups.toArray(new RibbonGroup[0]);
	}

	/** Stand-in hook: adds a group, or returns the one of that text. */
	public RibbonGroup addGroup(String text) {
		for (RibbonGroup g : groups) if (g.getText().equals(text)) return g;
		RibbonGroup g = new RibbonGroup(view, text);
		groups.add(g);
		view.rebuild();
		return g;
	}
}
