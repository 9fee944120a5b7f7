/* Stand-in for the office suite's BaseApplet. */
package application.applet;

import application.Application;

public class BaseApplet {
	/** Redraws the suite's panes (the window's document view and task-panel area). */
	public void refreshOfficePane() {
		Application.refresh();
		Application.getTaskPanelManager().getArea().repaint();
	}
}
