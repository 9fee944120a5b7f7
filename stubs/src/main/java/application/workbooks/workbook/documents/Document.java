/* Stand-in for the office suite's text Document (the suite itself cannot be had here): written from the plug-in's calls.
   Model: the text is one string whose paragraphs end with '\n' (the document always ends with a final paragraph mark);
   a table is a span whose cells end with CELL and whose rows end with ROW (both also end a paragraph); a page break is
   PAGE_BREAK and a section break SECTION_BREAK (both also end a paragraph). Every character carries a Fmt (direct character formatting, shading,
   highlight; on paragraph marks also the paragraph's direct formatting and style name). TextRanges are live: their
   offsets follow every insertion and removal. Pages are a plain model: CHARS_PER_LINE characters a line,
   LINES_PER_PAGE lines a page, and a break starts a new page. Each section has a header and a footer (texts of their
   own, reached by getRange at offsets from STORY on, see Page.getHeaderFooterOffset). Files are UTF-8 text, or the
   stand-in's own JSON form that keeps formatting, bookmarks, tables, fields, shapes, styles, headers, footers and flags. */
package application.workbooks.workbook.documents;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;
import java.util.function.UnaryOperator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.Comments;
import application.workbooks.workbook.documents.document.DocumentView;
import application.workbooks.workbook.documents.document.Fields;
import application.workbooks.workbook.documents.document.Pages;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.Revisions;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.Sentences;
import application.workbooks.workbook.documents.document.Styles;
import application.workbooks.workbook.documents.document.TableOfContent;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.WordCount;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.documents.document.WpShapes;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.Attributes;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Table;

public class Document {
	public static final char CELL = '\u0007', ROW = '\u001e', PAGE_BREAK = '\f', SECTION_BREAK = '\u001d';
	public static final int CHARS_PER_LINE = 40, LINES_PER_PAGE = 40;
	/** Offsets from here on are in a header or footer: STORY + ((2 * section + type - 1) << 32) + offset in it. */
	public static final long STORY = 1L << 60;
	static final String FORMAT = "standin-text-document";

	/** Formatting of one character; shared between characters and never changed in place. */
	public static final class Fmt {
		public final FontAttribute font;
		public final ShadingAttribute shading;
		public final Color highlight;
		public final BorderAttribute border;
		public final ParagraphAttribute para;
		public final String style;

		public Fmt(FontAttribute font, ShadingAttribute shading, Color highlight, BorderAttribute border, ParagraphAttribute para, String style) {
			this.font = font == null ? new FontAttribute() : font;
			this.shading = shading;
			this.highlight = highlight;
			this.border = border;
			this.para = para == null ? new ParagraphAttribute() : para;
			this.style = style == null ? Styles.NORMAL : style;
		}
	}

	/** The text itself (CompareUtil looks this field up by name). */
	private final StringBuilder document = new StringBuilder("\n");
	private final ArrayList<Fmt> fmts = new ArrayList<>();
	private final Set<TextRange> live = Collections.newSetFromMap(new WeakHashMap<TextRange, Boolean>());
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private final Workbook workbook;
	private final TextRange selection;
	private String name = "文档1";
	private final BookMarks bookmarks = new BookMarks(this);
	private final Tables tables = new Tables(this);
	private final Styles styles = new Styles();
	private final TableOfContent toc = new TableOfContent(this);
	private final Fields fields = new Fields(this);
	private final WpShapes shapes = new WpShapes(this);
	private final ArrayList<Section> sections = new ArrayList<>();
	private final Revisions revisions = new Revisions();
	private final Comments comments = new Comments();
	private final DocumentView view = new DocumentView();
	private TextRange cover;
	/** Where the offsets that this text's ranges report start: 0 for the main text, the story offset of a header, a
	    footer (see Section.headerFooter) or the text-box story (WpShapes.STORY). */
	private LongSupplier base = () -> 0;
	private boolean track;
	private int protectType = -1;

	public Document(Object a, Object b, Workbook workbook) {
		this.workbook = workbook;
		fmts.add(new Fmt(null, null, null, null, null, null));
		selection = range(0, 0);
	}

	// ---- stand-in internals used by the text model's other classes ----

	/** Stand-in internal: a live range (not overridable, unlike getRange). */
	public final TextRange range(long start, long end) {
		long s = clamp(Math.min(start, end)), e = clamp(Math.max(start, end));
		TextRange r = new TextRange(this, s, e);
		synchronized (this) {
			live.add(r);
		}
		return r;
	}

