/*
 * Builds a vertical list of review result panels from a list of maps. The constructor flattens the
 * records with initData and then builds one child per flattened record with init. Each child is
 * either a ReviewResPanel or, for JSON object or array values in agreement mode, a nested
 * ReviewResListPanel. Children are numbered from the shared static index. doLayout later re-places
 * them using the live width, and clearHigter walks the same tree to call findText(false) on every
 * leaf.
 */
package com.evbetro.review;

import application.beans.EPanel;
import application.workbooks.workbook.documents.Document;

import com.evbetro.search.SearchCons;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressWarnings("serial")
public class ReviewResListPanel  extends EPanel implements SearchCons{
	/**
	 * Static and never reset here, so numbering carries on across every instance, nested ones
	 * included, because a nested panel's init also increments it.
	 */
	public static  int index =1;
	/**
	 * Keys read from a record in non-agreement mode; a record without LABEL is treated as a
	 * wrapper around its first entry.
	 */
	String LABEL = "label";
	String VALUE = "value";
	String LABEL1 = "key";
	String VALUE1 = "values";
	private List<Map> list;
	private boolean isAgreement;
	/**
	 * Filled by init with one slot per flattened record; a slot stays null when no case matches,
	 * such as a non-Map wrapper value or an unhandled value type.
	 */
	private EPanel[] panels;
	private Document doc;
	private int width;
	private int height;
	private int extractNum;//相同模板下抽取的结果项
	
	public ReviewResListPanel(Document doc ,List<Map> list,int width,boolean isAgreement) {
		this.doc = doc;
		this.list = list;
		this.width=width;
		this.isAgreement = isAgreement;
		setLayout(null);
		setBackground(Color.white);
		java.util.ArrayList<Map> records = initData();
		this.extractNum = records.size();
		init(records);
	}

	/**
	 * Agreement mode turns each top-level key into one-entry maps: a String value is kept as one
	 * entry, each key of a JSONObject value becomes its own entry, and each key of each JSONArray
	 * element becomes its own entry; null and other types are dropped. Non-agreement mode keeps
	 * labelled records and unwraps unlabelled ones one level.
	 */
	private java.util.ArrayList<Map> initData() {
		//二次解析
		java.util.ArrayList<Map> records = new java.util.ArrayList<>();
		for(int i=0;i<list.size();i++) {
			Map record = list.get(i);	
			Object labelObj =null ;
			Object valueObj =null ;
			if(isAgreement==false) {
				labelObj = record.get(LABEL);
				valueObj = record.get(VALUE);
				if (labelObj == null) {
					// A record reaching here must have at least one entry, or next() throws
					// NoSuchElementException.
					Object keyObj = record.keySet().iterator().next(); // 第一项
					Object cRecordObj = record.get(keyObj);
					if (cRecordObj instanceof Map) {
						Map cRecord = (Map) cRecordObj;
						records.add(cRecord);
					}
				}else {
					records.add(record);
				}
			}else {
				Set keys = record.keySet();
				for (Object key : keys) {
					System.out.println("key = " + key);
					labelObj = key.toString();
					valueObj = record.get(key);
					Map cRecord = new HashMap();
					cRecord.put(labelObj, valueObj);
					//判断valueObj的类型是否是String或者JsonArray或者JsonObject
					if(valueObj !=null) {
						System.out.println("valueObj="+valueObj);
						if(valueObj instanceof JSONObject) {
							Map values = (Map)valueObj;
							Set valueKey = values.keySet();
							for(Object vkey:valueKey) {
								labelObj=vkey.toString();
								valueObj=values.get(vkey);
								cRecord = new HashMap();
								cRecord.put(labelObj, valueObj);
								records.add(cRecord);
							}
						}else if(valueObj instanceof String) {
							records.add(cRecord);
						}else if(valueObj instanceof JSONArray) {
							JSONArray array = (JSONArray)valueObj;
							java.util.List<Map> aList = new  java.util.ArrayList<Map>();
							int ccount=0;
							for(int j=0;j<array.size();j++) {
								Map ccRecord = (Map)array.get(j);
								Set ccKeys = ccRecord.keySet();
								for (Object vkey : ccKeys) {
									labelObj=vkey.toString();
									valueObj=ccRecord.get(vkey);
									cRecord = new HashMap();
									cRecord.put(labelObj, valueObj);
									records.add(cRecord);
								}
								
								
							}
						}
					}
						
				}
			}
			
		}
		return records;
	}

