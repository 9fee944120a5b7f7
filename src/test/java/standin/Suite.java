package standin;

import application.Application;
import application.workbooks.Workbook;
import application.util.Dialogs;
import application.workbooks.workbook.documents.Document;
import com.evbetro.common.core.resources.Resources;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.version.AIVersionEnum;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test support: starts the suite stand-in with the plug-in as HostMain does, once per test JVM (each test
 * class runs in a JVM of its own), with a fresh suite folder, the service stand-in on a free port, and
 * message dialogs answered as a headless suite would unless a test queues answers (Dialogs.answerNext).
 */
public final class Suite {
	private Suite() {
	}

	/** The suite with the shipped plugin.txt (edition 9, id 20010). */
	public static HostMain start() {
		// Edition 0 writes no plugin.txt, so HostMain.start gets a null path and the file already
		// on the classpath is used.
		return start(0, 0);
	}

	/**
	 * The suite with a plugin.txt that CommonUtil.writePluginFile writes for that edition and plug-in id,
	 * found first on the classpath as the plug-in jar's own would be (edition 0: the shipped one).
	 */
	public static synchronized HostMain start(int edition, int pluginId) {
		// Only the first start in a JVM takes effect; later calls return the running host whatever
		// edition, plug-in id or content they ask for.
		if (HostMain.get() != null) return HostMain.get();
		try {
			// A suite.home given on the command line is kept; otherwise each JVM gets a fresh
			// temporary folder.
			if (System.getProperty("suite.home") == null) System.setProperty("suite.home", Files.createTempDirectory("suite-home").toString());
			System.setProperty("standin.dialogs", "auto");
			File written = null;
			if (edition > 0) {
				String name = AIVersionEnum.getYozoAiVersion(edition).getVersionInfo();
				// The same edition name is passed three times, joined by commas.
				CommonUtil.writePluginFile(edition, name, name + "," + name + "," + name, pluginId);
				written = new File(CommonUtil.class.getResource("/").toURI().getPath(), "plugin.txt");
			}
			HostMain host = HostMain.start(null, written == null ? null : written.getPath());
			// The file exists only while HostMain.start runs.
			if (written != null) written.delete();
			// The result of await is ignored, so after ten seconds the host is returned even if
			// start-up has not counted the latch down.
			Resources.getCountDownLatch().await(10, TimeUnit.SECONDS);
			return host;
		} catch (Exception e) {
			// Checked failures, including an interrupted wait, come out unchecked so that callers
			// need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** The suite with a plugin.txt of that content (e.g. one listing actions no edition lists), found first on the classpath. */
	public static synchronized HostMain start(String pluginTxt) {
		// With a host already running nothing is written, so the given content has no effect.
		if (HostMain.get() != null) return HostMain.get();
		try {
			File written = new File(CommonUtil.class.getResource("/").toURI().getPath(), "plugin.txt");
			Files.writeString(written.toPath(), pluginTxt);
			try {
				return start();
			} finally {
				// The file is removed even when start fails.
				written.delete();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void signIn() {
		// Signs in only when signed out, so repeated calls fire the sign-in event at most once.
		if (!Application.getUtilities().isUserLogin()) Application.login();
	}

	/** A new text document holding text, made active. */
	public static Document newDocument(String text) {
		// Kind 1 is a text document, as in Application.getActiveProductType.
		Workbook wb = Application.getWorkbooks().addWorkbook(1);
		Document doc = wb.getDocuments().getActiveDocument();
		doc.getRange(0, 0).insertText(text);
		return doc;
	}

	public static void waitFor(BooleanSupplier condition, long millis, String what) {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before the deadline, so a condition that holds at once passes
		// even with 0 ms, and a timeout can overrun by up to one 50 ms sleep.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the Swing event queue has run what was posted before. */
	public static void flushEdt() {
		try {
			// invokeAndWait throws an Error when called on the event thread, and this catch does
			// not take it.
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The window object of the page that browser shows, once the page's YozoPluginObject is injected. */
	public static JsObjectImpl pageWindow(Browser browser) {
		// The window object is fetched once and then polled; mainFrame().get() throws while the
		// browser has no main frame.
		JsObjectImpl window = (JsObjectImpl) browser.mainFrame().get().executeJavaScript("window");
		waitFor(() -> window.property("YozoPluginObject").isPresent(), 10000, "the injected YozoPluginObject");
		return window;
	}

	/** The window object of the page in the panel that YBrowser keeps under that flag, once the panel and the injected object are there. */
	public static JsObjectImpl pageWindow(String panelFlag) {
		// Up to 20 s for the panel, then up to 10 s more for the injected object.
		waitFor(() -> YBrowser.get(panelFlag) != null, 20000, "the panel " + panelFlag);
		return pageWindow(((BrowserView) YBrowser.get(panelFlag)).getBrowser());
	}

	/** Every component inside the container, at any depth, that the test accepts, in tree order. */
	public static List<Component> components(Container root, Predicate<Component> test) {
		List<Component> found = new ArrayList<>();
		// Depth-first, with each container listed before its children; root itself is never
		// included.
		for (Component c : root.getComponents()) {
			if (test.test(c)) found.add(c);
			if (c instanceof Container) found.addAll(components((Container) c, test));
		}
		return found;
	}

	/** Every component of that kind inside the container, at any depth, in tree order. */
	public static <T> List<T> components(Container root, Class<T> kind) {
		List<T> found = new ArrayList<>();
		for (Component c : components(root, kind::isInstance)) found.add(kind.cast(c));
		return found;
	}

	/** The first component of that kind inside the container whose text (a button's or a label's) is that text, or the first of that kind when text is null. */
	public static <T extends Component> T component(Container root, Class<T> kind, String text) {
		for (T c : components(root, kind)) {
			// Only buttons and labels have text here, so other kinds never match a non-null text.
			String shown = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
			if (text == null || text.equals(shown)) return c;
		}
		throw new AssertionError("no " + kind.getSimpleName() + (text == null ? "" : " " + text) + " in " + root.getClass().getName());
	}

	/** The first button inside the container with that text. */
	public static AbstractButton button(Container root, String text) {
		return component(root, AbstractButton.class, text);
	}

	/** The showing dialog of that title, once it shows. */
	public static JDialog waitForDialog(String title) {
		// title must not be null, and dialogs without a title never match.
		Predicate<Window> showing = w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle());
		waitFor(() -> List.of(Window.getWindows()).stream().anyMatch(showing), 10000, "the dialog " + title);
		return (JDialog) List.of(Window.getWindows()).stream().filter(showing).findFirst().get();
	}

	/** The message the suite showed last, or null before any. */
	public static String lastMessage() {
		List<String> shown = Dialogs.getShownMessages();
		return shown.isEmpty() ? null : shown.get(shown.size() - 1);
	}

	/** How many requests the started suite's service stand-in has seen whose line ends with that path. */
	public static long requestsEndingWith(String path) {
		// Counts every request since the suite started; this needs a started suite, because
		// HostMain.get() is null before that.
		return HostMain.get().services().seen().stream().filter(s -> s.endsWith(path)).count();
	}
}
