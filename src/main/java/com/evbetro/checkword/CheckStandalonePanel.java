/*
 * Builds the proofreading side panel: a button row, an error-type filter combo and a scrollable
 * stack of error cards for the active document, plus a swappable lexicon view. A check is queued
 * on a single background worker and runs in one of two modes: a local detector run paragraph by
 * paragraph (isStandalone), or an HTTP check per text chunk through checkWordSettingInterface.
 * Results live in the settings classes' per-document maps; each card action or document event
 * writes to those maps and then calls refreshPanelAndEComboBox to rebuild the cards and the combo
 * counts. The static jp_js instance is shared between the outer panel, every card and the static
 * document and workbook listeners.
 */
package com.evbetro.checkword;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONObject;
import com.xiaoleilu.hutool.json.JSONArray;
import com.syrotro.ai.ProofreadTool;
import com.evbetro.compare.RoundBorder;
import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The panel's root uses BorderLayout and holds exactly one of two children at a time, panel (the
 * check view) or the static jPanel (the lexicon view), as swapped by change.
 */
public class CheckStandalonePanel extends JPanel implements ActionListener {

	/**
	 * Screen scale factor that every pixel size is multiplied by; new Double(x * rt).intValue()
	 * truncates, so with rt = 1.25 a 77 px width becomes 96.
	 */
	static  double rt = ScaleRatio.getRatio();

	public static final String DATA_ERROR_TYPE = "error_type";

	public static final String DATA_START_IDX = "start_idx";

	public static final String DATA_END_IDX = "end_idx";
	
	public static final String DATA_FRAG_FIXED = "frag_fixed";

	public static final String DATA_FRAG_ORI = "frag_ori";

	public static final String DATA_ACTION = "action";

	public static final String DATA_EXPLAIN = "explain";

	/**
	 * Rebuilt by BaiduErrorType.init1 on every refreshEComboBox; resetPanelErrorPanel(String)
	 * reads it, so filtering only works after the combo has been refreshed at least once.
	 */
	public static List<BaiduErrorType> baiduErrorTypes;