	/** Stand-in internal: the raw text, including structural marks and the final paragraph mark. */
	public synchronized String text() {
		return document.toString();
	}

	public synchronized int size() {
		return document.length();
	}

	public synchronized char charAt(long i) {
		return document.charAt((int) i);
	}

	public synchronized Fmt fmt(long i) {
		return fmts.get((int) Math.min(i, document.length() - 1));
	}

	/** Stand-in internal: replaces the formatting of [s,e) through f, keeping shared runs shared. */
	public synchronized void format(long s, long e, UnaryOperator<Fmt> f) {
		Map<Fmt, Fmt> done = new IdentityHashMap<>();
		for (int i = (int) clamp(s); i < clamp(e); i++) fmts.set(i, done.computeIfAbsent(fmts.get(i), f));
		changed();
	}

	public static boolean isParagraphEnd(char c) {
		return c == '\n' || c == CELL || c == ROW || c == PAGE_BREAK || c == SECTION_BREAK;
	}

	/** Stand-in internal: end offset (after the mark) of the paragraph holding offset p. */
	public synchronized long paragraphEnd(long p) {
		int i = (int) clamp(p);
		while (i < document.length() - 1 && !isParagraphEnd(document.charAt(i))) i++;
		return i + 1;
	}

	public synchronized long paragraphStart(long p) {
		int i = (int) Math.min(clamp(p), document.length() - 1);
		while (i > 0 && !isParagraphEnd(document.charAt(i - 1))) i--;
		return i;
	}

	/** Stand-in internal: start offsets of all paragraphs. */
	public synchronized List<Long> paragraphStarts() {
		List<Long> l = new ArrayList<>();
		l.add(0L);
		for (int i = 0; i < document.length() - 1; i++) if (isParagraphEnd(document.charAt(i))) l.add((long) i + 1);
		return l;
	}

	/** Stand-in internal: replaces [start,end) by text. Structural marks (cell/row marks of a table not wholly removed,
	    the final paragraph mark) stay; the new text gets the formatting of the text before it. */
	public void edit(long start, long end, String text) {
		edit(start, end, text, true);
	}

	/** Stand-in internal: like edit, but table marks may go too (for table operations). */
	public void editMarks(long start, long end, String text) {
		edit(start, end, text, false);
	}

	private synchronized void edit(long start, long end, String text, boolean keepMarks) {
		int s = (int) clamp(Math.min(start, end)), e = (int) clamp(Math.max(start, end));
		if (s == document.length()) s = e = document.length() - 1;
		List<Integer> keep = new ArrayList<>();
		for (int i = s; i < e; i++) if (i == document.length() - 1 || keepMarks && (document.charAt(i) == CELL || document.charAt(i) == ROW) && !tables.wholly(s, e, i)) keep.add(i);
		keep.add(e);
		for (int k = keep.size() - 1; k > 0; k--) if (keep.get(k - 1) + 1 < keep.get(k)) raw(keep.get(k - 1) + 1, keep.get(k), "");
		if (s < keep.get(0) || text != null && !text.isEmpty()) raw(s, keep.get(0), text == null ? "" : text);
	}

	private void raw(int s, int e, String ins) {
		int n = ins.length();
		Fmt base = fmts.get(s > 0 && !isParagraphEnd(document.charAt(s - 1)) ? s - 1 : s);
		Fmt mark = fmts.get((int) paragraphEnd(e) - 1);
		Fmt chars = new Fmt(base.font, base.shading, base.highlight, base.border, null, null);
		Fmt marks = new Fmt(base.font, base.shading, base.highlight, base.border, mark.para, mark.style);
		document.replace(s, e, ins);
		fmts.subList(s, e).clear();
		List<Fmt> add = new ArrayList<>(n);
		for (int i = 0; i < n; i++) add.add(isParagraphEnd(ins.charAt(i)) ? marks : chars);
		fmts.addAll(s, add);
		for (TextRange r : new ArrayList<>(live)) r.shift(s, e, n);
		if (track) revisions.add(1);
		tables.prune();
		changed();
	}

