/* Stand-in for the office suite's ETextArea: a wrapping text area with an optional length limit. */
package application.beans;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class ETextArea extends JTextArea {
	public ETextArea() {
		super();
		setLineWrap(true);
	}

	/** A new look keeps the controls placed inside the area (Swing's text UI drops child components when replaced). */
	@Override
	public void updateUI() {
		java.awt.Component[] kept = getComponents();
		super.updateUI();
		for (java.awt.Component c : kept) if (c.getParent() == null) add(c);
	}

	public void insertString(int offset, String text) {
		insert(text, offset);
	}

	/** At most limit characters can be typed or inserted; the rest of an insert is cut off. */
	public void setLimit(int limit) {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				int room = limit - (fb.getDocument().getLength() - length);
				if (s != null && s.length() > room) s = s.substring(0, Math.max(0, room));
				super.replace(fb, offset, length, s, a);
			}
		});
	}
}
