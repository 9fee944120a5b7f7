/*
 * Stand-in for the office suite's start (the suite itself cannot be had here): it starts the service
 * stand-in and points the plug-in's base address at it, opens the suite window, reads plugin.txt as
 * the suite does (the plug-in id, the pane, the plugin class, the ribbon), creates the pane and the
 * OfficeEvent, shows one ribbon button per action line (one action object per button; a click calls
 * actionPerformed with the label as action command) and opens the document named first.
 *
 *   java [-Dstandin.pluginJar=<the plug-in jar>] standin.HostMain [document] [plugin.txt]
 *
 * A second argument names another plugin.txt (another edition, or one that lists more actions); the
 * suite would load that file from the plug-in jar, so the plug-in is then started in a class loader
 * that finds this file as /plugin.txt first.
 */
package standin;

import application.Application;
import application.ribbon.RibbonControl;
import application.ribbon.RibbonGroup;
import application.ribbon.RibbonTab;
import application.workbooks.Workbook;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

public class HostMain {
	private static HostMain host;
	private final ServiceStandIn services;
	private final Map<String, ActionListener> actions = new LinkedHashMap<>();
	private Object plugin;

	private HostMain(ServiceStandIn services) {
		this.services = services;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 1) {
			Path dir = Files.createTempDirectory("plugin");
			Files.copy(Path.of(args[1]), dir.resolve("plugin.txt"), StandardCopyOption.REPLACE_EXISTING);
			List<URL> urls = new ArrayList<>(List.of(dir.toUri().toURL()));
			for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(e).toURI().toURL());
			ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
			Thread.currentThread().setContextClassLoader(loader);
			loader.loadClass(HostMain.class.getName()).getMethod("start", String.class, String.class).invoke(null, args[0], args[1]);
		} else {
			start(args.length > 0 ? args[0] : null, null);
		}
	}

	/**
	 * The suite's start: services, window, plugin.txt (the classpath's /plugin.txt, or the file given), pane,
	 * OfficeEvent, ribbon, document. Returns the running host (tests drive the buttons through it).
	 */
	public static synchronized HostMain start(String document, String pluginTxt) throws Exception {
		if (host != null) return host;
		ServiceStandIn services = ServiceStandIn.start(Path.of(Application.getSystemPath(7), "services"));
		// the suite's install: its default templates (stubs/src/main/resources/Templates) under the install root
		for (String t : new String[] {"Templates/DefaultTemplate/Normal.eit", "Templates/DefaultTemplate/Presentation.eit"}) {
			Path p = Path.of(Application.getSystemPath(7), t);
			try (InputStream in = HostMain.class.getResourceAsStream("/" + t)) {
				if (in != null && !Files.exists(p)) {
					Files.createDirectories(p.getParent());
					Files.copy(in, p);
				}
			}
		}
		if (System.getProperty("evbetro.server") == null) System.setProperty("evbetro.server", services.base());
		host = new HostMain(services);
		String jar = System.getProperty("standin.pluginJar");
		if (jar != null) {
			// the suite's install keeps the plug-in jar in its plug-ins folder (YBrowser unpacks the jar's pages from there)
			Path plugins = Path.of(Application.getSystemPath(7), Application.getOS() == 0 ? "plugins" : "Plugins");
			Files.createDirectories(plugins);
			Files.copy(Path.of(jar), plugins.resolve(Path.of(jar).getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		String text;
		try (InputStream in = pluginTxt != null ? Files.newInputStream(Path.of(pluginTxt)) : HostMain.class.getResourceAsStream("/plugin.txt")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		if (!GraphicsEnvironment.isHeadless() && !Boolean.getBoolean("standin.hidden"))
			SwingUtilities.invokeAndWait(() -> Application.getMainFrame().setVisible(true));
		host.load(text);
		if (document != null && Application.getWorkbooks().openWorkbook(new File(document).getAbsolutePath()) == null)
			Application.getDialogs().showMessageDialog("文件不存在：" + document);
		if (Application.getWorkbooks().getActiveWorkbook() == null) Application.getWorkbooks().addWorkbook(1);
		return host;
	}

	public static HostMain get() {
		return host;
	}

	public ServiceStandIn services() {
		return services;
	}

	/** The OfficeEvent the suite made from the plugin line. */
	public Object plugin() {
		return plugin;
	}

	/** The action object behind a ribbon button (the first of that label). */
	public ActionListener action(String label) {
		return actions.get(label);
	}

	/** A click on the ribbon button of that label, as the suite makes it. */
	public void click(String label) {
		for (RibbonTab t : Application.getRibbonView().getTabs().getAllTabs())
			for (RibbonGroup g : t.getGroups().getAllGroups())
				for (RibbonControl c : g.getControls().getAllControls())
					if (c.getText().equals(label)) {
						c.click(c);
						return;
					}
		throw new IllegalArgumentException("no ribbon button " + label);
	}

	private void load(String text) throws Exception {
		RibbonTab tab = null;
		RibbonGroup group = null;
		boolean tabHead = false;
		for (String raw : text.split("\r?\n")) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("[")) {
				tabHead = line.equals("[tab]");
				continue;
			}
			String[] p = line.split(",", -1);
			if (line.startsWith("pane,")) {
				pane(p[1], p[2]);
			} else if (line.startsWith("plugin,")) {
				plugin = Class.forName(p[1]).getConstructor(Object.class).newInstance(Application.getWindows());
			} else if (!line.startsWith("app=")) {
				if (p.length == 3 && tab != null && !p[0].matches("\\d+")) group = tab.getGroups().addGroup(p[0]);
			} else if (tabHead) {
				tab = Application.getRibbonView().getTabs().addTab(p[1]);
				tabHead = false;
			} else if (group != null && p.length > 4) {
				String cls = p[3].equals("-10") ? p[5] : p[3];
				group.getControls().addControl(p[1], p[2], button(p[1], cls));
			}
		}
	}

	/** The pane of the pane line: created once, added hidden to the task panels, its id put in the named static field. */
	private void pane(String cls, String field) throws Exception {
		Class<?> c = Class.forName(cls);
		java.awt.Component pane = (java.awt.Component) c.getConstructor().newInstance();
		int id = Application.getTaskPanelManager().addTaskPanel(pane);
		Application.getTaskPanelManager().setTaskPanelVisible(id, false);
		Field f = c.getField(field);
		f.setInt(null, id);
	}

	private ActionListener button(String label, String cls) {
		ActionListener action;
		try {
			action = (ActionListener) Class.forName(cls).getConstructor().newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
			action = ev -> Application.getDialogs().showMessageDialog("无法加载 " + cls + "：" + e);
		}
		actions.putIfAbsent(label, action);
		ActionListener a = action;
		return ev -> a.actionPerformed(new ActionEvent(ev.getSource(), ActionEvent.ACTION_PERFORMED, label));
	}

	/** Opens a workbook (tests and tries): the suite's File/Open. */
	public Workbook open(String path) {
		return Application.getWorkbooks().openWorkbook(new File(path).getAbsolutePath());
	}
}
