/* Stand-in for the office suite's ESpinner: a number spinner (value, height, width) with limits. */
package application.beans;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ESpinner extends JSpinner {
	public ESpinner(int value, int height, int width) {
		super(new SpinnerNumberModel((double) value, null, null, 1d));
		setEditor(new JSpinner.NumberEditor(this, "0"));
		setSize(width, height);
	}

	/** Limits the value to [min, max]; integer: whole steps; the fourth flag (percent display) is not shown by the stand-in; value: the new value. */
	public void setLimit(double min, double max, boolean integer, boolean percent, double value) {
		setModel(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, integer ? 1d : 0.1d));
		setEditor(new JSpinner.NumberEditor(this, integer ? "0" : "0.##"));
	}

	@Override
	public Double getValue() {
		return ((Number) super.getValue()).doubleValue();
	}

	/** The text in the editor (what the user typed, not yet committed). */
	public String getEditorValue() {
		return ((JSpinner.DefaultEditor) getEditor()).getTextField().getText();
	}
}
