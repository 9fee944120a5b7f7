/* Stand-in for the office suite's EPanel: a panel with absolute layout. */
package application.beans;

import java.awt.Container;
import javax.swing.JPanel;

public class EPanel extends JPanel {
	public EPanel() {
		super(null);
	}

	/** Puts the panel at (x, y) of parent, keeping its size. */
	public void added(Container parent, int x, int y) {
		setLocation(x, y);
		parent.add(this);
	}
}
