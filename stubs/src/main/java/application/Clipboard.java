/* Stand-in for the office suite's Clipboard: text onto the system clipboard (kept in memory where there is none). */
package application;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

public class Clipboard {
	private String contents;

	public void setContents(String text) {
		contents = text;
		if (!GraphicsEnvironment.isHeadless()) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	public String getContents() {
		try {
			if (!GraphicsEnvironment.isHeadless()) return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			// not text: fall back to what was set here
		}
		return contents;
	}
}
