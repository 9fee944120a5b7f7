/* Stand-in for the office suite's RecentFiles: the recent-files list, most recent first, 1-based. */
package application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecentFiles {
	private final List<RecentFile> items = new CopyOnWriteArrayList<>();

	public int getCount() {
		return items.size();
	}

	public RecentFile getItem(int index) {
		return items.get(index - 1);
	}

	/** Puts the path at the top (opening or saving a file does this). */
	public void add(String path) {
		items.removeIf(r -> r.getPath().equals(path));
		items.add(0, new RecentFile(this, path));
	}

	void remove(RecentFile r) {
		items.remove(r);
	}
}
