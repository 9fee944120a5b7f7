/* Stand-in for the office suite's FindResult (the suite itself cannot be had here): written from the plug-in's calls.
   The matches of one search, in search order; next() past the last match throws. */
package application.workbooks.workbook.documents.document;

import java.util.List;
import java.util.NoSuchElementException;

public class FindResult {
	private final List<TextRange> found;
	private int next;

	public FindResult(List<TextRange> found) {
		this.found = found;
	}

	public boolean hasNext() {
		return next < found.size();
	}

	public TextRange next() {
		if (!hasNext()) throw new NoSuchElementException("no more matches");
		return found.get(next++);
	}

	List<TextRange> all() {
		return found;
	}
}
