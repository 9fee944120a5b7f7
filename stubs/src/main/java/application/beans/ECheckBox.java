/* Stand-in for the office suite's ECheckBox. */
package application.beans;

import javax.swing.JCheckBox;

public class ECheckBox extends JCheckBox {
	public ECheckBox() {
		super();
	}

	public ECheckBox(String text) {
		super(text);
	}
}
