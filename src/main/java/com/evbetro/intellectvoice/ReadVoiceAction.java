/*
 * Reads the active document aloud sentence by sentence through the Windows SAPI voice via JACOB,
 * selecting each sentence while it is spoken. readAction checks draft-write events, the version,
 * running speech input and the speechRead balance. It then starts a worker thread that walks the
 * paragraphs from the selection onward, splits them with a sentence BreakIterator and adjusts
 * offsets for fields. State is shared through static flags such as isReading and through the th,
 * sap and sapo fields. stopAction clears sap so the worker leaves after the current sentence, and
 * the worker's finally block releases the COM objects and resets the flags and the toggle.
 */
package com.evbetro.intellectvoice;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Fields;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.fields.Field;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.interests.AllFunctionInterests;
import com.evbetro.common.interests.MembersInterests;
import com.evbetro.common.ui.Equity;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.intellectvoice.jietong.JietongVoice;
import com.evbetro.version.AIFunctions;

import java.awt.event.ActionEvent;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 语音朗读模块
 */
@SuppressWarnings("serial")
public class ReadVoiceAction extends EIOAction {

	/**
	 * Worker thread of the running session; stopAction and the worker's cleanup set it back to
	 * null.
	 */
	private Thread th;
	/**
	 * SAPI SpVoice component; stopAction sets it to null, and the worker's loops check for null to
	 * end early.
	 */
	private ActiveXComponent sap;
	private Dispatch sapo;
	private Dispatch dispdefaultVoice;
	private Dispatch dispVoices;
	private Dispatch setVoice;

	//当前状态是否正在朗读
	public static boolean isReading = false;
	//用户留给当前模块的额度
	private static long readBalance = 0l;

	//当前句子朗读是否完成
	public static boolean sentenceReadEnd = false;

	/**
	 * 朗读
	 */
	public void actionPerformed(ActionEvent e) {
		readAction();
	}

	/**
	 * 正常操作情况下调用本方法
	 */
	public void readAction() {
		// Passing null skips the draft-write check.
		readAction(null);
	}

