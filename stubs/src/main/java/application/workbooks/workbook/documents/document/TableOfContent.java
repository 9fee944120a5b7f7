/* Stand-in for the office suite's TableOfContent (the suite itself cannot be had here): written from the plug-in's calls.
   The document's table of contents: one line "heading<TAB>page" per paragraph of outline level 1-3 (styles 目录 N),
   lines joined by paragraph marks, the first one starting a paragraph, the last one ending in the paragraph it was
   inserted into. Also a TOC field. */
package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;

public class TableOfContent {
	private final Document doc;
	private TextRange range;

	public TableOfContent(Document doc) {
		this.doc = doc;
	}

	/** The TOC's text range (empty at 0 when the document has none). */
	public TextRange getRange() {
		return range == null ? doc.range(0, 0) : doc.range(range.getStartOffset(), range.getEndOffset());
	}

	public void setFormat(int format) {
	}

	/** Stand-in internal. */
	public TextRange range() {
		return range;
	}

	public void setRange(TextRange live) {
		range = live;
	}

	/** Inserts the entries at offset, starting a new paragraph there if offset is inside one. */
	public void insert(long offset) {
		long at = Math.min(offset, doc.size() - 1);
		if (doc.paragraphStart(at) != at) {
			doc.edit(at, at, "\n");
			at++;
		}
		range = doc.range(at, at);
		write();
		doc.getFields().add(range, "TOC \\o \"1-3\" \\h");
	}

	/** Writes the entries again from the current headings and their pages. */
	public void update() {
		if (range != null && range.getLength() > 0) write();
	}

	private void write() {
		java.util.List<int[]> levels = new java.util.ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (Paragraph p : doc.getParagraphs().getAllParagraphs()) {
			int level = p.getOutlineLevel();
			if (level < 1 || level > 3 || p.getStartoffset() >= range.getStartOffset() && p.getStartoffset() < range.getEndOffset()) continue;
			String title = p.getText().substring(0, p.getText().length() - 1).trim();
			if (title.isEmpty()) continue;
			if (sb.length() > 0) sb.append('\n');
			sb.append(title).append('\t').append(doc.pageOf(p.getStartoffset()));
			levels.add(new int[] {level});
		}
		range.setText(sb.length() == 0 ? "未找到目录项。" : sb.toString());
		Paragraph[] lines = range.getParagraphs().getAllParagraphs();
		for (int i = 0; i < lines.length; i++) lines[i].setStyle("目录 " + (i < levels.size() ? levels.get(i)[0] : 1));
	}
}
