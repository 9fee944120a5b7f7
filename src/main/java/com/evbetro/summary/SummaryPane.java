/*
 * Scroll pane that puts the shared summary content panel into the task pane, with no border and
 * both scroll bars switched off, so the content has to fit the visible area.
 */
package com.evbetro.summary;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SummaryPane extends JScrollPane {

	private static final long serialVersionUID = 1L;
	public static int paneId;
	
	/**
	 * Every SummaryPane takes the same singleton, and a Swing component has only one parent, so a
	 * newer pane takes the content away from an older one.
	 */
	private JPanel jp = SummaryPaneContent.getInstance();
	
	public SummaryPane(){
		this.setViewportView(jp);
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
		this.setVisible(true);
	}
	
}
