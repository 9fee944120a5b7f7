/*
 * A singleton-style Swing scroll pane that hosts the speech-input panel. The panel shows a tip
 * label, a waveform DrawPanel fed through setAudioData, centered service and download labels, and
 * a text area that collects recognized text from appendVoiceText. init builds the component tree
 * once, and doLayout repositions everything from the size given to setPanelSize. The pane listens
 * to its own clickable labels, and mouseReleased dispatches on the event source. Those actions
 * paste the text into the active document, clear the area, open a download page, read the document
 * aloud through the Windows SAPI voice via JACOB on a worker thread, or append a web-dictionary
 * translation after each document paragraph on another thread.
 */
package com.evbetro.intellectvoice;

import application.Application;
import application.beans.ELabel;
import application.beans.EPanel;
import application.beans.ETextArea;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.evbetro.conts.PluginsConsts;
import com.evbetro.intellectvoice.drawvoice.DrawPanel;
import com.evbetro.util.BaiduConfig;

import emo.ebeans.UIConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URLEncoder;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * 显示语音识别
 */
public class VoiceScrollPane extends JScrollPane implements PluginsConsts,MouseListener{
	/**
	 * Waveform panel built around intellectVoice; setAudioData passes audio bytes to it, and
	 * setStatus stops its animation on an error.
	 */
	private DrawPanel vl;
    /**
     * Created lazily by getInstance on the first call and reused afterwards; the public
     * constructor can still create other instances.
     */
    public static VoiceScrollPane instance;
    public static VoiceScrollPane getInstance() {
        if(instance == null) {
            instance = new VoiceScrollPane();
        }
        return instance;
    }
    BreakIterator iterator = BreakIterator.getSentenceInstance(Locale.US);
    /**
     * Counts sentences by walking the boundaries: each pair of consecutive boundaries before DONE
     * is one sentence. For "A. B." the boundaries are 0, 3 and 5, which gives 2. An empty string
     * yields only its first boundary and returns 0.
     */
    private static int count(BreakIterator bi, String paraString) {
        int counter = 0;
        bi.setText(paraString);
        int lastIndex = bi.first();
        while (lastIndex != BreakIterator.DONE) {
          int firstIndex = lastIndex;
          lastIndex = bi.next();

          if (lastIndex != BreakIterator.DONE) {
            String sentence = paraString.substring(firstIndex, lastIndex);
            System.out.println("sentence = " + sentence);
            counter++;
          }
        }

        return counter;
    }
    /**
     * Both stay 0 until setPanelSize is called. Because the constructor runs init first, init
     * positions are computed with 0 and are replaced by doLayout.
     */
    private int PANEL_WIDTH;
    private int PANEL_HEIGHT;
    private EPanel voicePanel;
    private ELabel translatelabel;
    private ELabel microTip;
    private ELabel servieSupport;
    private ELabel sougouDownLabel;
    private ELabel sougouaiassLabel;
    private ELabel exclamatoryLabel;
    private ELabel voiceRes;
    private ELabel readVoice;
    private EPanel mPanel;
    private JScrollPane areaScrollPane;
    private ELabel pasteToWord;
    private ELabel modify;
    private ETextArea resArea;
    /**
     * Shared with the DrawPanel, and stopped by setStatus when an error status arrives.
     */
    private IntellectVoice intellectVoice = new IntellectVoice();
    /**
     * Reading thread; it is non-null only while a read is running, and both its finally block and
     * the stop click set it back to null.
     */
    private Thread th;
    /**
     * The SAPI voice object also serves as the stop flag: the reading loop checks it before each
     * paragraph and sentence, so setting it to null ends reading at the next sentence boundary.
     */
    private ActiveXComponent sap;
    private Dispatch sapo;
    /**
     * COM handles created by the reading thread and released in its finally block, or earlier by
     * the stop click.
     */
    private Dispatch dispdefaultVoice;
    private Dispatch dispVoices;
    private Dispatch setVoice;
    public VoiceScrollPane(){
    	init();
    }
    public DrawPanel getDrawPanel() {
        return vl;
    }
    /**
     * Builds the component tree once. Positions here are provisional, because PANEL_WIDTH and
     * PANEL_HEIGHT are still 0 when the constructor calls this, and doLayout recomputes them.
     */
    public void init() {
    	setBorder(BorderFactory.createEmptyBorder());
    	voicePanel = new EPanel();
    	voicePanel.setLayout(null);
    	voicePanel.setOpaque(true);
    	voicePanel.setBackground(Color.white);
    	voicePanel.setBorder(BorderFactory.createEmptyBorder());
    	
    	int x = 8;//距离左边8
    	int y = 6;//距离顶部的距离
    	//请保证网络通畅与麦克风连接
		microTip = new ELabel("请保证网络通畅与麦克风连接");
		microTip.added(voicePanel, x, y);
		y += 26;//添加标签高度+间隙
		
		//画波形图
		int voiceLabelH = 130;
		vl = new DrawPanel(intellectVoice);
		vl.setPreferredSize(new Dimension(PANEL_WIDTH,voiceLabelH));
		vl.added(voicePanel, x, y);
		y += voiceLabelH + 6;
		
		// For example, a 120 dpi screen gives dDPI = 1.25, so a string measured at 100 pixels is
		// treated as 125 wide.
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		double dDPI = dpi * 0.010416666666666666;//屏幕DPI与96的比例
		//本服务由搜狗输入法提供
		Font nFont = new Font(microTip.getFont().getFamily(),microTip.getFont().getStyle(),microTip.getFont().getSize()-4);
		servieSupport = new ELabel("本服务由搜狗输入法提供。");
		double sslabelW = getFontMetrics(nFont).getStringBounds("本服务由搜狗输入法提供。",getGraphics()).getWidth() * dDPI;
		servieSupport.setFont(nFont);
		// The label is centered in the width minus 16. With a width of 400 and a label of 125, x =
		// (400 - 16 - 125) / 2 = 129.
		servieSupport.added(voicePanel, (int)((PANEL_WIDTH - 16 - sslabelW) / 2.0), y);
		y += 26;//添加高度+间隙
		
		//更多功能请下载，搜狗输入法智能输入助手，！、设置超连接
		sougouDownLabel = new ELabel("更多功能请下载");
		double sgdlW = getFontMetrics(getFont()).getStringBounds("更多功能请下载",getGraphics()).getWidth() * dDPI;
		sougouaiassLabel = new ELabel("搜狗输入法智能输入助手");
		sougouDownLabel.setFont(nFont);
		double sgaalW = getFontMetrics(getFont()).getStringBounds("搜狗输入法智能输入助手",getGraphics()).getWidth() * dDPI;
		sougouaiassLabel.setForeground(new Color(250,124,60));
		sougouaiassLabel.setFont(nFont);
		sougouaiassLabel.addMouseListener(this);
		exclamatoryLabel = new ELabel("！");
		double eltlW = getFontMetrics(getFont()).getStringBounds("！",getGraphics()).getWidth() * dDPI;
		exclamatoryLabel.setFont(nFont);
		// The three labels form one centered line. The first starts at the centering offset and
		// each following label starts after the widths of those before it.
		sougouDownLabel.added(voicePanel, (int)(PANEL_WIDTH - 16 -sgdlW -sgaalW -eltlW)/2, y);
		sougouaiassLabel.added(voicePanel, (int)(PANEL_WIDTH - 16 -sgdlW -sgaalW -eltlW)/2 + (int)(sgdlW), y);
		exclamatoryLabel.added(voicePanel, (int)(PANEL_WIDTH - 16 -sgdlW -sgaalW -eltlW)/2 + (int)(sgdlW) + (int)(sgaalW), y);
		y += 32;//添加高度+间隙
		
		//语音输入转结果：  翻译******朗读
		voiceRes = new ELabel("语音输入转换结果：");
		voiceRes.added(voicePanel, x, y);
		readVoice = new ELabel("朗读");
		readVoice.setForeground(new Color(100,150,226));
		// Right-aligned by subtracting the measured width of the full-width exclamation mark plus
		// a margin from the panel width; translatelabel sits further left by readVoice's width.
		readVoice.added(voicePanel, PANEL_WIDTH - (int)(eltlW) - 8, y);
		readVoice.addMouseListener(this);
		translatelabel = new ELabel("翻译");
		translatelabel.setForeground(new Color(100,150,226));
		translatelabel.added(voicePanel, PANEL_WIDTH - (int)(eltlW) - 16 -readVoice.getWidth(), y);
		translatelabel.addMouseListener(this);
		y += 46;//添加高度+间隙
		//显示语音识别结果
		int resPanelW = PANEL_WIDTH;
		// The result panel takes the height left below y, less 26 pixels of margin.
		int resPanelH = PANEL_HEIGHT - y - 20 - 6;
		mPanel = new EPanel();
		mPanel.setBorder(new SubtleSquareBorder(true,new Color(219,219,219),new Color(219,219,219)));
		mPanel.setLayout(null);
		mPanel.setBounds(x,y + 6,resPanelW - 24,resPanelH);
		mPanel.setBackground(new Color(247,247,247));
		mPanel.setOpaque(true);
		pasteToWord = new ELabel("粘贴至文档");
		pasteToWord.setForeground(new Color(100,150,226));
		// These coordinates are relative to mPanel, not voicePanel, so the links sit at mPanel's
		// top edge.
		pasteToWord.added(mPanel, x, 6);
		pasteToWord.addMouseListener(this);
		modify = new ELabel("清空");
		modify.setForeground(new Color(100,150,226));
		modify.added(mPanel, x + pasteToWord.getWidth() + 24, 6);
		modify.addMouseListener(this);
		y += 26;//添加高度+间隙
		resArea = new ETextArea();
		areaScrollPane = new JScrollPane(resArea);
		areaScrollPane.setBackground(UIConstants.C2019_PANEL);
		areaScrollPane.setBorder(BorderFactory.createEmptyBorder());
		resArea.setBackground(UIConstants.C2019_PANEL);
		resArea.setLineWrap(true);
		resArea.setAutoscrolls(true);
		resArea.setFont(new Font(modify.getFont().getFamily(),modify.getFont().getStyle(),modify.getFont().getSize()));
		areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Placed 38 pixels down, below the link row, and 44 pixels shorter than the result panel,
		// which leaves room for the links and a bottom margin.
		areaScrollPane.setBounds(x,38,resPanelW-32, resPanelH - 20 - 24);
		mPanel.add(areaScrollPane);
		voicePanel.add(mPanel);
		
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// voicePanel and mPanel use null layouts, so child positions are exactly those set here
		// and in doLayout.
		setViewportView(voicePanel);
    }

    
    /**
     * Only stores the size; it takes effect at the next doLayout.
     */
    public void setPanelSize(int width,int height) {
    	PANEL_WIDTH = width;
    	PANEL_HEIGHT = height;
    }
    
