/* Stand-in for the office suite's IApplication (one running suite instance: its workbooks, windows, listeners, services). */
package application;

import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public class IApplication {
	private final Workbooks workbooks = new Workbooks(this);
	private final Windows windows = new Windows(this);
	private final List<ApplicationListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<String, Object> services = new ConcurrentHashMap<>();
	private final boolean hidden;

	IApplication(boolean hidden) {
		this.hidden = hidden;
	}

	public Workbooks getWorkbooks() {
		return workbooks;
	}

	public Windows getWindows() {
		return windows;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void addApplicationListener(ApplicationListener l) {
		if (l != null && !listeners.contains(l)) listeners.add(l);
	}

	/** Stand-in hook: delivers an ApplicationEvent of the given type to this instance's listeners. */
	public void fireEvent(int type, Workbook wb, Document doc) {
		ApplicationEvent ev = new ApplicationEvent(this, type, wb, doc);
		for (ApplicationListener l : listeners) {
			try {
				l.statusChanged(ev);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSystemPath(int type) {
		return Application.getSystemPath(type);
	}

	public Object getService(String name) {
		return services.get(name);
	}

	public void registerService(String name, Object value) {
		if (value == null) services.remove(name);
		else services.put(name, value);
	}

	public void screenCapture(boolean minimize) {
		screenCaptureForMA(minimize);
	}

	/** Captures the whole screen to a PNG in the temp folder and registers its path as "screenFileName". */
	public void screenCaptureForMA(boolean minimize) {
		Thread t = new Thread(() -> {
			java.awt.Frame f = hidden ? null : Application.frameIfShown();
			int state = f == null ? 0 : f.getExtendedState();
			try {
				if (f != null && minimize) {
					f.setExtendedState(java.awt.Frame.ICONIFIED);
					Thread.sleep(300);
				}
				Rectangle r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
				File out = new File(getSystemPath(6), "screen" + System.currentTimeMillis() + ".png");
				ImageIO.write(new Robot().createScreenCapture(r), "png", out);
				registerService("screenFileName", out.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (f != null && minimize) f.setExtendedState(state);
			}
		}, "screen-capture");
		t.setDaemon(true);
		t.start();
	}

	public void exitSystem() {
		for (Workbook wb : workbooks.getAllWorkbooks()) wb.close(false);
		if (!hidden) Application.disposeFrame();
	}
}
