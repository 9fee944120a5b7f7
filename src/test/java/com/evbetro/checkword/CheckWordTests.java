package com.evbetro.checkword;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import standin.Suite;

/** Test support: the proofreading page's side (its window and calls) and a user's hands on the Swing panes. */
final class CheckWordTests {
	static final String OBJ = "YozoPluginObject";

	private CheckWordTests() {
	}

	/** The window of the page in the pane the last click opened, once the injected object is there. */
	static JsObjectImpl window() {
		// panelID is non-zero once a proofreading pane exists.
		Suite.waitFor(() -> CheckWordAction.panelID != 0, 15000, "the proofreading pane");
		Container pane = (Container) Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID);
		// The pane's first child must be the shared CheckWordPanel browser before its page window
		// is read.
		Suite.waitFor(() -> pane.getComponentCount() > 0 && pane.getComponent(0) == YBrowser.get("CheckWordPanel"), 10000, "the page");
		return Suite.pageWindow(((BrowserView) pane.getComponent(0)).getBrowser());
	}

	/** A JSON value as the page hands it to Java: objects and arrays become JS objects, numbers doubles. */
	static Object js(Object json) {
		// Integers become doubles, as JS numbers do. Other scalars pass through unchanged.
		if (!(json instanceof Map) && !(json instanceof List)) return json instanceof Integer ? ((Integer) json).doubleValue() : json;
		JsObjectImpl o = new JsObjectImpl();
		if (json instanceof Map) ((Map<?, ?>) json).forEach((k, v) -> o.putProperty(k.toString(), js(v)));
		else for (int i = 0; i < ((List<?>) json).size(); i++) o.putProperty(String.valueOf(i), js(((List<?>) json).get(i)));
		return o;
	}

	/** What the page does with getDocumentText's answer: posts each request to the check service, joins the outputs. */
	static JSONObject check(String request) throws Exception {
		// getDocumentText answers with one request object, or with an array of them when batched;
		// a single one is wrapped.
		JSONArray requests = request.startsWith("[") ? JSON.parseArray(request) : JSON.parseArray("[" + request + "]");
		JSONArray output = new JSONArray();
		// Outputs are joined in request order, so result i still belongs to range i across
		// batches.
		for (Object r : requests) output.addAll(JSON.parseObject(HttpUtil.postCommon(BaiduConfig.DOC_CHECK, r.toString())).getJSONArray("output"));
		JSONObject data = new JSONObject();
		data.put("data", output);
		return data;
	}

	/** The proofreading marks: bookmark text = background colour, in document order. */
	static List<String> marks(Document doc) {
		// Queued EDT work may still add or remove bookmarks, so it is flushed before reading.
		Suite.flushEdt();
		List<String> l = new ArrayList<>();
		for (BookMark b : doc.getBookmarks().getAllBookmarks())
			if (b.getName().startsWith(AbstractCheckWordSetting.CHECK_BOOKMARK_NAME_PRE))
				l.add(b.getRange().getText() + "=" + rgb(b.getRange().getShadingAttribute().getBackground()));
		return l;
	}

	static String rgb(java.awt.Color c) {
		return c == null ? "none" : c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	static List<Component> showing(Predicate<Component> p) {
		List<Component> l = new ArrayList<>();
		// Only showing windows and showing components are searched.
		for (Window w : Window.getWindows()) if (w.isShowing()) l.addAll(Suite.components(w, c -> c.isShowing() && p.test(c)));
		return l;
	}

	static AbstractButton button(String text) {
		Predicate<Component> p = c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText());
		Suite.waitFor(() -> !showing(p).isEmpty(), 10000, "button " + text);
		return (AbstractButton) showing(p).get(0);
	}

	/** A click on a button; a modal dialog it opens does not block the caller. */
	static void press(String text) {
		AbstractButton b = button(text);
		// invokeLater keeps a modal dialog opened by the click from blocking the test thread.
		// flushEdt then runs the queued click.
		SwingUtilities.invokeLater(b::doClick);
		Suite.flushEdt();
	}

	/** A mouse click on a component; a modal dialog it opens does not block the caller. */
	static void click(Component c) {
		SwingUtilities.invokeLater(() -> {
			// Listeners are called directly with a single click at 0,0. No event is dispatched
			// through the toolkit.
			for (var l : c.getMouseListeners()) l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		Suite.flushEdt();
	}

	/** The rows of the word list shown: "word" or "wrong right". */
	static List<String> rows() {
		Suite.flushEdt();
		List<String> l = new ArrayList<>();
		for (Component r : showing(c -> c instanceof LexiconPanel.WordsFrame)) {
			List<Component> labels = Suite.components((Container) r, c -> c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText() != null);
			// A row's non-null labels are joined with a space, so an error-list row reads "wrong
			// right".
			l.add(labels.stream().map(c -> ((javax.swing.JLabel) c).getText()).reduce((a, b) -> a + " " + b).orElse(""));
		}
		return l;
	}

	/** Types into the dialog's text fields in order and presses its button. */
	static void fill(String title, String button, String... texts) throws Exception {
		JDialog d = Suite.waitForDialog(title);
		List<Component> fields = Suite.components(d, c -> c instanceof JTextField);
		SwingUtilities.invokeAndWait(() -> {
			// Texts go into the text fields in component order. More texts than fields throws.
			for (int i = 0; i < texts.length; i++) ((JTextField) fields.get(i)).setText(texts[i]);
		});
		AbstractButton b = (AbstractButton) Suite.components(d, c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())).get(0);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** The error cards of the Swing pane, shown or filtered out. */
	static List<CheckStandalonePanel.ErrorJPanel> cards() {
		Suite.flushEdt();
		// Cards come from the showing scroll panel, but filtered-out cards are included. Every
		// child must be an ErrorJPanel, or the cast throws.
		List<CheckStandalonePanel.ErrorJPanel> l = new ArrayList<>();
		for (Component c : showing(c -> c instanceof CheckStandalonePanel.JScrollPaneJPanel))
			for (Component k : ((Container) c).getComponents()) l.add((CheckStandalonePanel.ErrorJPanel) k);
		return l;
	}

	/** A card's short text, e.g. "不帕>不怕". */
	static String text(CheckStandalonePanel.ErrorJPanel card) {
		// Child 1 of a card is its label.
		return ((javax.swing.JLabel) card.getComponent(1)).getText();
	}

	static AbstractButton cardButton(CheckStandalonePanel.ErrorJPanel card, String text) {
		return (AbstractButton) Suite.components(card, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())).get(0);
	}
}
