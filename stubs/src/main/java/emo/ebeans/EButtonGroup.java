/* Stand-in for the office suite's emo.ebeans.EButtonGroup: a button group that tells its listeners which button got selected. */
package emo.ebeans;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class EButtonGroup extends ButtonGroup {
	private final List<AbstractButton> list = new CopyOnWriteArrayList<>();
	private final List<EButtonGroupListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void add(AbstractButton b) {
		super.add(b);
		list.add(b);
		b.addItemListener(e -> {
			if (b.isSelected()) for (EButtonGroupListener l : listeners) l.selected(this, list.indexOf(b));
		});
	}

	public void addEButtonGroupListener(EButtonGroupListener l) {
		listeners.add(l);
	}

	/** The index of the selected button, -1 when none. */
	public int getSelectIndex() {
		for (int i = 0; i < list.size(); i++) if (list.get(i).isSelected()) return i;
		return -1;
	}
}