	/**
	 * Each child is placed at localY plus i times the gap, so the spacing adds up twice. With DPI
	 * 1.0, height 84 and gap 18, the children land at y 0, 120 and 240.
	 */
	private void init(java.util.ArrayList<Map> records) {
		int RES_PANEL_H = getResPanelH();
		int localY = 0;
		if(records!=null&&records.size()>0) {
			panels = new EPanel[records.size()];
			for(int i=0;i<records.size();i++) {
				Map record = records.get(i);	
				Object labelObj =null ;
				Object valueObj =null ;
				if(isAgreement==false) {
					labelObj = record.get(LABEL);
					valueObj = record.get(VALUE);
					if (labelObj == null) {
						Object keyObj = record.keySet().iterator().next(); // 第一项
						Object cRecordObj = record.get(keyObj);
						if (cRecordObj instanceof Map) {
							Map cRecord = (Map) cRecordObj;
							labelObj = cRecord.get(LABEL);
							valueObj = cRecord.get(VALUE);
							// Width leaves three 8-unit margins for the child.
							ReviewResPanel reviewResPanel = new ReviewResPanel(doc,cRecord,index,width-3*(int)(8*DPI),RES_PANEL_H,isAgreement);
							panels[i]=reviewResPanel;
							panels[i].added(this, 0, localY+i*3*(int)(6*DPI));
							localY += RES_PANEL_H+3*(int)(6*DPI);
							index++;
						}
					}else {
						ReviewResPanel reviewResPanel = new ReviewResPanel(doc,record,index,width-3*(int)(8*DPI),RES_PANEL_H,isAgreement);
						panels[i]=reviewResPanel;
						panels[i].added(this, 0, localY+i*3*(int)(6*DPI));
						localY += RES_PANEL_H+3*(int)(6*DPI);
						index++;
					}
				}else {
					Set keys = record.keySet();
					for (Object key : keys) {
						System.out.println("key = " + key);
						labelObj = key.toString();
						valueObj = record.get(key);
						Map cRecord = new HashMap();
						cRecord.put(labelObj, valueObj);
						if(labelObj !=null) {
							System.out.println("labelObj="+labelObj);
						}
						//判断valueObj的类型是否是String或者JsonArray或者JsonObject
						if(valueObj !=null) {
							System.out.println("valueObj="+valueObj);
							if(valueObj instanceof JSONObject) {
								// The object is wrapped in a one-item list so the nested panel's
								// own initData splits it into one entry per key.
								java.util.List<Map> aList = new  java.util.ArrayList<Map>();
								aList.add((Map) valueObj);
								int count = ((Map)valueObj).keySet().size();
								ReviewResListPanel reviewResPanel = new ReviewResListPanel(doc,aList,width,isAgreement);
								panels[i]=reviewResPanel;
								panels[i].added(this, 0, localY+i*3*(int)(6*DPI));
								// Space reserved is one row per key plus a gap, for example 3 keys
								// at 84+18 gives 306.
								localY += count*(RES_PANEL_H+3*(int)(6*DPI))+(aList.size()-1)*3*(int)(6*DPI);
							}else if(valueObj instanceof String) {
								System.out.println("index ------------------------------===================="+index);
								ReviewResPanel reviewResPanel = new ReviewResPanel(doc,cRecord,index,width-3*(int)(8*DPI),RES_PANEL_H,isAgreement);
								panels[i]=reviewResPanel;
								panels[i].added(this, 0, localY+i*3*(int)(6*DPI));
								localY += RES_PANEL_H+3*(int)(6*DPI);
								index++;
							}else if(valueObj instanceof JSONArray) {
								JSONArray array = (JSONArray)valueObj;
								java.util.List<Map> aList = new  java.util.ArrayList<Map>();
								int count=0;
								for(int j=0;j<array.size();j++) {
									Map ccRecord = (Map)array.get(j);
									count +=ccRecord.keySet().size();
									aList.add(ccRecord);
								}
								ReviewResListPanel reviewResPanel = new ReviewResListPanel(doc,aList,width,isAgreement);
								panels[i]=reviewResPanel;
								panels[i].added(this, 0, localY+i*3*(int)(6*DPI));
								System.out.println("count="+count);
								// count totals the keys over all array elements, so the reserved
								// space has one row per leaf plus a gap between elements.
								localY +=count*(RES_PANEL_H+3*(int)(6*DPI))+(aList.size()-1)*3*(int)(6*DPI);
							}
						}
							
					}
				} 
				
			}
			setPreferredSize(new Dimension(width-8, localY+3*(int)(6*DPI)));
		}
	}

