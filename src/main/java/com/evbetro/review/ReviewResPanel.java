/*
 * Shows one review result as a card with two read-only text fields, a numbered label and its
 * value, and links the card to a matching passage in a document. The constructor builds the fields
 * and fills them from a result map. When the value is non-empty, it queues findText(true) on the
 * event thread, which paints the passage orange. clearBackground runs the same search chain to
 * remove that colour, guided by the shared isHighlight flag, and a left-button release selects the
 * passage instead. Each search anchors on the label's first occurrence, then falls back in turn to
 * title_ori, the bracketed text of a "文种" value, and comma- or space-separated pieces of the
 * value.
 */
package com.evbetro.review;

import application.Application;
import application.beans.EPanel;
import application.beans.ETextField;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.section.BaseText;

import com.evbetro.compare.RoundBorder;
import com.evbetro.search.SearchCons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The card listens to its own mouse events and to those of both fields, so a release over any part
 * of it reaches mouseReleased.
 */
public class ReviewResPanel extends EPanel
	implements SearchCons,MouseListener{

	/**
	 * LABEL and VALUE are the keys read from a record when isAgreement is false. VALUE is also the
	 * key tried first inside JSONObject elements of an array value.
	 */
	private final String LABEL = "label";
	private final String VALUE = "value";
	private final String LABEL1 = "key";
	private final String VALUE1 = "values";
	
	private int width;
	private int height;
	/**
	 * The number shown before the label, joined by "、". Every search strips up to the first "、" to
	 * get the bare label back, so a "、" inside the label itself survives.
	 */
	private int index;
	/**
	 * When true, the record's keys are the labels themselves, rather than values stored under
	 * "label" and "value".
	 */
	private boolean isAgreement;
	/**
	 * The record is read again during search fallbacks, for the "title_ori", "label" and "value"
	 * keys.
	 */
	private Map record;
	private Document doc;
	
	private JTextField nameField;
	private JTextField nameInfoField;
	
	public ReviewResPanel(Document doc,Map record,int index,int width,int height,boolean isAgreement){
		this.doc = doc;
		this.record = record;
		this.index = index;
		this.width = width;
		this.height = height;
		this.isAgreement = isAgreement;
		// init must create the fields before initData writes text into them.
		init();
		initData();
		this.addMouseListener(this);
	}
	

	@SuppressWarnings({ "static-access", "deprecation" })
	private void init() {
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setSize(width,height);
		this.setPreferredSize(new Dimension(width,height));
		
		// These positions only hold until the first doLayout, which replaces them with an 8*DPI
		// margin and fields 33*DPI tall.
		int x = 0;
		int y = x;
		int spaceV = y;
		// 名称
		nameField = new JTextField();
		// Both fields share this font, which is six points larger than the field's default size.
		Font nFont = new Font(nameField.getFont().getFamily(),nameField.getFont().getStyle(),nameField.getFont().getSize()+6);
		nameField.setFont(nFont);
		nameField.setEditable(false);
		nameField.setBackground(Color.white);
		nameField.setPreferredSize(new Dimension(width-x*2, (int)(20*this.DPI)));
		nameField.setBorder(BorderFactory.createEmptyBorder());
		nameField.setLocation(x,y);
		this.add(nameField);
		nameField.addMouseListener(this);
		// 名称对应的值
		y+=(int)(6*this.DPI)+nameField.getHeight();
		// nameField has only a location and no size yet, so its getHeight() is 0 and y advances by
		// 6*DPI alone.
		nameInfoField = new JTextField();
		nameInfoField.setEditable(false);
		nameInfoField.setBackground(Color.white);
		nameInfoField.setFont(nFont);
		nameInfoField.setPreferredSize(new Dimension(width-x*2, (int)(20*this.DPI)));
		nameInfoField.setBorder(BorderFactory.createEmptyBorder());
		nameInfoField.setLocation(x,y);
		this.add(nameInfoField);
		nameInfoField.addMouseListener(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	private void initData() {
		if(record!=null){
			Object labelObj = null;
			Object valueObj = null;
			// For an agreement record the loop leaves the last key seen in iteration order. For
			// example, {"Party": "X"} gives label "Party" and value "X", and with several entries
			// only the final one is shown.
			if(isAgreement == false){
				labelObj = record.get(LABEL);
				valueObj = record.get(VALUE);
			}else{
				for (Object key:record.keySet()) {
					System.out.println("key = " + key);
					labelObj = key.toString();
					valueObj = record.get(key);
				}
			}
				
			if(labelObj != null){
				nameField.setText(this.index+"、"+labelObj.toString());
			}
			if(valueObj != null){
				// Values of any type other than JSONObject, String or JSONArray leave the info
				// field empty, so no search is queued.
				if(valueObj instanceof JSONObject){
					nameInfoField.setText(valueObj.toString());
				}else if(valueObj instanceof String){
					nameInfoField.setText(valueObj.toString());
				}else if(valueObj instanceof JSONArray){
					// Elements are joined with the full-width comma "，". For example, ["a",
					// {"value":"b"}, {"x":1}] becomes "a，b，x：1".
					JSONArray array = (JSONArray)valueObj;
					String value = "";
					for (int i=0;i<array.size();i++) {
						Object valObj = array.get(i);
						if(valObj instanceof String){
							value += array.getString(i); 
							if(i < array.size()-1){
								value += "，";
							}
						}else if(valObj instanceof JSONObject){
							Map valMap = (Map)valObj;
							// An object element with a "value" key contributes only that value.
							// Otherwise each of its pairs becomes key：value, with pairs separated
							// by "，".
							Object jsongObj = valMap.get(VALUE);
							if(jsongObj == null){
								// This local index shadows the field and only counts pairs, so
								// separators go between them and not before the first.
								int index = 0;
								for(Object key:valMap.keySet()){
									if(index > 0){
										value += "，";
									}
									Object keyObj = key.toString();
									Object vObj = valMap.get(key);
									value += keyObj.toString()+"："+vObj.toString();
									index++;
								}
							}else{
								value += jsongObj.toString();
							}
									
							if(i < array.size()-1){
								value += "，";
							}
						}
					}
					nameInfoField.setText(value);
				}
				//根据副文本框的值在文档中查找数据，标记出查找结果
					if(nameInfoField.getText().trim().length()>0){
						// Deferring to the event thread lets construction finish before the
						// document is searched. Passing true makes the match orange.
						SwingUtilities.invokeLater(new Runnable() {
						@Override
							public void run() {
							findText(true);
						}
						});
					}
				}
			}
	}
	
	/**
	 * Set to true only when findText(true) paints a range. clearBackground returns early while it
	 * is false, and each clearing highlight(null) sets it back to false.
	 */
	private boolean isHighlight = false;
	
	public void clearBackground() {
		// Clearing happens only when this panel's document is the active one and is not protected.
		if(doc == null || doc != Application.getWorkbooks().getActiveDocument() || doc.isProtected()){
			return;
		}
		if(isHighlight == false){
			return;
		}
		try {
			  //查找前光标移动到光标所在处
			doc.setOffset(doc.getOffset());
			String content = nameInfoField.getText();
			// Only section 0's base text is searched. The same FindReplace is reused for every
			// step, which is why clearFormat precedes each new search text.
			Section section = doc.getSection(0);
			BaseText baseText = section.getBaseText();
			FindReplace finding = baseText.getFindReplace();
			finding.clearFormat();
			String nameText = nameField.getText();
			// The anchor is the first occurrence of the bare label, searched with mode 0. If the
			// label is not found, matchStart and matchEnd both stay 0, and the first value match
			// is used.
			finding.setText(nameText.substring(nameText.indexOf("、")+1));
			finding.setFormat(true);
			finding.setFindDirect(0);
			FindResult findRes = finding.execute();
			long matchStart = 0;
			long matchEnd = 0;
			if(findRes.hasNext()){
				TextRange rs = findRes.next();
				matchStart = rs.getStartOffset();
				matchEnd = rs.getEndOffset();
			}
			// With a selection present, the caret moves to its end before the mode-2 value search.
			String selectText = doc.getSelectionRange().getText();
			if(selectText != null && selectText.length()>0){
				//将光标移到选中内容的末尾
		        doc.setOffset(doc.getSelectionRange().getEndOffset());
			}
			// 向后查找
			finding.clearFormat();
			finding.setText(content);
			finding.setFormat(true);
			finding.setFindDirect(2);
			findRes = finding.execute();
			boolean hasNext = findRes.hasNext();
			if (hasNext) {
				TextRange rs = findRes.next();
				long start = rs.getStartOffset();
				long end = rs.getEndOffset();
				TextRange tempRS = rs;
				// This walks past value matches that end at or before the label and takes the
				// first one starting at or after the label's end. Trace with the label at 100–104
				// and matches at 20–25, 60–65 and 120–130: 60 < 104 continues, and 120–130 is
				// chosen. Here next() is called without hasNext, and any exception it throws is
				// caught and ends the walk with rs unchanged.
				while(end <= matchStart){
					try {
						tempRS = findRes.next();
						start = tempRS.getStartOffset();
						end = tempRS.getEndOffset();
						if(start < matchEnd){
							//如果当前找到的内容，在指定内容的开始位置，则向后查找
							continue;
						}
						if(tempRS != null){
							rs = tempRS;
						}
					} catch (Exception e) {
						//最后一个开始位置在指定位置之前，不能继续向后查找
						e.printStackTrace();
					}
					break;
				}
				// highlight(null) removes colour from the chosen range.
				rs.highlight(null);
				isHighlight = false;
			}
			// Fallbacks when the value text is not found. First the record's "title_ori" is tried;
			// failing that, for a "文种" record, the text inside its first full-width brackets is
			// tried.
			if (hasNext == false) {
				System.out.println("没有选中的项目");
				Object titleObj = record.get("title_ori");
				if (titleObj != null) {
					System.out.println("title_ori:" + titleObj);
					finding.setText(titleObj.toString());
					finding.setFormat(true);
					finding.setFindDirect(0);
					findRes = finding.execute();
					hasNext = findRes.hasNext() && !doc.isProtected();
					if (hasNext) {
						TextRange rs = findRes.next();
						rs.highlight(null);
						isHighlight = false;
					}
				} else if (titleObj == null
						&& record.get("label") != null
						&& record.get("label").toString().equals("文种")) {
					String value1 = record.get("value").toString();
					value1 = splitStringText(value1);
					if (value1 != null) {
						System.out.println("VALUE:"+value1);
						finding.setText(value1);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						hasNext = findRes.hasNext();
						if (hasNext) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							isHighlight = false;
						}
					}
				}
			}
			// hasNext is not updated inside this comma loop, so the space-split loop below also
			// runs. Every piece that is found is cleared, not just the first.
			if (hasNext == false) {
				// "，" is the same separator initData uses when joining array values.
				String[] cons = content.split("，");
				for (int i = 0; i < cons.length; i++) {
					if (cons[i].length() != 0) {
						finding.clearFormat();
						System.out.println(cons[i].trim());
						finding.setText(cons[i]);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						if (findRes.hasNext() && !doc.isProtected()) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							isHighlight = false;
						}
					}
				}
			}
			if (hasNext == false) {
				String[] cons = content.split(" ");
				for (int i = 0; i < cons.length; i++) {
					if (cons[i].length() != 0) {
						finding.clearFormat();
						finding.setText(cons[i].trim());
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						if (findRes.hasNext() && !doc.isProtected()) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							isHighlight = false;
						}
					}
				}
			}
		} catch (Exception e) {
		
		}
	}

	/**
	 * With isFind true the match is painted orange and isHighlight is set; with false the colour
	 * is only cleared. Unlike clearBackground, this requires only that doc is non-null and
	 * unprotected, not that it is the active document.
	 */
	public void findText(boolean isFind) {
		if(doc == null || doc.isProtected()){
			return;
		}
		try{
			  //查找前光标移动到光标所在处
			doc.setOffset(doc.getOffset());

			System.out.println("find text start-----------------------------------");
			// isSelected records whether any step found a range, and each later fallback runs only
			// while it is false.
			boolean isSelected = false;
			doc.getSectionCount();
			
			//根据副文本框的值在文档中查找数据
			String content = nameInfoField.getText();
			Section section = doc.getSection(0);
			BaseText baseText = section.getBaseText();
			FindReplace finding = baseText.getFindReplace();
			finding.clearFormat();
			String nameText = nameField.getText();
			finding.setText(nameText.substring(nameText.indexOf("、")+1));
			finding.setFormat(true);
			finding.setFindDirect(0);
			FindResult findRes = finding.execute();
			long matchStart = 0;
			long matchEnd = 0;
			if(findRes.hasNext()){
				TextRange rs = findRes.next();
				matchStart = rs.getStartOffset();
				matchEnd = rs.getEndOffset();
			}
			String selectText = doc.getSelectionRange().getText();
			if(selectText != null && selectText.length()>0){
				//将光标移到选中内容的末尾
		        doc.setOffset(doc.getSelectionRange().getEndOffset());
			}
			
			// 向后查找
			finding.clearFormat();
			finding.setText(content);
			finding.setFormat(true);
			finding.setFindDirect(2);
			findRes = finding.execute();
			boolean hasNext = findRes.hasNext();
			if (hasNext) {
				TextRange rs = findRes.next();
				long start = rs.getStartOffset();
				long end = rs.getEndOffset();
				TextRange tempRS = rs;
				// The hasNext guard stops the walk when matches run out. In that case rs stays the
				// first match, even if it lies before the label.
				while(end <= matchStart && findRes.hasNext()){
					try {
						tempRS = findRes.next();
						start = tempRS.getStartOffset();
						end = tempRS.getEndOffset();
						if(start < matchEnd){
							//如果当前找到的内容，在指定内容的开始位置，则向后查找
							continue;
						}
						if(tempRS != null){
							rs = tempRS;
						}
					} catch (Exception e) {
						//最后一个开始位置在指定位置之前，不能继续向后查找
						e.printStackTrace();
					}
					break;
				}
				// Any earlier colour on the range is cleared before it is repainted orange.
				rs.highlight(null);
				if(isFind){
					rs.highlight(Color.orange);
					isHighlight = true;
					isSelected = true;
				}else {
					isHighlight = false;
					isSelected = true;
				}
			}
			if (isSelected == false) {
				System.out.println("没有选中的项目");
				Object titleObj = record.get("title_ori");
				if (titleObj != null) {
					finding.setText(titleObj.toString());
					finding.setFormat(true);
					finding.setFindDirect(0);
					findRes = finding.execute();
					// A title match counts only while the document is unprotected.
					isSelected = findRes.hasNext() && !doc.isProtected();
					if (isSelected) {
						TextRange rs = findRes.next();
						rs.highlight(null);
						if (isFind) {
							rs.highlight(Color.orange);
							isHighlight = true;
						} else {
							isHighlight = false;
						}
					}
				} else if (titleObj == null
						&& record.get("label") != null
						&& record.get("label").toString().equals("文种")) {
					String value1 = record.get("value").toString();
					value1 = splitStringText(value1);
					if (value1 != null) {
						System.out.println("VALUE:"+value1);
						finding.setText(value1);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						isSelected = findRes.hasNext();
						if (isSelected) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							if (isFind) {
								rs.highlight(Color.orange);
								isHighlight = true;
								isSelected = true;
							}else {
								isHighlight = false;
								isSelected = true;
							}
						}
					}
				}
			}
			if (isSelected == false) {
				// Every comma piece that is found gets highlighted, and one success sets
				// isSelected, which skips the space split.
				String[] cons = content.split("，");
				for (int i = 0; i < cons.length; i++) {
					if (cons[i].length() != 0) {
						finding.clearFormat();
						finding.setText(cons[i]);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						if (findRes.hasNext() && !doc.isProtected()) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							if (isFind) {
								rs.highlight(Color.orange);
								isHighlight = true;
								isSelected = true;
							}else {
								isHighlight = false;
								isSelected = true;
							}
						}
					}
				}
			}
			if (isSelected == false) {
				// The space split is reached only when no comma piece matched anywhere.
				String[] cons = content.split(" ");
				for (int i = 0; i < cons.length; i++) {
					if (cons[i].length() != 0) {
						finding.clearFormat();
						finding.setText(cons[i]);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						if (findRes.hasNext() && !doc.isProtected()) {
							TextRange rs = findRes.next();
							rs.highlight(null);
							if (isFind) {
								rs.highlight(Color.orange);
								isHighlight = true;
								isSelected = true;
							}else {
								isHighlight = false;
								isSelected = true;
							}
						}
					}
				}
			}
			System.out.println("find text end-----------------------------------");
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void doLayout() {
		// Only the width comes from the current bounds. The height is recomputed: y goes 6 → 45 →
		// 84, so the card is about 84*DPI tall, with each term truncated separately.
		width = this.getWidth();
		int x = (int)(8*this.DPI);
		int y = (int)(6*this.DPI);
		int spaceV = y;
		nameField.setBounds(x, y, width-x*2, (int)(33*this.DPI));
		y+=(int)(6*this.DPI)+nameField.getHeight();
		nameInfoField.setBounds(x, y, width-x*2, (int)(33*this.DPI));
		y+=(int)(6*this.DPI)+nameInfoField.getHeight();
		this.setSize(width, y);
		this.setPreferredSize(new Dimension(width,y));
		// A new RoundBorder is set on every layout pass.
		this.setBorder(new RoundBorder(Color.black));
		super.doLayout();
	}

	@Override
	public void mouseClicked(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Only the left button triggers a search.
		if ( event.getButton() != MouseEvent.BUTTON1 ){
	        return;
	    }
		// A search runs only when the info field has text and this panel's document is the active,
		// unprotected one.
		if(nameInfoField.getText().length()!=0 && Application.getWorkbooks().getActiveDocument() !=null && Application.getWorkbooks().getActiveDocument() == doc
				&& (doc==null || !doc.isProtected())){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
			// Any existing selection first moves the caret to its end, so the anchor and value
			// searches start from there.
			String selectText = doc.getSelectionRange().getText();
			if(selectText != null && selectText.length()>0){
				//将光标移到选中内容的末尾
		        doc.setOffset(doc.getSelectionRange().getEndOffset());
			}
				
			//根据副文本框的值在文档中查找数据
			Section section = doc.getSection(0);
			
			BaseText baseText = section.getBaseText();
			FindReplace finding = baseText.getFindReplace();
			finding.clearFormat();
			String nameText = nameField.getText();
			finding.setText(nameText.substring(nameText.indexOf("、")+1));
			finding.setFormat(true);
			finding.setFindDirect(0);
			FindResult findRes = finding.execute();
			long matchStart = 0;
			long matchEnd = 0;
			if(findRes.hasNext()){
				TextRange rs = findRes.next();
				matchStart = rs.getStartOffset();
				matchEnd = rs.getEndOffset();
			}
			
			selectText = doc.getSelectionRange().getText();
			if(selectText != null && selectText.length()>0){
				//将光标移到选中内容的末尾
		        doc.setOffset(doc.getSelectionRange().getEndOffset());
			}
			
			// 向后查找
			finding.clearFormat();
			String findText = nameInfoField.getText();
			finding.setText(findText);
			finding.setFormat(true);
			finding.setFindDirect(2);
			findRes = finding.execute();
			boolean hasNext = findRes.hasNext();
			if (hasNext) {
				TextRange rs = findRes.next();
				long start = rs.getStartOffset();
				long end = rs.getEndOffset();
				TextRange tempRS = rs;
				while(end <= matchStart && findRes.hasNext()){
					try {
						tempRS = findRes.next();
						start = tempRS.getStartOffset();
						end = tempRS.getEndOffset();
						if(start < matchEnd){
							//如果当前找到的内容，在指定内容的开始位置，则向后查找
							continue;
						}
						if(tempRS != null){
							rs = tempRS;
						}
					} catch (Exception e) {
						//最后一个开始位置在指定位置之前，不能继续向后查找
						e.printStackTrace();
					}
					break;
				}
				// The match is selected rather than coloured, so isHighlight is left unchanged.
				rs.select();
			}
			if (!hasNext) {
				System.out.println("没有选中的项目");
				Object titleObj = record.get("title_ori");
				
				if (titleObj != null) {
					System.out.println("title_ori:" + titleObj);
					finding.setText(titleObj.toString());
					finding.setFormat(true);
					finding.setFindDirect(0);
					findRes = finding.execute();
					// The assignment inside the condition records whether the title was found,
					// which decides whether the split fallback below runs.
					if (hasNext = findRes.hasNext()) {
						TextRange rs = findRes.next();
						rs.select();
					}
				} else if (titleObj == null
						&& record.get("label") != null
						&& record.get("label").toString().equals("文种")) {
					String value1 = record.get("value").toString();
					value1 = splitStringText(value1);
					if (value1 != null) {
						System.out.println("value1:"+value1);
						finding.setText(value1);
						finding.setFormat(true);
						finding.setFindDirect(0);
						findRes = finding.execute();
						if (findRes.hasNext()) {
							TextRange rs = findRes.next();
							rs.select();
							hasNext = true;
						}
					}
				}
			}
			if (!hasNext) {
				// The value is split on "，", or on spaces if there is no comma. For example, "a b"
				// gives two pieces, each selected in turn if found, while "abc" stays one piece
				// and is searched whole.
				String[] cons = findText.split("，");
				if(cons.length == 1){
					cons = findText.split(" ");
				}
				if (cons.length == 1) {
					finding.setText(findText);
					finding.setFormat(true);
					finding.setFindDirect(0);
					findRes = finding.execute();
					if (findRes.hasNext()) {
						TextRange rs = findRes.next();
						rs.select();
						hasNext = true;
					}
				} else {
					for (int i = 0; i < cons.length; i++) {
						if (cons[i].length() != 0) {
							finding.clearFormat();
							finding.setText(cons[i].trim());
							finding.setFormat(true);
							finding.setFindDirect(0);
							findRes = finding.execute();
							if (findRes.hasNext() && !doc.isProtected()) {
								TextRange rs = findRes.next();
								rs.select();
							}
						}
					}
				}
			}
                }
			});
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// Shows a hand cursor over whichever component the pointer entered.
		if(event.getSource() == this){
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}else if(event.getSource() == this.nameField){
			nameField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}else if(event.getSource() == this.nameInfoField){
			nameInfoField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// Resets only the panel's own cursor.
		if(event.getSource() == this
				||(event.getSource() instanceof ETextField)){
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * @Title: splitStringText
	 * @Description: 取出第一个全角括号中的内容
	 */
	public String splitStringText(String temp) {
		// Returns the text between the first "（" and the next "）". For example,
		// "Notice（Decision）（B）" gives "Decision". It returns null unless both brackets occur, and
		// callers then skip that search.
		if(temp.contains("（") && temp.contains("）")){
			temp = temp.split("（")[1];
			temp = temp.split("）")[0];
			return temp;
		}
		return null;
	}

}
