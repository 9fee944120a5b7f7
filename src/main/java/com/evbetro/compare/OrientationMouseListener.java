/*
 * Listener for a rounded panel that jumps between linked bookmarks in two documents. A click
 * activates the given page in one document, then activates the other document and selects the
 * named bookmark there. Hovering gives the panel a blue border and a hand cursor, and leaving
 * restores the grey border and the default cursor.
 */
package com.evbetro.compare;

import application.workbooks.workbook.documents.Document;

import com.evbetro.checkword.RoundPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class OrientationMouseListener implements MouseListener {
	private Document std_doc;
	private Document cmp_doc;
	private String bookMark_name = "";
	private int page;
	private boolean is_std_doc = false;
	private RoundPanel jPanel;

	/**
	 * @param jPanel   当前监听器所在的JPanel
	 * @param std_doc  标准稿（第一份文稿）
	 * @param cmp_doc  对比稿（第二份文稿）
	 * @param is_std_doc   是否定位到标准稿
	 * @param bookMark_name 需要定位的书签名
	 * @param page   另一份文稿中需要激活的页码
	 * */
	public OrientationMouseListener(RoundPanel jPanel, Document std_doc, Document cmp_doc, boolean is_std_doc, String bookMark_name, int page) {
		this.std_doc = std_doc;
		this.cmp_doc = cmp_doc;
		this.jPanel = jPanel;
		this.bookMark_name = bookMark_name;
		this.page = page;
		this.is_std_doc = is_std_doc;
	}

	public void mouseClicked(MouseEvent e) {
		if(is_std_doc) {
			// The other document's page is activated before the target document, so the target is
			// the last one activated when its bookmark is selected.
			cmp_doc.getPages().getPage(page).activate();
			//激活第一份文稿
			std_doc.activate();
			//再把第一份文稿中书签的地方选中
			std_doc.getBookmarks().getBookmark(bookMark_name).getRange().select();
		}else{
			std_doc.getPages().getPage(page).activate();
			cmp_doc.activate();
			// This branch calls select on the bookmark itself, while the branch above selects the
			// bookmark's range.
			cmp_doc.getBookmarks().getBookmark(bookMark_name).select();
		}
	}

	public void mousePressed(MouseEvent e){}

	public void mouseReleased(MouseEvent e){}

	//鼠标放在上变颜色和形状
	public void mouseEntered(MouseEvent e) {
		jPanel.setBorder(new Color(100,150,226));
		jPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(MouseEvent e) {
		jPanel.setBorder(new Color(219,219,219));
		jPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
