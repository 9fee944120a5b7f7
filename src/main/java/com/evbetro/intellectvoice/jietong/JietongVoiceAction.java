/*
 * Toolbar toggle for voice input. Each click requires an open document and then runs a proxy
 * pre-check, the version check and a check that read-aloud is off. It then registers a
 * ProxyHandler that stops voice input when any other AI action event or a logout comes through.
 * Finally it either creates and starts a JietongVoice or, if one already exists, stops it.
 */
package com.evbetro.intellectvoice.jietong;

import application.Application;
import application.commandbars.EIOAction;
import application.workbooks.workbook.documents.Document;

import com.evbetro.common.core.ActionEventObject;
import com.evbetro.common.core.ActionExpand;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.intellectvoice.ReadVoiceAction;
import com.evbetro.intellectvoice.VoiceActionImpl;
import com.evbetro.version.AIFunctions;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JietongVoiceAction extends EIOAction implements VoiceActionImpl,ActionExpand{

	private JietongVoice jv;

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = Application.getWorkbooks().getActiveDocument();
		if(doc == null) {
			Application.getDialogs().showMessageDialog("请打开或新建一个文档！");
			setSelected(false);
			return;
		}
		try {
			// Waits up to 2000 ms for the pre-check result; a positive test cancels the click, but
			// interruption, failure or timeout only clears the selection and the click carries on.
			Map<String, Object> map = ProxyHandler.getInstance().actionEventHandler(e).get(2000, TimeUnit.MILLISECONDS);
			if(ActionEventObject.test(map)) {
				setSelected(false);
				return;
			}
		} catch (InterruptedException ex) {
			setSelected(false);
			ex.printStackTrace();
		} catch (ExecutionException ex) {
			setSelected(false);
			ex.printStackTrace();
		} catch (TimeoutException ex) {
			setSelected(false);
			ex.printStackTrace();
		}
		if(!CommonUtil.versionControlDefault()) {
			setSelected(false);
			return;
		}
		if(ReadVoiceAction.isReading) {
			Application.getDialogs().showMessageDialog("语音朗读中，请先关闭该功能！");
			return;
		}
		// Events recognized as the voice-input function itself are ignored; any other event, or a
		// logout, stops voice input and unregisters this handler.
		new ProxyHandler() {
			
			@Override
			protected Map<String, Object> actionEventHandle(ActionEvent actionEvent) {
				
				if(AIFunctions.YOZO_AI_DRAFT_VOICE_INPUT.getName().equals(recognitionActionEvent(actionEvent))) {
				} else {
					stopAction();
					removeMe();
				}
				return null;
			}
			
			@Override
			protected void logoutHandle() {
				stopAction();
				removeMe();
			}
		};
		// A null jv means voice input is off, so it doubles as the toggle state.
		if(jv == null) {
			jv = new JietongVoice(this);
			jv.startVoiceAction();
		} else {
			stopAction();
		}
	}

	@Override
	public boolean actionStarted() {
		// Returns false when voice input is not running, because jv is then null.
		return jv != null && jv.isVoiceStarted();
	}
	
	@Override
	public void stopAction() {
		// jv is cleared so that the next click creates a fresh JietongVoice and engine.
		if(jv != null) {
			jv.stopVoiceAction();
			jv = null;
		}
	}
}
