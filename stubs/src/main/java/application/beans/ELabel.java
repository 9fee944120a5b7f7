/* Stand-in for the office suite's ELabel: a label that places itself in a panel (added). */
package application.beans;

import java.awt.Container;
import javax.swing.Icon;
import javax.swing.JLabel;

public class ELabel extends JLabel {
	public ELabel() {
		super();
	}

	public ELabel(String text) {
		super(text);
	}

	public ELabel(Icon icon) {
		super(icon);
	}

	public ELabel(String text, char mnemonic) {
		super(text);
		setDisplayedMnemonic(mnemonic);
	}

	/** true: the label paints its background colour. */
	public void setColor(boolean b) {
		setOpaque(b);
	}

	/** Puts the label at (x, y) in its preferred size. */
	public void added(Container parent, int x, int y) {
		setBounds(x, y, getPreferredSize().width, Math.max(20, getPreferredSize().height));
		parent.add(this);
	}
}
