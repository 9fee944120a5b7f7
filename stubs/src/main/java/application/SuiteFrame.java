/* Stand-in for the office suite's main window: a ribbon row, the document view of the active workbook and the task-panel area. */
package application;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SuiteFrame extends JFrame {
	private final JTextPane view = new JTextPane();
	private final Map<Document, Boolean> watched = Collections.synchronizedMap(new WeakHashMap<>());

	SuiteFrame() {
		super("Office");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		view.setEditable(false);
		getContentPane().add(Application.getRibbonView().getComponent(), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		getContentPane().add(Application.getTaskPanelManager().getArea(), BorderLayout.EAST);
		setSize(new Dimension(1200, 800));
		refreshView();
	}

	/** Rebuilds the document view from the active workbook; runs on the event thread. */
	public void refreshView() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::refreshView);
			return;
		}
		Workbook wb = Application.getWorkbooks().getActiveWorkbook();
		Document doc = wb == null ? null : wb.getDocuments().getActiveDocument();
		setTitle(wb == null ? "Office" : wb.getName() + " - Office");
		view.setText("");
		view.getHighlighter().removeAllHighlights();
		if (doc == null) {
			if (wb != null) view.setText("[" + wb.getName() + "]");
			return;
		}
		if (watched.put(doc, Boolean.TRUE) == null) doc.addChangeListener(this::refreshView);
		String text = doc.getText();
		StyledDocument sd = view.getStyledDocument();
		try {
			for (int i = 0; i < text.length(); ) {
				Color bg = background(doc, i);
				int j = i + 1;
				while (j < text.length() && same(bg, background(doc, j))) j++;
				SimpleAttributeSet a = new SimpleAttributeSet();
				if (bg != null) StyleConstants.setBackground(a, bg);
				sd.insertString(sd.getLength(), text.substring(i, j), a);
				i = j;
			}
			int s = (int) Math.min(doc.getSelectionStart(), text.length()), e = (int) Math.min(doc.getSelectionEnd(), text.length());
			if (e > s) view.getHighlighter().addHighlight(s, e, new DefaultHighlighter.DefaultHighlightPainter(new Color(51, 153, 255, 110)));
			view.setCaretPosition(Math.max(0, Math.min((int) doc.getOffset(), text.length())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Color background(Document doc, int i) {
		Document.Fmt f = doc.fmt(i);
		return f.highlight != null || f.shading == null ? f.highlight : f.shading.getBackground();
	}

	private static boolean same(Color a, Color b) {
		return a == null ? b == null : a.equals(b);
	}
}
