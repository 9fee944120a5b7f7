/*
 * Callbacks through which IntellectVoice stops voice input and resets its toggle display.
 */
package com.evbetro.intellectvoice;

public interface VoiceActionImpl {

	void stopAction();

	void setSelected(boolean isSelected);

}
