/* Stand-in for the office suite's UIConstants: the suite's UI colours. */
package emo.ebeans;

import java.awt.Color;

public class UIConstants {
	/** The panel background of the suite's 2019 look. */
	public static final Color C2019_PANEL = new Color(0xF3, 0xF3, 0xF3);
}
