/* Stand-in for the office suite's RibbonControl: one ribbon button (label, icon, action). */
package application.ribbon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RibbonControl {
	private final RibbonView view;
	private final String text;
	private final ActionListener action;
	private volatile String icon;

	RibbonControl(RibbonView view, String text, String icon, ActionListener action) {
		this.view = view;
		this.text = text;
		this.icon = icon;
		this.action = action;
	}

	public String getText() {
		return text;
	}

	/** The icon file shown on the button. */
	public String getIcon() {
		return icon;
	}

	/** Changes the button's icon to the image file at path (index: which icon size; the stand-in has one). */
	public void setIcon(int index, String path) {
		icon = path;
		view.rebuild();
	}

	public ActionListener getAction() {
		return action;
	}

	/** A click on the button: the action gets an ActionEvent whose command is the label. */
	public void click(Object source) {
		if (action != null) action.actionPerformed(new ActionEvent(source == null ? this : source, ActionEvent.ACTION_PERFORMED, text));
	}

	@Override
	public String toString() {
		return text;
	}
}