	/**
	 * A fixed JSON document with a data array of per-paragraph entries (content, has_error,
	 * details); each fragment inside uses the same keys as the DATA_ constants plus id, offset,
	 * type and operation.
	 */
	public static String ss = "{\"data\":[{\"details\":[{\"sentence\":\"新华社北京21月2日电（记者翟翔、余俊杰）国家互连网信息办公室副主任赵泽良在国务院新闻办公室2日举行的新闻发布会上介绍，“世界互连网大会·互连网发展论坛”将于11月32日至24日在浙江乌镇举行。\",\"fragments\":[{\"explain\":\"月份错误不能大于12\",\"end_idx\":\"10.0\",\"offset\":\"15.0\",\"error_type_desc\":\"数值审核\",\"frag_ori\":\"21月2日\",\"error_type\":\"DIGITAL_ERROR\",\"action\":\"检查\",\"start_idx\":\"5.0\",\"id\":\"0_0_0\",\"frag_fixed\":\"\",\"type\":\"-1.0\",\"operation\":\"0.0\"},{\"explain\":\"组织机构名错误;该组织机构全称: ['互联网信息办公室']; 简称可以为： ['网信办']\",\"end_idx\":\"31.0\",\"offset\":\"63.0\",\"error_type_desc\":\"专名审核\",\"frag_ori\":\"国家互连网信息办公室\",\"error_type\":\"PROPER_ERROR\",\"action\":\"检查\",\"start_idx\":\"21.0\",\"id\":\"0_0_1\",\"frag_fixed\":\"互联网信息办公室\",\"type\":\"4.0\",\"operation\":\"0.0\"},{\"explain\":\"日错误并且小月不能大于30日\",\"end_idx\":\"85.0\",\"offset\":\"237.0\",\"error_type_desc\":\"数值审核\",\"frag_ori\":\"11月32日\",\"error_type\":\"DIGITAL_ERROR\",\"action\":\"检查\",\"start_idx\":\"79.0\",\"id\":\"0_0_2\",\"frag_fixed\":\"\",\"type\":\"-1.0\",\"operation\":\"0.0\"},{\"explain\":\"日错误并且大月不能大于31日\",\"end_idx\":\"85.0\",\"offset\":\"240.0\",\"error_type_desc\":\"数值审核\",\"frag_ori\":\"1月32日\",\"error_type\":\"DIGITAL_ERROR\",\"action\":\"检查\",\"start_idx\":\"80.0\",\"id\":\"0_0_3\",\"frag_fixed\":\"\",\"type\":\"-1.0\",\"operation\":\"0.0\"}]}],\"content\":\"新华社北京21月2日电（记者翟翔、余俊杰）国家互连网信息办公室副主任赵泽良在国务院新闻办公室2日举行的新闻发布会上介绍，“世界互连网大会·互连网发展论坛”将于11月32日至24日在浙江乌镇举行。\",\"has_error\":\"true\"},{\"details\":[{\"sentence\":\"红军不帕远征难,万水千闪只等闲。\",\"fragments\":[{\"end_idx\":\"4.0\",\"offset\":\"6.0\",\"error_type_desc\":\"字词错误\",\"frag_ori\":\"不帕\",\"error_type\":\"WORD_ERROR\",\"action\":\"替换\",\"start_idx\":\"2.0\",\"id\":\"1_0_0\",\"frag_fixed\":\"不怕\",\"type\":\"3.0\",\"operation\":\"2.0\"},{\"explain\":\"中英文标点符号误用\",\"end_idx\":\"8.0\",\"offset\":\"21.0\",\"error_type_desc\":\"标点错误\",\"frag_ori\":\",\",\"error_type\":\"PUNCTUATION_ERROR\",\"action\":\"替换\",\"start_idx\":\"7.0\",\"id\":\"1_0_1\",\"frag_fixed\":\"，\",\"type\":\"2.0\",\"operation\":\"2.0\"}]}],\"content\":\"红军不帕远征难,万水千闪只等闲。\",\"has_error\":\"true\"},{\"details\":[],\"content\":\"　　赵泽良表示，“世界互连网大会·互连网发展论坛”以“数字赋能 共创未来——携手构建网络空间命运共同体”为主题，同期还将举办世界互联网领先科技成果发布活动、“互联网之光”博览会、“直通乌镇”全球互联网大赛等活动。\",\"has_error\":\"false\"},{\"details\":[{\"sentence\":\"据悉，今年取消举办第七届世界互联网大会，改为以世界互联网大会组委会名意举办“世界互联网大会·互联网发展论坛”。\",\"fragments\":[{\"end_idx\":\"35.0\",\"offset\":\"99.0\",\"error_type_desc\":\"字词错误\",\"frag_ori\":\"名意\",\"error_type\":\"WORD_ERROR\",\"action\":\"替换\",\"start_idx\":\"33.0\",\"id\":\"3_0_0\",\"frag_fixed\":\"名义\",\"type\":\"3.0\",\"operation\":\"2.0\"}]}],\"content\":\"据悉，今年取消举办第七届世界互联网大会，改为以世界互联网大会组委会名意举办“世界互联网大会·互联网发展论坛”。\",\"has_error\":\"true\"},{\"details\":[],\"content\":\"疫情背景下，现场参会嘉宾、分论坛数量和会期较往年均有调整。\",\"has_error\":\"false\"},{\"details\":[],\"content\":\"论坛将以“线下+线上”形式开展各项活动，在乌镇设置实景会场，无法到现场的嘉宾将线上参会。\",\"has_error\":\"false\"},{\"details\":[],\"content\":\"　　赵泽良说，今年的互联网发展论坛继续保持了高端的定位，邀请来自各国政府部门、国际组织以及互联网领域领军企业的一些重要嘉宾以及顶尖学界代表已不同方式参会。\",\"has_error\":\"false\"},{\"details\":[{\"sentence\":\"　　23日全天举行的主论坛聚焦全球网络空间发展新热点和新趋势，拟围绕“数字经济与科技抗疫“科技发展与创新趋动”等设置议题板块，回应国际社会普遍关切，引领数字技术创新趋势。\",\"fragments\":[{\"explain\":\"成对符号丢失匹配\",\"end_idx\":\"35.0\",\"offset\":\"102.0\",\"error_type_desc\":\"标点错误\",\"frag_ori\":\"“\",\"error_type\":\"PUNCTUATION_ERROR\",\"action\":\"检查\",\"start_idx\":\"34.0\",\"id\":\"7_0_0\",\"frag_fixed\":\"\",\"type\":\"2.0\",\"operation\":\"0.0\"}]},{\"sentence\":\"　　23日全天举行的主论坛聚焦全球网络空间发展新热点和新趋势，拟围绕“数字经济与科技抗疫“科技发展与创新趋动”等设置议题板块，回应国际社会普遍关切，引领数字技术创新趋势。\",\"fragments\":[{\"end_idx\":\"54.0\",\"offset\":\"156.0\",\"error_type_desc\":\"字词错误\",\"frag_ori\":\"趋动\",\"error_type\":\"WORD_ERROR\",\"action\":\"替换\",\"start_idx\":\"52.0\",\"id\":\"7_1_0\",\"frag_fixed\":\"驱动\",\"type\":\"3.0\",\"operation\":\"2.0\"}]}],\"content\":\"　　23日全天举行的主论坛聚焦全球网络空间发展新热点和新趋势，拟围绕“数字经济与科技抗疫“科技发展与创新趋动”等设置议题板块，回应国际社会普遍关切，引领数字技术创新趋势。\",\"has_error\":\"true\"},{\"details\":[{\"sentence\":\"　　24日上午并行举办的5个分论坛为“网络空间国际规则论坛”‘一带一路’互联网国际和作论坛”青年与数字未来论坛”“工业互联网创新与突破论坛”和“人工智能论坛”。\",\"fragments\":[{\"explain\":\"成对符号丢失匹配\",\"end_idx\":\"46.0\",\"offset\":\"135.0\",\"error_type_desc\":\"标点错误\",\"frag_ori\":\"”\",\"error_type\":\"PUNCTUATION_ERROR\",\"action\":\"检查\",\"start_idx\":\"45.0\",\"id\":\"8_0_0\",\"frag_fixed\":\"\",\"type\":\"2.0\",\"operation\":\"0.0\"},{\"explain\":\"成对符号丢失匹配\",\"end_idx\":\"56.0\",\"offset\":\"165.0\",\"error_type_desc\":\"标点错误\",\"frag_ori\":\"”\",\"error_type\":\"PUNCTUATION_ERROR\",\"action\":\"检查\",\"start_idx\":\"55.0\",\"id\":\"8_0_1\",\"frag_fixed\":\"\",\"type\":\"2.0\",\"operation\":\"0.0\"}]},{\"sentence\":\"　　24日上午并行举办的5个分论坛为“网络空间国际规则论坛”‘一带一路’互联网国际和作论坛”青年与数字未来论坛”“工业互联网创新与突破论坛”和“人工智能论坛”。\",\"fragments\":[{\"end_idx\":\"43.0\",\"offset\":\"123.0\",\"error_type_desc\":\"字词错误\",\"frag_ori\":\"和作\",\"error_type\":\"WORD_ERROR\",\"action\":\"替换\",\"start_idx\":\"41.0\",\"id\":\"8_1_0\",\"frag_fixed\":\"合作\",\"type\":\"3.0\",\"operation\":\"2.0\"}]}],\"content\":\"　　24日上午并行举办的5个分论坛为“网络空间国际规则论坛”‘一带一路’互联网国际和作论坛”青年与数字未来论坛”“工业互联网创新与突破论坛”和“人工智能论坛”。\",\"has_error\":\"true\"},{\"details\":[],\"content\":\"　　今年将继续发布世界互联网大会蓝皮书《中国互联网发展报告2020》和《世界互联网发展报告2020》，以及“乌镇展望2020”成果性文件。\",\"has_error\":\"false\"}]}";

	/***********UI用到的元素及容器*************/

	private JPanel panel;

	private EButton eb1;

	private EButton eb2;

	private EButton eb3;

	private EComboBox ecb;

	private JScrollPane scrollPane;

	/**
	 * Static and reassigned by every constructor call, so the static listeners and all error cards
	 * act on the most recently constructed panel's list.
	 */
	private static JScrollPaneJPanel jp_js;

	/**
	 * Selects which view change() shows: true shows the lexicon panel, false shows the check
	 * panel.
	 */
	private boolean lexicon = false;

	private static JPanel jPanel;

