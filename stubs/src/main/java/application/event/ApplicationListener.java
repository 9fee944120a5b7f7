/* Stand-in for the office suite's ApplicationListener. */
package application.event;

public interface ApplicationListener {
	void statusChanged(ApplicationEvent event);
}
