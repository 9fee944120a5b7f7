/*
 * Builds the rounded cards that show each proofreading finding and links them to the open
 * Document. jp picks a builder from the entry's operation code: op0 makes a card that only flags a
 * word for self-checking, and op2 makes one that also offers a replacement through an adopt
 * button. Each card is named with its index, and its listeners use that name to look up the
 * matching TextRange in the shared map, find the wrong word inside it, and then select, reshade or
 * replace it. Entering a card grows it from 32 scaled pixels to a taller height, and leaving
 * shrinks it back; the card's actual height serves as the expanded/collapsed flag, and the
 * collapsed text is kept in the static result_str. Closing or adopting removes the expanded cards
 * from the parent list and lowers the matching count in the combo box through changeCombox.
 */
package com.evbetro.checkword;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;

import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * All members are static, so cards are built through jp without creating an instance.
 */
public class TestDemoPanel extends JFrame {

	 static JFrame jf ;
	 /**
	  * Holds the collapsed card's text while a card is expanded, and that text is written back
	  * when the card collapses. There is one field for all cards, so it holds the text of
	  * whichever card expanded last.
	  */
	 static String result_str;
	 /**
	  * Display scale, read once when the class loads. Every size and font below is a base pixel
	  * value times this ratio, truncated by intValue; for example, 320 at a ratio of 1.25 gives
	  * 400.
	  */
	 static double rt = ScaleRatio.getRatio();
	 
	 static int numf = 0;

	// 将JPanel直接返回，其中op 表示不同的操作对应的不同的Jpanel组件
	public static JPanel jp(String str, Word_Entry result_Arr, HashMap<Integer, TextRange> hashmap_searchRange, int index,
			Document book,EComboBox ecb2){
		// Operation codes with no builder ("1", "5", "6" or any other value) get this empty panel
		// back.
		JPanel jp2 = new JPanel();
		// Code "0" builds the self-check card, and codes "2" to "4" fall through to the same
		// replacement card.
		switch(result_Arr.getOperation()){
			case "0": jp2 = op0(str, result_Arr, hashmap_searchRange, index, book,ecb2);break;
			case "1": break;
			case "2":
			case "3":
			case "4": jp2 = op2(str, result_Arr, hashmap_searchRange, index, book,ecb2);break;
			case "5": break;
			case "6": break;
		}
		return jp2;
	}
	
