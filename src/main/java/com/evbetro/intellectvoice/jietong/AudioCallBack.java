package com.evbetro.intellectvoice.jietong;

/**
 * Receives recognized text, the captured audio, started/stopped state and metered usage time from the recognition
 * engine.
 */
public interface AudioCallBack {
	
	void setRealtimeText(String realtimeText);
	
	void setVoiceStarted(boolean isStarted);
	
	boolean isVoiceStarted();
	
	void setVoiceDuration(long duration);

	default void setAudioData(byte[] data, long len) {
	}
}