	/**
	 * Capacity-one queue shared with the executor below; actionPerformed puts check tasks straight
	 * into it rather than calling execute, so at most one check can wait behind the running one.
	 */
	private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(1);

	/**
	 * One core thread with the queue above; core threads do not time out by default, so the worker
	 * started in the static block keeps taking tasks from blockingQueue for the life of the class.
	 */
	private static final ExecutorService executorService = new ThreadPoolExecutor(1, 1,
			0L, TimeUnit.MILLISECONDS, blockingQueue);


	public boolean isStandalone = BaiduConfig.IS_STANDALONE;

	/**
	 * Null in standalone mode; the non-standalone branches below cast it to NewCheckWordSetting
	 * and AbstractCheckWordSetting, so those paths require that concrete implementation.
	 */
	public CheckWordSettingInterface checkWordSettingInterface = isStandalone ? null : new NewCheckWordSettingSwing();

	static {

		// Submitting one task here creates the single worker thread and names it; without it,
		// runnables placed directly into blockingQueue would never be picked up, because no worker
		// would exist.
		executorService.execute(() -> {
			System.out.println("executorService!");
			Thread.currentThread().setName("CheckWord-Service");
		});
	}

	/**
	 * Wires the view: the three buttons and the combo all report to this panel's actionPerformed,
	 * the scroll pane wraps the null-layout card list jp_js, and the lexicon panel is built up
	 * front so change() can swap it in.
	 */
	public CheckStandalonePanel() {
		setLayout(new BorderLayout());

		setBorder(null);

		panel=new JPanel();

		eb1= new EButton();
		eb1.setText("校对");
		eb2= new EButton();
		eb2.setText("全部忽略");
		ecb=new EComboBox();
		jp_js =new JScrollPaneJPanel();
		jp_js.setBackground(Color.white);
		jp_js.setLayout(null);
		// The scroll pane reports a fixed 320x400 preferred size regardless of content, while
		// doLayout sets its actual bounds from the panel size.
		scrollPane= new JScrollPane(jp_js, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			private static final long serialVersionUID = 1L;
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(320, 400);
			}
		};