	/** Stand-in internal: runs the change listeners. */
	public void changed() {
		for (Runnable r : listeners) {
			try {
				r.run();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
	}

	private long clamp(long p) {
		return Math.max(0, Math.min(p, document.length()));
	}

	/** Stand-in internal: start offsets of the pages (plain page model, see the head of this file). */
	public synchronized List<Long> pageStarts() {
		List<Long> l = new ArrayList<>();
		l.add(0L);
		int col = 0, line = 0;
		for (int i = 0; i < document.length() - 1; i++) {
			char c = document.charAt(i);
			if (c == PAGE_BREAK || c == SECTION_BREAK) {
				l.add((long) i + 1);
				col = line = 0;
				continue;
			}
			if (isParagraphEnd(c) || ++col == CHARS_PER_LINE) {
				col = 0;
				if (++line == LINES_PER_PAGE) {
					l.add((long) i + 1);
					line = 0;
				}
			}
		}
		return l;
	}

	/** Stand-in internal: 1-based page of an offset. */
	public int pageOf(long p) {
		List<Long> starts = pageStarts();
		int i = starts.size();
		while (i > 1 && starts.get(i - 1) > p) i--;
		return i;
	}

	/** Stand-in internal: [start,end) of each section. */
	public synchronized List<long[]> sectionSpans() {
		List<long[]> l = new ArrayList<>();
		long s = 0;
		for (int i = 0; i < document.length(); i++) {
			if (document.charAt(i) == SECTION_BREAK) {
				l.add(new long[] {s, i + 1});
				s = i + 1;
			}
		}
		l.add(new long[] {s, document.length()});
		while (sections.size() < l.size()) sections.add(new Section(this, sections.isEmpty() ? new WpPageSetup() : sections.get(sections.size() - 1).getPageSetup()));
		return l;
	}

	public Section sectionObject(int i) {
		sectionSpans();
		return sections.get(i);
	}

	/** Stand-in internal: the index of a section (-1 for one no longer in the document). */
	public int sectionIndex(Section s) {
		return sections.indexOf(s);
	}

	/** Stand-in internal: the offset from which this text's ranges report their offsets (see base). */
	public long base() {
		return base.getAsLong();
	}

	public void setBase(LongSupplier base) {
		this.base = base;
	}

	/** Stand-in internal: sets the protection type (-1 = not protected), as the suite's protect command would. */
	public void setProtectType(int type) {
		protectType = type;
	}

	/** Stand-in internal: selects [s,e) of the text (no shape stays selected). */
	public void selectSpan(long s, long e) {
		selection.setSpan(s, e);
		shapes.select(null);
	}

	// ---- HOST.md hooks ----

	public void addChangeListener(Runnable r) {
		listeners.add(r);
	}

	public void loadFile(File file) throws IOException {
		String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		if (s.startsWith("\uFEFF")) s = s.substring(1);
		JSONObject o = null;
		if (s.startsWith("{")) {
			try {
				o = JSON.parseObject(s);
			} catch (RuntimeException ex) {
				o = null;
			}
		}
		if (o == null || !FORMAT.equals(o.getString("format"))) {
			s = s.replace("\r\n", "\n").replace('\r', '\n');
			edit(0, size(), s.endsWith("\n") ? s.substring(0, s.length() - 1) : s);
			return;
		}
		read(o);
	}

	public void saveFile(File file) throws IOException {
		String n = file.getName().toLowerCase();
		String out = n.endsWith(".txt") ? text().substring(0, size() - 1) : JSON.toJSONString(write(), SerializerFeature.WriteMapNullValue);
		Files.write(file.toPath(), out.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject write() {
		JSONObject o = new JSONObject(true);
		o.put("format", FORMAT);
		o.put("text", document.toString());
		JSONArray runs = new JSONArray();
		for (int i = 0; i < fmts.size();) {
			int j = i;
			while (j < fmts.size() && fmts.get(j) == fmts.get(i)) j++;
			Fmt f = fmts.get(i);
			JSONObject r = new JSONObject(true);
			r.put("n", j - i);
			r.put("font", f.font.values());
			r.put("shading", f.shading == null ? null : f.shading.values());
			r.put("highlight", f.highlight == null ? null : f.highlight.getRGB() & 0xFFFFFF);
			r.put("border", f.border == null ? null : f.border.values());
			r.put("para", f.para.values());
			r.put("style", f.style);
			runs.add(r);
			i = j;
		}
		o.put("runs", runs);
		o.put("bookmarks", bookmarks.write());
		o.put("tables", tables.write());
		o.put("fields", fields.write());
		o.put("shapes", shapes.write());
		o.put("styles", styles.write());
		JSONArray secs = new JSONArray(), numbers = new JSONArray();
		for (int i = 0; i < sectionSpans().size(); i++) secs.add(sections.get(i).getPageSetup().values());
		for (int i = 0; i < secs.size(); i++) numbers.add(sections.get(i).pageNumberValues());
		o.put("sections", secs);
		o.put("pageNumbers", numbers);
		JSONArray hf = new JSONArray();
		for (int i = 0; i < secs.size(); i++) hf.add(new String[] {sections.get(i).headerFooter(1).getText(), sections.get(i).headerFooter(2).getText()});
		o.put("headerFooter", hf);
		TextRange t = toc.range();
		o.put("toc", t == null ? null : new long[] {t.getStartOffset(), t.getEndOffset()});
		o.put("cover", cover == null ? null : new long[] {cover.getStartOffset(), cover.getEndOffset()});
		o.put("name", name);
		o.put("track", track);
		o.put("revisions", revisions.getCount());
		o.put("comments", comments.getCount());
		o.put("protectType", protectType);
		return o;
	}

	private synchronized void read(JSONObject o) {
		String t = o.getString("text");
		document.setLength(0);
		document.append(t == null || t.isEmpty() ? "\n" : t);
		if (document.charAt(document.length() - 1) != '\n') document.append('\n');
		fmts.clear();
		JSONArray runs = o.getJSONArray("runs");
		for (int k = 0; runs != null && k < runs.size(); k++) {
			JSONObject r = runs.getJSONObject(k);
			Integer hl = r.getInteger("highlight");
			Fmt f = new Fmt(fill(new FontAttribute(), r.getJSONObject("font")), fill(new ShadingAttribute(), r.getJSONObject("shading")),
					hl == null ? null : new Color(hl), fill(new BorderAttribute(), r.getJSONObject("border")),
					fill(new ParagraphAttribute(), r.getJSONObject("para")), r.getString("style"));
			for (int i = r.getIntValue("n"); i > 0 && fmts.size() < document.length(); i--) fmts.add(f);
		}
		Fmt last = fmts.isEmpty() ? new Fmt(null, null, null, null, null, null) : fmts.get(fmts.size() - 1);
		while (fmts.size() < document.length()) fmts.add(last);
		for (TextRange r : new ArrayList<>(live)) r.setSpan(0, 0);
		Set<String> used = new HashSet<>();
		for (Fmt f : fmts) used.add(f.style);
		styles.read(o.getJSONArray("styles"), used);
		tables.read(o.getJSONArray("tables"));
		fields.read(o.getJSONArray("fields"));
		shapes.read(o.getJSONArray("shapes"));
		JSONArray secs = o.getJSONArray("sections");
		sections.clear();
		for (int i = 0; secs != null && i < secs.size(); i++) sections.add(new Section(this, fill(new WpPageSetup(), secs.getJSONObject(i))));
		JSONArray numbers = o.getJSONArray("pageNumbers");
		for (int i = 0; numbers != null && i < Math.min(numbers.size(), sections.size()); i++) sections.get(i).pageNumberValues().putAll(numbers.getJSONObject(i));
		JSONArray hf = o.getJSONArray("headerFooter");
		for (int i = 0; hf != null && i < Math.min(hf.size(), sectionSpans().size()); i++)
			for (int k = 1; k <= 2; k++) sections.get(i).headerFooter(k).edit(0, sections.get(i).headerFooter(k).size(), hf.getJSONArray(i).getString(k - 1));
		bookmarks.read(o.getJSONArray("bookmarks"));
		JSONArray span = o.getJSONArray("toc");
		toc.setRange(span == null ? null : range(span.getLongValue(0), span.getLongValue(1)));
		span = o.getJSONArray("cover");
		cover = span == null ? null : range(span.getLongValue(0), span.getLongValue(1));
		if (o.getString("name") != null) name = o.getString("name");
		track = o.getBooleanValue("track");
		revisions.add(o.getIntValue("revisions"));
		comments.setCount(o.getIntValue("comments"));
		protectType = o.containsKey("protectType") ? o.getIntValue("protectType") : -1;
		changed();
	}

	/** Stand-in internal: fills an attribute object from its saved form (null stays null). */
	public static <A extends Attributes> A fill(A a, JSONObject values) {
		if (values == null) return null;
		values.forEach((k, v) -> a.values().put(k, v instanceof BigDecimal ? (Object) ((BigDecimal) v).doubleValue() : v));
		return a;
	}

	// ---- the suite's API, as the plug-in calls it ----

	public Workbook getWorkbook() {
		return workbook;
	}

	/** An opened or saved document is named after its file, without the extension (as the suite names it). */
	public String getName() {
		String n = workbook == null || workbook.isNew() ? null : new java.io.File(workbook.getAbsolutePath()).getName();
		return n == null ? name : n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDocumentName() {
		return name;
	}

	/** The text without the final paragraph mark. */
	public String getText() {
		String t = text();
		return t.substring(0, t.length() - 1);
	}

	public long getLength() {
		return size() - 1;
	}

	public long getDocumentEnd() {
		return size() - 1;
	}

	public TextRange getContent() {
		return range(0, size());
	}

	public BaseText getBaseText() {
		return new BaseText(this, -1);
	}

	public TextRange getRange(long offset) {
		return getRange(offset, offset);
	}

	/** A range at the offsets that this text's ranges report (see base); of the main text: a range of the text, or from
	    STORY on of a header or footer, or from WpShapes.STORY on of the text boxes. */
	public TextRange getRange(long start, long end) {
		long b = base();
		if (b > 0 || start < STORY) return range(start - b, end - b);
		if (start >= WpShapes.STORY) return shapes.story(start, end);
		long k = (start - STORY) >> 32;
		return sectionObject((int) (k / 2)).headerFooter((int) (k % 2) + 1).getRange(start, end);
	}

	public long getOffset() {
		return selection.getEndOffset();
	}

	public void setOffset(long offset) {
		selectSpan(offset, offset);
	}

	public void setOffsetImpl(long offset) {
		setOffset(offset);
	}

	public long getSelectionStart() {
		return selection.getStartOffset();
	}

	public long getSelectionEnd() {
		return selection.getEndOffset();
	}

	public TextRange getSelectionRange() {
		return range(selection.start(), selection.end());
	}

	public String getSelectedText() {
		return selection.getText();
	}

	public void select(long start, int length) {
		selectSpan(start, start + length);
	}

	public Paragraphs getParagraphs() {
		return new Paragraphs(this, 0, size());
	}

	/** 0-based index of the paragraph holding offset. */
	public int getParagraphIndex(long offset) {
		List<Long> starts = paragraphStarts();
		int i = starts.size() - 1;
		while (i > 0 && starts.get(i) > offset) i--;
		return i;
	}

	public Sentences getSentences() {
		return new Sentences(this, 0, size());
	}

	public WordCount getWordCount(boolean includeNotes) {
		return new WordCount(getText());
	}

	public BookMarks getBookmarks() {
		return bookmarks;
	}

	public BookMarks getBookMarks() {
		return bookmarks;
	}

	public Tables getTables() {
		return tables;
	}

	public int getTablesCount() {
		return tables.getCount();
	}

	public Styles getStyles() {
		return styles;
	}

	public Fields getFields() {
		return fields;
	}

	public WpShapes getShapes() {
		return shapes;
	}

	public String[] getCaptionLabels() {
		return new String[] {"图", "表", "公式"};
	}

	/** Applies the font to the whole document. */
	public void setFontAttribute(FontAttribute font) {
		getContent().setFontAttribute(font);
	}

	public TableOfContent getTableOfContent() {
		return toc;
	}

	public void insertTableOfContent(long offset, TableOfContent tc) {
		toc.insert(offset);
	}

	public void updateToc(boolean pageNumbersOnly) {
		toc.update();
	}

	public int getSectionCount() {
		return sectionSpans().size();
	}

	public Section getSection(int index) {
		return sectionObject(index);
	}

	public WpPageSetup getPageSetup() {
		return sectionObject(0).getPageSetup();
	}

	public void setPageSetup(WpPageSetup setup) {
		for (int i = 0; i < getSectionCount(); i++) sections.get(i).setPageSetup(setup);
	}

	public Pages getPages() {
		return new Pages(this);
	}

	public int getPageCount() {
		return pageStarts().size();
	}

	/** type 0: page break; 1: section break (next page, the new section copies the page setup and page numbers). The caret goes after the break. */
	public void insertBreak(long offset, int type) {
		int at = 0;
		for (long[] s : sectionSpans()) if (s[1] <= offset) at++;
		edit(offset, offset, String.valueOf(type == 1 ? SECTION_BREAK : PAGE_BREAK));
		if (type == 1) {
			sections.add(at + 1, new Section(this, sections.get(at).getPageSetup()));
			sections.get(at + 1).pageNumberValues().putAll(sections.get(at).pageNumberValues());
		}
		setOffset(offset + 1);
	}

	/** Inserts the content of a document file before the text, followed by a page break. */
	public void insertCoverPage(String path) {
		if (hasCoverPage()) removeCoverPage();
		long n = insertFile(new File(path), 0);
		edit(n, n, String.valueOf(PAGE_BREAK));
		cover = range(0, n + 1);
	}

	public void removeCoverPage() {
		if (cover != null) cover.delete();
		cover = null;
	}

	public boolean hasCoverPage() {
		return cover != null && cover.getEndOffset() > cover.getStartOffset();
	}

	/** Inserts another document file at the caret (where 2; elsewhere at the document end). */
	public void insertDocument(int where, int unused, String path, String name, int keepFormat, boolean a, boolean b, boolean c) {
		insertFile(new File(path), where == 2 ? getOffset() : getDocumentEnd());
	}

	public void insertDocument(int where, String path, String name, boolean a, boolean b) {
		insertFile(new File(path), where == 2 ? getOffset() : getDocumentEnd());
	}

	/** Inserts the given content (already a string; the charset names its original encoding) at the caret. */
	public void insertDocument(String content, String charset) {
		long at = getOffset();
		edit(at, at, content);
		setOffset(at + content.length());
	}

	/** Stand-in internal: inserts a file's whole content (with its final paragraph mark, formatting, bookmarks and
	    tables; its table of contents becomes this document's when this one has none) at offset; returns its length. */
	public long insertFile(File file, long offset) {
		Document src = new Document(null, null, workbook);
		try {
			src.loadFile(file);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		long at = Math.min(clamp(offset), size() - 1), n = paste(src.fragment(0, src.size()), offset);
		TextRange t = src.toc.range();
		if (t != null && t.getLength() > 0 && toc.getRange().getLength() == 0) toc.setRange(range(at + t.getStartOffset(), at + t.getEndOffset()));
		return n;
	}

	/** Stand-in internal: a copy of [s,e) with its formatting, bookmarks and tables (for the clipboard). */
	public synchronized Object[] fragment(long s, long e) {
		return new Object[] {document.substring((int) s, (int) e), new ArrayList<>(fmts.subList((int) s, (int) e)), bookmarks.within(s, e), tables.within(s, e)};
	}

	/** Stand-in internal: inserts a fragment at offset; returns its length. */
	@SuppressWarnings("unchecked")
	public synchronized long paste(Object[] frag, long offset) {
		String t = (String) frag[0];
		long at = Math.min(clamp(offset), size() - 1);
		edit(at, at, t);
		List<Fmt> f = (List<Fmt>) frag[1];
		Set<String> used = new HashSet<>();
		for (int i = 0; i < f.size(); i++) {
			fmts.set((int) at + i, f.get(i));
			used.add(f.get(i).style);
		}
		styles.read(null, used);
		for (Object[] bm : (List<Object[]>) frag[2]) bookmarks.add(range(at + (Long) bm[1], at + (Long) bm[2]), (String) bm[0]);
		for (Object[] tb : (List<Object[]>) frag[3]) tables.add(range(at + (Long) tb[0], at + (Long) tb[1]), (Table) tb[2]);
		changed();
		return t.length();
	}

	public Revisions getRevisions() {
		return revisions;
	}

	public boolean isTrackRevision() {
		return track;
	}

	public boolean isTrackChanging() {
		return track;
	}

	public void beginTrackRevision() {
		track = true;
	}

	public void stopTrackRevision() {
		track = false;
	}

	public void acceptAllRevision() {
		revisions.add(-revisions.getCount());
	}

	public Comments getComments() {
		return comments;
	}

	public boolean isProtected() {
		return protectType >= 0;
	}

	public int getProtectType() {
		return protectType;
	}

	public DocumentView getDocumentView() {
		return view;
	}

	/** Makes its workbook the active one (the suite fires "document activated" then). */
	public void activate() {
		if (workbook != null) workbook.activate();
	}

	public boolean isActivate() {
		return workbook != null && Application.getWorkbooks().getActiveDocument() == this;
	}

	public void refresh() {
		changed();
	}
}