    /**
     * 布局
     */
    @Override
    public void doLayout() {
    	// Repeats init's top-to-bottom placement with the current PANEL_WIDTH and PANEL_HEIGHT,
    	// measuring text with the smaller font.
    	int x = 8;//距离左边8
    	int y = 6;//距离顶部的距离
    	//请保证网络通畅与麦克风连接
		microTip.setLocation(x, y);
		y += 26;//添加标签高度+间隙
		
		//画波形图
		int voiceLabelH = 130;
		int panelW = PANEL_WIDTH;
		vl.setBounds(x, y, panelW, voiceLabelH);
		vl.repaint();
		y += voiceLabelH + 6;
		
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		double dDPI = dpi * 0.010416666666666666;//屏幕DPI与96的比例
		//本服务由搜狗输入法提供
		Font nFont = new Font(microTip.getFont().getFamily(),microTip.getFont().getStyle(),microTip.getFont().getSize()-4);
		double sslabelW = getFontMetrics(nFont).getStringBounds("本服务由搜狗输入法提供。",getGraphics()).getWidth();
		servieSupport.setPreferredSize(new Dimension((int)sslabelW,20));
		// With panelW 400, a label width of 100 and dDPI 1.25: (400 - 16 - 125) / 2 + 16 = 145.
		int ssLabelX = (int)((panelW - 16 - servieSupport.getWidth() * dDPI) / 2.0) + 16;
		// Keeps the label from starting left of the 8-pixel margin when the panel is narrower than
		// the text.
		ssLabelX = ssLabelX > x ? ssLabelX : x;
		servieSupport.setLocation(ssLabelX, y);
		y += servieSupport.getHeight() + 6;//添加高度+间隙
		
		//更多功能请下载，搜狗输入法智能输入助手，！、设置超连接
		double sgdlW = getFontMetrics(nFont).getStringBounds("更多功能请下载",getGraphics()).getWidth() * dDPI;
		double sgaalW = getFontMetrics(nFont).getStringBounds("搜狗输入法智能输入助手",getGraphics()).getWidth() * dDPI;
		double eltlW = getFontMetrics(nFont).getStringBounds("！",getGraphics()).getWidth() * dDPI;
		// Centers the three-label line on the full panel width shifted by 16; the line below
		// clamps it to the left margin.
		int labelX = (int)(panelW - (sgdlW) -(sgaalW) -(eltlW))/2 + 16;
		labelX = labelX > x ? labelX : x;
		sougouDownLabel.setLocation(labelX, y);
		sougouDownLabel.setPreferredSize(new Dimension((int)sgdlW,20));
		sougouaiassLabel.setLocation(labelX + sougouDownLabel.getWidth(), y);
		sougouaiassLabel.setPreferredSize(new Dimension((int)sgaalW,20));
		exclamatoryLabel.setLocation(labelX + sougouDownLabel.getWidth()+sougouaiassLabel.getWidth(), y);
		exclamatoryLabel.setPreferredSize(new Dimension((int)sgaalW,20));
		// The row gap here is 52, larger than the 32 that init uses.
		y += 52;//添加高度+间隙
		
		//语音输入转结果：  翻译******朗读
		voiceRes.setLocation(x, y);
		readVoice.setLocation(PANEL_WIDTH - 2*(int)eltlW - 24,y);
		translatelabel.setLocation(PANEL_WIDTH - (2*(int)eltlW) - 32 -readVoice.getWidth(), y);
		y += 32;//添加高度+间隙
		//显示语音识别结果
		int resPanelW = PANEL_WIDTH;
		// With PANEL_HEIGHT 600 and a 20-pixel service label, y is 278 here, so resPanelH = 600 -
		// 278 - 26 = 296, and the text area gets 296 - 44 = 252.
		int resPanelH = PANEL_HEIGHT - y - 20 - 6;
		mPanel.setBounds(x,y + 6,resPanelW - 16,resPanelH);
		pasteToWord.setLocation(x, 6);
		modify.setLocation(x + pasteToWord.getWidth() + 24, 6);
		y += 26;//添加高度+间隙
		areaScrollPane.setBounds(x,38,resPanelW-32, resPanelH - 20 - 24);
		areaScrollPane.updateUI();
		resArea.resize(resPanelW-32, resPanelH - 20 - 24);
		resArea.updateUI();
		resArea.repaint();
		updateUI();
    	// Lets JScrollPane lay out its own viewport and scroll bars after the manual placement
    	// above.
    	super.doLayout();
    }
    
