/* Stand-in for the office suite's WpShape (the suite itself cannot be had here): written from the plug-in's calls.
   A shape of a text document (a picture, or a text box whose text is a range of the document's text-box story),
   anchored at an offset of the text. */
package application.workbooks.workbook.documents.document.wpshapes;

import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.shapes.Shape;
import application.workbooks.workbook.shapes.ShapeText;

public class WpShape extends Shape {
	private final TextRange anchor, story;
	private final boolean inline;

	/** Stand-in internal: WpShapes makes them (anchor: a live empty range; story: the text box's text or null). */
	public WpShape(String name, TextRange anchor, String picture, boolean inline, TextRange story, String[] pictureInfo) {
		this.name = name == null ? "" : name;
		this.anchor = anchor;
		this.picture = picture;
		this.inline = inline;
		this.story = story;
		this.workbook = anchor.getDocument().getWorkbook();
		setPictureInfo(pictureInfo);
	}

	public long getAnchor() {
		return anchor.getStartOffset();
	}

	public boolean isInline() {
		return inline;
	}

	public String picture() {
		return picture;
	}

	/** Stand-in internal: sets the selection mark only (WpShapes keeps one shape selected). */
	public void mark(boolean selected) {
		super.select(selected);
	}

	@Override
	public void select(boolean select) {
		anchor.getDocument().getShapes().select(select ? this : null);
	}

	@Override
	public ShapeText getShapeText() {
		return story == null ? super.getShapeText() : new ShapeText(story.getDocument(), story);
	}

	/** 1-based page of the anchor. */
	@Override
	public int getPageIndex() {
		return anchor.getDocument().pageOf(anchor.getStartOffset());
	}
}
