/* Stand-in for the office suite's application.beans.EButtonGroup (the emo.ebeans group under the API's name). */
package application.beans;

public class EButtonGroup extends emo.ebeans.EButtonGroup {
}
