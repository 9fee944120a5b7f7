/*
 * Builds a scrollable side pane with word, sentence, reading-time and read-aloud statistics for
 * the active document, plus a button that opens a sentiment dialog. The constructor fills the four
 * count fields through the getters at the bottom, and each getter queries the active workbook
 * again. All positions and sizes are multiplied by ScaleRatio.getRatio(). Each click of the view
 * button rebuilds the dialog, reassigns the dialog-related fields and fetches document sentiment
 * through AnalysisUtil. Enter in the entity field and the check button run the same entity lookup
 * and update those fields' labels and bar.
 */
package com.evbetro.analysis;

import application.Application;
import application.beans.EButton;
import application.beans.EDialog;
import application.beans.ELabel;
import application.beans.ETextField;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.WordCount;

import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

/**
 * @type AnalysisPane 分析页面
 */
public class AnalysisPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the second argument to the focus listener on the entity input field.
	 */
	private static final String DEFAULT = "";
	public static int paneId;
	
	/**
	 * 分析页面主体
	 */
	private JPanel contentPanel;
	
	/**
	 * 标签组
	 */
	private ELabel titleLabel, wordCountLabel, sentenceCountLabel, readIconLabel, readTimeLabel, langIconLabel, langTimeLabel, emotionTitleLabel, emotionDescLabel;
	
	/**
	 * 加粗的字体
	 */
	private Font boldFont;
	
	/**
	 * 字数
	 */
	private int wordCount;
	
	/**
	 * 句数
	 */
	private int sentenceCount;
	
	/**
	 * 阅读时间
	 */
	private int readTime;
	
	/**
	 * 朗读时间
	 */
	private int langTime;
	
	/**
	 * 按钮
	 */
	private EButton viewButton, detectButton;
	
	/**
	 * 正负情感占比
	 */
	private int positiveRate = 0;
	/**
	 * After a view click this is always 100 minus positiveRate, so the two shares add up to 100.
	 */
	private int negativeRate = 0;
	
	/**
	 * Set only by the entity lookup, and again the positive share is derived as 100 minus the
	 * negative one.
	 */
	private int entityPositiveRate = 0;
	private int entityNegativeRate = 0;
	
	/**
	 * 展示面板
	 */
	private JPanel detailPanel, negativePanel;
	
	/**
	 * 情感标签
	 */
	private ELabel positiveRateLabel, negativeRateLabel;
	
	/**
	 * 进度条：文章分析和实体情感分析
	 */
	private JProgressBar sentimentBar, entityBar;
	
	/**
	 * 实体名输入框和占位输入框
	 */
	private ETextField entityField, hiddenField;
	
	/**
	 * Everything is laid out by absolute bounds on a null-layout panel, so adding a component
	 * means choosing coordinates by hand and scaling them with ratio like the rest.
	 */
	public AnalysisPane() {
		// Every pixel value below is multiplied by this and truncated by intValue; with ratio 1.5,
		// an x of 10 becomes 15 and a width of 80 becomes 120.
		double ratio = ScaleRatio.getRatio();
		Map<TextAttribute, Object> map = new Hashtable<>();
		map.put(TextAttribute.FAMILY, "微软雅黑");  //设置字体
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);  //设置粗体
		// The point size scales as well, so 12 at ratio 1.5 gives an 18-point bold font; boldFont
		// is shared by the titles here and in the dialog.
		map.put(TextAttribute.SIZE, new Double(12*ratio).intValue());
		boldFont = new Font(map);
		
		// The counts are read once, at construction, so the labels show the document as it was
		// when the pane was built and are not refreshed later.
		wordCount = getWordCount();
		sentenceCount = getSentenceCount();
		readTime = getReadTime();
		langTime = getLangTime();
		
		// 分析页面主体
		contentPanel = new JPanel(null);
		// Parses the hex string into the RGB int 0xFFFFFF, giving a white background.
		contentPanel.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		
		// 统计分析
		titleLabel = new ELabel("统计分析");
		titleLabel.setForeground(new Color(Integer.parseInt("222222", 16)));
		titleLabel.setBounds(new Double(10*ratio).intValue(), new Double(10*ratio).intValue(), new Double(100*ratio).intValue(), new Double(15*ratio).intValue());
		titleLabel.setFont(boldFont);
		contentPanel.add(titleLabel);
		
		// 统计字数和句数
		wordCountLabel = new ELabel("字数 : " + wordCount);
		wordCountLabel.setColor(true);
		wordCountLabel.setBackground(Color.ORANGE);
		wordCountLabel.setBounds(new Double(10*ratio).intValue(), new Double(45*ratio).intValue(), new Double(80*ratio).intValue(), new Double(30*ratio).intValue());
		contentPanel.add(wordCountLabel);
		
		sentenceCountLabel = new ELabel("句数 : " + sentenceCount);
		sentenceCountLabel.setBackground(Color.GREEN);
		sentenceCountLabel.setBounds(new Double(150*ratio).intValue(), new Double(45*ratio).intValue(), new Double(80*ratio).intValue(), new Double(30*ratio).intValue());
		contentPanel.add(sentenceCountLabel);
		
		// 阅读时间
		try {
			// getResource looks the icon up on the classpath; if that throws, the icon is loaded
			// from a path relative to the working directory instead.
			readIconLabel = new ELabel(new ImageIcon(AnalysisPane.class.getResource("/img/read.png")));
		} catch (Exception e) {
			readIconLabel = new ELabel(new ImageIcon("./img/read.png"));
		}
		readIconLabel.setBorder(new LineBorder(Color.LIGHT_GRAY, 0, true));
		readIconLabel.setBounds(new Double(10*ratio).intValue(), new Double(90*ratio).intValue(), new Double(20*ratio).intValue(), new Double(20*ratio).intValue());
		contentPanel.add(readIconLabel);
		
		// At 60 seconds or more the time is split into minutes and seconds: 123 s gives front 2
		// and back 3, shown as "2min3s" with no spaces, while shorter times keep the "123 s" form.
		if(readTime >= 60){
			int front = readTime / 60;
			int back = readTime % 60;
			readTimeLabel = new ELabel("阅读时间 : " + front + "min" + back + "s");
		}else{
			readTimeLabel = new ELabel("阅读时间 : " + readTime + " s");			
		}
		readTimeLabel.setBounds(new Double(40*ratio).intValue(), new Double(85*ratio).intValue(), new Double(150*ratio).intValue(), new Double(30*ratio).intValue());
		contentPanel.add(readTimeLabel);
		
		// 朗读时间
		try {
			langIconLabel = new ELabel(new ImageIcon(AnalysisPane.class.getResource("/img/lang.png")));
		} catch (Exception e) {
			langIconLabel = new ELabel(new ImageIcon("./img/lang.png"));
		}
		langIconLabel.setBorder(new LineBorder(Color.LIGHT_GRAY, 0, true));
		langIconLabel.setBounds(new Double(10*ratio).intValue(), new Double(130*ratio).intValue(), new Double(20*ratio).intValue(), new Double(20*ratio).intValue());
		contentPanel.add(langIconLabel);
		
		// Same split as the reading time: 235 s becomes "3min55s".
		if(langTime >= 60){
			int front = langTime / 60;
			int back = langTime % 60;
			langTimeLabel = new ELabel("朗读时间 : " + front + "min" + back + "s");
		}else{
			langTimeLabel = new ELabel("朗读时间 : " + langTime + " s");			
		}
		langTimeLabel.setBounds(new Double(40*ratio).intValue(), new Double(125*ratio).intValue(), new Double(150*ratio).intValue(), new Double(30*ratio).intValue());
		contentPanel.add(langTimeLabel);
		
		// 情感分析
		emotionTitleLabel = new ELabel("情感偏向分析");
		emotionTitleLabel.setForeground(new Color(Integer.parseInt("222222", 16)));
		emotionTitleLabel.setBounds(new Double(10*ratio).intValue(), new Double(175*ratio).intValue(), new Double(100*ratio).intValue(), new Double(15*ratio).intValue());
		emotionTitleLabel.setFont(boldFont);
		contentPanel.add(emotionTitleLabel);
		
		// The 40-character limit stated here matches the length check made by both entity lookup
		// handlers.
		emotionDescLabel = new ELabel("<html>分析文章的正负情感偏向" + "<br>或对实体（人名、地名等）进行情感分析" + "<br>实体对象名长度不超过40个字</html>");
		emotionDescLabel.setBounds(new Double(10*ratio).intValue(), new Double(200*ratio).intValue(), new Double(300*ratio).intValue(), new Double(50*ratio).intValue());
		emotionDescLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
		contentPanel.add(emotionDescLabel);
		
		// 查看结果
		viewButton = new EButton("查看结果");
		viewButton.setBounds(new Double(10*ratio).intValue(), new Double(262*ratio).intValue(), new Double(60*ratio).intValue(), new Double(20*ratio).intValue());
		contentPanel.add(viewButton);
		
		// 创建对话框组件：情感分析		
		viewButton.addActionListener(new ActionListener() {
			// Runs on every click and builds a new dialog each time, replacing detailPanel,
			// negativePanel, the entity labels, fields and bars held in the pane's fields.
			public void actionPerformed(ActionEvent event) {
				// 获取文本内容
				Workbook book = Application.getWorkbooks().getActiveWorkbook();
				// With no active workbook the click does nothing, without showing a message.
				if(book == null) 
					return;					
				
				// 判断文档内容是否为空
				if(AnalysisUtil.getDocText() == null || "".equals(AnalysisUtil.getDocText().trim())){
					Application.getDialogs().showMessageDialog("请输入文档内容");
					return;
				}
				
				// 调用情感分析的API
				List<Double> valueList = AnalysisUtil.getDocEmotion();
				// A null result from the sentiment call ends the click silently with no dialog
				// shown.
				if(valueList == null)
					return;
				// The first list element is taken as the positive probability: 0.734 gives
				// Math.round(73.4) = 73, so positiveRate is 73 and negativeRate 27.
				positiveRate = new Double(Math.round(valueList.get(0)*100)).intValue();			
				negativeRate = 100 - positiveRate;
				
				// 情感分析总体界面
				EDialog dialog = new EDialog(Application.getMainFrame(), true);
				dialog.setTitle("情感偏向分析");
				// The dialog and detailPanel share the same scaled size, 500 by 408 at ratio 1.
				dialog.setSize(new Double(500*ratio).intValue(), new Double(408*ratio).intValue());
				
				ImageIcon imageIcon = null;
				try {
					imageIcon = new ImageIcon(AnalysisPane.class.getResource("/img/wp.png"));
				} catch (Exception e) {
					imageIcon = new ImageIcon("./img/wp.png");
				}
		        dialog.setIconImage(imageIcon.getImage());
		        dialog.setLocationRelativeTo(null);
		        dialog.setResizable(false);
				
				// Null layout again, so every dialog child below is placed by its own scaled
				// bounds.
				detailPanel = new JPanel(null);
				detailPanel.setBackground(new Color(247, 247, 247));
				detailPanel.setBounds(0, 0, new Double(500*ratio).intValue(), new Double(408*ratio).intValue());
				
				// 正负情感
				ELabel sentimentTitleLabel = new ELabel("正负情感");
				sentimentTitleLabel.setFont(boldFont);
				sentimentTitleLabel.setBounds(new Double(10*ratio).intValue(), new Double(10*ratio).intValue(), new Double(60*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(sentimentTitleLabel);
				
				ELabel descLabel = new ELabel("<html>针对通用场景下带有主观描述的中文文本，自动判断该文本的情感极性类别并给出相应的置信度，情感极性分为积极、消极、中性。</html>");
				descLabel.setBounds(new Double(18*ratio).intValue(), new Double(46*ratio).intValue(), new Double(460*ratio).intValue(), new Double(40*ratio).intValue());
				descLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
				detailPanel.add(descLabel);
				
				ELabel sectionLabel = new ELabel("文章情感分析 :");
				sectionLabel.setFont(boldFont);
				sectionLabel.setBounds(new Double(10*ratio).intValue(), new Double(92*ratio).intValue(), new Double(120*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(sectionLabel);
				
				ELabel negativeCaptionLabel = new ELabel("负向情感");
				negativeCaptionLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
				negativeCaptionLabel.setBounds(new Double(20*ratio).intValue(), new Double(122*ratio).intValue(), new Double(55*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(negativeCaptionLabel);
				
				ELabel negativeValueLabel = new ELabel(negativeRate + "%");
				negativeValueLabel.setBounds(new Double(75*ratio).intValue(), new Double(122*ratio).intValue(), new Double(40*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(negativeValueLabel);
				
				// The bar keeps JProgressBar's default 0 to 100 range, so a percentage can be set
				// directly as its value.
				sentimentBar = new JProgressBar();
				sentimentBar.setBounds(new Double(115*ratio).intValue(), new Double(128*ratio).intValue(), new Double(260*ratio).intValue(), new Double(8*ratio).intValue());
				sentimentBar.setIndeterminate(false);
				sentimentBar.setForeground(Color.RED);
				sentimentBar.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
				sentimentBar.setBackground(new Color(48, 126, 248));
				sentimentBar.setBorderPainted(false);
				// The red foreground fills the negative share and the blue background shows
				// through for the rest; at 27% about a quarter of the bar is red.
				sentimentBar.setValue(negativeRate);
				detailPanel.add(sentimentBar);
				
				ELabel positiveValueLabel = new ELabel(positiveRate + "%");
				positiveValueLabel.setBounds(new Double(385*ratio).intValue(), new Double(122*ratio).intValue(), new Double(35*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(positiveValueLabel);
				
				ELabel positiveCaptionLabel = new ELabel("正向情感");
				positiveCaptionLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
				positiveCaptionLabel.setBounds(new Double(425*ratio).intValue(), new Double(122*ratio).intValue(), new Double(55*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(positiveCaptionLabel);
				
				// 实体分析
				ELabel entityTitleLabel = new ELabel("实体情感分析 :");
				entityTitleLabel.setBounds(new Double(10*ratio).intValue(), new Double(158*ratio).intValue(), new Double(90*ratio).intValue(), new Double(20*ratio).intValue());
				entityTitleLabel.setFont(boldFont);
				detailPanel.add(entityTitleLabel);
				
				// 临时输入框
				hiddenField = new ETextField();
				hiddenField.setBounds(new Double(0*ratio).intValue(), new Double(0*ratio).intValue(), new Double(1*ratio).intValue(), new Double(1*ratio).intValue());
				hiddenField.setVisible(true);
				
				entityField = new ETextField();
				// The focus listener is given the entity field itself and the DEFAULT constant.
				ETextFieldListener listener = new ETextFieldListener(entityField, DEFAULT);
				entityField.addFocusListener(listener);				
				entityField.setBounds(new Double(100*ratio).intValue(), new Double(158*ratio).intValue(), new Double(231*ratio).intValue(), new Double(20*ratio).intValue());
				detailPanel.add(entityField);
				
				detailPanel.add(hiddenField);
				
				// 检测
				EButton checkButton = new EButton("检测");
				checkButton.setBounds(new Double(341*ratio).intValue(), new Double(159*ratio).intValue(), new Double(60*ratio).intValue(), new Double(20*ratio).intValue());
				// Unlike boldFont, this font is fixed at 12 points and is not multiplied by ratio.
				Font f = new Font("微软雅黑", Font.BOLD, 12);
				checkButton.setFont(f);
				detailPanel.add(checkButton);
				
				// 实体情感分析面板
				negativePanel = new JPanel(null);
				negativePanel.setBounds(new Double(10*ratio).intValue(), new Double(200*ratio).intValue(), new Double(473*ratio).intValue(), new Double(115*ratio).intValue());
				negativePanel.setBackground(new Color(Integer.parseInt("f7f7f7", 16)));
				negativePanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
				
				ELabel negativeTextLabel = new ELabel("负向情感");
				negativeTextLabel.setBounds(new Double(10*ratio).intValue(), new Double(10*ratio).intValue(), new Double(55*ratio).intValue(), new Double(20*ratio).intValue());
				negativeTextLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
				negativePanel.add(negativeTextLabel);
				
				negativeRateLabel = new ELabel("0%");
				negativeRateLabel.setBounds(new Double(65*ratio).intValue(), new Double(10*ratio).intValue(), new Double(40*ratio).intValue(), new Double(20*ratio).intValue());
				negativePanel.add(negativeRateLabel);
				
				entityBar = new JProgressBar();
				entityBar.setBounds(new Double(105*ratio).intValue(), new Double(16*ratio).intValue(), new Double(260*ratio).intValue(), new Double(8*ratio).intValue());
				entityBar.setIndeterminate(false);
				entityBar.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
				entityBar.setBorderPainted(false);
				entityBar.setValue(0);
				negativePanel.add(entityBar);
				
				positiveRateLabel = new ELabel("0%");
				positiveRateLabel.setBounds(new Double(375*ratio).intValue(), new Double(10*ratio).intValue(), new Double(35*ratio).intValue(), new Double(20*ratio).intValue());
				negativePanel.add(positiveRateLabel);
				
				ELabel positiveTextLabel = new ELabel("正向情感");
				positiveTextLabel.setBounds(new Double(415*ratio).intValue(), new Double(10*ratio).intValue(), new Double(55*ratio).intValue(), new Double(20*ratio).intValue());
				positiveTextLabel.setForeground(new Color(Integer.parseInt("808080", 16)));
				negativePanel.add(positiveTextLabel);
				
				// 确定
				EButton confirmButton = new EButton("确定");
				confirmButton.setBounds(new Double(408*ratio).intValue(), new Double(335*ratio).intValue(), new Double(75*ratio).intValue(), new Double(24*ratio).intValue());
				detailPanel.add(confirmButton);
				
				// 键盘获取事件
				entityField.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						// Compares the key's character with a newline, which is the character
						// Swing reports for the Enter key.
						if(e.getKeyChar()== '\n'){
							// 获取文本内容
					    	String entityName = entityField.getText().trim();     
					    	
					    	// The trimmed name is checked, so surrounding spaces do not count
					    	// toward 40; an empty name still passes and is sent to the lookup.
					    	if(entityName.length() <= 40){
					    		// 调用APi实现情感分析
								List<Double> resultList = AnalysisUtil.getEntityEmotion(entityName);
								
								if(resultList != null){
									// Two zero values are read as "entity not in document": a
									// message is shown and the row is reset to 0% with a light
									// grey bar.
									if(resultList.get(0) == 0 && resultList.get(1) == 0){
										Application.getDialogs().showMessageDialog("文档中没有该实体");
										
										// 重置
										negativeRateLabel.setText("0%");
										positiveRateLabel.setText("0%");
										entityBar.setValue(0);
										entityBar.setBackground(new Color(238,238,238));
										
										// 重绘
										entityBar.repaint();
									}else{
										// Only the second element is used as the negative share:
										// 0.256 gives 26% negative and 74% positive, and the bar
										// is recoloured red on blue in case an earlier miss had
										// turned it grey.
										entityNegativeRate = new Double(Math.round(resultList.get(1)*100)).intValue();
										entityPositiveRate = 100 - entityNegativeRate;
										
										// 设置实体判断结果情况
										negativeRateLabel.setText(entityNegativeRate + "%");
										positiveRateLabel.setText(entityPositiveRate + "%");
										entityBar.setForeground(Color.RED);
										entityBar.setBackground(new Color(48, 126, 248));
										entityBar.setValue(entityNegativeRate);
										
										// 重绘
										negativeRateLabel.repaint();
										positiveRateLabel.repaint();
										entityBar.repaint();
									}
								}
					    	}else{
					    		Application.getDialogs().showMessageDialog("输入的文本内容已超过40个字");
					    	}											
						}				
					}
				});				
				
				// 检测按钮事件
				checkButton.addActionListener(new ActionListener() {							
					// Same steps as the Enter handler: trimmed length check, lookup, a reset when
					// both values are zero, otherwise percentages from the second element.
					public void actionPerformed(ActionEvent arg0) {
						// 获取文本内容
				    	String entityName = entityField.getText().trim();     
				    	
				    	if(entityName.length() <= 40){
				    		// 调用APi实现情感分析
							List<Double> resultList = AnalysisUtil.getEntityEmotion(entityName);
							
							if(resultList != null){
								if(resultList.get(0) == 0 && resultList.get(1) == 0){
									Application.getDialogs().showMessageDialog("文档中没有该实体");
									
									// 重置
									negativeRateLabel.setText("0%");
									positiveRateLabel.setText("0%");
									entityBar.setValue(0);
									entityBar.setBackground(new Color(238,238,238));
									
									// 重绘
									entityBar.repaint();
								}else{
									entityNegativeRate = new Double(Math.round(resultList.get(1)*100)).intValue();
									entityPositiveRate = 100 - entityNegativeRate;
									
									// 设置实体判断结果情况
									negativeRateLabel.setText(entityNegativeRate + "%");
									positiveRateLabel.setText(entityPositiveRate + "%");
									entityBar.setForeground(Color.RED);
									entityBar.setBackground(new Color(48, 126, 248));
									entityBar.setValue(entityNegativeRate);
									
									// 重绘
									negativeRateLabel.repaint();
									positiveRateLabel.repaint();
									entityBar.repaint();
								}
							}
				    	}else{
				    		Application.getDialogs().showMessageDialog("输入的文本内容已超过40个字");
				    	}					
					}
				});
				
				// 事件监听
				confirmButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// Closes and releases this dialog; the pane keeps references to its
						// components in the fields until the next click replaces them.
						dialog.dispose();
					}
				});
				
				// The entity panel is added last, once all its children and listeners are in
				// place, and the dialog is shown only after that.
				detailPanel.add(negativePanel);			
		        dialog.add(detailPanel);			        
		        dialog.setVisible(true);		
			}
		});
		
		// 滚动条设置
		setViewportView(contentPanel);
		// An empty border removes the scroll pane's default frame, and only vertical scrolling is
		// allowed because the layout has a fixed width.
		setBorder(BorderFactory.createEmptyBorder());
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVisible(true);
	}
	
	// 获取字数
	public int getWordCount(){
		try {
			Workbook book = Application.getWorkbooks().getActiveWorkbook();
			Document doc = book.getDocuments().getActiveDocument();
			// The false argument is passed straight through to the document's word-count call.
			WordCount wc = doc.getWordCount(false);
			
			int wordCount = wc.getWordCount();	
			return wordCount;
		} catch (Exception e) {
			return 0;
		}
	}
	
	// 获取句数
	public int getSentenceCount(){
		try {
			Workbook book = Application.getWorkbooks().getActiveWorkbook();
			Document doc = book.getDocuments().getActiveDocument();		
			int sentenceCount = doc.getSentences().getCount();
			
			// This calls getWordCount, which queries the active workbook and document a second
			// time.
			if(getWordCount() == 0){
				sentenceCount = 0;
			}
			
			return sentenceCount;
		} catch (Exception e) {
			return 0;
		}
	}
	
	// 获取阅读时间（秒），按每秒10字估算
	public int getReadTime(){
		try {
			int wordCount = getWordCount();
			// Dividing by 10.0 instead of 10 keeps the fraction so that rounding, not truncation,
			// decides: 15 words gives 1.5, which rounds to 2 seconds.
			double seconds = Math.round(wordCount/10.0);
			int r = new Double(seconds).intValue();
			
			return r;
		} catch (Exception e) {
			return 0;
		}
	}
	
	// 获取朗读时间（秒）
	public int getLangTime(){
		try {
			int wordCount = getWordCount();
			// 按每秒约5.26字的朗读速度估算
			double seconds = Math.round(wordCount/5.26);
			int t = new Double(seconds).intValue();
			
			return t;
		} catch (Exception e) {
			return 0;
		}
	}
}
