/* Stand-in for the office suite's ribbon view: the tabs model and the ribbon row of the suite window built from it. */
package application.ribbon;

import application.commandbars.EIOAction;

import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class RibbonView {
	private final RibbonTabs tabs = new RibbonTabs(this);
	private final JTabbedPane row = new JTabbedPane();

	public RibbonTabs getTabs() {
		return tabs;
	}

	/** The ribbon row (one tab per RibbonTab, a titled box per group, a button per control). */
	public JTabbedPane getComponent() {
		return row;
	}

	/** Rebuilds the ribbon row from the model. */
	void rebuild() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::rebuild);
			return;
		}
		int sel = row.getSelectedIndex();
		row.removeAll();
		for (RibbonTab tab : tabs.getAllTabs()) {
			JPanel tp = new JPanel(new FlowLayout(FlowLayout.LEFT));
			for (RibbonGroup g : tab.getGroups().getAllGroups()) {
				JPanel gp = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
				gp.setBorder(BorderFactory.createTitledBorder(g.getText()));
				for (RibbonControl c : g.getControls().getAllControls()) gp.add(button(c));
				tp.add(gp);
			}
			row.addTab(tab.getText(), new javax.swing.JScrollPane(tp, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		}
		if (sel >= 0 && sel < row.getTabCount()) row.setSelectedIndex(sel);
		row.revalidate();
		row.repaint();
	}

	private static JToggleButton button(RibbonControl c) {
		JToggleButton b = new JToggleButton(c.getText());
		b.setModel(new DefaultButtonModel() {
			@Override
			public boolean isSelected() {
				return c.getAction() instanceof EIOAction && ((EIOAction) c.getAction()).isSelected();
			}
		});
		ImageIcon icon = c.getIcon() == null ? null : new ImageIcon(c.getIcon());
		if (icon != null && icon.getIconWidth() > 0) b.setIcon(icon);
		b.setToolTipText(c.getIcon());
		b.addActionListener(e -> c.click(b));
		return b;
	}
}
