/* Stand-in for the office suite's EPassword: a password field of a given pixel width. */
package application.beans;

import java.awt.Container;
import javax.swing.JPasswordField;

public class EPassword extends JPasswordField {
	public EPassword(int width) {
		setSize(width, 22);
	}

	public void added(Container parent, int x, int y, ELabel label, int labelWidth, EDialog dialog) {
		label.setBounds(x, y, labelWidth, 22);
		label.setLabelFor(this);
		parent.add(label);
		setBounds(x + labelWidth, y, getWidth(), 22);
		parent.add(this);
	}

	@Override
	@SuppressWarnings("deprecation")
	public String getText() {
		return super.getText();
	}
}
