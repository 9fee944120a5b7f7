/*
 * Receives callbacks from the recognition engine and forwards them to the voice panel: recognized
 * text is appended, audio bytes go to the waveform, and the reported duration is submitted against
 * the speechIn balance. startVoiceDevice builds a new EngineeCore, passing this object both as the
 * audio callback and as the action handler. stopVoiceDevice and a false setVoiceStarted both stop
 * the engine and clear the start flag. stopAction also resets the draw panel's start mark.
 */
package com.evbetro.intellectvoice;

import com.evbetro.common.interests.AllFunctionInterests;
import com.evbetro.intellectvoice.jietong.AudioCallBack;
import com.evbetro.intellectvoice.jietong.EngineeCore;

import java.util.Timer;
import java.util.TimerTask;

public class IntellectVoice implements AudioCallBack, VoiceActionImpl {

	private VoiceImpl voiceImpl = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private EngineeCore ec = null;

	// 启动语音输入初始化flag
	private static boolean startFlag = false;

	public IntellectVoice() {
	}

	public IntellectVoice(VoicePanel vp) {

	}

	public static void main(String[] args) {
		IntellectVoice iv = new IntellectVoice(null);
		iv.startVoiceDevice();
	}

	public VoiceImpl getVoiceImpl() {
		return voiceImpl;
	}

	public void startVoiceDevice() {
		// 与语音输入（JietongVoice）同一识别引擎：按speechIn权益计时，余额不足时提示购买
		ec = new EngineeCore(this, AllFunctionInterests.getInterestsInstance(), this);
		ec.startRecognize();
	}

	public void stopVoiceDevice() {
		if(ec != null) {
			ec.stopRecognize();
			ec = null;
		}
		startFlag = false;
	}

	/**
	 * 识别结果追加至面板文本框
	 */
	public void setRealtimeText(String realtimeText) {
		VoiceScrollPane.getInstance().appendVoiceText(realtimeText);
	}

	/**
	 * 录入的音频画至波形图
	 */
	public void setAudioData(byte[] data, long len) {
		VoiceScrollPane.getInstance().setAudioData(data, len);
	}

	public void setVoiceStarted(boolean isStarted) {
		// startFlag is static, so every instance reports the same started state.
		startFlag = isStarted;
		if(!isStarted) {
			stopAction();
		}
	}

	public boolean isVoiceStarted() {
		return startFlag;
	}

	public void setVoiceDuration(long duration) {
		// The duration is passed unchanged as the speechIn usage amount.
		AllFunctionInterests.getInterestsInstance().submitInterstsNumber("speechIn", duration, false, "请求成功", "语音输入正常结束");
	}

	public void stopAction() {
		stopVoiceDevice();
		setSelected(false);
	}

	public void setSelected(boolean isSelected) {
		VoiceScrollPane.getInstance().getDrawPanel().setStart(isSelected);
		VoiceScrollPane.getInstance().getDrawPanel().repaint();
	}

	/**
	 * 获取文本内容的编码格式
	 */
	public String getEncoding(String str) {
		// Returns the first charset, tried in this order, whose encode and decode round trip
		// reproduces str; for example, pure ASCII gives GB2312. A null str or an encoding failure
		// is caught and yields an empty string.
		String encode = "GB2312";
		try {
			if (str.equals(new String(str.getBytes(encode), encode))) {
				return encode;
			}
			encode = "ISO-8859-1";
			if (str.equals(new String(str.getBytes(encode), encode))) {
				return encode;
			}
			encode = "UTF-8";
			if (str.equals(new String(str.getBytes(encode), encode))) {
				return encode;
			}
			encode = "GBK";
			if (str.equals(new String(str.getBytes(encode), encode))) {
				return encode;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

}
