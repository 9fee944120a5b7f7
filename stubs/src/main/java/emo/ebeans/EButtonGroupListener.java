/* Stand-in for the office suite's EButtonGroupListener: told the index of the button selected in a group. */
package emo.ebeans;

public interface EButtonGroupListener {
	void selected(EButtonGroup group, int index);
}
