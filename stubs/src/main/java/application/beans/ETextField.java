/* Stand-in for the office suite's ETextField: a text field of a given pixel width that places itself in a panel. */
package application.beans;

import java.awt.Container;
import javax.swing.JTextField;

public class ETextField extends JTextField {
	public ETextField() {
		super();
	}

	public ETextField(String text, int width) {
		super(text);
		setSize(width, 22);
	}

	public void added(Container parent, int x, int y) {
		setBounds(x, y, getWidth() > 0 ? getWidth() : 100, 22);
		parent.add(this);
	}

	/** Puts the label at (x, y) and the field labelWidth to its right; the label's mnemonic focuses the field (dialog: the dialog they belong to). */
	public void added(Container parent, int x, int y, ELabel label, int labelWidth, EDialog dialog) {
		label.setBounds(x, y, labelWidth, 22);
		label.setLabelFor(this);
		parent.add(label);
		added(parent, x + labelWidth, y);
	}
}
