/*
 * Builds a Swing side panel that lets the user pick two open documents from twin drop-down lists,
 * compare them and browse the differences as a scrolling list of HTML labels. Pressing the start
 * button checks both documents with isReady and a remaining-use balance, then runs the comparison
 * on a worker thread that fills the difference list on the Swing thread and opens both documents
 * side by side. Most state is static and shared by every instance: the index-to-document map
 * filled by refreshDocList, the selected documents, the counters and the widgets themselves.
 * resetCompare clears marks and bookmarks only after a finished comparison has set
 * is_successful_cleared_mark to false, and doLayout sizes each difference row from its HTML text.
 */
package com.evbetro.compare;

import application.Application;
import application.ApplicationFactory;
import application.IApplication;
import application.Windows;
import application.beans.EButton;
import application.beans.EComboBox;
import application.beans.ELabel;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;

import com.evbetro.common.interests.AllFunctionInterests;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * 比对面板
 */
@SuppressWarnings("unused")
public class ComparePanel extends JPanel implements ActionListener,ApplicationListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as a 12-point face scaled by the screen ratio; doLayout overwrites it with the font
	 * of each difference label it measures, so after a layout pass it holds the last row's font.
	 */
	public static Font font_used_in_compare = new Font("微软雅黑", Font.PLAIN, scale(12));//存储当前比对功能中使用的字体
	/**
	 * Keys are the zero-based item indexes shared by both combo boxes, assigned by refreshDocList
	 * in workbook-then-document order; the start handler looks documents up by selected index, so
	 * the map and the two lists must be rebuilt together.
	 */
	private static Map<Integer, Document> allOpenedDocs = new HashMap<>();//用于存放获取到的文档对象,及其对应编号
	/**
	 * Set to zero by resetCompare and incremented on the Swing thread while the list is filled;
	 * header/footer rows, text-box rows and body rows that are not modifications each add one, and
	 * the total is shown in notice_label.
	 */
	private static volatile  AtomicInteger diff_count = new AtomicInteger(0);//用于计数文档中存在的不同之处个数
	/**
	 * Replaced at each comparison start and reused afterwards by the merge action.
	 */
	private static CompareUtil cmpInstance ;//用于存放一个比对后返回的结果实例
	/**
	 * Fixed 16-point font, not scaled, used only by doLayout to measure the similarity text width.
	 */
	private static Font font = new Font("微软雅黑", Font.PLAIN, 16);
    /**
     * True means no comparison marks need clearing, so resetCompare returns right after resetting
     * the widgets; the delayed task after a successful comparison sets it false, and resetCompare
     * sets it back to true at its end.
     */
    public static volatile boolean is_successful_cleared_mark = true;//检测当前清除比对痕迹操作是否成功
	/**
	 * Blocks a second start while a comparison runs; combo box events also leave the start button
	 * alone while it is set.
	 */
	public volatile AtomicBoolean is_comparing = new AtomicBoolean(false);//用以在大多数需要获取比对结果的操作前判断当前是否有正在进行的比对操作
	
	/**
	 * Holds one row panel per difference in display order and is the scroll pane's view; doLayout
	 * treats child 0 of each row as the label whose HTML decides the row height.
	 */
	private static JPanel diff_panel_stored_single_panel = new JPanel();//用于存放滚动列表框里面展现所有不同列表
	private static JPanel  taskPanel;//存放几个ECB的面板
	
	private static Windows office_windows;
	
	private static JScrollPane diff_list_scroll_pane;//存放列表框
	private static ELabel notice_label;//主界面中的提示标签
	private static ELabel std_file_label;//主界面中原始文档标签
	private static ELabel cmp_file_label;//主界面中比对文档标签
	private static ELabel similarity_label;//按钮下面一行的文档相似度标签
	
	public static EButton begin_compare_BTN;//开始比对按钮
	public static EButton exit_BTN;//退出比对按钮
	public static EButton merge_diff_result_ECB;//合并按钮
	public static EButton std_change_file_BTN;//更改原始文档按钮
	public static EButton cmp_change_file_BTN;//更改对比文档按钮
	
	public static volatile Document std_doc; //用以存储进行比较的原始文档对象
	public static volatile Document cmp_doc; //用以存储进行比较的比对文档对象
	
	private static EComboBox cmp_doc_ECB;//存放文档对象的下拉框
	private static EComboBox std_doc_ECB;//存放文档对象的下拉框
	
	/**
	 * Recomputed in each doLayout as the sum of row heights plus 5 per row.
	 */
	private static int diff_list_pane_total_height = 0;//整个滚动面板的高度
	private static int selectedIndex = 0;
	private static int similarity_label_with  = 0;//相似度标签文本的宽度
	/**
	 * Height of the last measured row label, taken from its HTML view.
	 */
	private static int single_diff_label_height ;//每一个标签的高度

	private static int task_panel_width = 0;
	
	public static String std_doc_path = "";//存放原始文档路径的变量
	public static String cmp_doc_path = "";//用以存放对比文档路径的变量
	public static String originDocPath = "";//存储原始文档路径
	public static String originDocName = "";//存储原始文档名字
	
	public static String diff_text_in_JLabel = "";//存储每个JLabel中存储的不同之处的文本
	/**
	 * HTML fragment that marks a body row as a modification; such rows are not counted in
	 * diff_count, and doLayout hides the row just before any row whose text contains it.
	 */
	public static String modify = "</b>页 <font color=\"4BC758\"><b>修改：</b></font>";
	public static String compare_request_address = BaiduConfig.INTERESTS_SERVER_ADD+"/compare";
	
	/**
	 * Read by the exit handler, which clears the highlight at both bookmarks when nowDoc and
	 * anotherDoc are non-null; within this class anotherDoc is only ever reset to null.
	 */
	private static Document nowDoc;//存储当前合并完成的文档对象
	private static Document anotherDoc;//存储合并文档时生成的那份中间的比对文档对象
	private static BookMark nowBMK;//存储当前文档中一个书签
	private static BookMark anotherBMK;//存放中间文档中的书签
	
	private static Long time_for_judge_will_execute_function = 0L;
	/**
	 * Result of the open dialog; only element 0 is used, and null means the dialog was cancelled.
	 */
	private String []chosen_file_path;//用以获取当前选中的文件路径，更改比对文档按钮、更改原始文档按钮会用到它
	
	/**
	 * Extension filter passed to the open dialog; isLegal repeats the same check on the chosen
	 * path.
	 */
	private String[] support_file_type= { "doc", "docx" };	
	
	/**
	 * Tags removed from a row's label text in doLayout before the text is measured; each one is
	 * removed wherever it occurs.
	 */
	private String []HTML_mark_text = {
			"<font color=\"4BC758\">","<html>","</html>","<b>","</b>","<font>","</font>","<font color=\"F76F6F\">"
			,"<font color=\"6496E2\">","<text>","</text>","<font color=\"A8A8A8\">"};
	
	/**
	 * 构造函数，新建ComparePanel对象
	 */
	public ComparePanel()
	{
		//设置布局
		setLayout(new BorderLayout());
		setBorder(null);
		taskPanel = new JPanel();
		taskPanel.setBackground(Color.white);
		// The scaled 115-unit top inset leaves room for the manually placed controls; under
		// BorderLayout every add without a constraint goes to CENTER, so only the last one added,
		// the scroll pane, is sized by the layout while the rest keep the bounds set here and in
		// doLayout.
		taskPanel.setBorder(new EmptyBorder(scale(115), scale(10), scale(0), scale(10)));
		taskPanel.setLayout(new BorderLayout());
		
		cmp_doc_ECB = new EComboBox();//存放文档对象的下拉框
		// getWidth() is still 0 while the constructor runs, so these widths are provisional;
		// doLayout sets the real ones from the panel width.
		cmp_doc_ECB.setBounds(scale(60), scale(32), getWidth()-130, scale(20));
		std_doc_ECB = new EComboBox();//存放文档对象的下拉框
		std_doc_ECB.setBounds(scale(60), scale(7), getWidth()-130, scale(20));
		
		begin_compare_BTN = new EButton();	
		begin_compare_BTN.setText("开始比对");
		begin_compare_BTN.setToolTipText("将当前文档与列表框中选中的文档进行比较并标记不同之处（仅限文字内容）");
		begin_compare_BTN.setBounds(scale(5),scale(57), scale(77), scale(20));
	
		exit_BTN = new EButton();
		exit_BTN.setText("退  出");
		exit_BTN.setToolTipText("结束两个文档的比对，并清除比对产生的标记");
		exit_BTN.setBounds(scale(95),scale(57), scale(77), scale(20));
		
		std_change_file_BTN = new EButton();
		std_change_file_BTN.setText("浏览");
		// Also provisional: with width 0 this scales -20, and doLayout moves both browse buttons
		// to 70 pixels from the right edge.
		std_change_file_BTN.setBounds(scale(getWidth()-20),scale(7), scale(45), scale(20));//更改原始文档按钮
		std_change_file_BTN.setVisible(true);
		cmp_change_file_BTN = new EButton();
		cmp_change_file_BTN.setText("浏览");
		cmp_change_file_BTN.setBounds(scale(getWidth()-20),scale(32), scale(45), scale(20));//更改比对文档按钮
		cmp_change_file_BTN.setVisible(true);
		
		merge_diff_result_ECB = new EButton();
		merge_diff_result_ECB.setText("合并结果");
		merge_diff_result_ECB.setToolTipText("将两份文档比较的差异结果合并为一份文档中进行查看");
		merge_diff_result_ECB.setBounds(scale(185),scale(57), scale(77), scale(20));
		// Enabled only by the delayed task that runs one second after a comparison with results.
		merge_diff_result_ECB.setEnabled(false);//初始化禁用合并功能
		
		office_windows = Application.getWindows();
		IApplication iApplication = ApplicationFactory.getApplication(office_windows);
		// Registers this panel so statusChanged receives application events that rebuild the
		// document lists.
		iApplication.addApplicationListener(this);
	
		notice_label = new ELabel("<html>点击“开始比对”后展示文档文本不同之处</html>");
		notice_label.setVisible(true);
		notice_label.setBounds(scale(9), scale(82), scale(400), scale(20));
		
		similarity_label = new ELabel("<html>相似度：</html>");
		similarity_label.setVisible(false);
		// Hidden until a comparison fills the list, and hidden again by resetCompare.
		similarity_label.setBounds(scale(49), scale(96), scale(900), scale(20));
		
		//原始、对比文档标签
		std_file_label = new ELabel("原始文档：");
		std_file_label.setBounds(scale(5), scale(7), scale(75), scale(20));
		cmp_file_label = new ELabel("对比文档：");
		cmp_file_label.setBounds(scale(5), scale(32), scale(75), scale(20));
		
		diff_panel_stored_single_panel.setBackground(Color.WHITE);
		diff_panel_stored_single_panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
		// The view grows downward only; horizontal scrolling is turned off so long rows wrap
		// instead.
		diff_list_scroll_pane = new JScrollPane(diff_panel_stored_single_panel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
						// 重写getPreferredSize
						private static final long serialVersionUID = 1L;
	
						// Returns a fixed 300 by 400 whatever size is stored with
						// setPreferredSize.
						public Dimension getPreferredSize() {
							return new Dimension(300, 400);
						}
				};
		diff_list_scroll_pane.setViewportView(diff_panel_stored_single_panel);
		diff_list_scroll_pane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		diff_list_scroll_pane.setBackground(Color.WHITE);
		
		taskPanel.add(cmp_doc_ECB);
		taskPanel.add(std_doc_ECB);
		
		taskPanel.add(begin_compare_BTN);
		taskPanel.add(exit_BTN);
		taskPanel.add(merge_diff_result_ECB);
		taskPanel.add(notice_label);

		taskPanel.add(std_file_label);//原始文档标签
		taskPanel.add(cmp_file_label);//对比文档标签
		taskPanel.add(std_change_file_BTN);//更改原始文档按钮
		taskPanel.add(cmp_change_file_BTN);//更改比对文档按钮
		taskPanel.add(similarity_label);
		taskPanel.add(diff_list_scroll_pane);//将列表框放置在窗口中
		// Scrolls 20 pixels per wheel or arrow step instead of the default single pixel.
		diff_list_scroll_pane.getVerticalScrollBar().setUnitIncrement(20);//设置滚动步长
		
		// All seven sources route to actionPerformed, which tells them apart by source; the two
		// combo boxes fall through to its final branch.
		exit_BTN.addActionListener(this);
		std_doc_ECB.addActionListener(this);
		cmp_doc_ECB.addActionListener(this);
		begin_compare_BTN.addActionListener(this);
		std_change_file_BTN.addActionListener(this);
		cmp_change_file_BTN.addActionListener(this);
		merge_diff_result_ECB.addActionListener(this);
		
		// Starts the 500 ms poller, then fills both lists once so they are populated before the
		// first status event.
		checkHasWorkbookOpened();
		refreshDocList();
		add(taskPanel, BorderLayout.CENTER);
		
	}
	
	/**
	 * Dispatches on the event source: start, exit, merge, the two browse buttons, and otherwise a
	 * combo box change; any exception escaping a branch is printed and swallowed.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		
		try {
			if (arg0.getSource() == begin_compare_BTN) {
				
				if(!is_comparing.get()) {
					try {
					    // Must run before is_comparing is set, because resetCompare sets it false
					    // and re-enables the buttons that the next two lines disable.
					    resetCompare();//重置比对
						is_comparing.set(true);
					    begin_compare_BTN.setEnabled(false);
						exit_BTN.setEnabled(false);
						
						// A selected index of -1, or one missing from the map, yields null.
						std_doc = allOpenedDocs.get(std_doc_ECB.getSelectedIndex());
						cmp_doc = allOpenedDocs.get(cmp_doc_ECB.getSelectedIndex());
						
						originDocPath = std_doc.getWorkbook().getAbsolutePath();
						if(std_doc==null||cmp_doc==null) {
							is_comparing.set(false);
							begin_compare_BTN.setEnabled(true);
							exit_BTN.setEnabled(true);
							CompareDialog.is_dialog_closed.set(true);
							return;
						}
						// isReady shows its own message for each rejected condition, so this
						// branch only restores the buttons.
						if(!isReady(std_doc)||!isReady(cmp_doc)) {
							is_comparing.set(false);
							begin_compare_BTN.setEnabled(true);
							exit_BTN.setEnabled(true);
							return;
						}
						
						// Only a positive balance for the "compare" key allows the run; zero or
						// less shows the used-up message instead.
						long result = AllFunctionInterests.getInterestsInstance().getInterestsBalance("compare");
						System.out.println("request result:"+result);
						if(result>0) {
							//比较通过，执行比对功能
							notice_label.setText("正在比对...");

							cmpInstance = CompareUtil.getInstance();//获取到比对对象
							// The wait dialog is built here but started with execute() only after
							// the worker thread has been started.
							CompareDialog  comparingUI = new CompareDialog(new ComparingUI(Application.getMainFrame()));//把等待界面放置在最前面
							
					        // Worker thread: computes body differences, then header/footer
					        // information for both documents compared page by page; any exception
					        // in the header/footer step leaves that list empty so the body result
					        // still counts.
					        Thread compareTH = new Thread(()->{
					          boolean b =  cmpInstance.calculateDiffs(cmp_doc, std_doc);
					          LinkedList<String[]> std_info = new LinkedList<>();
							  LinkedList<String[]> cmp_info = new LinkedList<>();
							  LinkedList<String[]> head_and_foot_diff = new LinkedList<>();
							  try {
								  std_info = CompareUtil.getHeaderAndFootInfo(cmp_doc,cmpInstance);
									
								  cmp_info = CompareUtil.getHeaderAndFootInfo(std_doc,cmpInstance);
									
								  head_and_foot_diff = HeaderAndFooterCompare.getHeadFootDiffByPage(std_info, cmp_info);
								
								  }catch(Exception e) {
									  
								  }
					          System.out.println("Compare?"+b);
					          if(!b) {
					          	// On failure no marks are left to clear, so the flag is set true
					          	// before resetCompare, which then only resets the widgets.
					          	is_successful_cleared_mark = true;	
					          	CompareDialog.is_dialog_closed.set(true);
					          	resetCompare();
					          	return;
					          }
		
							// No body difference, no page whose header or footer differs and no text
							// box difference means nothing differs: the wait dialog is closed, the
							// buttons are re-enabled and the user is told the texts are the same, so
							// no side-by-side view is opened.
							HashMap<Integer, JPanel> jPanelHashMap = TextFrameCompare.compareTextFrameDiff(std_doc, cmp_doc);
							// A header/footer entry counts as unchanged only when elements 1 and 2
							// are both null; an empty list passes allMatch.
							if(CompareUtil.stored_diff_symbols.size() == 0&&head_and_foot_diff.stream().allMatch(d -> d[1] == null && d[2] == null)&&(jPanelHashMap==null||jPanelHashMap.isEmpty())) {
								notice_label.setText("<html>点击“开始比对”后展示文档文本不同之处</html>");
								if(comparingUI!=null) {
									
									if(comparingUI.comparingUI!=null) {
										comparingUI.comparingUI.dispose();//关闭等待弹窗
									}
									
									comparingUI.cancel(true);
								}
								CompareDialog.is_dialog_closed.set(true);
								is_comparing.set(false);
								begin_compare_BTN.setEnabled(true);
								exit_BTN.setEnabled(true);
								
								Application.getDialogs().showMessageDialog("两份文档的文本内容相同");
								return;
					        }
							if(comparingUI!=null) {
								
								if(comparingUI.comparingUI!=null) {
									comparingUI.comparingUI.dispose();//关闭等待弹窗
								}
									
									comparingUI.cancel(true);
									CompareDialog.is_dialog_closed.set(true);
								}									
							
							// A final copy is needed because head_and_foot_diff is reassigned
							// above and cannot be captured by the lambda.
							final LinkedList<String[]> head_foot_diff_result = head_and_foot_diff;
							try {
							// invokeAndWait blocks the worker until the list is built on the Swing
							// thread, so the side-by-side view opens only after the results are
							// shown; a failure here is printed and the worker carries on.
							SwingUtilities.invokeAndWait(()->{
							for(String []single_diff:head_foot_diff_result) {
								// Entries for which createDiffList returns null are skipped and
								// not counted.
								JPanel diffPane = cmpInstance.createDiffList(cmp_doc, std_doc, null, single_diff);
								if(diffPane!=null) {
									diff_panel_stored_single_panel.add(diffPane);////将组合后的显示结果添加至滚动面板中
									diff_count.getAndIncrement();//每处理一个不同结果，便进行计数操作
								}
								
							}
							// Section headings are added only when at least one header/footer row
							// exists: with two such rows the order becomes heading, row, row, body
							// heading, then the body rows.
							if(diff_panel_stored_single_panel.getComponentCount()>0) {
								JPanel diffPane = cmpInstance.createDiffList(cmp_doc, std_doc, "页眉页脚", null);
								diff_panel_stored_single_panel.add(diffPane,0);
								diffPane = cmpInstance.createDiffList(cmp_doc, std_doc, "正文", null);
								diff_panel_stored_single_panel.add(diffPane);
							}
						
							for(String r:CompareUtil.stored_diff_symbols) {
								JPanel diffPane = cmpInstance.createDiffList(cmp_doc, std_doc, r, null);
								// Counts a body row unless its label contains the modification
								// fragment or the partial-difference heading, so a deletion row
								// adds one while a modification row adds none.
								String content = ((JLabel)diffPane.getComponent(0)).getText();
								if(!content.contains(modify)&&
										!content.contains("部分差异："+"</b></html>")) {
									diff_count.getAndIncrement();//每处理一个不同结果，便进行计数操作，删减、添加才进行计数操作
								}
								diff_panel_stored_single_panel.add(diffPane);//将组合后的显示结果添加至滚动面板中
							}
							 if(jPanelHashMap!=null&&jPanelHashMap.size()>0){
								 // Keys are read from 1 up to size, so text-box rows must be
								 // numbered consecutively from 1.
								 for (int i = 1; i <= jPanelHashMap.size(); i++) {
									 System.out.println("number:" + i);
									 diff_panel_stored_single_panel.add(jPanelHashMap.get(i));//将组合后的显示结果添加至滚动面板中
									 diff_count.getAndIncrement();//每处理一个不同结果，便进行计数操作
								 }
							 }
							 
							int totalHigh2 =  45*diff_panel_stored_single_panel.getComponentCount();
							notice_label.setText("<html>对比结果：共有<b>"+(diff_count.get())+"</b>个不同之处</html>");
							//展示相似度
							similarity_label.setText("<html>文本相似度："+String.format("%.2f", (100.0f-(CompareUtil.total_diff_text_length)))+"%</html>");
							similarity_label.setVisible(true);
							});
							} catch(Exception e) {
								System.out.println(e.toString());
							}
							
							try {
								
								// Both documents are scrolled to the start at 85% zoom with page
								// spacing shown; cmp_doc is activated last so it is the active
								// window, and any failure here is ignored.
								std_doc.activate();
								std_doc.setOffset(0L);
								std_doc.getDocumentView().setZoom(85);
								std_doc.getDocumentView().getPageView().setDocHideSpace(false);
								
								cmp_doc.activate();
								cmp_doc.setOffset(0L);
								cmp_doc.getDocumentView().setZoom(85);
								cmp_doc.getDocumentView().getPageView().setDocHideSpace(false);
								cmp_doc.activate();

							} catch(Exception e1) {
								
							}
							
							
							// Side-by-side view is requested by window name, then synchronized
							// scrolling is switched on.
							office_windows.compareSideBySideWith(std_doc.getName()+" - "+std_doc.getName());
							office_windows.compareSideBySideWith(std_doc.getName());
							office_windows.setSyncScrollingSideBySide(true);
							
							// After one second the buttons come back, merge is enabled and the
							// flag is set false so the next reset clears the comparison marks.
							Executors.newScheduledThreadPool(1).schedule(()->{
								CompareDialog.is_dialog_closed.set(true);
								begin_compare_BTN.setEnabled(true);
								exit_BTN.setEnabled(true);
								merge_diff_result_ECB.setEnabled(true);
								is_successful_cleared_mark = false;
								is_comparing.set(false);
							}, 1, TimeUnit.SECONDS);
					        });
						
					        // The worker and the wait dialog run at the same time; the worker
					        // closes the dialog once results are ready.
					        compareTH.start();
							comparingUI.execute();
						} else {
							//比对权益使用完，弹窗提示用户
							Application.getDialogs().showMessageDialog("您的比对权益次数已用完");
							begin_compare_BTN.setEnabled(true);
							exit_BTN.setEnabled(true);
							is_comparing.set(false);
							CompareDialog.is_dialog_closed.set(true);
						}
					} catch(Exception ee) {
						is_comparing.set(false);
						begin_compare_BTN.setEnabled(true);
						exit_BTN.setEnabled(true);
						CompareDialog.is_dialog_closed.set(true);
						notice_label.setText("<html>点击“开始比对”后展示文档文本不同之处</html>");
						System.out.println("比对异常..."+ee.toString());
					}
					
				}
			} else if (arg0.getSource() == exit_BTN) {
				// Start and merge are disabled at once, while the reset and window restore run
				// later on the Swing thread.
				begin_compare_BTN.setEnabled(false);
				merge_diff_result_ECB.setEnabled(false);
				notice_label.setText("清除比对痕迹中...");
				SwingUtilities.invokeLater(()->{
					resetCompare();
					// Side-by-side view is broken and the window state restored only when an
					// active window exists.
					if(Application.getWindows().getActiveWindow()!=null) {
						office_windows.breakSideBySide();//打破并排查看
						office_windows.getActiveWindow().setState(2);//重置窗口大小
					}
					//清除书签处的高亮
					
					if(anotherDoc!=null&&nowDoc!=null) {
						// Highlights are painted white only where the bookmarks still exist in
						// their documents.
						if(nowDoc.getBookmarks().get(nowBMK.getName())!=null) {
							nowBMK.getRange().highlight(new Color(255, 255, 255, 255));//将高亮消除
						}
						if(anotherDoc.getBookmarks().get(anotherBMK.getName())!=null) {
							// Covers one position either side of the bookmark start, clamped at 0:
							// a start of 10 gives 9 to 11, a start of 0 gives 0 to 1.
							anotherDoc.getRange(anotherBMK.getStartPosition2()-1>0?anotherBMK.getStartPosition2()-1:0, anotherBMK.getStartPosition2()+1).highlight(new Color(255, 255, 255, 255));//将高亮消除
						}	
						anotherDoc = null;
					}
					// Comparing a document with itself is not allowed, so the start button stays
					// off when both lists point at the same entry.
					if(std_doc_ECB.getSelectedIndex()==cmp_doc_ECB.getSelectedIndex()) {
						begin_compare_BTN.setEnabled(false);
					}
				});
				
			} else if (arg0.getSource() == merge_diff_result_ECB) {

				try {
				
					merge_diff_result_ECB.setEnabled(false);
					begin_compare_BTN.setEnabled(false);
					
					// Merging needs at least one body difference and a known path for the original
					// document.
					if(CompareUtil.stored_diff_symbols.size()>0 && !"".equals(originDocPath)) {
						office_windows.breakSideBySide();//打破并排查看
						office_windows.resetPositionSideBySide();//重置并排窗口位置
						cmpInstance.createResultWord(std_doc);
						// Both buttons return one second after the merged document is requested.
						Executors.newScheduledThreadPool(1).schedule(()->{
							merge_diff_result_ECB.setEnabled(true);
							begin_compare_BTN.setEnabled(true);
						}, 1l, TimeUnit.SECONDS);
	
					}
				} catch(Exception e) {
					begin_compare_BTN.setEnabled(true);
					System.out.println("合并异常!.........");
				}
			} else if(arg0.getSource()== std_change_file_BTN) {
				//点击“浏览”按钮，打开一个窗口，实现文件的上传		
				chosen_file_path = Application.getDialogs().showOpenDialog(null, "选择文件",
								support_file_type, false);
				if(chosen_file_path==null) {
					return;
				}
				String modelPath = chosen_file_path[0];
				
				//若上传的文档与对比文档相同，不予上传
				if(cmp_doc_path.equals(modelPath)) {
					Application.getDialogs().showMessageDialog("上传的文档不能与对比文档为同一个文档");
					return;
				}
				
				if(isLegal(modelPath)) {
					// The workbook is opened on the Swing thread, then the map is searched for an
					// entry whose workbook path equals the chosen path; with several matches the
					// last one is selected, and with none the selection is unchanged.
					SwingUtilities.invokeLater(()->{
					Application.getWorkbooks().openWorkbook(modelPath);
					for (int i = 1; i <= allOpenedDocs.size(); i++) {
						if (modelPath.equals(allOpenedDocs.get(i - 1).getWorkbook().getAbsolutePath())) { //判断当前选中的文档路径与打开文件文档集的路径是否相同
							std_doc_ECB.setSelectedIndex(i - 1);
						}
					}
					});
				}
				
			} else if(arg0.getSource()== cmp_change_file_BTN) {
				chosen_file_path = Application.getDialogs().showOpenDialog(null, "选择文件",
						support_file_type, false);
				if(chosen_file_path==null) {
					return;
				}
				String modelPath = chosen_file_path[0];

				//若上传的文档与标准文档相同，不予上传
				if(std_doc_path.equals(modelPath)) {
					Application.getDialogs().showMessageDialog("上传的文档不能与标准文档为同一个文档");
					return;
				}
				
				if(isLegal(modelPath)) {
					SwingUtilities.invokeLater(()->{
						Application.getWorkbooks().openWorkbook(modelPath);
						for (int i = 1; i <= allOpenedDocs.size(); i++) {
							if (modelPath.equals(allOpenedDocs.get(i - 1).getWorkbook().getAbsolutePath())) { //判断当前选中的文档路径与打开文件文档集的路径是否相同
								cmp_doc_ECB.setSelectedIndex(i - 1);
							}
						}
					});
				}
			} else {
				// Combo box changes enable start only when the two selections differ, and only
				// when no comparison is running.
				if(!is_comparing.get()) {
					if(std_doc_ECB.getSelectedIndex()==cmp_doc_ECB.getSelectedIndex()) {				
						begin_compare_BTN.setEnabled(false);
					} else {
						begin_compare_BTN.setEnabled(true);
					}
				}
			}
		} catch(Exception e) {
			System.out.println(e.toString());
		}
		
	}
	
	/**
	 * Accepts a path ending in .doc or .docx, matched case-sensitively, so "A.DOCX" is rejected; a
	 * hidden file whose name after the last separator starts with "$" and is under 2048 bytes is
	 * also rejected with a message.
	 */
	private boolean isLegal(String s) {
		boolean b = true;
		File file = new File(s);
		if(!s.endsWith(".doc")&&!s.endsWith(".docx")) {
			b = false;
		}
		if(file.isHidden()&&s.substring(s.lastIndexOf(File.separator)+1).startsWith("$")&&
				file.length()<2048) {
			Application.getDialogs().showMessageDialog("请勿上传已打开文档的对应缓存文件");
			b = false;
		}
		return b;
	}
	
	
	/**
	 * Only events of type 3845 are handled: they repaint both panels and rebuild the document
	 * lists; all other types are ignored.
	 */
	@Override
	public void statusChanged(ApplicationEvent applicationEvent) {
		
		switch (applicationEvent.getType()) {
		
			case 3845:
			taskPanel.updateUI();
			refreshDocList();//刷新各按钮		
			diff_panel_stored_single_panel.updateUI();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 重置比对，重置整个比对窗口
	 */
	private void resetCompare()
	{
        //初始化比对窗口，将各按钮及其他信息重置
		try {
			// The widgets and counters are reset first in every case; the document cleanup below
			// runs only while comparison marks are still in place.
			begin_compare_BTN.setEnabled(true);
			exit_BTN.setEnabled(true);
			//重置页面布局或者说状态
			notice_label.setText("<html>点击“开始比对”后展示文档文本不同之处</html>");
			diff_count.set(0);
			similarity_label.setVisible(false);
			
			diff_panel_stored_single_panel.removeAll();
			diff_panel_stored_single_panel.updateUI();
			merge_diff_result_ECB.setEnabled(false);
			
			taskPanel.updateUI();
			is_comparing.set(false);
			
			// Returns here when there is nothing to clear, leaving the flag true as set at the end
			// of the method.
			if(is_successful_cleared_mark) {
				return;
			}
			try {
				// Each document is cleaned in its own try, so a failure on the original document
				// still lets the comparison document be cleaned.
				if(std_doc!=null&&std_doc.getWorkbook()!=null) {
					if(std_doc.isTrackRevision()) {
						std_doc.stopTrackRevision();
					}
					HeaderAndFooterCompare.clearDiffBookmark(std_doc);//清除由本功能标记的书签
					CompareUtil.clearMark(std_doc,0);//清楚比对标记，将标记删除
				}
			}catch(Exception e) {
				System.out.println("1..."+e.toString());
			}
			try {
				if(cmp_doc!=null&&cmp_doc.getWorkbook()!=null) {
					if(cmp_doc.isTrackRevision()) {
						cmp_doc.stopTrackRevision();
					}
					HeaderAndFooterCompare.clearDiffBookmark(cmp_doc);//清除由本功能标记的书签
					CompareUtil.clearMark(cmp_doc,1);
				}
			}catch(Exception e) {
				System.out.println("2..."+e.toString());
			}
			
			// Comparison values are reset only after both documents have been cleaned.
			CompareUtil.initValue();
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("重置比对出现异常");
		}
		// Set even after an exception, so a failed cleanup is not retried on the next reset.
		is_successful_cleared_mark = true;
	}
	
	/**
     * 重新布局，并计算不同之处列表中各标签的高度
     */
    @Override
    public void doLayout() {
        try {
        	// The base layout runs first so the scroll pane gets its bounds before the rows are
        	// measured.
        	super.doLayout();

        	diff_list_pane_total_height = 0;
        	task_panel_width = getWidth();
        	// Measured on the raw label text, tags included, with the fixed 16-point font.
        	similarity_label_with = (int)getFontMetrics(font).getStringBounds(similarity_label.getText(), getGraphics()).getWidth();
        	
            // Places the similarity label relative to the right edge: a 400-pixel panel with
            // 150-pixel text gives x = 350.
            similarity_label.setBounds(task_panel_width-similarity_label_with+100, scale(96), scale(900), scale(20));
            // The lists span from 65 to 170 pixels short of the right edge, and the browse buttons
            // sit 70 pixels from it.
            std_doc_ECB.setBounds(scale(65), scale(7), getWidth()-170, scale(20));
            cmp_doc_ECB.setBounds(scale(65), scale(32), getWidth()-170, scale(20));
            std_change_file_BTN.setBounds(task_panel_width-70, scale(7), scale(45), scale(20));
            cmp_change_file_BTN.setBounds(task_panel_width-70, scale(32), scale(45), scale(20));
           
            if(diff_panel_stored_single_panel.getComponentCount()>0) {
            	for(int i=0;i<diff_panel_stored_single_panel.getComponentCount();i++) {
            		// Rows whose child 0 cannot be read as a JLabel inside a JPanel are skipped.
            		try {
						((JLabel)((JPanel)diff_panel_stored_single_panel.getComponent(i)).getComponent(0)).getText();
					} catch(Exception e) {
						System.out.println(".........."+e);
						continue;
					}
            		diff_text_in_JLabel = ((JLabel)((JPanel)diff_panel_stored_single_panel.getComponent(i)).getComponent(0)).getText();
            		for(String s:HTML_mark_text) {
            			// A modification row hides the row just before it.
            			if(diff_text_in_JLabel.contains(modify)) {
            				diff_panel_stored_single_panel.getComponent(i-1).setVisible(false);//隐藏“修改：”对应的面板
            			} 
            			diff_text_in_JLabel = diff_text_in_JLabel.replace(s,"");
            		}
            		JLabel single_diff_text_label = ((JLabel)((JPanel)diff_panel_stored_single_panel.getComponent(i)).getComponent(0));
            		font_used_in_compare = single_diff_text_label.getFont();//获取存储不同文本的标签的字体类型
            		single_diff_text_label.setBounds(10, 5, task_panel_width-80, 15);
            		// The HTML view is fixed at the label width with unbounded height, so its
            		// minimum span on the vertical axis is the wrapped text height; a 380-pixel
            		// panel gives a 300-pixel label width.
            		View v = BasicHTML.createHTMLView(single_diff_text_label, diff_text_in_JLabel);
            		v.setSize(task_panel_width-80, Integer.MAX_VALUE);
            		single_diff_label_height = (int)v.getMinimumSpan(1);
            		single_diff_text_label.setBounds(10, 5, task_panel_width-80, single_diff_label_height);
            		
            		// Each row asks for 60 pixels less than the panel width and 10 pixels more
            		// than its text height.
            		diff_panel_stored_single_panel.getComponent(i).setPreferredSize(new Dimension(task_panel_width-60, single_diff_label_height+10));
            		//获取到Panel的高度，刷新至滚动列表高度
            		diff_list_pane_total_height += diff_panel_stored_single_panel.getComponent(i).getHeight()+5;
            	}
            }
            
            
	      //将滚动面板的首选高度设为所有不同之处的总高度，使其可滚动
	        diff_panel_stored_single_panel.setPreferredSize(new Dimension(getWidth(),diff_list_pane_total_height));
	        diff_list_scroll_pane.setPreferredSize(new Dimension(task_panel_width,diff_list_pane_total_height));	
	        diff_list_scroll_pane.updateUI();
	       
	        updateUI();
	        
		} catch (Exception e) {
			System.out.println("doLayout Error!");
			e.printStackTrace();
		}
    }
    
  
	
	/**
	 * Returns false for null, for more than 2000 pages or more than 300000 characters, for any
	 * revisions or comments, and for a protected document; the size checks keep going, so a
	 * 2500-page document with comments shows two messages before returning.
	 */
	public boolean isReady(Document doc) {
		
		boolean result = true;
		
		try{
			
			if(doc==null) {
				System.out.println("doc is null..");
				return false;
			}
			if(doc.getPageCount()>2000) {
				Application.getDialogs().showMessageDialog("非常抱歉！暂不支持2000页以上页数的文档的分析比对");
				result = false;
			}
			if(doc.getText().length()>300000) {
				Application.getDialogs().showMessageDialog("非常抱歉！暂不支持三十万字以上的文档的分析比对");
				result = false;
			}
			
			
			if(doc.getRevisions().getCount()>0 ||
					doc.getRevisions().getCount()>0 ||
					doc.getComments().getCount()>0
					) {
				Application.getDialogs().showMessageDialog("当前或目标文档中存在未处理的修订或者批注信息，请全部处理完毕后再进行比对");
				return false;
			}			
			
			try {
				// A failure while reading the protection state is ignored and the document is
				// treated as unprotected.
				if(doc.isProtected()) {
					Application.getDialogs().showMessageDialog("非常抱歉！暂不支持对于启用保护密码或者限制编辑的文档的内容比对");
					return false;
				} 
			} catch(Exception e) {
				System.out.println("...");
			}
			
		} catch(Exception e) {
			System.out.println("ready error......");
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Selections remembered across a list rebuild.
	 */
	int std_selected_index = 0;
	int cmp_selected_index = 0; 
	
	/**
	 * 刷新文档列表
	 */
	private void refreshDocList()
	{
		try
		{
			// Panel contents are repainted before the lists are rebuilt.
			updateUI();
			if (Application.getWorkbooks().getAllWorkbooks().length != 0) { //若当前打开的文档数不为0
				allOpenedDocs.clear();
				Workbook[] openedFiles = Application.getWorkbooks().getAllWorkbooks();//获取当前打开的所有工作簿
				// Math.max turns the -1 of an empty list into 0.
				std_selected_index = Math.max(0, std_doc_ECB.getSelectedIndex());
				cmp_selected_index = Math.max(0, cmp_doc_ECB.getSelectedIndex());
				std_doc_ECB.removeAllItems();
				cmp_doc_ECB.removeAllItems();
				int total_index = 0;
				// Gains one space per entry, so each item string differs even when two documents
				// share a name: the first ends in one space, the second in two.
				String suffix_for_prevent_same_name = " ";
				for (int i = 0; i < openedFiles.length; i++) {
					openedFiles[i].getAbsolutePath();
					Document[] existDocs = openedFiles[i].getDocuments().getAllDocuments();//获取指定文档中打开的所有文件
					for (int j = 1; j <= existDocs.length; j++) {
						String openedFileName = openedFiles[i].getName();
						// For workbook names ending in .eio each document is listed as the base
						// name plus the document name; for any other workbook only the base name
						// is shown.
						if(openedFileName.endsWith(".eio")) {
							std_doc_ECB.addItem(openedFileName.substring(0, openedFileName.lastIndexOf("."))+" - "+existDocs[j-1].getName()+suffix_for_prevent_same_name);
							cmp_doc_ECB.addItem(openedFileName.substring(0, openedFileName.lastIndexOf("."))+" - "+existDocs[j-1].getName()+suffix_for_prevent_same_name);
							allOpenedDocs.put(total_index, existDocs[j-1]);
						} else {
							String shownName = openedFileName.lastIndexOf(".") >= 0 ? openedFileName.substring(0, openedFileName.lastIndexOf(".")) : openedFileName;
							std_doc_ECB.addItem(shownName + suffix_for_prevent_same_name);
							cmp_doc_ECB.addItem(shownName + suffix_for_prevent_same_name);
							allOpenedDocs.put(total_index, existDocs[j-1]);
						} 
						suffix_for_prevent_same_name += " ";
						total_index ++;
					}
				}
				
				// Restores the old selection, clamped to the last item: an old index of 5 with
				// three items selects index 2.
				std_doc_ECB.setSelectedIndex(Math.min(std_selected_index, std_doc_ECB.getItemCount()-1));
				cmp_doc_ECB.setSelectedIndex(Math.min(cmp_selected_index, cmp_doc_ECB.getItemCount()-1));
				
			} else {
				// With no workbook open both lists are emptied and the comparison is reset.
				std_doc_ECB.removeAllItems();
				cmp_doc_ECB.removeAllItems();
				
				resetCompare();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("重置文档列表异常...");
		}
	}
	
	// 定时检查是否有已打开的工作簿
	private void checkHasWorkbookOpened() {
		// Every 500 ms both lists are emptied when there is no active workbook, and merge is
		// disabled while at most one workbook is open.
		ScheduledExecutorService file_list_update_service = Executors.newScheduledThreadPool(1);
		file_list_update_service.scheduleAtFixedRate(() -> {
			if(Application.getWorkbooks().getActiveWorkbook() == null) {
				std_doc_ECB.removeAllItems();
				cmp_doc_ECB.removeAllItems();
			} 
			if(Application.getWorkbooks().getAllWorkbooks().length<=1)
			{
				merge_diff_result_ECB.setEnabled(false);
			}
		},0,500, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Multiplies by the shared screen ratio and truncates: with a ratio of 1.5, 12 becomes 18 and
	 * 115 becomes 172.
	 */
	private static int scale(int value){
        return new Double(value * ScaleRatio.getRatio()).intValue();
    }
	
	public static double getRatio() {
        // Screen resolution relative to 96 dpi: 144 dpi gives 1.5.
        return Toolkit.getDefaultToolkit().getScreenResolution() * (1.0 / 96.0);
    }
	
	/**
	 * Prints the screen size, that size divided by the default transform scale, and its ratios to
	 * the display mode size; nothing is returned or stored.
	 */
	public static void getScreen() {
		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = defaultToolkit.getScreenSize();
		double width2 = screenSize.getWidth();
		double height2 = screenSize.getHeight();
		System.out.printf("显示器尺寸：%s x %s%n", width2, height2);

		GraphicsDevice graphDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		graphDevice.getDisplayMode();

		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		AffineTransform tx = gc.getDefaultTransform();
		double uiScaleX = tx.getScaleX();
		double uiScaleY = tx.getScaleY();

		System.out.printf("显示器分辨率缩放比例，X：%s，Y：%s%n", width2 / uiScaleX, height2 / uiScaleY);
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int dpi = gd.getDisplayMode().getHeight();
		int dpi2 = gd.getDisplayMode().getWidth();

		System.out.println(width2 / dpi2 + "Current screen DPI: " + height2 / dpi);
		System.out.println(dpi2 / width2 + "Current screen 2 DPI: " + dpi / height2);
	}
	
}
