/* Stand-in for the office suite's WorkbookEvent (25 = before close). */
package application.event;

import java.util.EventObject;

public class WorkbookEvent extends EventObject {
	private final int type;

	public WorkbookEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
