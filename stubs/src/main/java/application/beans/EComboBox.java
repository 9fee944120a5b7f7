/* Stand-in for the office suite's EComboBox: a combo box whose editor is an emo.ebeans.ETextField. */
package application.beans;

import emo.ebeans.ETextField;

import javax.swing.JComboBox;

public class EComboBox extends JComboBox<Object> {
	public EComboBox() {
		super();
		setEditor(new ETextField());
	}

	public EComboBox(Object[] items) {
		super(items);
		setEditor(new ETextField());
	}

	/** The text of the selected item ("" when none). */
	public String getSelectedText() {
		Object o = isEditable() ? getEditor().getItem() : getSelectedItem();
		return o == null ? "" : o.toString();
	}
}
