/* Stand-in for the office suite's Sentences (the suite itself cannot be had here): written from the plug-in's calls.
   A sentence ends after 。！？!?；; or … (with closing quotes/brackets) or at a paragraph end; marks are not part of it,
   and empty sentences are skipped. */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;

import application.workbooks.workbook.documents.Document;

public class Sentences {
	private final List<TextRange> ranges = new ArrayList<>();

	public Sentences(Document doc, long start, long end) {
		String t = doc.text();
		int s = (int) start, e = (int) Math.min(end, t.length());
		for (int i = s; i <= e; i++) {
			boolean mark = i == e || Document.isParagraphEnd(t.charAt(i));
			int stop = i;
			if (!mark && "。！？!?；;…".indexOf(t.charAt(i)) >= 0) {
				stop = i + 1;
				while (stop < e && "”’」』）)\"'".indexOf(t.charAt(stop)) >= 0) stop++;
			} else if (!mark) continue;
			if (t.substring(s, stop).trim().length() > 0) ranges.add(doc.range(s, stop));
			s = mark ? stop + 1 : stop;
			i = s - 1;
		}
	}

	public int getCount() {
		return ranges.size();
	}

	public TextRange[] getAllRanges() {
		return ranges.toArray(new TextRange[0]);
	}
}
