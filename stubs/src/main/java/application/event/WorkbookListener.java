/* Stand-in for the office suite's WorkbookListener. */
package application.event;

public interface WorkbookListener {
	void bookChanged(WorkbookEvent event);
}
