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
		panel.setLayout(new Placed());
	}

	public EDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		setContentPane(panel);
		panel.setLayout(new Placed());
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

	/** Controls added with their bounds stay where they are; a component added to the dialog without bounds fills it. */
	private static final class Placed implements java.awt.LayoutManager2 {
		private final java.util.Set<java.awt.Component> filling = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

		public void addLayoutComponent(java.awt.Component c, Object constraints) {
			if (c.getX() == 0 && c.getY() == 0 && c.getWidth() == 0 && c.getHeight() == 0) filling.add(c);
		}

		public void addLayoutComponent(String name, java.awt.Component c) {
			addLayoutComponent(c, name);
		}

		public void removeLayoutComponent(java.awt.Component c) {
			filling.remove(c);
		}

		public void layoutContainer(java.awt.Container parent) {
			for (java.awt.Component c : parent.getComponents())
				if (filling.contains(c)) c.setBounds(0, 0, parent.getWidth(), parent.getHeight());
		}

		public Dimension preferredLayoutSize(java.awt.Container parent) {
			return parent.getSize();
		}

		public Dimension minimumLayoutSize(java.awt.Container parent) {
			return new Dimension();
		}

		public Dimension maximumLayoutSize(java.awt.Container parent) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		public float getLayoutAlignmentX(java.awt.Container parent) {
			return 0;
		}

		public float getLayoutAlignmentY(java.awt.Container parent) {
			return 0;
		}

		public void invalidateLayout(java.awt.Container parent) {
		}
	}
}
