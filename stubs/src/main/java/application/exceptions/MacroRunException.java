/* Stand-in for the office suite's MacroRunException: the unchecked error of a failed API call. */
package application.exceptions;

public class MacroRunException extends RuntimeException {
	public MacroRunException(String message) {
		super(message);
	}
}
