/*
 * Singleton task-pane panel that asks for and shows an automatic document summary. The generate
 * button reads the active document's word count from SummarySetting and refuses counts under 200.
 * It can first open a modal dialog for an optional title, then calls judge3000, which fetches the
 * summary from SummarySetting and writes it into the shared text area. The settings icon opens a
 * second modal dialog in which the user picks either the default length (20% of the word count) or
 * a spinner value, and that length goes to SummarySetting.setLength. The length and summaryText
 * fields keep the latest results of these flows.
 */
package com.evbetro.summary;

import application.Application;
import application.beans.EButton;
import application.beans.EDialog;
import application.beans.ELabel;
import application.beans.ERadioButton;
import application.beans.ESpinner;
import application.beans.ETextArea;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;

import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SummaryPaneContent extends JPanel  {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by the first getInstance call and shared by every caller after that.
	 */
	private static SummaryPaneContent instance = null;
	private JPanel jp2;
	private ELabel elb;
	
	private ELabel elb2;
	private ELabel elb3;
	private EButton ebtn;
	private JButton jb;
	private ETextArea eta;
	private JScrollPane scrollPane;
	private Font font1;
	private EDialog edg;
	private ERadioButton erbtn1;
	private ERadioButton erbtn2;
	private ELabel elb4;
	private EButton ebtn3;
	private EButton ebtn4;
	
	/**
	 * The summary length last sent to SummarySetting.setLength from the settings dialog; it stays
	 * 0 until the user confirms that dialog.
	 */
	public int length;
	
	public static SummaryPaneContent getInstance(){
		if (instance == null){
			instance = new SummaryPaneContent();
		}
		return instance;
	}
	
	/**
	 * Holds the text that judge3000 last wrote into the text area.
	 */
	public String summaryText = "";
	public boolean haveTitle = false;
		
	private SummaryPaneContent(){

		length = 0;

		// Every size and position below is multiplied by this ratio and then truncated; for
		// example, with rt 1.25 the 12-point font becomes 15 and the first label's origin becomes
		// (12, 12).
		double rt = ScaleRatio.getRatio();
	 	Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
	 	map.put(TextAttribute.FAMILY, "微软雅黑");
	 	map.put(TextAttribute.SIZE, new Double(rt * 12).intValue());
	 	font1 = new Font(map);

		
		this.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		
		elb = new ELabel("文章摘要");
		// These header components are added while the panel still has JPanel's default layout. The
		// BorderLayout set later lays out only the components added through it, so these keep the
		// bounds given here. If they were added after the layout change, each one would replace
		// the previous one in the center.
		elb.setBounds(new Double(10 * rt).intValue(), new Double(10 * rt).intValue(), new Double(80 *rt).intValue(), new Double(20 *rt).intValue());
		this.add(elb); 
		
		elb2 = new ELabel("<html>根据文章标题与正文内容(不少于200字)，<br>自动生成摘要。<html>");
		elb2.setBounds(new Double(10 * rt).intValue(), new Double(40 *rt).intValue(), new Double(320 * rt).intValue(), new Double(40 * rt).intValue());
		elb2.setForeground(new Color(Integer.parseInt("808080", 16)));
		this.add(elb2);
		
		ebtn = new EButton("生成摘要");
		ebtn.setBounds(new Double(10 * rt).intValue(), new Double(92 * rt).intValue(), new Double(60 * rt).intValue(), new Double(20 * rt).intValue());
		this.add(ebtn);
		
		// getResource returns null when the image is not on the classpath, and building an
		// ImageIcon from a null URL throws, so the code falls back to a path relative to the
		// working directory.
		try{
			jb = new JButton(new ImageIcon(SummaryPane.class.getResource("/img/setting.png"))); 
		}catch(Exception e){
			jb = new JButton(new ImageIcon("./img/setting.png"));
		}
		
		jb.setBorder(BorderFactory.createEmptyBorder());   
		jb.setBackground(new Color(255,255,255)); 
		jb.setBounds(new Double(rt * 75).intValue(), new Double(rt * 92).intValue(), new Double(rt * 20).intValue(), new Double(rt * 20).intValue());
		jb.setVisible(true);
		this.add(jb);
		
		eta = new ETextArea();
		eta.setFont(new Font("微软雅黑",Font.PLAIN, new Double(12 * rt).intValue()));
		eta.setLineWrap(true);
		eta.setForeground(new Color(Integer.parseInt("222222", 16)));
		eta.setBackground(new Color(Integer.parseInt("f7f7f7", 16)));

		// The top inset of rt*132 leaves room for the header row, which ends near rt*112. The
		// bottom inset is half the task pane height, so the scroll pane fills only the center band
		// between them.
		int bottom = Application.getOptions().getTaskPaneManagerHeight()/2;
		this.setBorder(new EmptyBorder(new Double(rt * 132).intValue(), 10, bottom, 12));
		this.setLayout(new BorderLayout());		
		this.scrollPane = new JScrollPane(eta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension preferredSize() { 
				return new Dimension(10,300);
			}			
		};
		Border border2 = BorderFactory.createLineBorder(new Color(Integer.parseInt("dbdbdb", 16)), 1, true); 
		scrollPane.setBorder(border2);
		scrollPane.setViewportView(eta);	
		this.add(scrollPane);	
		
		//生成摘要按钮监听
		ebtn.addActionListener(new ActionListener() {			
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				//判断字数是否不少于200
				Workbook book =Application.getWorkbooks().getActiveWorkbook();
	    	    // With no active workbook the click does nothing.
	    	    if(book != null){
	    	        Document doc = book.getDocuments().getActiveDocument();
	    	        // Paragraph 0 is the first paragraph. When it exists and its alignment is
	    	        // anything other than 1, the title dialog is offered first; otherwise the
	    	        // summary is made straight away.
	    	        Paragraph p = doc.getParagraphs().getParagraph(0);	    	        
		    	    int wordCount = SummarySetting.getCount();
		    	    // For example, 199 shows the length message and 200 goes ahead.
		    	    if(wordCount >= 200){		    	    	
		    	    	if(p != null && p.getParagraphAttribute().getAlignment() != 1){
		    	    		//生成弹窗编辑标题		    	    		
		    	    		EDialog titleEdg = new ESCDialog(Application.getMainFrame(), true);
		    	    		titleEdg.setTitle("提示");
		    	    		titleEdg.setSize(new Double(400 * rt).intValue(), new Double(250 * rt).intValue());
		    	    		titleEdg.setLocationRelativeTo(null);
		    	    		titleEdg.setResizable(false);						
		    	    		JPanel titleJp = new JPanel(null);
		    	    		titleJp.setBackground(new Color(247,247,247));
		    	    		titleEdg.add(titleJp);
		    	    		
		    	    		ELabel elb1 = new ELabel("文档主题对生成摘要的质量有重要影响，建议添加");
		    	    		elb1.setBounds(new Double(10 * rt).intValue(), new Double(10 * rt).intValue(), new Double(273 * rt).intValue(), new Double(20 * rt).intValue());
		    	    		titleJp.add(elb1);
		    	    		
		    	    		ELabel elb1_1 = new ELabel("(200字以内)");
		    	    		elb1_1.setBounds(new Double(321 * rt).intValue(), new Double(10 * rt).intValue(), new Double(100 * rt).intValue(), new Double(20 * rt).intValue()); 
		    	    		elb1_1.setForeground(Color.LIGHT_GRAY);
		    	    		titleJp.add(elb1_1);
		    	    		
		    	    		// This local text area hides the field of the same name: the title is
		    	    		// read from this one, while judge3000 writes the summary into the
		    	    		// field.
		    	    		ETextArea eta = new ETextArea();
		    	    		eta.setLineWrap(true);
		    	    		JScrollPane jsp = new JScrollPane(eta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		    	    		Border border = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1, true); 		    	    		
		    	    		jsp.setBorder(border);
		    	    		jsp.setBounds(new Double(20 * rt).intValue(), new Double(45 * rt).intValue(), new Double(353 * rt).intValue(), new Double(100 * rt).intValue());
		    	    		titleJp.add(jsp);
		    	    		
		    	    		EButton ebtn1 = new EButton("确定");
		    	    		ebtn1.setBounds(new Double(173 * rt).intValue(), new Double(180 * rt).intValue(), new Double(60 * rt).intValue(), new Double(20 * rt).intValue());
		    	    		titleJp.add(ebtn1);
		    	    		
		    	    		EButton ebtn2 = new EButton("跳过设置 , 直接生成");
		    	    		ebtn2.setBounds(new Double(243 * rt).intValue(), new Double(180 * rt).intValue(), new Double(130 * rt).intValue(), new Double(20 * rt).intValue());
		    	    		titleJp.add(ebtn2);
		    	    		
		    	    		ebtn1.addActionListener(new ActionListener() {
								
								@Override
								public void actionPerformed(ActionEvent e) {
									String titleText = eta.getText();
									// Blank or whitespace-only input shows a message and leaves
									// the dialog open.
									if(titleText == null || "".equals(titleText.trim())){
										Application.getDialogs().showMessageDialog("请输入标题内容");
									}else {									
										// The limit is checked against the untrimmed text, so 199
										// characters plus two trailing spaces (201) are rejected,
										// although the trimmed title would fit.
										if(titleText.length() <= 200){
											SummarySetting.setTitle(titleText.trim());												
											judge3000();
											titleEdg.dispose();
										}else{
											Application.getDialogs().showMessageDialog("字数超出限制！");
										}								
									}
							}});
		    	    		
		    	    		ebtn2.addActionListener(new ActionListener() {			
								@Override
								public void actionPerformed(ActionEvent e) {
									// Skipping goes straight to generation without calling
									// setTitle.
									judge3000();
									titleEdg.dispose();
							}});
		    	    		
		    	    		
		    	    		titleEdg.setVisible(true);
		    	    		
		    	    	}else{
		    	    		judge3000();
		    	    	}	    	    	
					}else{
						Application.getDialogs().showMessageDialog("文档内容需不少于200字");
					}
				}
			}
		
		});
		
		//设置
		jb.addActionListener(new java.awt.event.ActionListener() {
			
            public void actionPerformed(java.awt.event.ActionEvent evt) { 	            	
				// Each click builds a new dialog and stores its widgets in the instance fields;
				// the listeners below read those fields, so they always refer to the widgets of
				// the dialog currently open.
				edg = new ESCDialog(Application.getMainFrame(),true);
				edg.setTitle("设置");
				edg.setSize((int)(400 * rt), (int)(242 * rt));
				edg.setLocationRelativeTo(null);
				edg.setResizable(false);						
				
				//初始化设置面板
				jp2 = new NewPanel();
				jp2.setBackground(new Color(Integer.parseInt("f7f7f7", 16)));
				edg.add(jp2);
							
				elb4 = new ELabel("生成指定类型摘要");
				elb4.setForeground(new Color(Integer.parseInt("222222", 16)));
				elb4.setBounds((int)(12 * rt), (int)(10 * rt), (int)(100 * rt), (int)(20 * rt));
				jp2.add(elb4);
				
				// The dialog always opens with the default option selected and the spinner
				// disabled, whatever length was confirmed before.
				erbtn1 = new ERadioButton("智能提取", true, '1');
				erbtn1.setBounds((int)(rt * 20), (int)(rt * 46), (int)(rt * 80), (int)(rt * 20));
				jp2.add(erbtn1);
				
				elb3 = new ELabel("<html><body><div align = 'center'>(默认)</div></body></html>");
				elb3.setBounds(new Double(rt * 95).intValue(), new Double(rt * 44).intValue(), new Double(rt * 90).intValue(), new Double(rt * 20).intValue());
				elb3.setForeground(new Color(Integer.parseInt("808080", 16)));
				jp2.add(elb3);
				
				erbtn2 = new ERadioButton("设置摘要的字数范围", false, '2');
				erbtn2.setBounds((int)(rt * 20), (int)(rt * 86), (int)(rt * 200), (int)(rt * 20));
				erbtn2.setVisible(true);
				jp2.add(erbtn2);	
				
				final ESpinner esp = new ESpinner(100,20,(int)(rt * 70));				
				esp.setBounds((int)(rt * 305), (int)(rt * 86), (int)(rt * 73), (int)(rt * 20));
				esp.setEnabled(false);
				int errorLength = 0;
				try {
					errorLength = (int)(SummarySetting.getCount() * 0.2);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				esp.setLimit(40d, 100000d, true, false, 40d);
				jp2.add(esp);
						
				// Grouping makes the two choices exclusive; the two listeners below enable the
				// spinner only while the custom range is selected.
				ButtonGroup bg = new ButtonGroup();
				bg.add(erbtn1);
				bg.add(erbtn2);
				
				ebtn3 = new EButton("取消");
				ebtn3.setBounds((int)(rt * 318), (int)(rt * 170), (int)(rt * 60), (int)(rt * 20));
				jp2.add(ebtn3);
				
				ebtn4 = new EButton("确定");
				ebtn4.setBounds((int)(rt * 248), (int)(rt * 170), (int)(rt * 60), (int)(rt * 20));
				jp2.add(ebtn4);
				
				erbtn1.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						if(erbtn1.isSelected()){
							esp.setEnabled(false);
						}
					}
				});
				
				erbtn2.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						if(erbtn2.isSelected()){
							esp.setEnabled(true);							
						}
					}
				});
				
				esp.addChangeListener(new ChangeListener() {					
					@Override
					public void stateChanged(ChangeEvent e) {
						
						try {
							// A value of 20 or less, or text that does not parse, disables OK; for
							// example, 20 disables it and 21 enables it, though OK still rejects
							// anything under 40.
							int i = Integer.valueOf(esp.getEditorValue());
							if(i <= 20){
								ebtn4.setEnabled(false);
							}else {
								ebtn4.setEnabled(true);
							}
						} catch (Exception e2) {
							ebtn4.setEnabled(false);
						}
						
						
					}
				});
				
				ebtn3.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {						
						edg.dispose();
					}
				});
				
				ebtn4.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int wordCount = 0;
						try {
							wordCount = SummarySetting.getCount();							
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// The word count is checked again when OK is pressed; under 200, a message
						// appears and the dialog stays open.
						if(wordCount >= 200){	
							if(erbtn1.isSelected()){
								try {
									// The default length is 20% of the word count, truncated: 1234
									// words give 246.8, stored as 246.
									length = (int)(SummarySetting.getCount() * 0.2);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								SummarySetting.setLength(length);
								edg.dispose();
							}else{
								try {
									double espValue = esp.getValue();
									// The spinner value is truncated to an int. Since the word
									// count here is at least 200, a value above it is also above
									// 40, so the three branches cannot overlap.
									int tempLength = (int)espValue;
									if(tempLength > wordCount){
										int n = Application.getDialogs().showMessageDialog("系统仅能生成不超过文章字数的摘要，确定要生成吗？", 524290);
										// Only a return of 0 applies the oversized value; any
										// other answer leaves the settings dialog open.
										if(n == 0){
											length = tempLength;
											SummarySetting.setLength(length);
											edg.dispose();
										}
									}else if(tempLength < 40){
										Application.getDialogs().showMessageDialog("摘要字数不得低于最小值(40)");
									}else{
										length = tempLength;
										SummarySetting.setLength(length);
										edg.dispose();
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							
						}else{
							Application.getDialogs().showMessageDialog("文档内容需不少于200字");
						}
					}
				});
								
				// Closing the window throws the widgets away; the next click on the settings icon
				// rebuilds them.
				edg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				edg.setVisible(true);	
            }
        });
	}
	
	//判断字数是否超过3000
	public void judge3000(){
		// If reading the count fails, it stays 0 and the code takes the branch for 3000 words or
		// fewer.
		int wordCount = 0;
		try {
			wordCount = SummarySetting.getCount();							
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The boolean passed to getSummary depends only on this threshold: 3000 words pass true
		// and 3001 pass false. Either way, the result replaces the text in the panel's text area
		// and is kept in summaryText.
		if(wordCount > 3000){
			summaryText = SummarySetting.getSummary(false);
			eta.setText(summaryText);
		}else{
			summaryText = SummarySetting.getSummary(true);
			eta.setText(summaryText);		    	    		
		} 
	}
			
	public boolean isInteger(String str) {
		// Accepts only digit strings with no leading zero: "12" matches, while "012", "0", "-5"
		// and "" do not.
		Pattern p = Pattern.compile("^[1-9]\\d*$");
		if(p.matcher(str).matches()){
			return true;
		}else{
			return false;
		}
	}
}
