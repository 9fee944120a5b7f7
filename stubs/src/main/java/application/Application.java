/* Stand-in for the office suite's Application: the static facade over the running suite (its window, workbooks, dialogs, panels, sign-in). */
package application;

import application.event.ApplicationListener;
import application.ribbon.RibbonView;
import application.util.Dialogs;
import application.util.UserInfo;
import application.util.Utilities;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.awt.Frame;
import java.io.File;

public class Application {
	static final IApplication MAIN = new IApplication(false);
	private static final Dialogs DIALOGS = new Dialogs();
	private static final Utilities UTILITIES = new Utilities();
	private static final TaskPanelManager TASK_PANELS = new TaskPanelManager();
	private static final RecentFiles RECENT_FILES = new RecentFiles();
	private static final RibbonView RIBBON = new RibbonView();
	private static final Options OPTIONS = new Options();
	private static final Clipboard CLIPBOARD = new Clipboard();
	private static volatile SuiteFrame frame;


	public static Workbooks getWorkbooks() {
		return MAIN.getWorkbooks();
	}

	public static Windows getWindows() {
		return MAIN.getWindows();
	}

	public static Dialogs getDialogs() {
		return DIALOGS;
	}

	public static Utilities getUtilities() {
		return UTILITIES;
	}

	public static TaskPanelManager getTaskPanelManager() {
		return TASK_PANELS;
	}

	public static RecentFiles getRecentFiles() {
		return RECENT_FILES;
	}

	public static RibbonView getRibbonView() {
		return RIBBON;
	}

	public static Options getOptions() {
		return OPTIONS;
	}

	public static Clipboard getClipboard() {
		return CLIPBOARD;
	}

	/** The suite window, created on first use (not shown until someone calls setVisible). */
	public static synchronized SuiteFrame getMainFrame() {
		if (frame == null) frame = new SuiteFrame();
		return frame;
	}

	static Frame frameIfShown() {
		SuiteFrame f = frame;
		return f != null && f.isShowing() ? f : null;
	}

	static synchronized void disposeFrame() {
		if (frame != null) frame.dispose();
	}

	/** 6: the suite's temp/save folder, 7: the install root; both under the system property suite.home. */
	public static String getSystemPath(int type) {
		File root = new File(System.getProperty("suite.home", new File(System.getProperty("java.io.tmpdir"), "suite-home").getPath()));
		File dir = type == 7 ? root : new File(root, type == 6 ? "temp" : "path" + type);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getTemplatePath(int type) {
		File dir = new File(getSystemPath(7), "Templates");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static int getOS() {
		String os = System.getProperty("os.name", "").toLowerCase();
		return os.startsWith("windows") ? 0 : os.contains("mac") ? 2 : 1;
	}

	public static void addApplicationListener(ApplicationListener l) {
		MAIN.addApplicationListener(l);
	}

	/** Fires an ApplicationEvent of the given type on the running suite. */
	private static void fireEvent(int type) {
		Workbook wb = getWorkbooks().getActiveWorkbook();
		MAIN.fireEvent(type, wb, wb == null ? null : wb.getDocuments().getActiveDocument());
	}

	/** Signs the user in (tokens in UserInfo) and fires 3877. */
	public static void login() {
		UserInfo.signIn();
		fireEvent(3877);
	}

	/** Stand-in hook: signs the user out and fires 3878. */
	public static void logout() {
		UserInfo.signOut();
		fireEvent(3878);
	}

	public static void exitSystem() {
		MAIN.exitSystem();
	}

	public static void refresh() {
		if (frame != null) frame.refreshView();
	}

	public static void requestFocus() {
		if (frame != null) frame.requestFocus();
	}

	public static void setTaskPaneEnable(int index, boolean enable) {
		TASK_PANELS.getArea().setEnabled(enable);
	}

	public static int getMainFrameStatus() {
		return frame == null ? Frame.NORMAL : frame.getExtendedState();
	}

	public static void setMainFrameStatus(int state) {
		if (frame != null) frame.setExtendedState(state);
	}

	/** 0 spreadsheet, 1 text document, 2 presentation (the kind of the active workbook), -1 none. */
	public static int getActiveProductType() {
		Workbook wb = getWorkbooks().getActiveWorkbook();
		return wb == null ? -1 : wb.getType();
	}

	/**
	 * Runs a suite command by id; the stand-in has no command table.
	 * 655/1254, the scanner: the stand-in's scanner puts the picture file that the system property standin.scanner
	 * names into the active document at the caret, or onto the active sheet of a spreadsheet, selected as an inserted
	 * picture is.
	 */
	public static void actionPerformed(int command, int arg) {
		String scan = System.getProperty("standin.scanner");
		Document doc = getWorkbooks().getActiveDocument();
		Workbook wb = getWorkbooks().getActiveWorkbook();
		if (command != 655 || arg != 1254 || scan == null || !new File(scan).isFile()) return;
		if (doc != null) doc.getShapes().addPicture(doc.getOffset(), new File(scan).getAbsolutePath()).select(true);
		else if (wb != null && wb.getWorksheets().getActiveWorksheet() != null)
			wb.getWorksheets().getActiveWorksheet().addPicture(new File(scan).getAbsolutePath());
	}
}
