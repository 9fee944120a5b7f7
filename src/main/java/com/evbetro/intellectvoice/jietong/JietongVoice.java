/*
 * Links the voice-input action to an EngineeCore. startVoiceAction remembers the active document
 * and toggles recognition. The AudioCallBack methods insert final text at that document's
 * selection, keep the static started flag, the icon and the action's selection in step, and submit
 * usage milliseconds under "speechIn". Text that arrives after the user switches to another
 * document stops the action instead of being inserted.
 */
package com.evbetro.intellectvoice.jietong;

import application.Application;
import application.workbooks.workbook.documents.Document;

import com.evbetro.common.interests.AllFunctionInterests;
import com.evbetro.common.interests.MembersInterests;
import com.evbetro.common.util.CommonUtil;

public class JietongVoice implements AudioCallBack{

	private EngineeCore ec;
	/**
	 * Static, so every instance shares one started flag.
	 */
	public static boolean isStarted = false;
	private JietongVoiceAction action;
	private Document doc;
	public JietongVoice(JietongVoiceAction action) {
		this.action = action;
	}
	
	public void startVoiceAction() {
		Document doc = Application.getWorkbooks().getActiveDocument();
		this.doc = doc;
		// A missing engine means a fresh start, so the flag is cleared before a new engine is
		// built; a call made while started acts as a stop.
		if(ec == null) {
			isStarted = false;
			MembersInterests interests = AllFunctionInterests.getInterestsInstance();
			ec = new EngineeCore(this, interests, action);
		}
		if(isStarted) {
			stopVoiceAction();
		} else {
			ec.startRecognize();
		}
	}

	public void stopVoiceAction() {
		if(this.ec != null) {
			this.ec.stopRecognize();
			// Cleared so that the next start builds a new engine.
			this.ec = null;
		}
		this.isStarted = false;
		CommonUtil.setVoiceIcon(0, this.isStarted);
		if(action != null) {
			action.setSelected(this.isStarted);
		}
	}
	
	@Override
	public void setRealtimeText(String realtimeText) {
		Document currentDoc = Application.getWorkbooks().getActiveDocument();
		System.out.println("currentDoc:" + currentDoc);
		if(doc == null || currentDoc != doc) {
			action.stopAction();
		} else {
			doc.getSelectionRange().insertText(realtimeText);
			System.out.println("set="+realtimeText);
		}
	}

	@Override
	public void setVoiceStarted(boolean isStarted) {
		this.isStarted = isStarted;
		System.out.println("----------------------------isStarted="+isStarted);
		// false stops the whole action, which through JietongVoiceAction.stopAction reaches
		// stopVoiceAction and resets the icon.
		if(!isStarted) {
			action.stopAction();
		} else if(this.ec != null) {
			CommonUtil.setVoiceIcon(0, isStarted);
			if(action != null) {
				action.setSelected(isStarted);
			}
		}
	}

	@Override
	public void setVoiceDuration(long duration) {
		float minDuration = duration / 1000 / 60;
		System.out.println("单词使用时长。。。。"+duration+"毫秒");
        // The raw millisecond duration is submitted, not a minute value.
        AllFunctionInterests.getInterestsInstance().submitInterstsNumber("speechIn", duration, false, "请求成功", "语音输入正常结束");
	}
	
	@Override
	public boolean isVoiceStarted() {
		return isStarted;
	}
}
