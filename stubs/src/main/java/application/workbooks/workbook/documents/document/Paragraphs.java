/* Stand-in for the office suite's Paragraphs (the suite itself cannot be had here): written from the plug-in's calls.
   The paragraphs overlapping a span (0-based). */
package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

public class Paragraphs {
	private final List<Paragraph> paras = new ArrayList<>();

	public Paragraphs(Document doc, long start, long end) {
		List<Long> starts = doc.paragraphStarts();
		start = Math.min(start, doc.size() - 1);
		end = Math.max(start, end);
		for (int i = 0; i < starts.size(); i++) {
			long s = starts.get(i), e = i + 1 < starts.size() ? starts.get(i + 1) : doc.size();
			if (e > start && (s < end || s == start)) paras.add(new Paragraph(doc, i, doc.range(s, e)));
		}
	}

	public int getCount() {
		return paras.size();
	}

	public Paragraph get(int index) {
		return index >= 0 && index < paras.size() ? paras.get(index) : null;
	}

	public Paragraph getParagraph(int index) {
		return get(index);
	}

	public Paragraph getLast() {
		return get(paras.size() - 1);
	}

	public Paragraph[] getAllParagraphs() {
		return paras.toArray(new Paragraph[0]);
	}

	public ParagraphAttribute getParagraphAttribute() {
		return paras.get(0).getParagraphAttribute();
	}

	public void setParagraphAttribute(ParagraphAttribute para) {
		for (Paragraph p : paras) p.setParagraphAttribute(para);
	}
}
