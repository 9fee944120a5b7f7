/* Stand-in for the office suite's TextRange (the suite itself cannot be had here): written from the plug-in's calls.
   A live range [start,end) of a Document: its offsets follow insertions and removals before or inside it. It reports
   them from its document's base on (Document.base: a header's, a footer's or the text-box story's offsets). */
package application.workbooks.workbook.documents.document;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;

import application.Application;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.Document.Fmt;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Table;

public class TextRange {
	/** The suite clipboard's last copied document fragment (text, formatting, bookmarks, tables). */
	private static Object[] clip;
	private final Document doc;
	private volatile long start, end;

	/** Stand-in internal: use Document.range, which keeps the range live. */
	public TextRange(Document doc, long start, long end) {
		this.doc = doc;
		this.start = start;
		this.end = end;
	}

	/** Stand-in internal: follows the replacement of [s,e) by n characters. */
	public void shift(long s, long e, long n) {
		boolean empty = start == end;
		start = pos(start, s, e, n, false);
		end = empty ? start : pos(end, s, e, n, true);
	}

	private static long pos(long p, long s, long e, long n, boolean isEnd) {
		if (p < s) return p;
		if (p > e || p == e && e > s) return p + n - (e - s);
		if (e > s) return p == s || !isEnd ? s : s + n;
		return isEnd ? s : s + n;
	}

	/** Stand-in internal: moves the range (clamped to the document). */
	public void setSpan(long s, long e) {
		long max = doc.size();
		start = Math.max(0, Math.min(s, max));
		end = Math.max(start, Math.min(e, max));
	}

	public Document getDocument() {
		return doc;
	}

	/** Stand-in internal: the start in its document's own text (without the base). */
	public long start() {
		return start;
	}

	public long end() {
		return end;
	}

	public long getStartOffset() {
		return doc.base() + start;
	}

	public long getEndOffset() {
		return doc.base() + end;
	}

	public long getStart() {
		return getStartOffset();
	}

	public long getEnd() {
		return getEndOffset();
	}

	public long getLength() {
		return end - start;
	}

	public String getText() {
		String t = doc.text();
		return t.substring((int) Math.min(start, t.length()), (int) Math.min(end, t.length()));
	}

	public void setText(String text) {
		long s = start;
		doc.edit(s, end, text);
		setSpan(s, s + (text == null ? 0 : text.length()));
		doc.changed();
	}

	/** Inserts at the end of the range (before the final paragraph mark); the range grows over the new text. */
	public void insertText(String text) {
		insertTextAfter(text);
	}

	public void insertTextAfter(String text) {
		long s = start, at = Math.min(end, doc.size() - 1);
		doc.edit(at, at, text);
		setSpan(s, at + text.length());
	}

	public void insertTextBefore(String text) {
		long s = start, e = end;
		doc.edit(s, s, text);
		setSpan(s, e + text.length());
	}

	public void insertParagraph() {
		insertTextAfter("\n");
	}

	public void delete() {
		doc.edit(start, end, "");
	}

	public void remove() {
		delete();
	}

	public void select() {
		doc.selectSpan(start, end);
	}

	public void select(boolean scroll) {
		select();
	}

	/** Puts the text on the suite clipboard, and keeps its formatting, bookmarks and tables for a paste. */
	public void copy() {
		clip = doc.fragment(start, end);
		Application.getClipboard().setContents(getText());
	}

	/** Replaces the range by the suite clipboard's content (with the kept formatting when it is what copy put there). */
	public void paste() {
		String text = Application.getClipboard().getContents();
		if (text == null) return;
		long s = start;
		doc.edit(start, end, "");
		long n = clip != null && text.equals(clip[0]) ? doc.paste(clip, s) : text.length();
		if (clip == null || !text.equals(clip[0])) doc.edit(s, s, text);
		setSpan(s, s + n);
	}

	public void pasteAndFormat(int type) {
		paste();
	}

	// ---- formatting ----

	private long[] chars() {
		if (end > start) return new long[] {start, end};
		long p = start > 0 && !Document.isParagraphEnd(doc.charAt(start - 1)) ? start - 1 : start;
		return new long[] {p, p + 1};
	}

	public FontAttribute getFontAttribute() {
		FontAttribute out = new FontAttribute();
		long[] c = chars();
		List<Map<String, Object>> seen = new ArrayList<>();
		Fmt last = null;
		String lastStyle = null, style = null;
		for (long i = c[0], pe = -1; i < c[1] && i < doc.size(); i++) {
			Fmt f = doc.fmt(i);
			if (i >= pe) style = doc.fmt((pe = doc.paragraphEnd(i)) - 1).style;
			if (f == last && style.equals(lastStyle)) continue;
			last = f;
			lastStyle = style;
			FontAttribute eff = doc.getStyles().effectiveFont(style);
			eff.merge(f.font);
			seen.add(eff.values());
		}
		Set<String> keys = new LinkedHashSet<>();
		for (Map<String, Object> m : seen) keys.addAll(m.keySet());
		for (String k : keys) {
			Object v0 = seen.get(0).get(k);
			boolean same = true;
			for (Map<String, Object> m : seen) same &= Objects.equals(v0, m.get(k)) && m.containsKey(k);
			if (same) out.values().put(k, v0);
			else out.markMixed(k);
		}
		return out;
	}

