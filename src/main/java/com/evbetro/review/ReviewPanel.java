/*
 * Sends the active document's text to a remote extraction service and shows the returned items as
 * a scrollable list in a side panel. startPick checks that a document type was chosen, clears
 * earlier export data and highlights, opens a wait dialog and runs the request on a worker thread.
 * The worker hands the results back to the Swing thread with invokeLater, where a
 * ReviewResListPanel is built, the count label is updated, export rows are stored through
 * ExcelUtils and the panel is laid out again. The UI thread, the worker and cancel share
 * requestFinished, th and wait_panel, and cancel resets all three. doLayout shows either the
 * result list or an empty-state panel, depending on whether the scroll pane is visible.
 */
package com.evbetro.review;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.beans.ELabel;
import application.beans.EPanel;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.evbetro.common.ui.Equity;
import com.evbetro.importdata.ExcelUtils;
import com.evbetro.ocr.CancelInterface;
import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.search.SearchCons;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;
import com.evbetro.util.HttpUtil;

import emo.ebeans.ETextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.Base64;

public class ReviewPanel extends EPanel implements SearchCons,ActionListener ,CancelInterface,ItemListener{
	private Document doc;
	public static int panelID;
	/**
	 * Non-null while an extraction is running; startPick uses it to refuse a second run, and
	 * cancel sets it back to null.
	 */
	private ShowWaitPanel wait_panel;
	/**
	 * The current worker thread. Its completion callback compares itself with this field, so a
	 * worker that cancel has detached never publishes its results.
	 */
	private Thread th;
	public ReviewPanel(){
		doc=null;
		setBackground(Color.white);
		setLayout(null);
		explainLabel=new ELabel("帮您快速提取文档重要信息。");
		explainLabel.setForeground(Color.gray);
		add(explainLabel);
		docmentTypeBox=new EComboBox(new String[]{"公文","采购合同","招投标文件"});
		// The combo is editable only so that its editor can show a gray prompt. The editor is then
		// made read-only, and startPick compares its text with that prompt to detect that no type
		// was picked.
		docmentTypeBox.setEditable(true);
		docmentTypeBox.addItemListener(this);
		ETextField field=(ETextField) docmentTypeBox.getEditor().getEditorComponent();
		field.setSelectionStart(0);
		field.setSelectionEnd(0);
		field.setForeground(Color.gray);
		field.setText("请选择当前文档类型");
		field.setEditable(false);
		add(docmentTypeBox);
		pickButoon=new EButton("开始提取");
		pickButoon.addActionListener(this);
		add(pickButoon);
		clearPickButoon=new EButton("清除提取列表");
		clearPickButoon.addActionListener(this);
		// Hidden until results exist; doLayout switches its visibility together with the scroll
		// pane.
		clearPickButoon.setVisible(false);
		add(clearPickButoon);
		resultLabel=new ELabel("提取结果");
		add(resultLabel);

		resultNumlabel=new ELabel("共0条提取结果");
		resultNumlabel.setForeground(Color.blue);
		add(resultNumlabel);

		scrollPane=new JScrollPane();
		// Starts hidden, so the first doLayout shows the empty-state panel instead.
		scrollPane.setVisible(false);
		scrollPane.setBackground(Color.white);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane);