	/**
	 * Recurses into nested lists. When isLaterClear is true, each leaf call is queued on the Swing
	 * event thread and reads panels[finalI] when it runs.
	 */
	public void clearHigter(boolean isLaterClear) {
		if(panels!=null&&panels.length>0) {
			for(int i=0;i<panels.length;i++) {
				if(panels[i]instanceof ReviewResListPanel) {
					((ReviewResListPanel) panels[i]).clearHigter(isLaterClear);
				}else if(panels[i]instanceof ReviewResPanel) {
					// A copy is needed because the anonymous Runnable can only capture an
					// effectively final local.
					int finalI = i;
					if(isLaterClear) {
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								((ReviewResPanel) panels[finalI]).findText(false);		
								
							}
						});
					}else {
						((ReviewResPanel) panels[finalI]).findText(false);
												
					}
					
				}
			}
		}
	}
	
	@Override
	public void doLayout() {
		// Unlike init, this uses the current getWidth() and each nested panel's preferred height,
		// so nested sizes must already be set. Two plain children at DPI 1.0 land at 0 and 114,
		// giving a preferred height of 192+18+18=228.
		int RES_PANEL_H = getResPanelH();
		int localY = 0;
		System.out.println("panels.length="+(panels==null?0:panels.length));
		if(panels!=null&&panels.length>0) {
			for(int i=0;i<panels.length;i++) {				
				// Empty slots in panels are skipped.
				if(panels[i]==null) {
					continue;
				}
				int panelH = panels[i] instanceof ReviewResListPanel ? panels[i].getPreferredSize().height : RES_PANEL_H;
				panels[i].setBounds(0,localY+i*3*(int)(6*DPI), getWidth()-24, panelH);
				localY += panelH+2*(int)(6*DPI);
			}
		}
		if(panels!=null) {
			localY +=(panels.length-1)*3*(int)(6*DPI);
		}
		setPreferredSize(new Dimension(width-8, localY+3*(int)(6*DPI)));
	}
	
	/**
	 * Only affects preferred widths computed later; children take their width from getWidth() in
	 * doLayout.
	 */
	public void setPanelWidth(int panelWidth) {
		this.width = panelWidth;
	}
	
	/**
	 * Two 30-unit rows and four 6-unit margins, each scaled and truncated on its own: with DPI
	 * 1.25 this gives 2*37+4*7=102.
	 */
	public int getResPanelH() {
		return 2*(int)(30*DPI)+4*(int)(6*DPI);
	}

	/**
	 * Set once in the constructor to the number of flattened records, which can differ from the
	 * number of drawn panels.
	 */
	public int getExtractNum() {
		return extractNum;
	}

	public void setExtractNum(int extractNum) {
		this.extractNum = extractNum;
	}
	
}
