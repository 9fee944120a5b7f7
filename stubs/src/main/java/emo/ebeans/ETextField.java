/* Stand-in for the office suite's emo.ebeans.ETextField: a text field that is also the editor of a combo box. */
package emo.ebeans;

import java.awt.Component;
import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

public class ETextField extends JTextField implements ComboBoxEditor {
	public ETextField() {
		super();
	}

	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setItem(Object item) {
		setText(item == null ? "" : item.toString());
	}

	@Override
	public Object getItem() {
		return getText();
	}
}