		// The scrollbar policies set below replace the ones passed to the constructor, so
		// horizontal scrolling is enabled as needed.
		scrollPane.setViewportView(jp_js);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.white));
		scrollPane.setBackground(Color.white);
		eb3= new EButton();

		ImageIcon imageIcon=null;

		// getResource returns null for a missing resource and ImageIcon then throws, so the catch
		// retries from the relative ./img path under the working directory.
		try {
			imageIcon=new ImageIcon(ShowWaitPanel.class.getResource("/img/词库.png"));
		} catch (Exception e) {
			imageIcon=new ImageIcon("./img/词库.png");
		}

		eb3.setIcon(imageIcon);
		eb3.setText("词库");
		eb3.setBounds(
				new Double(250 * CheckStandalonePanel.rt).intValue(),
				new Double(43 * CheckStandalonePanel.rt).intValue(),
				new Double(77 * CheckStandalonePanel.rt).intValue(),
				new Double(26 * CheckStandalonePanel.rt).intValue());

		// Assigns the static jPanel, so the lexicon view belongs to the most recently created
		// panel.
		jPanel = new LexiconPanel(this, isStandalone);

		panel.add(eb1);
		panel.add(eb2);
		panel.add(ecb);
		panel.add(eb3);
		panel.add(scrollPane);
		add(panel);
		eb1.addActionListener(this);
		eb2.addActionListener(this);
		ecb.addActionListener(this);
		eb3.addActionListener(this);
		// Registers the shared enum singleton's document listener; each constructed panel adds the
		// same listener instance again.
		Application.addApplicationListener(Listener.Listener.getMyDocumentListener());
	}

	/**
	 * Re-applies colours, border, layout and scaled bounds on every layout pass before delegating
	 * to the default layout. The top inset of 70 units leaves room for the button row.
	 */
	@Override
	public void doLayout() {

		panel.setBackground(Color.white);
		panel.setBorder(new EmptyBorder(new Double(70 * CheckStandalonePanel.rt).intValue(), new Double(10 * CheckStandalonePanel.rt).intValue(), new Double(0 * CheckStandalonePanel.rt).intValue(), new Double(10 * CheckStandalonePanel.rt).intValue()));
		panel.setLayout(new BorderLayout());
		eb1.setBounds(
				new Double(10 * CheckStandalonePanel.rt).intValue(),
				new Double(43 * CheckStandalonePanel.rt).intValue(),
				new Double(77 * CheckStandalonePanel.rt).intValue(),
				new Double(26 * CheckStandalonePanel.rt).intValue());
		eb2.setBounds(
				new Double(95 * CheckStandalonePanel.rt).intValue(),
				new Double(43 * CheckStandalonePanel.rt).intValue(),
				new Double(77 * CheckStandalonePanel.rt).intValue(),
				new Double(26 * CheckStandalonePanel.rt).intValue());
		ecb.setBounds(
				new Double(10 * CheckStandalonePanel.rt).intValue(),
				new Double(5 * CheckStandalonePanel.rt).intValue(),
				new Double(320 * CheckStandalonePanel.rt).intValue(),
				new Double(26 * CheckStandalonePanel.rt).intValue());
		int width=getWidth();
		// Width is capped: on a panel wider than 360 px the scroll pane is 350 units wide,
		// otherwise the panel width minus 10. Both results are then scaled, as is the height
		// (panel height minus 100).
		scrollPane.setBounds(new Double(10 * CheckStandalonePanel.rt).intValue(),
				new Double(80 * CheckStandalonePanel.rt).intValue(),
				new Double(((360 < width)?350:(getWidth() - 10)) * CheckStandalonePanel.rt).intValue(),
				new Double((getHeight() - 100) * CheckStandalonePanel.rt).intValue());

		super.doLayout();

	}

	/**
	 * Dispatches on the event source: eb1 queues a new check, eb2 ignores every error of the
	 * document, the combo filters the cards by type, and eb3 switches to the lexicon view.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == eb1) {

			// The check body is chosen once per click by mode and runs later on the
			// CheckWord-Service thread, not on the event thread.
			Runnable runnable = isStandalone ? () ->  {
				TextRange[] documentText = CheckStandaloneSetting.getDocumentText();
				// A null result means there is no document text to check, so nothing is cleared or
				// shown.
				if (documentText == null) {
					return;
				}

				/* 删除该文档上一次标记 */
				CheckStandaloneSetting.ignoreDocumentErrorInfo();
				// Clearing before scanning keeps results from an earlier run out of the new list
				// and combo counts.
				jp_js.refreshPanelAndEComboBox();
				// The wait panel is sized by paragraph count; its progress is advanced to the
				// paragraph index i after each paragraph that yields errors.
				ShowWaitPanelOfCheckWord showWaitPanelOfCheckWord = CheckStandaloneSetting.startShowWaitPanel(documentText.length);
				ProofreadTool tool = new ProofreadTool();
				for (int i = 0; i < documentText.length; i++) {
					// Closing the wait dialog acts as cancel: the loop stops and every result
					// collected so far is discarded, leaving the document with no marks.
					if (!showWaitPanelOfCheckWord.isShowing()) {
						CheckStandaloneSetting.ignoreDocumentErrorInfo();
						jp_js.refreshPanelAndEComboBox();
						break;
					}

					if (i % 1000 == 0) {
						try {
							Thread.sleep(0);
						} catch (InterruptedException interruptedException) {
							interruptedException.printStackTrace();
						}
					}

					try {
						// Each paragraph is checked together with the text of the following
						// paragraph; the last paragraph gets null as its neighbour.
						JSONArray fragments = tool.run_detector(documentText[i].getText(), i < documentText.length - 1 ? documentText[i + 1].getText() : null, 0);
						// Paragraphs without fragments add nothing and do not advance the progress
						// bar.
						if (fragments.size() == 0) {
							continue;
						}

						// Packs the paragraph index, detector fragments and the paragraph text
						// (under the key rang) into the object that documentErrorInfo turns into
						// ErrorInfo entries.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", i);
						jsonObject.put("fragments", fragments);
						jsonObject.put("rang", documentText[i].getText());

						List<ErrorInfo> list = CheckStandaloneSetting.documentErrorInfo(jsonObject, 1);

						// invokeAndWait makes the worker wait until the cards are added on the
						// event thread, so storeList and the next paragraph only run after the UI
						// holds this paragraph's errors.
						SwingUtilities.invokeAndWait(() -> list.forEach(jp_js::addOnePanel));
						// Any exception for one paragraph is dropped by the catch below and the
						// loop moves on to the next paragraph.
						CheckStandaloneSetting.storeList();
						showWaitPanelOfCheckWord.setRealProgressBar(i);
					} catch (Exception ignored) {

					}
				}

				// The combo is rebuilt only after the loop, so type counts reflect the whole run;
				// the wait panel is closed last.
				refreshEComboBox();
				showWaitPanelOfCheckWord.dispose();
			} : () -> {
				// In network mode the document text arrives as a JSON array string; each element
				// is posted as a separate request body.
				String documentText = checkWordSettingInterface.getDocumentText();
				if (documentText == null)
					return;

				com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(documentText);

				StringBuilder url = new StringBuilder();
				url.append(BaiduConfig.DOC_CHECK);
				url.append("?token=");
				// The user token is URL-encoded as UTF-8 so it stays intact as a query parameter
				// on the check address.
				url.append(URLEncoder.encode(String.valueOf(checkWordSettingInterface.getUserToken()), StandardCharsets.UTF_8));
				for (int i = 0; i < array.size(); i++) {
					try {
						// One POST per array element; any failure is printed and the loop
						// continues with the next element.
						String responseData = HttpUtil.postCommon(url.toString(), array.getString(i));
						JSONObject jsonObject = JSONObject.parseObject(responseData);
						JSONObject dataTemp = null;
						// Only a reply whose msg equals success is used; its output array is
						// wrapped under a data key before being handed to documentErrorInfo.
						if ("success".equals(jsonObject.getString("msg"))) {
							com.alibaba.fastjson.JSONArray output = jsonObject.getJSONArray("output");
							dataTemp = new JSONObject();
							dataTemp.put("data", output);
						}

						if (dataTemp != null) {
							String flag = checkWordSettingInterface.documentErrorInfo(dataTemp);
							if ("success".equals(flag)) {
								// Takes every entry currently in errorInfoMap and orders it by the
								// integer after the first hyphen in the id, so an id like x-12
								// sorts as 12 and comes after x-3.
								List<ErrorInfo> collect = new ArrayList<>(((AbstractCheckWordSetting) checkWordSettingInterface).errorInfoMap.values());
								collect.sort(Comparator.comparingInt(o -> Integer.parseInt(o.getId().split("-")[1])));
								// As in standalone mode, the worker waits on the event thread
								// until these cards are added.
								SwingUtilities.invokeAndWait(() -> collect.forEach(jp_js::addOnePanel));
							}
						}

					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

				refreshEComboBox();
			};

			// Latest click wins: when a check is already waiting, it is removed and replaced by
			// this one; a check that is already running is not stopped.
			if (!blockingQueue.offer(runnable)) {
				blockingQueue.remove();

				try {
					blockingQueue.put(runnable);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		} else if (e.getSource() == eb2) {

			// Clears every error of the active document in the current mode and then rebuilds both
			// the card list and the combo.
			if (isStandalone) {
				CheckStandaloneSetting.ignoreDocumentErrorInfo();
			} else {
				checkWordSettingInterface.ignoreDocumentErrorInfo(null);
			}

			jp_js.refreshPanelAndEComboBox();
		} else if (e.getSource() == ecb) {

			Object selectedItem = ecb.getSelectedItem();

			if (selectedItem != null) {
				// The selected label, such as Name(3), is passed whole; resetPanelErrorPanel
				// strips the count itself.
				jp_js.resetPanelErrorPanel(selectedItem.toString());
			}

		} else if (e.getSource() == eb3){
			// The flag must be set before change(false) so it swaps in the lexicon panel.
			lexicon = true;
			change(false);
		}

	}

	/**
	 * Rebuilds the filter combo for the active document: a leading total item, then one item per
	 * error type with a non-zero count, each labelled name(count). It tries to keep the user's
	 * previous type selected; when there are no results, the document's entry is dropped and the
	 * combo is left empty.
	 */
	public void refreshEComboBox() {

		Document activeDocument = Application.getWorkbooks().getActiveDocument();

		baiduErrorTypes = BaiduErrorType.init1();
		// Network results are nested per document, then by an Integer key, then by id; only the
		// first inner map is read here, the same one that refreshPanel displays.
		List<ErrorInfo> list = isStandalone ? CheckStandaloneSetting.documents_result.get(activeDocument) : ((NewCheckWordSetting) checkWordSettingInterface).documents_result.containsKey(activeDocument) ? new ArrayList<>(((NewCheckWordSetting) checkWordSettingInterface).documents_result.get(activeDocument).values().iterator().next().values()) : null;

		String selected = "";
		Object selectedItem = ecb.getSelectedItem();
		if (selectedItem != null) {
			selected = selectedItem.toString();
			// Strips the count so the type can still be matched after counts change; for example
			// Name(5) becomes Name.
			selected = selected.split("\\(")[0];
		}
		ecb.removeAllItems();
		// A missing or empty list also removes the active document from the result map, so later
		// lookups see no entry for it.
		if (list == null || list.size() == 0) {

			if (isStandalone) {
				CheckStandaloneSetting.documents_result.remove(activeDocument);
			} else {
				((NewCheckWordSetting) checkWordSettingInterface).documents_result.remove(activeDocument);
			}

			return;
		}
		String s="全部种类(" + list.size() + ")";
		ecb.addItem(s);
		String temp = "";
		// setType1 tallies each error's error_type into the freshly built type list, and those
		// counts become the numbers in the item labels.
		list.parallelStream().forEach(info -> BaiduErrorType.setType1(baiduErrorTypes, info.getBaiduObj().getString("error_type")));
		for (BaiduErrorType baiduErrorType : baiduErrorTypes) {
			if (baiduErrorType.getCount() > 0) {
				ecb.addItem(baiduErrorType.getName() + "(" + baiduErrorType.getCount() + ")");
				// Re-selects the previous type with its new count; for example Name(5) becomes
				// Name(2) after three errors are resolved.
				if (selected.equals(baiduErrorType.getName())) {
					temp = baiduErrorType.getName() + "(" + baiduErrorType.getCount() + ")";
				}
			}
		}

		// When the earlier type has disappeared, or the total item was selected, the selection
		// falls back to the total item.
		if (temp.equals("")){
			temp = s;
		}
		ecb.setSelectedItem(temp);

	}
	/**
	 * Swaps between the check view and the lexicon view. The lexicon flag must be set before
	 * calling. Passing true also starts a new check.
	 */
	public void change(boolean isReCheckWold){
		// remove and add act on this panel's BorderLayout, so the chosen view takes the centre
		// area; updateUI refreshes the look after the swap.
		if (lexicon){
			remove(panel);
			add(jPanel);
		}else {
			remove(jPanel);
			add(panel);
		}
		updateUI();
		// doClick goes through actionPerformed with eb1 as source, so the new check is queued on
		// the worker rather than run here.
		if (isReCheckWold){
			eb1.doClick();
		}
	}
	public void setLexicon(boolean lexicon) {
		this.lexicon = lexicon;
	}

	public static JScrollPaneJPanel getJp_js() {
		return jp_js;
	}

	public CheckWordSettingInterface getCheckWordSettingInterface() {
		return checkWordSettingInterface;
	}

	/**
	 * A null-layout container that stacks ErrorJPanel cards vertically by hand; it sets its own
	 * preferred height so the enclosing scroll pane knows how far to scroll.
	 */
	public class JScrollPaneJPanel extends JPanel{

		/**
		 * Running y offset for the next card appended by addOnePanel; refreshPanel resets it to 0.
		 */
		private int height=0;

		/**
		 * Unscaled gap added below each card, in both addOnePanel and setComponentBounds.
		 */
		private final int interval = 10;

		/**
		 * Appends one collapsed card: placed at y = 5 when the list is empty, otherwise at the
		 * running height, then the running height grows by the card height plus 10. With rt = 1
		 * the first card sits at 5 and height becomes 57, so the second card sits at 57.
		 */
		public void addOnePanel(ErrorInfo errorInfo) {
			JPanel panel =new ErrorJPanel(errorInfo);
			panel.setBounds(new Double(5 * CheckStandalonePanel.rt).intValue(), new Double((height == 0 ? 5 : height) * CheckStandalonePanel.rt).intValue(), new Double(320 * CheckStandalonePanel.rt).intValue(), new Double(47 * CheckStandalonePanel.rt).intValue());
			int tempHeight = panel.getHeight();
			this.height += tempHeight;
			this.height += interval;
			add(panel);
			resetPanelPreferredSize();
		}

		/**
		 * Rebuilds all cards from the stored results of whichever document is active now, then
		 * re-stacks them so only visible cards take up space.
		 */
		public void refreshPanel(){
			removeAll();
			Document activeDocument = Application.getWorkbooks().getActiveDocument();

			this.height=0;
			List<ErrorInfo> list = null;
			if (isStandalone) {
				if (CheckStandaloneSetting.documents_result.containsKey(activeDocument)) {
					list = CheckStandaloneSetting.documents_result.get(activeDocument);
				}
			} else {
				Map<Document, Map<Integer, Map<String, ErrorInfo>>> documents_result = ((NewCheckWordSetting) checkWordSettingInterface).documents_result;
				if (documents_result.containsKey(activeDocument)) {
					// Network results come unordered from a map, so they are sorted by the number
					// after the first hyphen in each id, the same order the check task uses.
					list = new ArrayList<>(documents_result.get(activeDocument).values().iterator().next().values());
					list.sort(Comparator.comparingInt(value -> Integer.parseInt(value.getId().split("-")[1])));
				}
			}

			if (list != null){
				list.forEach(this::addOnePanel);
			}

			resetPanelErrorPanel();
		}

		/**
		 * Sets the preferred height to the running height so the scroll pane grows as cards are
		 * appended.
		 */
		public void resetPanelPreferredSize(){
			setPreferredSize(new Dimension(320, height));
			updateUI();
		}
		/**
		 * Re-stacks only visible cards from the top, so cards hidden by the filter leave no gaps
		 * and expanded cards push later ones down; the preferred height becomes the new stack
		 * height.
		 */
		public void resetPanelErrorPanel(){
			int componentCount = getComponentCount();
			int height=0;
			for (int i = 0; i < componentCount; i++) {
				JPanel component = (JPanel) getComponent(i);
				if (component.isVisible()) {
					height = setComponentBounds(component, height);
				}
			}
			setPreferredSize(new Dimension(getWidth(), height));
			updateUI();
		}

		/**
		 * Shows only cards whose type matches the chosen combo label. The name before the bracket
		 * is looked up in baiduErrorTypes; when no type has that name, as with the total item, the
		 * lookup throws and the filter becomes all.
		 */
		public void resetPanelErrorPanel(String temp){
			int componentCount = getComponentCount();
			int height=0;
			String finalTemp = temp.split("\\(")[0];
			try {
				temp = baiduErrorTypes.stream().filter(baiduErrorType -> baiduErrorType.getName().equals(finalTemp)).limit(1).iterator().next().getNames();
			}catch (Exception e){
				temp="all";
			}
			// getColor is given either the type's getNames() value or all; cards are compared by
			// this colour rather than by type.
			Color color = CheckStandaloneSetting.getColor(temp);
			for (int i = 0; i < componentCount; i++) {
				JPanel component = (JPanel) getComponent(i);
				// Component 0 of each card is the dot label, whose foreground was set to the error
				// colour, so matching is by colour and types that share a colour are shown
				// together.
				Color background = component.getComponent(0).getForeground();
				if (background.equals(color) || temp.equals("all")) {
					component.setVisible(true);
					height = setComponentBounds(component, height);
				} else {
					component.setVisible(false);
				}
			}
			setPreferredSize(new Dimension(getWidth(), height));
			updateUI();
		}

		/**
		 * Places one component at the given y (5 when y is 0), keeping its size, and returns the y
		 * for the next component: its height plus the 10 gap.
		 */
		private int setComponentBounds(Component component, int height){
			component.setBounds(new Double(5 * CheckStandalonePanel.rt).intValue(), new Double((height == 0 ? 5 : height) * CheckStandalonePanel.rt).intValue(), component.getWidth(), component.getHeight());
			height += component.getHeight();
			height += interval;
			return height;
		}

		/**
		 * Order matters: the cards are rebuilt before the combo counts are recomputed.
		 */
		public void refreshPanelAndEComboBox(){
			refreshPanel();
			refreshEComboBox();
		}

	}

	/**
	 * One card per ErrorInfo. It starts collapsed, showing a coloured dot, a short summary and the
	 * action label; hovering expands it to show the explanation plus the adopt, close and
	 * add-to-dictionary controls.
	 */
	public class ErrorJPanel extends JPanel implements MouseListener, ActionListener {

		public static final String ACTION_0 = "检查";
		public static final String ACTION_1 = "交换";
		public static final String ACTION_2 = "替换";
		public static final String ACTION_3 = "插入";
		public static final String ACTION_4 = "删除";

		private JLabel jb_R;
		private JLabel jb_text;
		private JLabel jb_operation;
		private JLabel jb_result;
		private JLabel jb_Close;
		private EButton eb_Adopt;
		private EButton eButton;

		/**
		 * The raw result object of the error; the add-to-dictionary handler reads frag_ori from
		 * it, and mouseEntered reads error_type_desc.
		 */
		private JSONObject jsonObject;
		/**
		 * Collapsed summary text, restored into jb_text by mouseExited.
		 */
		private String str = "";
		/**
		 * Size before hover expansion; it stays null until the first mouseEntered, which keeps
		 * mouseExited from shrinking a card that was never expanded.
		 */
		private Dimension errorPanelSize;
		private ErrorInfo errorInfo;

		/**
		 * Builds the card from the ErrorInfo's result object; start_idx and end_idx must parse as
		 * doubles, and action must be non-null because switching on a null String throws.
		 */
		public ErrorJPanel(ErrorInfo info) {
			this.errorInfo = info;
			JSONObject baiduObj = info.getBaiduObj();
			this.jsonObject = baiduObj;
			String error_type = baiduObj.getString("error_type");
			String start_idx = baiduObj.getString("start_idx");
			double error_start = Double.parseDouble(start_idx);
			String end_idx = baiduObj.getString("end_idx");
			double error_end = Double.parseDouble(end_idx);
			String frag_ori = baiduObj.getString("frag_ori");
			String frag_fixed = baiduObj.getString("frag_fixed");
			String action = baiduObj.getString("action");
			String explain = baiduObj.getString("explain");
			// The summary depends on the action: ACTION_0 and ACTION_4 show the original fragment,
			// ACTION_2 shows original>fixed with a null fix shown as empty, and ACTION_3 shows
			// only the fixed text.
			switch (action) {
				case ACTION_0:
				case ACTION_4:
					str = frag_ori;
					break;
				case ACTION_2:
					str = frag_ori + ">" + Optional.ofNullable(frag_fixed).orElse("");
					break;
				case ACTION_3:
					str = frag_fixed;
					break;
				// ACTION_1 and any other action value give an empty summary.
				default:
					str = "";
			}

			setLayout(null);
			setBorder(new RoundBorder(new Color(219, 219, 219)));
			setBackground(Color.white);
			// The same colour is used for the dot and the action label, which is what the type
			// filter compares against.
			Color errorColor = CheckStandaloneSetting.getColor(error_type);

			jb_R=new JLabel("●");
			Font f_R=new Font("微软雅黑", Font.PLAIN, new Double(12 * CheckStandalonePanel.rt).intValue());
			jb_R.setFont(f_R);
			jb_R.setForeground(errorColor);
			jb_R.setBounds(
					new Double(6 * CheckStandalonePanel.rt).intValue(),
					new Double(9 * CheckStandalonePanel.rt).intValue(),
					new Double(12 * CheckStandalonePanel.rt).intValue(),
					new Double(12 * CheckStandalonePanel.rt).intValue());

			Font f_jb_text=new Font("微软雅黑", Font.PLAIN, new Double(12 * CheckStandalonePanel.rt).intValue());
			jb_text=new JLabel(str);
			// The size set here is replaced by the setBounds on the next line.
			jb_text.setSize(jb_text.getPreferredSize());
			jb_text.setBounds(new Double(15 * CheckStandalonePanel.rt).intValue(), new Double(3 * CheckStandalonePanel.rt).intValue(), new Double(250 * CheckStandalonePanel.rt).intValue(), new Double(25 * CheckStandalonePanel.rt).intValue());

			jb_text.setFont(f_jb_text);

			jb_operation=new JLabel(action);
			jb_operation.setBounds(new Double(270 * CheckStandalonePanel.rt).intValue(), new Double(3 * CheckStandalonePanel.rt).intValue(), new Double(30 * CheckStandalonePanel.rt).intValue(), new Double(25 * CheckStandalonePanel.rt).intValue());
			jb_operation.setForeground(errorColor);
			jb_operation.setFont(f_jb_text);

			jb_result=new JLabel();
			String result_str = "";
			String rightWord = frag_fixed;
			String wrongWord = frag_ori;
			// Lengths are taken before nulls are replaced by empty strings, so null fragments and
			// a null explanation count as 0.
			int wlen = wrongWord != null ? wrongWord.length() : 0;
			int rlen = rightWord != null ? rightWord.length() : 0;
			int elen = explain != null ? explain.length() : 0;
			// Rough wrap estimate at 20 characters per line plus 7 for fixed text; for example
			// lengths 2, 2 and 9 give numt = 20 and numf = 2 lines.
			int numt = wlen + rlen + elen + 7;
			int numf = (numt / 20) + 1;

			// From here on, null or empty fragments are treated as empty strings so the HTML below
			// never contains the text null.
			wrongWord = StringUtils.isEmpty(wrongWord) ? "" : wrongWord;
			rightWord = StringUtils.isEmpty(rightWord) ? "" : rightWord;

			// Three layouts follow: type 7 with an explanation, any other type with an
			// explanation, and no explanation, where ACTION_4 gets the delete suggestion and every
			// other action gets the replace suggestion.
			if (explain != null && baiduObj.getIntValue("type") == 7) {

				if (StringUtils.isNotEmpty(wrongWord) && StringUtils.isNotEmpty(rightWord)) {
					result_str = "<html>" + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\">建议替换为</font>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml(rightWord) + " <br><font style=\"color:#808080;\">原文：" + baiduObj.getString("explain") + " </font> </html>";
				} else {
					result_str = "<html><div >" + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<span >" + StringEscapeUtils.escapeHtml(rightWord) + "<br>原文：" + baiduObj.getString("explain") + " </html>";
				}
			} else if (explain != null) {

				if (StringUtils.isNotEmpty(wrongWord) && StringUtils.isNotEmpty(rightWord)) {
					result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\">建议替换为</font>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml(rightWord) + " <br><font style=\"color:#808080;\">错误原因：" + explain + "</font></html>";
				} else {
					result_str = "<html>" + StringEscapeUtils.escapeHtml(wrongWord) + StringEscapeUtils.escapeHtml(rightWord) + "<br/><span style=\"color:#808080;\">错误原因：" + explain + "</font></html>";
				}

			} else {

				if (action.equals(ACTION_4)){
					result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\" >建议删除</font> </html>";
				}else {
					result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\" >建议替换为</font>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml(rightWord) + " </html>";
				}
			}
			jb_result.setText(result_str);
			// The detail label height grows with numf: 80 per line minus 9 per extra line, so with
			// rt = 1 and numf = 2 it is 151.
			jb_result.setBounds(new Double(10 * CheckStandalonePanel.rt).intValue(), new Double(36 *CheckStandalonePanel.rt).intValue(), new Double(270 * CheckStandalonePanel.rt).intValue(), new Double(80 * CheckStandalonePanel.rt * numf - (9 * (numf - 1) * CheckStandalonePanel.rt)).intValue());
			jb_result.setFont(f_jb_text);
			jb_result.setVisible(false);
			jb_result.setVerticalAlignment(JLabel.TOP);
			jb_result.revalidate();

			eb_Adopt=new EButton("采纳");

			// The button row moves down 16 units per extra estimated line; with numf = 2 and rt =
			// 1 it sits at y = 82.
			eb_Adopt.setBounds(
					new Double(250 * CheckStandalonePanel.rt).intValue(),
					new Double((66 * CheckStandalonePanel.rt) + ((numf - 1) * 16 * CheckStandalonePanel.rt)).intValue(),
					new Double(64 * CheckStandalonePanel.rt).intValue(),
					new Double(24 * CheckStandalonePanel.rt).intValue());
			eb_Adopt.setFont(f_jb_text);

			// ACTION_0 entries are check-only, so no adopt button is offered.
			if (action.equals(ACTION_0)){
				eb_Adopt.setVisible(false);
			}

			Icon icon;
			// requireNonNull turns a missing resource into an exception so the catch loads the
			// icon from ./img instead.
			try {
				icon= new ImageIcon(Objects.requireNonNull(ShowWaitPanel.class.getResource("/img/gb.png")));
			} catch (Exception e) {
				icon= new ImageIcon("./img/gb.png");
			}

			jb_Close=new JLabel();
			jb_Close.setIcon(icon);
			jb_Close.setBounds(new Double(300 * CheckStandalonePanel.rt).intValue(), new Double(9 * CheckStandalonePanel.rt).intValue(), new Double(9 * CheckStandalonePanel.rt).intValue(), new Double(9 * CheckStandalonePanel.rt).intValue());
			jb_Close.setHorizontalAlignment(JLabel.CENTER);

			eButton=new EButton();
			ImageIcon imageIcon=null;
			try {
				imageIcon=new ImageIcon(Objects.requireNonNull(ShowWaitPanel.class.getResource("/img/加号.png")));
			} catch (Exception e) {
				imageIcon=new ImageIcon("./img/加号.png");
			}
			eButton.setIcon(imageIcon);
			eButton.setText("添加到词典");
			eButton.setBounds(new Double(10 * CheckStandalonePanel.rt).intValue(), new Double((66 * CheckStandalonePanel.rt) + ((numf - 1) * 16 * CheckStandalonePanel.rt)).intValue(), new Double(88 * CheckStandalonePanel.rt).intValue(), new Double(24 * CheckStandalonePanel.rt).intValue());
			eButton.setVisible(false);
			// Adding to the dictionary is offered only for WORD_ERROR entries.
			String type = baiduObj.getString("error_type");
			if (type.equals("WORD_ERROR")){
				eButton.setVisible(true);
			}

			// Order matters: mouseEntered sizes the expanded card from the last child, which is
			// eButton, even when eButton is hidden.
			add(jb_R);
			add(jb_text);
			add(jb_operation);
			add(jb_Close);
			add(jb_result);
			add(eb_Adopt);
			add(eButton);

			// The card and the close label share this listener; mouseClicked tells them apart by
			// event source.
			addMouseListener(this);
			jb_Close.addMouseListener(this);

			eb_Adopt.addActionListener(this);
			eButton.addActionListener(this);
		}

		/**
		 * Both buttons change the stored results through the mode's settings object and then
		 * rebuild the list and combo, which replaces this card.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			if (e.getSource()==eb_Adopt){

				if (isStandalone) {
					CheckStandaloneSetting.adoptErrorInfo(errorInfo);
				} else {
					checkWordSettingInterface.adoptErrorInfo(errorInfo.getId());
				}
				jp_js.refreshPanelAndEComboBox();
			} else if (e.getSource()==eButton){
				if (isStandalone) {
					LexiconPanel.addOperateRightWord(jsonObject.getString("frag_ori"), "rightDict");
					CheckStandaloneSetting.closeError(errorInfo);
				} else {

					String string = jsonObject.getString("frag_ori");
					com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
					array.add(string);

					LexiconPanel.networkOperateRightWord("add", array, "user_correct_words");
					checkWordSettingInterface.closeError(errorInfo.getId());
				}

				jp_js.refreshPanelAndEComboBox();
			}

		}
		@Override
		public void mouseClicked(MouseEvent e) {
			// Clicking the card body locates the error in the document. In standalone mode a false
			// return from locationErrorInfog triggers a full rebuild of the list and combo.
			if(e.getSource() == this){

				if (isStandalone) {
					if (CheckStandaloneSetting.locationErrorInfog(errorInfo)) {

					} else {
						jp_js.refreshPanelAndEComboBox();
					}
				} else {
					checkWordSettingInterface.locationError(errorInfo.getId());
				}
			}else if(e.getSource() == jb_Close){
				//从改map和list中删除对应错误
				if (isStandalone) {
					// Removes the error from the stored results; the rebuild below then drops its
					// card.
					CheckStandaloneSetting.closeError(errorInfo);
				} else {
					checkWordSettingInterface.closeError(errorInfo.getId());
				}

				jp_js.refreshPanelAndEComboBox();
			}

		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		/**
		 * Expands the card only while it is collapsed, so repeated enter events do not overwrite
		 * the saved collapsed size.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {

			if (e.getSource() == this && !jb_result.isVisible()) {
				Font f_jb_text = new Font("微软雅黑", Font.PLAIN, new Double(12 * CheckStandalonePanel.rt).intValue());
				jb_result.setVisible(true);
				jb_text.setText(jsonObject.getString("error_type_desc"));
				jb_text.setBackground(Color.cyan);
				jb_text.setFont(f_jb_text);
				jb_result.setFont(f_jb_text);
				// Saved before resizing so mouseExited can restore the collapsed size exactly.
				errorPanelSize = getSize();
				Component component = getComponent(getComponentCount() - 1);
				// New height reaches the bottom of the last child (eButton) plus 5 units, and
				// jp_js re-stacks so cards below move down.
				setSize(new Dimension(getWidth(), component.getY() + component.getHeight() + 5));
				jp_js.resetPanelErrorPanel();
			}

		}

		/**
		 * Exit events also fire when the pointer moves onto a child label or button; the bounds
		 * check collapses the card only once the pointer is really outside it.
		 */
		@Override
		public void mouseExited(MouseEvent e) {

			Dimension size = getSize();
			if ((e.getX() < 0 || e.getY() < 0 || e.getX() >= size.getWidth() || e.getY() >= size.getHeight()) && errorPanelSize != null) {
				Font f_jb_text=new Font("微软雅黑", Font.PLAIN, new Double(12 * CheckStandalonePanel.rt).intValue());
				jb_result.setVisible(false);
				jb_text.setText(str);
				jb_text.setBackground(Color.black);
				jb_text.setFont(f_jb_text);
				jb_result.setFont(f_jb_text);
				// Restores the pre-hover size and re-stacks the list so later cards move back up.
				setSize(errorPanelSize);
				jp_js.resetPanelErrorPanel();
			}
		}

	}

	/**
	 * Single-constant enum used as a singleton, so every panel registers and re-binds the same
	 * listener instances.
	 */
	enum Listener {

		Listener;

		private final MyDocumentListener myDocumentListener;

		private final MyWorkBookListener myWorkBookListener;

		Listener() {
			myDocumentListener = new MyDocumentListener();
			myWorkBookListener = new MyWorkBookListener();
		}

		public MyDocumentListener getMyDocumentListener() {
			return myDocumentListener;
		}

		public MyWorkBookListener getMyWorkBookListener() {
			return myWorkBookListener;
		}
	}

	/**
	 * Reacts to application events: type 8 rebuilds the static card list and combo, and type 1
	 * moves the workbook listener to the event's workbook and document.
	 */
	public static class MyDocumentListener implements ApplicationListener {

		@Override
		public void statusChanged(ApplicationEvent applicationEvent) {

			if (applicationEvent.getType() == 8) {
				jp_js.refreshPanelAndEComboBox();
			}

			if (applicationEvent.getType() == 1) {
				Listener.Listener.getMyWorkBookListener().setListener(applicationEvent.getWorkbook(), applicationEvent.getDocument());
			}
		}
	}

	/**
	 * Listens to at most one workbook at a time; the workbook and document are static, so the
	 * binding is shared across all instances.
	 */
	public static class MyWorkBookListener implements WorkbookListener {

		private static Document document = null;

		private static Workbook workbook = null;

		/**
		 * Detaches from the previously bound workbook before attaching, so a workbook never
		 * receives this listener twice; workbookTemp must be non-null because it is attached to
		 * immediately.
		 */
		public void setListener(Workbook workbookTemp, Document documentTemp) {
			if (Objects.nonNull(workbook)) {
				workbook.removeWorkbookListener(this);
			}
			document = documentTemp;
			workbook = workbookTemp;
			workbook.addWorkbookListener(this);
		}

		/**
		 * Only workbook event type 25 triggers a rebuild of the card list and combo; all other
		 * event types are ignored.
		 */
		@Override
		public void bookChanged(WorkbookEvent workbookEvent) {
			if (workbookEvent.getType() == 25) {
				jp_js.refreshPanelAndEComboBox();
			}
		}
	}
}
