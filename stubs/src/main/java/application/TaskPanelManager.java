/* Stand-in for the office suite's TaskPanelManager: task panels by id, shown as tabs of the window's task-panel area. */
package application;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TaskPanelManager {
	private final Map<Integer, Component> panels = new ConcurrentHashMap<>();
	private final Map<Integer, Icon> icons = new ConcurrentHashMap<>();
	private final JTabbedPane area = new JTabbedPane();
	private int nextId = 1;

	TaskPanelManager() {
		area.setPreferredSize(new Dimension(380, 600));
	}

	/** The task-panel area of the suite window. */
	public JTabbedPane getArea() {
		return area;
	}

	public synchronized int addTaskPanel(Component panel) {
		int id = nextId++;
		panels.put(id, panel);
		return id;
	}

	public Object getTaskPanel(int id) {
		return panels.get(id);
	}

	public void removeTaskPanel(Object panel) {
		if (panel == null || !panels.values().removeIf(c -> c == panel)) return;
		onEdt(() -> area.remove((Component) panel));
	}

	public void setTaskPanelVisible(int id, boolean visible) {
		Component c = panels.get(id);
		if (c == null) return;
		onEdt(() -> {
			int i = area.indexOfComponent(c);
			if (visible) {
				if (i < 0) {
					area.addTab(c.getName() == null ? "" : c.getName(), shown(icons.get(id)), c);
					i = area.indexOfComponent(c);
				}
				area.setSelectedIndex(i);
			} else if (i >= 0) {
				area.removeTabAt(i);
			}
			area.revalidate();
			area.repaint();
		});
	}

	public boolean isTaskPanelVisible(int id) {
		Component c = panels.get(id);
		return c != null && area.indexOfComponent(c) >= 0;
	}

	/** The id of the selected (front) panel, -1 when none shows. */
	public int getSelectedPanelID() {
		Component c = area.getSelectedComponent();
		for (Map.Entry<Integer, Component> e : panels.entrySet()) {
			if (e.getValue() == c) return e.getKey();
		}
		return -1;
	}

	public void setTaskpanelIcon(int id, ImageIcon icon) {
		if (icon == null) return;
		icons.put(id, icon);
		Component c = panels.get(id);
		onEdt(() -> {
			int i = c == null ? -1 : area.indexOfComponent(c);
			if (i >= 0) area.setIconAt(i, shown(icon));
		});
	}

	public void setTaskpanelIcon(int id, URL url) {
		if (url != null) setTaskpanelIcon(id, new ImageIcon(url));
	}

	private static Icon shown(Icon icon) {
		return icon != null && icon.getIconWidth() > 0 ? icon : null;
	}

	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
