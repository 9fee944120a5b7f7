package com.evbetro.intellectvoice;

import java.util.Timer;
import java.util.TimerTask;

public class IntellectVoice {

	private VoiceImpl voiceImpl = null;
	private Timer timer = null;
	private TimerTask timerTask = null;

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
	}

	public void stopVoiceDevice() {
	}

	/**
	 * 获取文本内容的编码格式
	 */
	public String getEncoding(String str) {
		String encode = "GB2312";
		try {
			// A charset is accepted when encoding then decoding returns the same text, so the
			// first charset in this order that can represent every character wins.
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
		// Empty result means none of the four charsets round-tripped, or an exception was raised.
		return "";
	}

}
