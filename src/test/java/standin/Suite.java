package standin;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import com.evbetro.common.core.resources.Resources;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.version.AIVersionEnum;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
		return start(0, 0);
	}

	/**
	 * The suite with a plugin.txt that CommonUtil.writePluginFile writes for that edition and plug-in id,
	 * found first on the classpath as the plug-in jar's own would be (edition 0: the shipped one).
	 */
	public static synchronized HostMain start(int edition, int pluginId) {
		if (HostMain.get() != null) return HostMain.get();
		try {
			if (System.getProperty("suite.home") == null) System.setProperty("suite.home", Files.createTempDirectory("suite-home").toString());
			System.setProperty("standin.dialogs", "auto");
			File written = null;
			if (edition > 0) {
				String name = AIVersionEnum.getYozoAiVersion(edition).getVersionInfo();
				CommonUtil.writePluginFile(edition, name, name + "," + name + "," + name, pluginId);
				written = new File(CommonUtil.class.getResource("/").toURI().getPath(), "plugin.txt");
			}
			HostMain host = HostMain.start(null, written == null ? null : written.getPath());
			if (written != null) written.delete();
			Resources.getCountDownLatch().await(10, TimeUnit.SECONDS);
			return host;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The suite with a plugin.txt of that content (e.g. one listing actions no edition lists), found first on the classpath. */
	public static synchronized HostMain start(String pluginTxt) {
		if (HostMain.get() != null) return HostMain.get();
		try {
			File written = new File(CommonUtil.class.getResource("/").toURI().getPath(), "plugin.txt");
			Files.writeString(written.toPath(), pluginTxt);
			try {
				return start();
			} finally {
				written.delete();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void signIn() {
		if (!Application.getUtilities().isUserLogin()) Application.login();
	}

	/** A new text document holding text, made active. */
	public static Document newDocument(String text) {
		Workbook wb = Application.getWorkbooks().addWorkbook(1);
		Document doc = wb.getDocuments().getActiveDocument();
		doc.getRange(0, 0).insertText(text);
		return doc;
	}

	public static void waitFor(BooleanSupplier condition, long millis, String what) {
		long end = System.currentTimeMillis() + millis;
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
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
