/* Stand-in for the office suite's ETitle: a section heading with a rule, of a given width. */
package application.beans;

import java.awt.Container;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ETitle extends JLabel {
	public ETitle(String text, int width) {
		super(text);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getForeground()));
		setSize(width, 16);
	}

	public void added(Container parent, int x, int y) {
		setBounds(x, y, getWidth(), 16);
		parent.add(this);
	}
}
