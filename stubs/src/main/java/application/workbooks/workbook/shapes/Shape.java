/* Stand-in for the office suite's Shape (the suite itself cannot be had here): a shape with a name, a position and
   size, its own small text (a text document of the workbook) and, for a picture, the image file or URL it was made
   from. Non-final with overridable methods: the text model's WpShape and the slides' PgShape extend it. */
package application.workbooks.workbook.shapes;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import javax.imageio.ImageIO;

public class Shape {
	protected Workbook workbook;
	protected List<? extends Shape> owner;
	protected String name = "";
	protected String picture;
	protected String text = "";
	protected double left, top, width, height;
	protected boolean selected;
	private Document textDocument;
	private final TextFrame textFrame = new TextFrame();
	private final PictureFormat pictureFormat = new PictureFormat();
	private String[] pictureInfo;

	public Shape() {
	}

	public String getName() {
		return name;
	}

	public boolean isPicture() {
		return picture != null;
	}

	/** The picture drawn at the shape's size, or null for a shape without a readable picture. */
	public Image getImage() {
		BufferedImage src = source();
		if (src == null) return null;
		int w = (int) Math.round(width > 0 ? width : src.getWidth());
		int h = (int) Math.round(height > 0 ? height : src.getHeight());
		if (w == src.getWidth() && h == src.getHeight()) return src;
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, img.getWidth(), img.getHeight(), null);
		g.dispose();
		return img;
	}

	private BufferedImage source() {
		if (picture == null) return null;
		try {
			return picture.contains("://") ? ImageIO.read(new URL(picture)) : ImageIO.read(new File(picture));
		} catch (Exception e) {
			return null;
		}
	}

	/** Scales the width by factor, of the picture's own width when relativeToOriginal, else of the current one. */
	public void scaleWidth(float factor, boolean relativeToOriginal) {
		BufferedImage src = relativeToOriginal || width <= 0 ? source() : null;
		width = (src != null ? src.getWidth() : width) * factor;
	}

	public void scaleHeight(float factor, boolean relativeToOriginal) {
		BufferedImage src = relativeToOriginal || height <= 0 ? source() : null;
		height = (src != null ? src.getHeight() : height) * factor;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void moveByAbsolute(float left, float top) {
		this.left = left;
		this.top = top;
	}

	public boolean isSelected() {
		return selected;
	}

	public void select(boolean select) {
		selected = select;
	}

	public void delete() {
		if (owner != null) owner.remove(this);
		selected = false;
	}

	public int getPageIndex() {
		return 0;
	}

	/** The shape's own text document, made when first needed. */
	protected Document textDocument() {
		if (textDocument == null) {
			textDocument = new Document(null, null, workbook);
			if (text.length() > 0) textDocument.getRange(0, 0).insertText(text);
		}
		return textDocument;
	}

	/** The shape's text: the one held until its text document is made, then that document's text. */
	protected String plainText() {
		return textDocument == null ? text : textDocument.getText();
	}

	public ShapeText getShapeText() {
		return new ShapeText(textDocument());
	}

	public TextRange getText() {
		return getShapeText().getRange();
	}

	public TextFrame getTextFrame() {
		return textFrame;
	}

	public PictureFormat getPictureFormat() {
		return pictureFormat;
	}

	public String[] getPictureInfo() {
		return pictureInfo;
	}

	public void setPictureInfo(String[] pictureInfo) {
		this.pictureInfo = pictureInfo;
	}
}
