/* Stand-in for the office suite's EAppMainControl: the base of the class the suite constructs at start ("plugin," line of plugin.txt). */
package application.commandbars;

public class EAppMainControl {
	public EAppMainControl() {
	}
}
