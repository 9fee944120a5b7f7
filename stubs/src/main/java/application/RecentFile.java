/* Stand-in for the office suite's RecentFile: one entry of the recent-files list. */
package application;

import java.io.File;

public class RecentFile {
	private final RecentFiles list;
	private final String path;

	RecentFile(RecentFiles list, String path) {
		this.list = list;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return new File(path).getName();
	}

	public void delete() {
		list.remove(this);
	}
}
