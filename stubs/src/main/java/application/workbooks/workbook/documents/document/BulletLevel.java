/* Stand-in for the office suite's BulletLevel (the suite itself cannot be had here): written from the plug-in's calls. */
package application.workbooks.workbook.documents.document;

public class BulletLevel {
	private final int resetNumberLevel;

	public BulletLevel(int resetNumberLevel) {
		this.resetNumberLevel = resetNumberLevel;
	}

	public int getResetNumberLevel() {
		return resetNumberLevel;
	}
}