	/**
	 * 提供了兼容复杂情况的入参(AI文档内容写入时调用)
	 * 
	 * @param event
	 */
	public void readAction(ActionEvent event) {
		try {
			//AI内部判断草稿是否需要写入的流程中调用
			if(event!=null) {
				// Blocks until the proxy handler's future completes; a DRAFT_WRITE value of true
				// ends the action without reading. Interruption or execution failure is only
				// printed, and reading continues.
				Map<String, Object> handle = ProxyHandler.getInstance().actionEventHandler(event).get();
				boolean isDraftWrite = (boolean) handle.getOrDefault("DRAFT_WRITE", false);
				if(isDraftWrite) {
					return;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		boolean versionControl = CommonUtil.versionControlDefault();
		if(!versionControl) {
			this.setSelected(false);
			return;
		}
		// Reading aloud and speech input exclude each other.
		if (JietongVoice.isStarted) {
			Application.getDialogs().showMessageDialog("语音输入中，请先关闭该功能！");
			this.setSelected(false);
			return;
		}
		ReadVoiceAction readVoiceAction = this;
		// A second trigger while reading stops the session. Without a live voice and thread, it
		// only tells the user that the current sentence will finish first.
		if (isReading) {
			if (sap != null && th != null) {
			stopAction();
			System.out.println("stop");
			}else {
				System.out.println("showdialog");
				Application.getDialogs().showMessageDialog("已停止朗读，该句尚未朗读完，读完后将自动停止！");
			}
			return;
		}else {
			// Its hooks stop reading and remove the handler on logout, or on any action event
			// other than the draft voice-read command.
			new ProxyHandler() {
              @Override
              protected Map<String, Object> actionEventHandle(ActionEvent event) {
					String commandName = event.getActionCommand();
					if(!AIFunctions.YOZO_AI_DRAFT_VOICE_READ.getName().equals(commandName)) {
						ReadVoiceAction.this.stopAction();
						removeMe();
					}
					return null;
              }
              @Override
              protected void logoutHandle() {
                  ReadVoiceAction.this.stopAction();
                  removeMe();
              }
		};
			
		}
		System.out.println("新一次朗读即将开始，是否正在朗读中.............."+isReading);
		MembersInterests interestsInstance = AllFunctionInterests.getInterestsInstance();
		Document doc = Application.getWorkbooks().getActiveDocument();
		if (doc == null) {
			isReading = false;
			Application.getDialogs().showMessageDialog("当前无文档，请打开或新建文档后使用！");
			this.setSelected(false);
			return;
		}
		try {
			//查询该模块用户剩余额度
			readBalance = interestsInstance.getInterestsBalance("speechRead");
			// Balance codes: -1 opens the membership prompt, -2 means the login expired, and 0
			// means the balance could not be fetched; any other value allows reading. Each of
			// these cases, and any exception, resets isReading and the toggle.
			if (readBalance == -1) {
				isReading = false;
				Equity.EQUITY.informationAndMember();
				this.setSelected(false);
				return;
			}
			if (readBalance == -2) {
				isReading = false;
				Application.getDialogs().showMessageDialog("用户登录已失效，请退出后重新登录！");
				this.setSelected(false);
				return;
			}
			if (readBalance == 0l) {
				isReading = false;
				Application.getDialogs().showMessageDialog("获取权益失败！");
				this.setSelected(false);
				return;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			isReading = false;
			this.setSelected(false);
			return;
		}
		th = new Thread() {
			@Override
			public void run() {
				// An offset above 2^60 is reset to 0 before reading; the same check runs before
				// each sentence and moves the offset to that sentence's start.
				long end_offset = doc.getOffset();
				long mask_head = 1l << 60;
				if (end_offset > mask_head) {
					doc.setOffset(0);
				}
				// isReading becomes true here on the worker thread, not before start().
				isReading = true;
				readVoiceAction.setSelected(true);
				CommonUtil.setVoiceIcon(1, true);
				boolean spoken = false;
				try {
					// SAPI volume runs 0 to 100 and rate runs -10 to 10 with 0 as normal, so this
					// is full volume and one step slower.
					sap = new ActiveXComponent("Sapi.SpVoice");
					sapo = sap.getObject();
					sap.setProperty("Volume", new Variant(100));
					sap.setProperty("Rate", new Variant(-1));
					sap.getProperty("Voice");
				
					// start is the start offset of the paragraph containing the selection, and
					// selectStart is the selection's own start; reading begins from that
					// paragraph.
					long start = doc.getSelectionRange().getParagraphs().getParagraph(0).getStartoffset();
				    long selectStart = doc.getSelectionRange().getStart();
				    System.out.println(start);
					Paragraph para = doc.getParagraphs().getParagraph(0);
					// 每一段逐读取
				    Paragraphs paras = doc.getParagraphs();
					int length = paras.getCount();
					System.out.println("段落数："+length);
				
					for(int i=0;i<length;i++) {
						// sap becomes null in stopAction, ending the session between paragraphs.
						if(sap==null) {
							break;
						}
					    para = paras.get(i);
					    // A paragraph is skipped if it starts before the selection's paragraph or
					    // if its text or span is at most one character. checkFieldInfo gives the
					    // reading start relative to the selection's paragraph.
					    long paraStartOffset = para.getStartoffset();
					    System.out.println(selectStart+";  "+start +"; 段落开始位置："+paraStartOffset);
						
						long paraStart = para.getStartoffset();
						long paraEnd = para.getEndOffset();
						// 判断是否在域内
						long checkFieldInfo = checkFieldInfo(doc,selectStart,paraStart,paraEnd,start);
						// 跳过空段落及选区之前的段落
						if((para.getText().length() > 1)&&paraStartOffset>=start&& (paraEnd - paraStart) > 1) {
							
						System.out.println("段落i："+i+"; "+para.getText());
						String paraString = para.getText();
						// Boundaries are indexes into the paragraph text; checkLastIndex maps each
						// end index to a document offset relative to the paragraph.
						BreakIterator iterator = BreakIterator.getSentenceInstance(Locale.US);
						iterator.setText(paraString);
						int firstIndex = 0;
						int lastIndex = iterator.first();
						
						// Each pass reads from the previous boundary to the next. next() returns
						// -1 (BreakIterator.DONE) after the last sentence, which ends the loop, as
						// does sap turning null.
						while (lastIndex != -1&&sap!=null) {
							firstIndex= lastIndex;
							 System.out.println("句子开始位置："+firstIndex);
							lastIndex = iterator.next();
							
							// 判断是否在域内
							lastIndex = checkLastIndex(doc,lastIndex,paraStart,paraEnd,paraString);
							// In the selection's paragraph, sentences ending at or before the
							// reading start are skipped, and the one that crosses it begins at it.
							// For example, with the paragraph at 100, the selection at 130 and no
							// field, the limit is 30, so sentence [20, 50) is read as [30, 50).
							if(paraStartOffset==start) {
								if(lastIndex<=checkFieldInfo) {
									continue;
								}else if(lastIndex>checkFieldInfo) {
									if(firstIndex<checkFieldInfo) {
										firstIndex = (int) checkFieldInfo;
									}
								}
							}
							
							// A -1 end index means the iterator is exhausted, and nothing is
							// spoken.
							if(lastIndex!=-1) {
							// 获取当前句子的范围
							TextRange range = doc.getRange(paraStart+firstIndex,paraStart+lastIndex);
							String sentence = range.getText();

							 System.out.println("sentence = " + sentence);

							 end_offset = doc.getOffset();

							if (end_offset > mask_head) {
								doc.setOffset(range.getStart());
							}
							// Selecting the range highlights the sentence being spoken.
							range.select();

							 // Called without flags, SAPI's Speak is synchronous, so the thread
							 // blocks here until the sentence ends; a stop request takes effect
							 // only afterwards.
							 Dispatch.call(sapo, "Speak", new Object[] { new Variant(sentence) });
							 spoken |= !sentence.trim().isEmpty();
							 sentenceReadEnd = false;
							 System.out.println(
							 "------------------------------------------------------------------------");
							}
						}
						System.out.println("================================="+isReading);
					}
					}
				} catch (Exception e) {

				} finally {
					System.out.println("finally");
					// Usage is submitted once per reading session in which a sentence was spoken.
					if (spoken) interestsInstance.submitInterstsNumber("speechRead",1L, false, "请求成功", "语音朗读正常结束");
					// This block runs after a finished, stopped or failed session; the empty catch
					// leaves all handling to it.
					if (null != dispdefaultVoice) {
						dispdefaultVoice.safeRelease();
						dispdefaultVoice = null;
					}
					if (null != dispVoices) {
						dispVoices.safeRelease();
						dispVoices = null;
					}
					if (null != setVoice) {
						setVoice.safeRelease();
						setVoice = null;
					}
					if (null != sapo) {
						sapo.safeRelease();
						sapo = null;
					}
					if (null != sap) {
						sap.safeRelease();
					}
					// th may already be null if stopAction ran.
					if (null != th&&!th.isInterrupted()) {
					th.interrupt();
				}
					// Clearing isReading, th and sap lets the next readAction start a new session.
					isReading =false;
					th = null;
					sap=null;
					CommonUtil.setVoiceIcon(1, false);
					readVoiceAction.setSelected(false);
					System.out.println("****************************************"+isReading);
				}				
			}
		};
		th.start();
	}
	
	//判断是否在域内
	private long checkFieldInfo(Document doc,long offset,long paraStart,long paraEnd,long selectStart) {
		Fields fields = doc.getFields();
		Field[] allFields = fields.getAllFields();
		for(Field field:allFields) {
			long fieldStart = field.getStartOffset();
			long fieldEnd = field.getEndOffset();
			if(fieldStart>=paraStart&&fieldStart<paraEnd&& (offset > fieldStart&&offset<fieldEnd)) {
				return  fieldStart-selectStart;
			}
		}
		return offset-selectStart;
	}
	
	/**
	 * Converts a sentence end from a text index into a paragraph-relative document offset. Each
	 * field starting in this paragraph before lastIndex adds its document span minus its result
	 * length; a field spanning 20 offsets whose result is "12" adds 18. A value of -1 stays -1,
	 * because every qualifying field start is at least paraStart.
	 */
	private int checkLastIndex(Document doc,int lastIndex,long paraStart,long paraEnd,String paraString) {
		
		int length = paraString.length();
		Fields fields = doc.getFields();
		Field[] allFields = fields.getAllFields();
		for(Field field:allFields) {
			long fieldStart = field.getStartOffset();
			long fieldEnd = field.getEndOffset();
			String result = field.getResult();
			String code = field.getCode();
			if(fieldStart>=paraStart&&fieldStart<paraEnd&& lastIndex > (fieldStart-paraStart)) {
				lastIndex += fieldEnd-fieldStart-result.length();
			}
		}
		return lastIndex;
	}

	/**
	 * 手动停止
	 */
	public void stopAction() {
		// Interrupts the worker and releases the voice objects. Setting sap to null makes the
		// worker exit after the current sentence, and the worker's finally block does the rest of
		// the cleanup.
		if (isReading) {
			if (sap != null&&th!=null) {
			System.out.println("手动结束==========================================本句朗读完自动结束");
			th.interrupt();
			th = null;
							if(dispdefaultVoice!=null){
				    	            		dispdefaultVoice.safeRelease();
				            		}
				            		if(dispVoices!=null){
				            			dispVoices.safeRelease();
				            		}
				            		if(setVoice!=null){
										setVoice.safeRelease();
									}
				    				sap=null;
				    				MembersInterests interests = AllFunctionInterests.getInterestsInstance();
			}
		}
	}
}
