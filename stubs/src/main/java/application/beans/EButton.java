/* Stand-in for the office suite's EButton: a button that places itself in a panel (added). */
package application.beans;

import java.awt.Container;
import javax.swing.JButton;

public class EButton extends JButton {
	public EButton() {
		super();
	}

	public EButton(String text) {
		super(text);
	}

	public EButton(String text, char mnemonic) {
		super(text);
		setMnemonic(mnemonic);
	}

	/** Puts the button at (x, y) in its preferred size (at least 74 wide). */
	public void added(Container parent, int x, int y) {
		added(parent, x, y, Math.max(74, getPreferredSize().width), null);
	}

	public void added(Container parent, int x, int y, EDialog dialog) {
		added(parent, x, y, Math.max(74, getPreferredSize().width), dialog);
	}

	/** Puts the button at (x, y) with the given width; the OK button of dialog becomes its default (Enter) button. */
	public void added(Container parent, int x, int y, int width, EDialog dialog) {
		setBounds(x, y, width, 22);
		parent.add(this);
		if (dialog != null && dialog.ok == this) dialog.getRootPane().setDefaultButton(this);
	}
}
