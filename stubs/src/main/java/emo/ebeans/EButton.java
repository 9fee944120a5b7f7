/* Stand-in for the office suite's emo.ebeans.EButton. */
package emo.ebeans;

import javax.swing.JButton;

public class EButton extends JButton {
	public EButton(String text) {
		super(text);
	}
}