	/**
	 * 追加语音识别结果至文本框
	 */
    public void appendVoiceText(final String appendText) {
    	// Posts the change to the Swing event thread, so callers on recognition threads never
    	// modify resArea directly.
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Appends at the current end of the text, then moves the caret there so the area
				// scrolls to the newest words.
				resArea.insertString(resArea.getText().length(), appendText);
        		int length = resArea.getText().length();
        		resArea.setCaretPosition(length);
			}
		});
    }
    
    /**
     * 设置音频数据
     */
    public void setAudioData(byte[] data,long len) {
    	vl.setAudioData(data,len);
    }
    
    /**
     * 设置语音返回状态
     */
    public void setStatus(int status) {
        // Only statuses that map to a VoiceErrorInfo entry, apart from 3, 5 and 7, show a dialog,
        // stop the voice device and stop the waveform; all other statuses are ignored here.
        VoiceErrorInfo errorInfo = VoiceErrorInfo.getEumByStatus(status);
        if(errorInfo != null && status != 5 && status != 7 && status != 3) {
            Application.getDialogs().showMessageDialog(errorInfo.getInfo()); 
        	intellectVoice.stopVoiceDevice();
        	vl.setStart(false);
        	vl.repaint();
        }
    }

	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		// Any registered label switches the whole pane to a hand cursor; mouseReleased relies on
		// this cursor to know that the pointer is still over a label.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if(arg0.getSource() == sougouaiassLabel) {
			// The HTML wrapper underlines the label while hovered, and mouseExited restores the
			// plain text.
			sougouaiassLabel.setText("<html><u>搜狗输入法智能输入助手</u></html>");
			repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if(arg0.getSource() == sougouaiassLabel) {
			sougouaiassLabel.setText("搜狗输入法智能输入助手");
			repaint();
		}
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		//仅处理鼠标左键事件
		if(arg0.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		// A release after the pointer has left the label has the default cursor again, so the
		// click is ignored.
		if(getCursor().getType() != Cursor.HAND_CURSOR) {
			return;
		}
		Object source = arg0.getSource();
		//粘贴至文档
		if(source == pasteToWord) {
			// Inserts the area's full text at the active document's selection; nothing happens
			// without an active document.
			Document doc = Application.getWorkbooks().getActiveDocument();
	        if(doc != null) {
	                doc.getSelectionRange().insertText(resArea.getText());
	        }
		}
		//清空
		else if(source == modify) {
			if(resArea.getText().length() > 0) {
				// Asks for confirmation only when there is text, and clears it only when the
				// dialog returns 4.
				int res = Application.getDialogs().showMessageDialog("是否要清空语音录入内容？", 524296);
				if(res == 4) {
					resArea.setText("");
				}
			}
		}
		//！搜狗输入法智能输入助手
		else if(source == sougouaiassLabel) {
            try {
				// Opens the page in the default browser through the Windows start command; any
				// failure is only printed.
				Runtime.getRuntime().exec("cmd.exe /c start https://pinyin.sogou.com/?r=yongzhong&t=pinyin");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		//朗读
		else if(source == readVoice) {
			// The label reads "停止" while a read is running, so this branch is the stop action.
			if(readVoice.getText().equals("停止")) {
				if(sap != null && th != null) {
					th.interrupt();
					th = null;
					// Releases the COM handles and clears sap. The reading loop then breaks before
					// the next sentence, while the sentence being spoken finishes.
					dispdefaultVoice.safeRelease();
					dispVoices.safeRelease();
					setVoice.safeRelease();
					sap = null;
				} else {
					// Reached when the label still says "停止" but no voice or thread is recorded;
					// the message tells the user that reading will end after the current sentence.
					Application.getDialogs().showMessageDialog("已停止朗读，该句尚未朗读完，读完后将自动停止！");
				}
				return;
			}
			//检查文档
			final Document doc = Application.getWorkbooks().getActiveDocument();
            if(doc == null) {
            	return;
            }
            // Reads on a separate thread so the UI stays responsive while each sentence is spoken.
            th = new Thread() {
            	@Override
            	public void run() {
            		// Changing the label right away makes the next click take the stop branch.
            		VoiceScrollPane.this.readVoice.setText("停止");
    				long offset = doc.getOffset();
                    long MASK_HEAD = 1152921504606846976L;
                    if(offset > MASK_HEAD) {
                    	doc.setOffset(0);
                    }
                    sap = new ActiveXComponent("Sapi.SpVoice");
                    sapo = (Dispatch)sap.getObject();
                    
                    try {
                    	// 设置音量 0(无声音)到100(最大声)
            			sap.setProperty("Volume", new Variant(100));
            			// 设置朗读速度
        	            sap.setProperty("Rate", new Variant(-1));
        	            //获取朗读默认语音
        	            Variant defaultVoice = sap.getProperty("Voice");
        	            dispdefaultVoice = defaultVoice.toDispatch();
        	            //获得当前机器上的所有语音，返回语音表
        	            Variant allVoices = Dispatch.call(sapo, "GetVoices");
        	            dispVoices = allVoices.toDispatch();
        	            // Takes the entry at index 1 of the installed voice list as a separate
        	            // handle; the finally block releases it with the others.
        	            setVoice = Dispatch.call(dispVoices, "Item", new Object[] { new Variant(1) })
        	                    .toDispatch();
        	            new ActiveXComponent(dispdefaultVoice);
        	            ActiveXComponent setVoiceActivex = new ActiveXComponent(setVoice);
        	            Dispatch.call(setVoiceActivex, "GetDescription");
        	            
        	            Document doct = doc;
        	            // selectStart is where the selection's first paragraph begins, and ssStart
        	            // is where the selection begins.
        	            long selectStart = doct.getSelectionRange().getParagraphs().getParagraph(0).getStartoffset();
        	            long ssStart = doct.getSelectionRange().getStart();
        	            //无选区时从文档开头朗读
        	            if(doc.getSelectionStart() == doc.getSelectionEnd()) {
        	            	selectStart = 0;
        	            	ssStart = 0;
        	            }
        	            System.out.println(selectStart);
        	            Paragraph para = doc.getParagraphs().getParagraph(0);
        	            Paragraphs paras = doc.getParagraphs();
        	            int count = paras.getCount();
        	            System.out.println("段落数：" + count);
        	            // This is the offset of the selection inside its paragraph. A selection at
        	            // 15 in a paragraph starting at 10 gives 5.
        	            long startReadOffset = ssStart - selectStart;
        	            for(int i = 0; i < count; i ++) {
        	            	if(sap == null) {
        	            		break;
        	            	}
        	            	para = paras.get(i);
        	            	long paraStartOffset = para.getStartoffset();
        	            	System.out.println(ssStart + ";  " + selectStart + "; 段落开始位置：" + paraStartOffset);
        	            	para.getStartoffset();
        	            	// Paragraphs of one character or fewer are skipped.
        	            	if(para.getText().length() <= 1){
        	            		continue;
        	            	}
        	            	// Paragraphs before the selection's paragraph are skipped; every later
        	            	// paragraph is read in full.
        	            	if(paraStartOffset >= selectStart) {
        	            		System.out.println("段落i：" + i + "; " + para.getText());
        	            		String paraString = para.getText();
        	            		// A fresh sentence iterator is set to each paragraph's text, so
        	            		// indices are relative to the paragraph.
        	            		BreakIterator iterator = BreakIterator.getSentenceInstance(Locale.US);
        	            		iterator.setText(paraString);
        	            		int lastIndex = iterator.first();
        	            		while (lastIndex != BreakIterator.DONE) {
        	            			if(sap == null) {
        	            				break;
        	            			}
        	            			int firstIndex = lastIndex;
        	            			System.out.println("句子开始位置：" + firstIndex);
        	            			lastIndex = iterator.next();
        	            			
        	            			//选区所在段落从选区开始位置朗读
        	            			if(paraStartOffset == selectStart) {
        	            				if(lastIndex <= startReadOffset) {
        	            					continue;
        	            				} else if(lastIndex > startReadOffset && firstIndex < startReadOffset){
        	            					firstIndex = (int) startReadOffset;
        	            				}
        	            			}

        	            			// next() returns DONE after the last sentence, and the while
        	            			// condition then ends the loop.
        	            			if (lastIndex != BreakIterator.DONE) {
        	            				String sentence = paraString.substring(firstIndex, lastIndex);

        	            				System.out.println("sentence = " + sentence);
        	            				offset = doc.getOffset();
        	                            if(offset > MASK_HEAD) {
        	                            	doc.setOffset(para.getRange(firstIndex, lastIndex).getStart());
        	                            }
        	            				// Selects the sentence in the document first, so the
        	            				// highlighted text follows the speech.
        	            				para.getRange(firstIndex, lastIndex).select();
        	                            // Speak is called without flags, which SAPI treats as
        	                            // synchronous, so the loop moves to the next sentence only
        	                            // after this one has been spoken.
        	                            Dispatch.call(sapo, "Speak", new Object[]{ new Variant(sentence) });
        	                            continue;
        	                            
        	            			}
        	            		}
        	            		
        	            	}
        	            }
        	            
                    } catch (Exception e1) {
                    	// The finally block still runs on this return, so the handles are released
                    	// and the label is reset.
                    	return;
                    } finally {
                    	System.out.println("finally");
                    	// Each handle is released only if it is still set; the stop click may
                    	// already have released some of them.
                    	if(dispdefaultVoice != null) {
                    		dispdefaultVoice.safeRelease();
                    	}
                    	if(dispVoices != null) {
                    		dispVoices.safeRelease();
                    	}
                    	if(setVoice != null) {
                    		setVoice.safeRelease();
                    	}
                    	if(sapo != null) {
                    		sapo.safeRelease();
                    	}
        	            if(sap != null) {
        	            	sap.safeRelease();
        	            }
        	            if(th != null && !th.isInterrupted()) {
        	            	th.interrupt();
        	            }
        	            th = null;
        	            sap = null;
        	            // Restoring the label lets the next click start a new read.
        	            VoiceScrollPane.this.readVoice.setText("朗读");
                    }
            	}
            };
            th.start();
		}
		//翻译
		else if(source == translatelabel) {
			// Translation also requires an active document and runs on its own thread, because
			// each sentence needs a network request.
			final Document doc = Application.getWorkbooks().getActiveDocument();
			if(doc == null) {
				return;
			}
			doc.getContent().getText();
			new Thread() {
			@Override
			public void run() {
			Paragraphs paras;
			try {
				paras = doc.getParagraphs();
				int count = paras.getCount();
				String paraResult = "";
				// Walks from the last paragraph to the first, so each insertion shifts only text
				// after paragraphs that are already handled, and earlier offsets stay valid.
				for(int j = count-1; j >=0; j --) {
					Paragraph para = paras.getParagraph(j);
					String paraString = para.getText();
					//！如果段落是空
					if(paraString.length() <= 1) {
						continue;
					}
					String[] words =  BreakUpSentence.splitSentence(paraString,true);
					for(int i = 0; i < words.length; i ++) {
						String word = words[i];
						// Removes line, tab and form-feed characters so they are not sent in the
						// URL.
						word = word.replaceAll("\r","");
						word = word.replaceAll("\n", "");
						word = word.replaceAll("\t","");
						word = word.replaceAll("\f","");
						//！本句为空则跳过
						if(word.length() <=1) {
							continue;
						}
						// URLEncoder turns spaces into "+", which is replaced with "%20" to suit a
						// URL path segment.
						String transUrl = BaiduConfig.DICT_URL+URLEncoder.encode(word, "UTF-8").replace("+", "%20")+"/#keyfrom=dict2.index";
						org.jsoup.nodes.Document jsdoc = Jsoup.connect(transUrl).get();
						// The attribute selector matches only divs whose class attribute is
						// exactly "trans-container"; only the first match's text is used.
						Elements eles = jsdoc.select("div[class=trans-container]");
						if(eles != null && !eles.isEmpty()) {
							String result = jsdoc.select("div[class=trans-container]").get(0).text();
							// Words shorter than two characters were skipped above, so this
							// substring always has a valid range.
							System.out.println(word.substring(word.length()-2,word.length()-1));
							//去掉中文字符与中文标点
							String REGEX_CHINESE = "[\u4e00-\u9fa5]";// 中文正则
							result = result.replaceAll(REGEX_CHINESE, "");
							result = result.replaceAll("，", "");//去掉中文逗号
							result = result.replaceAll("。", "");//去掉中文句号
							result = result.replaceAll("！", "");//去掉感叹号
							result = result.replaceAll("：", "");//去掉冒号
							result = result.replaceAll("、", "");//去掉顿号
							result = result.replaceAll("？", "");//去掉问号
							result = result.trim();
							//！判断句子最后一位是否是符号
							Pattern pattern = Pattern.compile("\\pP");
							Matcher matcher = pattern.matcher(word.substring(word.length()-1));
							if (matcher.find()) {
								// Five full-width marks map to ASCII, and any other punctuation is
								// appended unchanged. For example, "Hello" from a sentence ending
								// in "。" becomes "Hello.".
								String sep = word.substring(word.length()-1,word.length());
								if(sep.equals("，")) {
									sep = ",";
								}
								if(sep.equals("。")) {
									sep = ".";
								}
								if(sep.equals("！")) {
									sep = "!";
								}
								if(sep.equals("？")) {
									sep = "?";
								}
								if(sep.equals("：")) {
									sep = ":";
								}
					            result += sep;//追加句末标点
					        }
							paraResult += result;
						}
					}
					//在段落末尾插入换行，再插入译文
					long paraEnd = para.getEndOffset();
					doc.getRange(paraEnd-1).insertText("\n");
					paraResult = paraResult.replaceAll("，", ",");//中文逗号替换为英文逗号
					paraResult = paraResult.replaceAll("。", ".");//中文句号替换为英文句号
					paraResult = paraResult.replaceAll("！", "!");//中文感叹号替换为英文感叹号
					paraResult = paraResult.replaceAll("：", ":");//中文冒号替换为英文冒号
					paraResult = paraResult.replaceAll("、", ",");//顿号替换为英文逗号
					paraResult = paraResult.replaceAll("？", "?");//中文问号替换为英文问号
					paraResult = paraResult.replaceAll("；", ";");//中文分号替换为英文分号
					// Collapses each run of whitespace into a single space before the text is
					// inserted.
					paraResult = paraResult.replaceAll("\\s{1,}", " ");//去掉多余的空格
					doc.getRange(paraEnd).insertText(paraResult);
					paraResult = "";
				}
				// Once every paragraph has been processed, the result area is replaced with the
				// machine-translation notice.
				resArea.setText("此为机器翻译，最终翻译结果以人工为准。");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			}
			}.start();
		}
	}
}
