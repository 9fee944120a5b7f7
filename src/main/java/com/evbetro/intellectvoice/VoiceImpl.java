/*
 * Empty interface; IntellectVoice keeps a field of this type and returns it from getVoiceImpl.
 */
package com.evbetro.intellectvoice;

public interface VoiceImpl {
}
