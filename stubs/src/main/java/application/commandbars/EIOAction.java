/* Stand-in for the office suite's EIOAction: the base of a ribbon button's action (the suite calls actionPerformed on a click). */
package application.commandbars;

import application.Application;

import java.awt.event.ActionListener;

public abstract class EIOAction implements ActionListener {
	private volatile boolean selected;

	public EIOAction() {
	}

	/** The pressed state of the action's ribbon button. */
	public void setSelected(boolean selected) {
		this.selected = selected;
		Application.getRibbonView().getComponent().repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	/** Whether the action's work is running (the suite asks before starting it again). */
	public boolean actionStarted() {
		return false;
	}
}
