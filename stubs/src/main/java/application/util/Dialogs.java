/* Stand-in for the office suite's Dialogs: real Swing message and file dialogs; a test may queue the answers in advance (answerNext). */
package application.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Dialogs {
	/** Answers: 0 OK, 1 cancel (OK/Cancel), 4 yes, 1 no, 2 cancel (Yes/No/Cancel). */
	public static final int OK = 0, CANCEL = 1, YES = 4, NO = 1, YES_NO_CANCEL_CANCEL = 2;
	private static final ConcurrentLinkedQueue<Object> ANSWERS = new ConcurrentLinkedQueue<>();
	private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());
	private static final Object NONE = new Object();
	/** standin.dialogs=auto (tests): unqueued dialogs are not shown but answered as a headless suite would (OK, cancel for files). */
	private static final boolean AUTO = "auto".equals(System.getProperty("standin.dialogs"));
	private boolean showErrorDialog = true;

	/** Stand-in hook: the next dialogs take these answers in order instead of showing (Integer for a message, String or String[] for a file dialog, null for cancel). */
	public static void answerNext(Object... answers) {
		for (Object a : answers) ANSWERS.add(a == null ? NONE : a);
	}

	/** Stand-in hook: every message text shown (or answered) so far, oldest first. */
	public static List<String> getShownMessages() {
		synchronized (MESSAGES) {
			return new ArrayList<>(MESSAGES);
		}
	}

	private static Object queued() {
		Object a = ANSWERS.poll();
		return a == NONE ? null : a;
	}

	public int showMessageDialog(String message) {
		return showMessageDialog(message, 524289, null);
	}

	/** flags: 524289 information, 524290 OK/Cancel (0 OK), 524296 Yes/No/Cancel (4 yes). */
	public int showMessageDialog(String message, int flags) {
		return showMessageDialog(message, flags, null);
	}

	public static int showMessageDialog(String message, int flags, String title) {
		MESSAGES.add(message);
		boolean queued = !ANSWERS.isEmpty();
		if (queued || GraphicsEnvironment.isHeadless() || AUTO) {
			Object a = queued ? queued() : null;
			return a instanceof Number ? ((Number) a).intValue() : 0;
		}
		String t = title == null ? "Office" : title;
		if ((flags & 8) != 0) {
			int r = JOptionPane.showConfirmDialog(null, message, t, JOptionPane.YES_NO_CANCEL_OPTION);
			return r == JOptionPane.YES_OPTION ? YES : r == JOptionPane.NO_OPTION ? NO : YES_NO_CANCEL_CANCEL;
		}
		if ((flags & 2) != 0) {
			return JOptionPane.showConfirmDialog(null, message, t, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ? OK : CANCEL;
		}
		JOptionPane.showMessageDialog(null, message, t, JOptionPane.INFORMATION_MESSAGE);
		return OK;
	}

	/** One file, "" when cancelled. */
	public String showOpenDialog(Component parent, String title, String[] ext) {
		String[] r = showOpenDialog(parent, title, ext, false);
		return r == null ? "" : r[0];
	}

	/** The chosen files, null when cancelled. */
	public String[] showOpenDialog(Component parent, String title, String[] ext, boolean multi) {
		Object a = choose();
		if (a != NONE) return a == null ? null : a instanceof String[] ? (String[]) a : new String[] {a.toString()};
		JFileChooser fc = chooser(title, ext);
		fc.setMultiSelectionEnabled(multi);
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
		File[] files = multi ? fc.getSelectedFiles() : new File[] {fc.getSelectedFile()};
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
		return paths.length == 0 ? null : paths;
	}

	public String showSaveDialog() {
		return showSaveDialog(null, null, null, null);
	}

	/** The path to save to, "" when cancelled. */
	public String showSaveDialog(Component parent, String title, String name, String[] ext) {
		Object a = choose();
		if (a != NONE) return a == null ? "" : a instanceof String[] ? ((String[]) a)[0] : a.toString();
		JFileChooser fc = chooser(title, ext);
		if (name != null && !name.isEmpty()) fc.setSelectedFile(new File(name));
		if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return "";
		String p = fc.getSelectedFile().getAbsolutePath();
		if (ext != null && ext.length > 0 && p.lastIndexOf('.') <= p.lastIndexOf(File.separatorChar)) p += "." + ext[0];
		return p;
	}

	public void setShowErrorDialog(boolean show) {
		showErrorDialog = show;
	}

	/** The suite's own error messages (e.g. a file that cannot be opened); silent while setShowErrorDialog(false). */
	public void showError(String message) {
		if (showErrorDialog) showMessageDialog(message);
	}

	/** A queued answer, null for a queued cancel, NONE when a real dialog is to be shown (headless: cancel). */
	private static Object choose() {
		if (!ANSWERS.isEmpty()) return queued();
		return GraphicsEnvironment.isHeadless() || AUTO ? null : NONE;
	}

	private static JFileChooser chooser(String title, String[] ext) {
		JFileChooser fc = new JFileChooser();
		if (title != null) fc.setDialogTitle(title);
		if (ext != null && ext.length > 0) fc.setFileFilter(new FileNameExtensionFilter(String.join(", ", ext), ext));
		return fc;
	}
}
