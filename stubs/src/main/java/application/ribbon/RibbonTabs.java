/* Stand-in for the office suite's RibbonTabs. */
package application.ribbon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RibbonTabs {
	private final RibbonView view;
	private final List<RibbonTab> tabs = new CopyOnWriteArrayList<>();

	RibbonTabs(RibbonView view) {
		this.view = view;
	}

	public RibbonTab[] getAllTabs() {
		return tabs.toArray(new RibbonTab[0]);
	}

	public int getCount() {
		return tabs.size();
	}

	public RibbonTab getTabByIndex(int index) {
		return tabs.get(index);
	}

	/** Redraws the ribbon row from the model. */
	public void reset() {
		view.rebuild();
	}

	/** Stand-in hook (the launcher fills the ribbon): adds a tab, or returns the one of that text. */
	public RibbonTab addTab(String text) {
		for (RibbonTab t : tabs) if (t.getText().equals(text)) return t;
		RibbonTab t = new RibbonTab(view, text);
		tabs.add(t);
		view.rebuild();
		return t;
	}
}
