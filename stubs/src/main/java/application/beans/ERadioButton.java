/* Stand-in for the office suite's ERadioButton: a radio button that places itself in a panel. */
package application.beans;

import java.awt.Container;
import javax.swing.JRadioButton;

public class ERadioButton extends JRadioButton {
	public ERadioButton(String text, boolean selected, char mnemonic) {
		super(text, selected);
		setMnemonic(mnemonic);
	}

	public void added(Container parent, int x, int y) {
		setBounds(x, y, getPreferredSize().width, 22);
		parent.add(this);
	}
}
