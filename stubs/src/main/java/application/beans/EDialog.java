/* Stand-in for the office suite's EDialog: a dialog whose content is an absolute-layout panel, with OK/Cancel button fields. */
package application.beans;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JDialog;

public class EDialog extends JDialog {
	private static final AtomicInteger IDS = new AtomicInteger();
	protected EPanel panel = new EPanel();
	protected EButton ok;
	protected EButton cancel;

	public EDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setContentPane(panel);
	}

	public EDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		setContentPane(panel);
	}

	/** Sizes the dialog to a width x height panel, centres it on its owner and returns the dialog's id (a new one for -1). */
	public int init(int id, int width, int height) {
		panel.setPreferredSize(new Dimension(width, height));
		pack();
		setLocationRelativeTo(getOwner());
		return id == -1 ? IDS.incrementAndGet() : id;
	}

	public void close() {
		setVisible(false);
		dispose();
	}
}
