/* Stand-in for the office suite's FindReplace (the suite itself cannot be had here): written from the plug-in's calls.
   Plain-text search over a range (or the whole text). Direction 0: every match of the scope from its start;
   2: matches after the caret (forward); 1: matches before the caret (backward, nearest first). execute(4) replaces
   every match of the scope by the replacement; other codes replace the first match. */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;

import application.workbooks.workbook.documents.Document;

public class FindReplace {
	public static final int FIND_ALL = 0, BACKWARD = 1, FORWARD = 2, REPLACE_ALL = 4;
	private final Document doc;
	private final TextRange scope;
	private String text = "";
	private int direct;
	private Replacement replacement = new Replacement();

	public FindReplace(Document doc, TextRange scope) {
		this.doc = doc;
		this.scope = scope;
	}

	/** Drops the format conditions of the search (the search text stays). */
	public void clearFormat() {
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setFormat(boolean format) {
	}

	public void setFindDirect(int direct) {
		this.direct = direct;
	}

	public Replacement getReplacement() {
		return replacement;
	}

	public void setReplacement(Replacement replacement) {
		this.replacement = replacement;
	}

	private List<long[]> matches() {
		List<long[]> l = new ArrayList<>();
		if (text.isEmpty()) return l;
		String t = doc.text();
		int s = scope == null ? 0 : (int) scope.getStartOffset(), e = scope == null ? t.length() : (int) Math.min(scope.getEndOffset(), t.length());
		if (direct == FORWARD) s = (int) Math.max(s, doc.getOffset());
		if (direct == BACKWARD) e = (int) Math.min(e, doc.getSelectionStart());
		for (int i = t.indexOf(text, s); i >= 0 && i + text.length() <= e; i = t.indexOf(text, i + text.length())) l.add(new long[] {i, i + text.length()});
		if (direct == BACKWARD) java.util.Collections.reverse(l);
		return l;
	}

	public FindResult execute() {
		List<TextRange> l = new ArrayList<>();
		for (long[] m : matches()) l.add(doc.range(m[0], m[1]));
		return new FindResult(l);
	}

	/** Returns the number of replacements. */
	public int execute(int code) {
		List<TextRange> found = execute().all();
		if (code != REPLACE_ALL && found.size() > 1) found = found.subList(0, 1);
		for (int i = found.size() - 1; i >= 0; i--) found.get(i).setText(replacement.getText());
		return found.size();
	}

	public int execute(String find, String replace, int code) {
		setText(find);
		replacement.setText(replace);
		return execute(code);
	}
}
