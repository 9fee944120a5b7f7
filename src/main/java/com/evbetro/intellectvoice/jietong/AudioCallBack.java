package com.evbetro.intellectvoice.jietong;

/**
 * Receives recognized text, started/stopped state and metered usage time from the recognition
 * engine.
 */
public interface AudioCallBack {
	
	void setRealtimeText(String realtimeText);
	
	void setVoiceStarted(boolean isStarted);
	
	boolean isVoiceStarted();
	
	void setVoiceDuration(long duration);
}
