/*
 * TimerTask that holds an IntellectVoice; its run only prints a marker line.
 */
package com.evbetro.intellectvoice;

import java.util.TimerTask;

public class VoiceTimerTask extends TimerTask {
    private IntellectVoice it;

    public VoiceTimerTask(IntellectVoice it) {
        this.it = it;
    }

    @Override
    public void run() {
        System.out.println("run-------");
    }
}