		noneRecPanel=new NoneRecordPanel();
		noneRecPanel.setLayout(null);
		noneRecPanel.setVisible(true);
		noneRecPanel.setBackground(Color.white);
		add(noneRecPanel);
	}



	/**
	 * Stacks the controls from the top. With DPI 1: the explain label sits at y=12, the combo at
	 * 12+30+8=50, the buttons at 50+30+16=96 and the result label at 96+33+16=145. The result area
	 * then starts at locationY=145+30=175.
	 */
	public void doLayout(){
		D_WIDTH=getWidth();
		D_HEIGHT=getHeight();
		Font font=explainLabel.getFont();
		// Every text width below is measured with the explain label's font.
		int explainLabelLen=(int) getFontMetrics(font).getStringBounds(explainLabel.getText(), getGraphics()).getWidth();
		int x=(int) (8*DPI);
		int y=(int) (12*DPI);
		int spaceV =(int) (16*DPI);
		int spaceH=(int) (24*DPI);

		explainLabel.setBounds(x, y,explainLabelLen,(int) (30*DPI));

		y+=explainLabel.getHeight()+8*DPI;
		docmentTypeBox.setBounds(x, y, D_WIDTH-2*x, (int)(30*DPI));

		y+=docmentTypeBox.getHeight()+spaceV;
		int pickBtnLen=(int) getFontMetrics(font).getStringBounds(pickButoon.getText(), getGraphics()).getWidth();
		// The button is the text width plus 24*DPI of padding on each side.
		pickButoon.setBounds(x,y,pickBtnLen+2*spaceH,(int) (33*DPI));

		int clearPickBtnLen=(int) getFontMetrics(font).getStringBounds(clearPickButoon.getText(), getGraphics()).getWidth();
		clearPickButoon.setBounds(x+pickButoon.getWidth()+spaceH,y,clearPickBtnLen+2*spaceH,(int) (33*DPI));

		y+=pickButoon.getHeight()+spaceV;
		int reLabelLen=(int) getFontMetrics(font).getStringBounds(resultLabel.getText(),getGraphics()).getWidth();
		resultLabel.setBounds(x,y,reLabelLen+2*spaceH,explainLabel.getHeight());

		int reNumLabelLen=(int) getFontMetrics(font).getStringBounds(resultNumlabel.getText(),getGraphics()).getWidth();
		// Right-aligned so that it ends 2*x before the panel's right edge.
		resultNumlabel.setBounds(D_WIDTH-reNumLabelLen-2*x,y,reNumLabelLen,explainLabel.getHeight());

		y+=resultLabel.getHeight();
		locationY=y;
		if(scrollPane.isVisible()){
			noneRecPanel.setVisible(false);
			// Fills the remaining height and leaves a bottom margin of 12*DPI (2*6).
			scrollPane.setBounds( (int)(DPI*8), locationY, D_WIDTH-2*(int)(DPI*8), D_HEIGHT-locationY-2*(int)(DPI*6));
			System.out.println("scrollPane width="+(D_WIDTH-2*(int)(DPI*8)));
			JViewport port=scrollPane.getViewport();
			if(port.getComponentCount()>0) {
				port.setBackground(Color.white);
				// The viewport's only child is the list panel installed by startPick. Its width is
				// set before relayout because the horizontal scrollbar is disabled.
				ReviewResListPanel listPane = (ReviewResListPanel) port.getComponent(0);
				listPane.setPanelWidth(D_WIDTH - 2 * (int) (DPI * 8));
				scrollPane.updateUI();
				listPane.doLayout();
				listPane.updateUI();
				System.out.println("listPane width="+listPane.getWidth());
			}
			clearPickButoon.setVisible(true);
		}else{
			noneRecPanel.setVisible(true);
			int panelW=D_WIDTH-2*(int)(DPI*8);
			int panelH=D_HEIGHT-locationY-2*(int)(DPI*6);
			int imageX= (int) (10 * DPI);
			int imageY= (int) (10 * DPI);
			noneRecPanel.setBounds(  (int)(DPI*8), locationY, panelW, panelH );
			System.out.println(panelW);
			// The image is inset by 10*DPI on each side of the empty-state panel.
			noneRecPanel.setImageBounds(imageX,imageY,panelW-2*imageX, panelH -2*imageY);
			noneRecPanel.updateUI();
			noneRecPanel.repaint();
			clearPickButoon.setVisible(false);
		}
		updateUI();
		super.doLayout();
	}

	/**
	 * True when no request is pending. The worker sets it to false; the completion callback and
	 * cancel set it back to true. The callback shows results only while it is false.
	 */
	private boolean requestFinished=true;
	private int D_WIDTH;
	private int D_HEIGHT;
	/**
	 * The top y of the result area, recomputed on every doLayout.
	 */
	private int locationY;

	private ELabel explainLabel;
	private EComboBox docmentTypeBox;
	private EButton pickButoon;
	private EButton clearPickButoon;
	private ELabel resultLabel;
	private ELabel resultNumlabel;
	private JScrollPane scrollPane;
	private NoneRecordPanel noneRecPanel;

	public void startPick() {
		//抽取时，不能出现重复抽取 上一次没有提交
		if(wait_panel!=null){
			wait_panel.requestFocus();
			return;
		}
		// Does nothing while an earlier request is unfinished or when no document is active.
		if (requestFinished && Application.getWorkbooks().getActiveDocument() != null) {
			ETextField field=(ETextField) docmentTypeBox.getEditor().getEditorComponent();
			// If the editor still shows the prompt text, the user never chose a type.
			if("请选择当前文档类型".equals(field.getText())){
				Application.getDialogs().showMessageDialog("请选择文档类型！");
				return;
			}
			//清空上一次的提取数据
			ExcelUtils.clearExportList();
			//清空所有提取框
			JViewport port=scrollPane.getViewport();
			if(port.getComponentCount()>0) {
				ReviewResListPanel listPane = (ReviewResListPanel) port.getComponent(0);
				listPane.clearHigter(true);
			}
			ReviewResListPanel.index=1;

			try{
				// The wait panel is created before the thread starts, so a second click already
				// hits the wait_panel guard above.
				wait_panel = new ShowWaitPanel(null, false, this);
				wait_panel.Test_start("提取内容", "内容提取中", "reviewWaitPanel.gif");
				th = new Thread() {
					public void run() {
						if (wait_panel != null) {
							wait_panel.requestFocus();
							requestFinished = false;
						}
						Workbook workbook = Application.getWorkbooks().getActiveWorkbook();
						doc = workbook.getDocuments().getActiveDocument();
						List<Map> listList = null;
						String content = doc.getContent().getText();
						listList = getPickList(content);
						System.out.println("开始提取");
						// A first element with an "error" key comes from a 505 status in
						// pickRequest. The dialog is then closed on the UI thread and no list is
						// built.
						if (listList != null && listList.size() > 0 && listList.get(0).containsKey("error")) {
							SwingUtilities.invokeLater(() -> {
								cancel();
								Equity.EQUITY.informationAndMember();
							});
							return;
						}
						final List<Map> results = listList;
						final Thread worker = this;
						SwingUtilities.invokeLater(() -> {
							// If cancel ran in the meantime, th is null or a newer thread, so this
							// stale result is dropped.
							if (th != worker) {
								return;
							}
							// A null or empty result comes from a failed network check, a status
							// of 500, missing metadata or an unparsable response; clearPick then
							// resets the view.
							if (!requestFinished && results != null && results.size() > 0) {
								// The last argument is true when the second type in the combo is
								// chosen. The same flag drives ExcelUtils.initData and the item
								// shape in getPickList.
								ReviewResListPanel listPane = new ReviewResListPanel(doc, results, D_WIDTH - 2 * (int) (DPI * 8), docmentTypeBox.getSelectedIndex()==1);
								resultNumlabel.setText("共" + listPane.getExtractNum() + "条提取结果");
								scrollPane.setBackground(Color.white);
								listPane.setBackground(Color.white);
								scrollPane.setViewportView(listPane);
								scrollPane.getVerticalScrollBar().setUnitIncrement(20);
								scrollPane.setVisible(true);
								// Runs after the scroll pane is made visible, so doLayout takes
								// the list branch and shows the clear button.
								doLayout();
								//导出功能猾入到list
								List<Map> list=ExcelUtils.initData(docmentTypeBox.getSelectedIndex() == 1,results);
								ExcelUtils.setExportList(list);
							} else {
								clearPick(true);
							}
							requestFinished = true;
							// Closes the wait dialog and clears th and wait_panel, which allows
							// the next startPick.
							cancel();
						});
					}
				};
				th.start();
			}catch (Exception e2){
				Application.getDialogs().showMessageDialog("提取异常");
				clearPick(true);
			}
		}
	}

	/**
	 * Resets the count and the export list and shows the empty-state panel. Without a processed
	 * document it stops there; otherwise it collapses the document selection and passes
	 * isLaterClear on to the list's highlight clearing.
	 */
	public void clearPick(boolean isLaterClear) {
		resultNumlabel.setText("共0条提取结果");
		scrollPane.setVisible(false);
		noneRecPanel.setVisible(true);
		ExcelUtils.clearExportList();
		if(doc==null){
			return;
		}
		JViewport port=scrollPane.getViewport();
		if(port.getComponentCount()>0) {
			try{
				//清除选择
				TextRange selectRange = doc.getSelectionRange();
				if(selectRange!=null){
					long startOffset = selectRange.getStartOffset();
					long endOffset = selectRange.getEndOffset();
					if (endOffset > startOffset) {
						// Moving the caret to the end offset collapses a non-empty selection.
						doc.setOffset(endOffset);
					}
				}
			}catch (Exception e2){

			}finally {
				// Runs in finally, so highlights are cleared even if reading the selection throws.
				ReviewResListPanel listPane = (ReviewResListPanel) port.getComponent(0);
				listPane.clearHigter(isLaterClear);
			}

		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource()==pickButoon){
			startPick();
		}else if(evt.getSource()==clearPickButoon){
			clearPick(true);
		}
	}

	@Override
	public void cancel() {
		if(BaiduConfig.DEBUG) {
		}
		requestFinished=true;
		if(th!=null){
			th.interrupt();
			th=null;
		}
		if(wait_panel!=null)
			wait_panel.clearing();
		if(wait_panel!=null)
			wait_panel.close();
		wait_panel=null;
		if(BaiduConfig.DEBUG) {
		}
	}

	/**
	 * Posts the document text and the selected type as JSON. It returns null when the network
	 * check fails or the response is empty or unparsable, and a map keyed "error" on status "505".
	 * Otherwise it returns the response's "object" member.
	 */
	private Map pickRequest(String content){
		if(!BaiduConfig.checkNet()){
			return null;
		}
		JSONObject json=new JSONObject();
		json.put("document",content);
		// The type is sent as the displayed text of the selected item.
		json.put("type",docmentTypeBox.getSelectedItem().toString());
		String param=json.toString();
		String result="";
		try {
			String contentType = "application/json";
			String encoding = "UTF-8";
			String url = BaiduConfig.PICK_OFFCIAL_ADDR;

			result = HttpUtil.postGeneralUrlWithToken(url, contentType, param, encoding);
			JSONObject jsonObject=JSONObject.fromObject(result);
			if("505".equals(jsonObject.getString("status"))){
				Map<String,Supplier<String>> map=new HashMap<>();
				// Callers only test for the "error" key; the stored supplier is not invoked here.
				map.put("error",Equity.EQUITY::informationAndMember);
				return map;
			}
			System.out.println(result);

		} catch (Exception e) {
			e.printStackTrace();
			Application.getDialogs().showMessageDialog("网络异常！");
		}
		// Also reached after a caught exception; result then holds whatever was received, and an
		// empty string yields null.
		try{
			return result == null || result.length() == 0 ? null : JSONObject.fromObject(result).getJSONObject("object");
		}catch (Exception e){
			return null;
		}
	}

    /**
     * Turns the service map into list items. For example, metadata {"a":{...},"b":"x"} yields
     * [{...}] for types other than the second one, since non-map values are skipped, and
     * [{"a":{...}},{"b":"x"}] for the second type, where each entry is wrapped.
     */
    public List<Map> getPickList(String content){
		Map resultMap=pickRequest(content);
		if(resultMap==null){
			return null;
		}
		if(resultMap.containsKey("error")){
			return Collections.singletonList(resultMap);
		}else if(!resultMap.isEmpty()){
			if(resultMap.containsKey("status")){
				String status=resultMap.get("status").toString();
				// A status of 500 from the service is reported as a missing document type.
				if(Integer.valueOf(status)==500){
					Application.getDialogs().showMessageDialog("请选择文档类型！");
					return null;
				}
			}
			if(!resultMap.containsKey("metadata")){
				Application.getDialogs().showMessageDialog("文档提取失败！");
				return null;
			}
            Map metaObj=(Map)resultMap.get("metadata");
			if(metaObj!=null){
				int i=1;
				List<Map> resList=new ArrayList<>();
				if(docmentTypeBox.getSelectedIndex() != 1){
					for (Object key : metaObj.keySet()) {
						System.out.println("key = " + key);
						Object valueObj = metaObj.get(key);
						if(valueObj instanceof Map)
							resList.add((Map)valueObj);
						System.out.println(i + "" + valueObj);
						i++;
					}
				}else{
					for (Object key : metaObj.keySet()) {
						System.out.println("key = " + key);
						Object valueObj = metaObj.get(key);
						Map map=new HashMap();
						map.put(key,valueObj);
						resList.add(map);
						System.out.println(i + "" + valueObj);
						i++;
					}
				}
				return resList;
			}

		}
		return null;
	}

	/**
	 * Reads the file, Base64-encodes its bytes and posts them with a fixed list of field keys and
	 * empty titles. It returns the response's "result" JSON array, or null on any exception.
	 */
	public List<Map> getPickAgreementList(String filePath) {
		try {
			Base64.Encoder encoder = Base64.getEncoder();
			String utfParam = encoder.encodeToString(FileUtil.readFileByBytes( filePath ));
			String[] keys={"税率","签订日期","我方账户名","对方账户名","我方账号","对方账号","我方开户行","对方开户行","年租赁费","借款合同编号","业务单位","业务类别","业务类别细分","债权人","币种","业务金额","业务起息日","业务到期日","用途","借款合同签署日"};
			// 提取文档的标题
			String[] titles={};
			// 构建请求参数
			JSONObject json=new JSONObject();
			json.put("filedata",utfParam);
			System.out.println(utfParam);
			// The filename sent is fixed and does not depend on filePath.
			json.put("filename","sample.docx");
			json.put("keys",keys);
			json.put("titles",titles);
			String param=json.toString();
			String contentType = "application/json";
			String encoding = "UTF-8";
			String responseStr=HttpUtil.postGeneralUrl("http://203.0.113.10:8511/textmind", contentType, param, "UTF-8");
			Map obj=JSONObject.fromObject(responseStr);
			if(obj!=null){
				int j=1;
				List<Map> resList=new ArrayList<>();
				JSONArray metaObj=(JSONArray)obj.get("result");
				for(int i=0;i<metaObj.size();i++){
					JSONObject jsonobj =(JSONObject) metaObj.get(i);
					resList.add(jsonobj);
				}
				return metaObj;
			}
			System.out.println(responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
    }

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Once a real item is chosen, the gray prompt colour is replaced with black.
		if(event.getSource()==docmentTypeBox){
			((ETextField)docmentTypeBox.getEditor().getEditorComponent()).setForeground(Color.black);
		}
	}
}