	/**
	 * Builds a card that only marks the wrong word for self-checking. Its label shows the wrong
	 * word plus a self-check note, and the expanded view shows the wrong and right words side by
	 * side. Its adopt button stays hidden and has no listener, so locating and closing are the
	 * card's only actions.
	 */
	private static JPanel op0(String str, Word_Entry result_Arr, HashMap<Integer, TextRange> hashmap_searchRange, int index,
			Document book,EComboBox ecb2) {

		// 右边建议语句的长度
		int numt = result_Arr.getWrong_word().length() + result_Arr.getRight_word().length() + 7;
		// 计算右边是为了显示建议部分的行数，每一行显示20个字符
		int numf = numt / 20 + 1;
		// The numf computed above is a local that shadows the static field and is captured by the
		// listeners below. For example, a 3-char wrong word and a 4-char right word give numt 14
		// and numf 1, while 10 and 15 chars give 32 and numf 2, which adds 16 scaled pixels to the
		// expanded height and the button's y.
		Color color_border_foreground = null;

		// 根据不同的类型设定前面的小球的颜色
		switch (result_Arr.getType()) {
			// Any type code not listed falls to the default, the same blue as "3".
			case "0":
				color_border_foreground = new Color(246, 120, 230);
				break; // 语法 粉色
			case "1":
				color_border_foreground = new Color(134, 203, 75);
				break; // 语义 绿色
			case "2":
				color_border_foreground = new Color(233, 143, 143);
				break; // 标点

			case "3":
				color_border_foreground = new Color(100, 150, 226);
				break; // 常用词 蓝色
			case "4":
				color_border_foreground = new Color(169, 114, 225);
				break; // 专名
			case "5":
				color_border_foreground = new Color(230, 169, 26);
				break; // 涉政 黄色
			case "6":
				color_border_foreground = new Color(25, 187, 193);
				break; // 搭配
			default:
				color_border_foreground = new Color(100, 150, 226);
				break;
		}

		// Gray idle border; mouseExited sets it back after the hover colour.
		Color color_border_foreground_A = new Color(219, 219, 219);

		// RoundPanel
		RoundPanel jp = new RoundPanel(color_border_foreground_A);

		// 设定布局
		jp.setLayout(null);

		// 设置圆角的初始大小和位置
		jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(), new Double(32 * rt).intValue()));

		// 前面的圆点
		JLabel jb_R = new JLabel("●"); // 字符 圆点
		Font f_R = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue()); // 小球的字体
		jb_R.setFont(f_R); // 设定小球的字体
		jb_R.setForeground(color_border_foreground); // 小球的颜色

		// The layout is null, so every child needs explicit scaled bounds or it will not be placed
		// at all.
		jb_R.setBounds(new Double(6 * rt).intValue(), new Double(9 * rt).intValue(), new Double(12 * rt).intValue(),
				new Double(12 * rt).intValue()); // 设定小球的位置

		// 中间的错误字样
		JLabel jb_text = new JLabel(result_Arr.getWrong_word() + "  "+"需要自查"); // 设定小球后面的错误字样
		Font f_jb_text = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
		jb_text.setBounds(new Double(15 * rt).intValue(), new Double(3 * rt).intValue(),
				new Double(250 * rt).intValue(), new Double(25 * rt).intValue()); // 字符内容
		jb_text.setFont(f_jb_text); // 字体一样

		// 右边显示的标签
		JLabel jb_result = new JLabel();

		// 采用HTML格式来进行格式化输出
		jb_result.setText("<html><span>" + result_Arr.getWrong_word()
				+ "</span><span style=\"color:#808080;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp"
				+ result_Arr.getRight_word() + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp</span><span></span></html>");

		// 位置设定
		jb_result.setBounds(new Double(15 * rt).intValue(), new Double(36 * rt).intValue(),
				new Double(250 * rt).intValue(), new Double(25 * rt).intValue()); // 字符内容
		jb_result.setFont(f_jb_text);

		// 一开始先隐藏
		jb_result.setVisible(false);

		// 创建一个按钮
		EButton eb_Adopt = new EButton("采纳");

		// 设置按钮的大小
		eb_Adopt.setBounds(new Double(250 * rt).intValue(), new Double((64 * rt) + ((numf - 1) * 16) * rt).intValue(),
				new Double(64 * rt).intValue(), new Double(24 * rt).intValue());
		eb_Adopt.setFont(f_jb_text);

		// 同样是一开始就隐藏了
		eb_Adopt.setVisible(false);

		// 用来判断这是第几个jpanel
		jp.setName(index + "");
		Icon icon ;
		// The image is tried on the classpath first. requireNonNull turns a missing resource into
		// an exception, so the catch falls back to ./img relative to the working directory.
		try {
			icon = new ImageIcon(Objects.requireNonNull(TestDemoPanel.class.getResource("/img/gb.png")));
		}catch (Exception e){
			icon = new ImageIcon("./img/gb.png");
		}
		JLabel jb_Close = new JLabel();
		jb_Close.setIcon(icon);
		jb_Close.setBounds(new Double(300 * rt).intValue(), new Double(9 * rt).intValue(),
				new Double(9 * rt).intValue(), new Double(9 * rt).intValue());
		jb_Close.setHorizontalAlignment(SwingConstants.CENTER);
		jb_Close.setVisible(false);

		// The add order fixes the child indices: 0 dot, 1 text, 2 result, 3 button, 4 close. The
		// listeners read children by these positions, including those of sibling cards.
		jp.add(jb_R);
		jp.add(jb_text);
		jp.add(jb_result);
		jp.add(eb_Adopt);
		jp.add(jb_Close);

		jp.addMouseListener(new MouseListener() {
			// 存在问题：此处的颜色信息无法获取到，只能通过字体的颜色来获取
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) { // 离开区域
				jp.setBorder(color_border_foreground_A);
				// 调整border颜色为灰色。
			}

			@Override
			public void mouseEntered(MouseEvent arg0) { // 鼠标进入区域
				// Component 0 is the dot label, so the border takes the category colour of the
				// dot.
				JLabel jb_text = (JLabel) jp.getComponent(0);
				Color color = jb_text.getForeground();
				jp.setBorder(color);
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		});

		// 增加鼠标点击的事件,也即是定位
		jp.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The Document is compared by reference. If another document is active, this
				// card's book is activated first so that the selection lands in the right
				// document.
				Document now_workbook = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
				if( now_workbook != book){
					book.activate();
				}

				String str = jp.getName();
				int map_index = Integer.parseInt(str);

				try {

					// A missing key gives null and getText then throws. The catch below swallows
					// that, so the click selects nothing but still refreshes the panels.
					TextRange text_range = hashmap_searchRange.get(map_index);

					//如果是表格的话则需要判断

					int sd = (text_range.getText()).indexOf(result_Arr.getWrong_word());
					System.out.println(text_range.getText()+"_________"+result_Arr.getWrong_word());

					// sd is the position of the first occurrence of the wrong word in the range
					// text. For example, a range starting at 100 with text "abcXYZ" and wrong word
					// "XYZ" gives sd 3, so the selection starts at 103 with length 3.
					book.select(text_range.getStart() + sd, result_Arr.getWrong_word().length());

					TextRange text_range2 = book.getRange(text_range.getStart() + sd,
							(text_range.getStart() + sd + result_Arr.getWrong_word().length()));

					// 下面其实是，如果规定的范围内有任何一个单元格，则再加一个判断，否则直接elif的走
					Cell cell = text_range2.getCell();

					// Inside a table cell the whole search range is selected. Otherwise the word
					// is selected again at start plus sd.
					if (cell != null) {
						long sd2 = text_range.getStartOffset()-cell.getRange().getStartOffset();

						text_range.select();
					} else {
						System.out.println("normal");
						System.out.println(text_range.getStart());
						System.out.println(text_range.getEnd());
						System.out.println(sd);
						System.out.println(result_Arr.getWrong_word().length());
						book.select((text_range.getStart() + sd), result_Arr.getWrong_word().length());
					}

				} catch (Exception el) {
				}

				// 刷新所有子面板
				JPanel jpx = (JPanel) jp.getParent();
				// The casts assume every child of the parent is a JPanel with at least five
				// components, as these cards have.
				int index = jpx.getComponentCount();
				for (int i = 0; i < index; i++) {

					JPanel index_jp = (JPanel) jpx.getComponent(i);
					JLabel jb_text = (JLabel) index_jp.getComponent(1);
					JLabel jb_result = (JLabel) index_jp.getComponent(2);
					JLabel jb_close = (JLabel) index_jp.getComponent(4);
					index_jp.updateUI();
				}
				jp.updateUI();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// mouseExited also fires when the pointer moves onto a child that takes mouse
				// events, such as the button. The bounds check collapses the card only when the
				// pointer has really left it.
				Dimension dim = jp.getSize();

				// 当从页面中出去或者进行应该检测鼠标的位置
				if (e.getX() < 0 || e.getY() < 0 || e.getX() >= dim.getWidth() || e.getY() >= dim.getHeight()) {
					// The exact expanded height works as a state flag; for example, at rt 1 and
					// numf 1 it is 96.
					if (jp.getHeight() == new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()) {

						// The result label and button sit at 36*rt and below, past the collapsed
						// height, so shrinking the card clips them without changing their
						// visibility.
						jb_text.setText(result_str);
						jb_text.setForeground(Color.black);
						jb_text.setFont(f_jb_text);
						jb_result.setFont(f_jb_text);
						jb_Close.setVisible(false);
						jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(), new Double(32 * rt).intValue()));
					}
					// updateUI reinstalls the look-and-feel delegate, which also revalidates, so
					// the parent lays the card out again at its new preferred size.
					jp.updateUI();
				}

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				// Expands only from the collapsed height. A card whose height is still something
				// else is left unchanged until the next entry.
				if (jp.getHeight() == new Double(32 * rt).intValue()) {
					// The text is saved before it is replaced by getType2, so that mouseExited can
					// put it back.
					result_str = jb_text.getText();
					jb_result.setVisible(true);
					jb_text.setText(result_Arr.getType2());
					jb_text.setForeground(Color.gray); // 颜色更改

					jb_text.setFont(f_jb_text);

					jb_result.setFont(f_jb_text);

					jb_Close.setVisible(true);
					jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(),
							new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()));
				}

				jp.updateUI();
			}

			@Override
			public void mouseClicked(MouseEvent e) {

			}
		});

		// 点击右边的关闭图标后，清除底纹并移除展开的面板
		jb_Close.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// 这里进行底色的变化

				try {
					// The close click finds and selects the word again, so that its shading can be
					// read from the selection.
					String str = jp.getName();
					int map_index = Integer.parseInt(str);
					TextRange text_range = hashmap_searchRange.get(map_index);
					int sd = (text_range.getText()).indexOf(result_Arr.getWrong_word());
					book.select(text_range.getStart() + sd, result_Arr.getWrong_word().length());
					
					TextRange range = book.getSelectionRange();

					ShadingAttribute shadingAttr = new ShadingAttribute();
					ShadingAttribute shadingAttr2 = range.getShadingAttribute();

					// Pink 254,176,176 counts as the highlight and is replaced by a fresh
					// attribute with texture index 0. Any other shading is written back unchanged.
					// A null background throws here, and the catch ends the step.
					if (shadingAttr2.getBackground().getRed() == 254
							&& shadingAttr2.getBackground().getGreen() == 176
							&& shadingAttr2.getBackground().getBlue() == 176) {
						shadingAttr.setTextureIndex(0);
					}else{
						shadingAttr = shadingAttr2;
					}
					range.setShadingAttribute(shadingAttr);

				} catch(Exception e2) {

				}
				// 移除展开的面板
				
				JPanel jpx = (JPanel) eb_Adopt.getParent().getParent();

				// The button's parent is this card, so jpx is the list that holds all the cards.
				int index = jpx.getComponentCount();
				// Walking backwards keeps removals from shifting the indices still to be visited.
				// The height test uses this card's numf, so an expanded card with a different numf
				// is not matched.
				for (int i = index - 1; i >= 0; i--) {

					JPanel index_jp = (JPanel) jpx.getComponent(i);
					if (index_jp.getHeight() == new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()) {
						jpx.remove(index_jp);
					}
					index_jp.updateUI();
				}

				// 根据上面的type信息可以获取到这个错误是什么类型；因此需要在这里不断的刷新
				String str_resValue = typeofindex(result_Arr.getType());
				// A changeCombox failure, such as an item without the "(n处)" form, is caught, and
				// both panels refresh either way.
				try{
					EComboBox ecb = ecb2;
					changeCombox(ecb,str_resValue);
					jp.updateUI();
					jpx.updateUI();
				}catch(Exception e2){
					jp.updateUI();
					jpx.updateUI();
				}
				
			}
		});

		return jp;

	}

	/**
	 * Builds a card that offers a replacement. The label shows str, the expanded view reads wrong
	 * word, a gray "建议替换为" and then the right word, and the adopt button writes the right word
	 * into the document. The button is not hidden but sits at 64*rt or lower, below the collapsed
	 * height, so it appears only once the card expands.
	 */
	public static JPanel op2(String str, Word_Entry result_Arr, HashMap<Integer, TextRange> hashmap_searchRange, int index,
			Document book,EComboBox ecb2) {
		
		//右边建议语句的长度
		int  numt = result_Arr.getWrong_word().length() + result_Arr.getRight_word().length()+7;
		//计算右边是为了显示建议部分的行数，每一行显示20个字符
		int  numf = numt/20+1 ;
		Color color_border_foreground = null;
		
		//根据不同的类型设定前面的小球的颜色
		switch(result_Arr.getType()){
			case "0":color_border_foreground = new Color(246,120,230);break;			//语法 粉色
			case "1":color_border_foreground = new Color(134,203,75);break;				//语义 绿色
			case "2":color_border_foreground = new Color(233,143,143);break;			//标点
			
			case "3":color_border_foreground = new Color(100,150,226);break;			//常用词  蓝色
			case "4":color_border_foreground = new Color(169,114,225);break;			//专名  
			case "5":color_border_foreground = new Color(230,169,26);break;				//涉政  黄色
			case "6":color_border_foreground = new Color(25,187,193);break;				//搭配
			default:color_border_foreground = new Color(100,150,226);break;
		}
		
		
		
		
		Color color_border_foreground_A = new Color(219,219,219);
		//RoundPanel
		RoundPanel jp = new RoundPanel(color_border_foreground_A);
		
		//设定布局
		jp.setLayout(null);
		
		//设置圆角的初始大小和位置
		jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(), new Double(32 * rt).intValue()));
		
		//前面的圆点
		JLabel jb_R = new JLabel("●");													//字符 圆点
		Font f_R = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());	//小球的字体
		jb_R.setFont(f_R);								//设定小球的字体
		jb_R.setForeground(color_border_foreground);       //小球的颜色
		
		jb_R.setBounds(new Double(6 * rt).intValue(), new Double(9 * rt).intValue(),
				new Double(12* rt).intValue(), new Double(12 * rt).intValue()); //设定小球的位置
		
		
		
				
		//中间的语法错误字样        
		JLabel jb_text = new JLabel(str);  				  			   //设定小球后面的语法错误字样
		Font f_jb_text = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
		jb_text.setBounds(new Double(15 * rt).intValue(), new Double(3 * rt).intValue(),
				new Double(250 * rt).intValue(), new Double(25 * rt).intValue()); //字符内容
		jb_text.setFont(f_jb_text);								//字体一样
		
		
		//右边显示的标签
		JLabel jb_result = new JLabel();
		
		//采用HTML格式来进行格式化输出
		jb_result.setText("<html><span>" + result_Arr.getWrong_word()
				+ "</span><span style=\"color:#808080;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp建议替换为&nbsp;&nbsp;&nbsp;&nbsp;&nbsp</span><span>"
				+ result_Arr.getRight_word() + "</span></html>");
		//位置设定
		jb_result.setBounds(new Double(15 * rt).intValue(),new Double(36 * rt).intValue(),
				new Double(250 * rt).intValue(), new Double(25 * rt*numf - 9 * (numf - 1) * rt).intValue()); //字符内容
		// The result label grows with numf, at 25*rt per line minus 9*rt per extra line; for
		// example, numf 2 at rt 1 gives 41 pixels.
		jb_result.setFont(f_jb_text);	
		
		//一开始先隐藏
		jb_result.setVisible(false);
		
		//创建一个按钮
		EButton eb_Adopt = new EButton("采纳");
		
		//设置按钮的大小
		eb_Adopt.setBounds(new Double(250 * rt).intValue(),new Double((64 * rt) + ((numf - 1) * 16) * rt).intValue(),
				new Double(64 * rt).intValue(), new Double(24 * rt).intValue());
		eb_Adopt.setFont(f_jb_text);
		

		
		//用来判断这是第几个jpanel
		jp.setName(index+"");
		Icon icon ;
		try {
			icon = new ImageIcon(Objects.requireNonNull(TestDemoPanel.class.getResource("/img/gb.png")));
		}catch (Exception e){
			icon = new ImageIcon("./img/gb.png");
		}
		JLabel jb_Close = new JLabel();
		jb_Close.setIcon(icon);
		jb_Close.setBounds(new Double(300 * rt).intValue(), new Double(9 * rt).intValue(),
				new Double(9 * rt).intValue(), new Double(9 * rt).intValue());
		jb_Close.setHorizontalAlignment(SwingConstants.CENTER);
		jb_Close.setVisible(false);
		
		
		jp.add(jb_R);
	    jp.add(jb_text);
		jp.add(jb_result);
		jp.add(eb_Adopt);
		jp.add(jb_Close);
		jp.addMouseListener(new MouseListener() {
				// 存在问题：此处的颜色信息无法获取到，只能通过字体的颜色来获取
				@Override
				public void mouseReleased(MouseEvent arg0) {
				}
		
				@Override
				public void mousePressed(MouseEvent arg0) {
				}
		
				@Override
				public void mouseExited(MouseEvent arg0) {                                    //离开区域
					jp.setBorder(color_border_foreground_A);
					// 调整border颜色为灰色。
				}
		
				@Override
				public void mouseEntered(MouseEvent arg0) {								      // 鼠标进入区域
					JLabel jb_text = (JLabel) jp.getComponent(0);
					Color color = jb_text.getForeground();						
					jp.setBorder(color);
				}
		
				@Override
				public void mouseClicked(MouseEvent arg0) {
				}
			});
			
				// 增加鼠标点击的事件,也即是定位
			jp.addMouseListener(new MouseListener() {
		
				@Override
				public void mouseReleased(MouseEvent e) {
				}
		
				@Override
				public void mousePressed(MouseEvent e) {
					// This is the same document check as in op0: another active document causes
					// this card's book to be activated before selecting.
					Document now_workbook = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
					if( now_workbook != book){
						book.activate();
					}
					String str = jp.getName();
					int map_index = Integer.parseInt(str);
		
					try {
						TextRange text_range = hashmap_searchRange.get(map_index);
						//如果是表格的话则需要判断
						int sd = (text_range.getText()).indexOf(result_Arr.getWrong_word());
						System.out.println(text_range.getText()+"_________"+result_Arr.getWrong_word());

						book.select(text_range.getStart() + sd, result_Arr.getWrong_word().length());
		
						TextRange text_range2 = book.getRange(text_range.getStart() + sd,(text_range.getStart() + sd + result_Arr.getWrong_word().length()));
		
						// 下面其实是，如果规定的范围内有任何一个单元格，则再加一个判断，否则直接elif的走
						Cell cell = text_range2.getCell();

						if (cell != null) {
							// The document offset is moved to the end of the search range before
							// selecting. In a cell the whole range is selected, otherwise just the
							// word.
							book.setOffset(text_range.getEndOffset());
							text_range.select();
						} else {
							book.setOffset(text_range.getEndOffset());
							book.select((text_range.getStart() + sd), result_Arr.getWrong_word().length());
						}
					} catch (Exception el) {
					}
					JPanel jpx = (JPanel) jp.getParent();								//JPanel的父容器
		
					int index = jpx.getComponentCount();								//获取到子面板的数量
					for (int i = 0; i < index; i++) {
						JPanel index_jp = (JPanel) jpx.getComponent(i);					//获取每一个子面板
						JLabel jb_text = (JLabel) index_jp.getComponent(1);
						JLabel jb_result = (JLabel) index_jp.getComponent(2);
						JLabel jb_close = (JLabel) index_jp.getComponent(4);
						index_jp.updateUI();
					}
					jp.updateUI();														//轮询结束以后再更新界面
				}
		
				@Override
				public void mouseExited(MouseEvent e) {									//当鼠标退出区域面板的时候
					// The pointer must really be outside the card's bounds, not just over a child
					// such as the adopt button, before the card collapses.
					Dimension dim = jp.getSize();
					// 当从页面中出去或者进行应该检测鼠标的位置
					if (e.getX() < 0 || e.getY() < 0 || e.getX() >= dim.getWidth() || e.getY() >= dim.getHeight()) {
		
						if (jp.getHeight() == new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()) {
							jb_text.setText(result_str);
							jb_text.setForeground(Color.black);			 			 	
							jb_text.setFont(f_jb_text);
							jb_result.setFont(f_jb_text);
							jb_Close.setVisible(false);
							jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(), new Double(32 * rt).intValue()));
						}
						jp.updateUI();
					}
				}
		
				@Override
				public void mouseEntered(MouseEvent e) {								//鼠标移动到区域上来的时候
					// The card is only expanded while it is at the collapsed height.
					if (jp.getHeight() == new Double(32 * rt).intValue()) {				//如果当前的面板大小为原来的大小的话
						result_str = jb_text.getText();									//保存当前的文字
						jb_result.setVisible(true);										//显示建议部分转换
						jb_text.setText(result_Arr.getType2());
						jb_text.setForeground(Color.gray);								//更改字体颜色
						jb_text.setFont(f_jb_text);
		
						jb_result.setFont(f_jb_text);
		
						jb_Close.setVisible(true);
						jp.setPreferredSize(new Dimension(new Double(320 * rt).intValue(),
								new Double(96 * rt + ((numf - 1) * 16)*rt ).intValue()));
					}
		
					jp.updateUI();
				}
		
				
				@Override
				public void mouseClicked(MouseEvent e) {								//当鼠标点击的时候	
		
				}
		});

		
		// 点击右边的关闭图标后，清除底纹并移除展开的面板
		jb_Close.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// 这里进行底色的变化

				try {
					String str = jp.getName();
					int map_index = Integer.parseInt(str);
					TextRange text_range = hashmap_searchRange.get(map_index);
					int sd = (text_range.getText()).indexOf(result_Arr.getWrong_word());
					book.select(text_range.getStart() + sd, result_Arr.getWrong_word().length());
					TextRange range = book.getSelectionRange();
					Cell cell = range.getCell();
					// When the word is inside a table cell, the shading is read from and written
					// to the whole search range instead of the selection.
					if (cell != null) {
						range = text_range;
					} else {
						range = book.getSelectionRange();
					}

					ShadingAttribute shadingAttr = new ShadingAttribute();
					ShadingAttribute shadingAttr2 = range.getShadingAttribute();

					// The same rule as in op0 applies: the pink highlight is cleared with a fresh
					// attribute, and other shading is reapplied as it is.
					if (shadingAttr2.getBackground().getRed() == 254
							&& shadingAttr2.getBackground().getGreen() == 176
							&& shadingAttr2.getBackground().getBlue() == 176) {
						shadingAttr.setTextureIndex(0);
					}else{
						shadingAttr = shadingAttr2;
					}
					range.setShadingAttribute(shadingAttr);

				} catch(Exception e2) {

				}
				// 移除展开的面板

				JPanel jpx = (JPanel) eb_Adopt.getParent().getParent();

				// Cards matching this card's expanded height are removed from the end of the list
				// first.
				int index = jpx.getComponentCount();
				for (int i = index - 1; i >= 0; i--) {

					JPanel index_jp = (JPanel) jpx.getComponent(i);
					if (index_jp.getHeight() == new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()) {
						jpx.remove(index_jp);
					}
					index_jp.updateUI();
				}

				// 根据上面的type信息可以获取到这个错误是什么类型；因此需要在这里不断的刷新
				String str_resValue = typeofindex(result_Arr.getType());
				EComboBox ecb = ecb2;
				jp.updateUI();
				jpx.updateUI();
				// Unlike op0, this call is not inside a try, so a malformed combo item throws
				// after both panels have been refreshed.
				changeCombox(ecb,str_resValue);
			}
		});
		
		// Adopting activates the document, locates the wrong word, clears or keeps its shading,
		// replaces it with the right word, and then removes the expanded cards and lowers the
		// category count.
		eb_Adopt.addActionListener(                            //当点击了采纳按钮之后
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {	
						//定位到错误部分
						Document now_workbook = Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
						if( now_workbook != book){
							book.activate();
						}

						System.out.println("click");
						String str = jp.getName();
						int map_index = Integer.parseInt(str);
						// As with a click, the card's parsed name selects the search range from
						// the shared map.
						TextRange text_range = hashmap_searchRange.get(map_index);
						
						//获取 要替换的内容
						int sd = (text_range.getText()).indexOf(result_Arr.getWrong_word());
						book.select(text_range.getStart() + sd, result_Arr.getWrong_word().length());

						//表格中使用按偏移计算的范围，否则使用当前选中的内容

						TextRange range = book.getSelectionRange();
						Cell cell = range.getCell();
						// In a table cell the range runs from the word's start to the end of the
						// search range, rather than using the selection.
						if (cell != null) {
							range = book.getRange(text_range.getStartOffset()+sd, text_range.getEndOffset());
						} else {
							range = book.getSelectionRange();
						}
						try {

							ShadingAttribute shadingAttr = new ShadingAttribute();

							ShadingAttribute shading = range.getShadingAttribute();  //获取当前的底纹
							System.out.println("+++++++++++++="+shading.getBackground());

							// When there is no background, fresh shading is applied and the
							// replacement runs. The colour check that follows then dereferences
							// the null background and throws, and the catch ends the block before
							// a second replacement.
							if(shading.getBackground()== null){
								// 将shading设置为新的类型
								long now_offset = range.getStartOffset();												// 绑定第一个节点的起始offset
								book.setOffset(now_offset);												// 将文本整體的定位offset调整到起始为止
								FindReplace finding = range.getFindReplace();
								finding.clearFormat();

								range.setShadingAttribute(shadingAttr);    												// 设置底纹
								// The FindReplace object comes from the range, so execute replaces
								// the wrong word with the right word within that range; the final
								// argument 4 is passed through as given.
								finding.execute(result_Arr.wrong_word, result_Arr.getRight_word(), 4);
								book.setOffset(now_offset);
								System.out.println("--"+range.getStartOffset() +"-----"+range.getEndOffset() );
								book.setOffset(now_offset);
								range.select(true);
							}

							//底纹
							if (shading.getBackground().getRed() == 254
									&& shading.getBackground().getGreen() == 176
									&& shading.getBackground().getBlue() == 176) {
								// Highlighted text first gets its pink shading reset to a fresh
								// attribute, and then the replacement runs from the saved start
								// offset.
								shading = shadingAttr;
								range.setShadingAttribute(shading);

								long now_offset = range.getStartOffset();												// 绑定第一个节点的起始offset
								range.setShadingAttribute(shading);    													// 重新修改
								book.setOffset(now_offset);                                                             //将文本整體的定位offset调整到起始为止
								FindReplace finding = range.getFindReplace();											//获取查找和替换对象
								finding.clearFormat();																//清楚格式
								finding.execute(result_Arr.wrong_word, result_Arr.getRight_word(), 4);                  //进行实例替换
								System.out.println("--"+range.getStartOffset() +"-----"+range.getEndOffset());
								book.setOffset(now_offset);
								range.select(true);

							} else{
								// Other shading is left untouched, and only the replacement runs.
								long now_offset = range.getStartOffset();												// 绑定第一个节点的起始offset
								book.setOffset(now_offset);                                                              //将文本整體的定位offset调整到起始为止
								FindReplace finding = range.getFindReplace();											 //获取查找和替换对象
								finding.clearFormat();																     //清楚格式
								finding.execute(result_Arr.wrong_word, result_Arr.getRight_word(), 4);                  //同一个位置中替换
								book.setOffset(now_offset);
								range.select(true);

							}

						} catch (Exception e1) {
						}
						// The adopting card is expanded at this point, so it is among the cards
						// removed here.
						JPanel jpx = (JPanel) eb_Adopt.getParent().getParent();

						int index = jpx.getComponentCount();
						for (int i = index - 1; i >= 0; i--) {
							JPanel index_jp = (JPanel) jpx.getComponent(i);
							if (index_jp.getHeight() == new Double(96 * rt + ((numf - 1) * 16) * rt).intValue()) {
								jpx.remove(index_jp);
							}
							index_jp.updateUI();
						}
						String str_resValue = typeofindex(result_Arr.getType());
						EComboBox ecb = ecb2;
						changeCombox( ecb,str_resValue);
						jp.updateUI();
						jpx.updateUI();

					}
		});		
		
		
		
		
		
		return jp;
		
	}
	
	
	//下面是辅助方法
	private static String typeofindex(String type){//通过type信息来判断标题头应该是什么样的
		// Maps a type code to the category label that changeCombox searches for in the combo
		// items; an unknown code gives "".
		String str = "";
		switch (type) {

			case "0":
				str = "语法错误";
				break;
			case "1":
				str = "语义错误";
				break;
			case "2":
				str = "标点错误";
				break;
			case "3":
				str = "常用词错误";
				break;
			case "4":
				str = "专名错误";
				break;
			case "5":
				str = "涉政错误";
				break;
				
			case "6":
				str = "搭配错误";
				break;

			default:
				str = "";
				break;
		}

		return str;
		
	}
	
	/**
	 * Rebuilds the combo items so that the count in item 0 and in the item containing the given
	 * label each drop by one. A category that reaches zero is dropped from the list. For example,
	 * "全部(5处)", "语法错误(2处)", "标点错误(1处)" with label "标点错误" become "全部(4处)", "语法错误(2处)".
	 */
	private static void changeCombox(EComboBox ecb,String index){
		int x = ecb.getItemCount();
		ArrayList<String> arr_list = new ArrayList<String>();
		for (int i = 0; i < x; i++) {
			// 前部分
			if (i == 0) {
				String str = (String) ecb.getItemAt(i);
				String[] str_res = str.split("\\(");
				// Splitting "全部(5处)" on "(" gives "全部" and "5处)", and splitting the second part on
				// "处" leaves "5". An item without "(" makes the index 1 lookup throw.
				String[] str_res2 = str_res[1].split("处");
				// str_res2代表的括号里的字符；str_res[0]表示括号前面的字符

				int xa = Integer.parseInt(str_res2[0]) - 1;
				arr_list.add(str_res[0] + "(" + xa + "处)");
			} else {
				String str = (String) ecb.getItemAt(i);
				if (str.indexOf(index) > -1) {
					String[] str_res = str.split("\\(");
					String[] str_res2 = str_res[1].split("处");

					int xa = Integer.parseInt(str_res2[0]) - 1;
					// Decrementing to zero leaves the category out of the rebuilt list.
					if (xa != 0) {
						arr_list.add(str_res[0] + "(" + xa + "处)");
					}

				} else {
					arr_list.add(str);
				}
			}
		}
		// The combo box is cleared and refilled in the same order from the new list.
		ecb.removeAllItems();
		for (int i = 0; i < arr_list.size(); i++) {
			ecb.addItem(arr_list.get(i));
		}
	}
	
}