	public void setFontAttribute(FontAttribute font) {
		doc.format(start, end, f -> {
			FontAttribute n = new FontAttribute();
			n.merge(f.font);
			n.merge(font);
			return new Fmt(n, f.shading, f.highlight, f.border, f.para, f.style);
		});
	}

	public ShadingAttribute getShadingAttribute() {
		ShadingAttribute s = new ShadingAttribute();
		s.merge(doc.fmt(chars()[0]).shading);
		return s;
	}

	public void setShadingAttribute(ShadingAttribute shading) {
		ShadingAttribute copy = new ShadingAttribute();
		copy.merge(shading);
		boolean none = copy.getBackground() == null && copy.getForeground() == null && copy.getTextureIndex() == 0;
		doc.format(start, end, f -> new Fmt(f.font, none ? null : copy, f.highlight, f.border, f.para, f.style));
	}

	public void highlight(Color color) {
		doc.format(start, end, f -> new Fmt(f.font, f.shading, color, f.border, f.para, f.style));
	}

	public Color getHighlight() {
		return doc.fmt(chars()[0]).highlight;
	}

	public BorderAttribute getBorderAttribute() {
		BorderAttribute b = new BorderAttribute();
		b.merge(doc.fmt(chars()[0]).border);
		return b;
	}

	public void setBorderAttribute(BorderAttribute border) {
		BorderAttribute copy = new BorderAttribute();
		copy.merge(border);
		doc.format(start, end, f -> new Fmt(f.font, f.shading, f.highlight, copy, f.para, f.style));
	}

	/** The width the text is fitted to, in characters (its own length until set). */
	public float getFitTextWidthOfChar() {
		Object w = doc.fmt(chars()[0]).font.values().get("fitWidth");
		return w instanceof Number ? ((Number) w).floatValue() : getText().replace("\n", "").length();
	}

	public void setFitTextWidthOfChar(float width) {
		doc.format(start, end, f -> {
			FontAttribute n = new FontAttribute();
			n.merge(f.font);
			n.values().put("fitWidth", width);
			return new Fmt(n, f.shading, f.highlight, f.border, f.para, f.style);
		});
	}

	/** Paragraph formatting of the paragraph at the start of the range (style formatting plus direct). */
	public ParagraphAttribute getParagraphAttribute() {
		Fmt mark = doc.fmt(doc.paragraphEnd(start) - 1);
		ParagraphAttribute p = doc.getStyles().effectivePara(mark.style);
		p.merge(mark.para);
		return p;
	}

	public void setParagraphAttribute(ParagraphAttribute para) {
		setParagraphAttribute(para, false);
	}

	public void setParagraphAttribute(ParagraphAttribute para, boolean undoable) {
		forMarks(f -> {
			ParagraphAttribute n = new ParagraphAttribute();
			n.merge(f.para);
			n.merge(para);
			return new Fmt(f.font, f.shading, f.highlight, f.border, n, f.style);
		});
	}

	/** Gives the paragraphs the named style (their direct paragraph formatting is dropped); unknown names change nothing. */
	public void setStyle(String name) {
		if (doc.getStyles().getStyle(name) == null) return;
		forMarks(f -> new Fmt(f.font, f.shading, f.highlight, f.border, null, name));
	}

	public void formatStyle(Style style) {
		if (style != null) setStyle(style.getName());
	}

	private void forMarks(UnaryOperator<Fmt> op) {
		for (long p = doc.paragraphStart(start); p < Math.max(end, start + 1) && p < doc.size(); p = doc.paragraphEnd(p)) {
			long m = doc.paragraphEnd(p) - 1;
			doc.format(m, m + 1, op);
		}
	}

	// ---- structure ----

	public Paragraphs getParagraphs() {
		return new Paragraphs(doc, start, end);
	}

	public Sentences getSentences() {
		return new Sentences(doc, start, end);
	}

	public Tables getTables() {
		return new Tables(doc, this);
	}

	/** The cell holding the start of the range, or null outside tables. */
	public Cell getCell() {
		Table t = doc.getTables().getTable(start);
		return t == null ? null : t.cellAt(start);
	}

	public Fields getFields() {
		return doc.getFields().within(start, end);
	}

	public AbstractText getAbstractText() {
		return new AbstractText(doc, -1);
	}

	public FindReplace getFindReplace() {
		return new FindReplace(doc, this);
	}

	/** The shapes anchored in the range. */
	public WpShape[] getAllShapes() {
		return doc.getShapes().within(start, end, false);
	}

	/** Puts a picture (an inline shape) from a file or URL at the start of the range, in place of its text. */
	public void insertPicture(String path) {
		delete();
		doc.getShapes().addPicture(start, path);
	}

	public void insertPictureAfter(String path) {
		doc.getShapes().addPicture(Math.min(end, doc.size() - 1), path);
	}

	/** Paragraph numbering level; this model has no list numbering (-1). */
	public BulletLevel getBulletLevel() {
		return new BulletLevel(-1);
	}

	public InlineShapes getInlineShapes() {
		return new InlineShapes(doc.getShapes().within(start, end, true).length);
	}

	/** 3: page number (Integer) of the range start; 28: whether the range spans whole table cells (Boolean). */
	public Object getInformation(int type) {
		if (type == 3) return doc.pageOf(start);
		if (type == 28) return getText().indexOf(Document.CELL) >= 0 && doc.getTables().getTable(start) != null;
		return null;
	}
}
