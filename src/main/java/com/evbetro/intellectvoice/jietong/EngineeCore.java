/*
 * Opens the microphone as 16 kHz, 16-bit mono PCM and streams it on a background thread into a
 * FreetalkStream recognition session; it also starts TTSStream speech synthesis. startRecognize
 * first checks the remaining "speechIn" balance, then gets the line and starts a CaptureThread
 * that carries that balance. The thread opens the line and passes an AudioInputStream to
 * audioStream, which blocks inside FreetalkStream.recognize until the session ends. stopRecognize
 * runs on the caller's thread and tears down the line, the session and the thread, so these fields
 * are shared between the two threads.
 */
package com.evbetro.intellectvoice.jietong;

import application.Application;

import com.evbetro.common.interests.MembersInterests;
import com.evbetro.common.ui.Equity;
import com.evbetro.intellectvoice.VoiceActionImpl;
import com.evbetro.util.BaiduConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.json.JSONObject;

public class EngineeCore{

    /**
     * Both are written by startRecognize and read by CaptureThread.run on another thread;
     * stopRecognize sets targetDataLine back to null.
     */
    private AudioFormat audioFormat;
    private TargetDataLine targetDataLine;
    private CaptureThread cthread;
    private AudioCallBack audioCallBack;
    private MembersInterests interests;
    private VoiceActionImpl action;
    
    /**
     * Assigned by audioStream on the capture thread and closed from stopRecognize, so it may still
     * be null if stop comes before the thread reaches audioStream.
     */
    private FreetalkStream session;
    private TTSStream readSession;
    public EngineeCore(AudioCallBack callback, MembersInterests interests, VoiceActionImpl action) {
    	this.audioCallBack = callback;
    	this.interests = interests;
    	this.action = action;
    }
    
    /**
     * Must match the "pcm_s16le_16k" format sent to the server: 16000 samples × 2 bytes = 32000
     * bytes per second, so FreetalkStream's 6400-byte buffer holds 200 ms.
     */
    private AudioFormat getAudioFormat(){
        float sampleRate = 16000;//8000,11025,16000,22050,44100
        //8000,8bit,mono,signed,big Endian(仅仅对于含有2个或以上字节构成的采样而说，包括 (16bit, 24bit, 32bit))
        int sampleSizeInBits = 16;//8,16
        int channels = 1;//1,2
        boolean signed = true;//true,false
        boolean bigEndian = false;//true,false
        return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
    }
    
    public void stopRecognize() {
    	// Each resource is checked and then nulled, so calling stop twice, or before any start,
    	// does nothing.
    	if(this.targetDataLine != null) {
    		this.targetDataLine.stop();
    		this.targetDataLine.close();
    		this.targetDataLine = null;
    	}
		if(this.session != null) {
			this.session.closeSocket();
			this.session = null;
		}
    	if(this.cthread != null) {
    		this.cthread.interrupt();
    		this.cthread = null;
    	}
    }
    
    public void startRecognize() {
    	try{
    		
    		// The balance is later compared against elapsed milliseconds in FreetalkStream; at
    		// zero or below, the membership prompt is shown and the action stops without touching
    		// any audio device.
    		long surplus = interests.getInterestsBalance("speechIn");
    		if(surplus <= 0) {
    			Equity.EQUITY.informationAndMember();
    			action.stopAction();
    			return;
    		}
    		
	        audioFormat = getAudioFormat();
	        //通过设置好的音频编码方式获取数据行的信息,其中TargetDataLine.class：录制声音的类
	        DataLine.Info dataLineInfo = new DataLine.Info(TargetDataLine.class,
	                audioFormat);
	        
	        //通过数据行信息构建一个可用数据行
	        targetDataLine = (TargetDataLine) AudioSystem.getLine(dataLineInfo);
        	// The line is only obtained here; it is opened on the new thread, so startRecognize
        	// returns before any audio flows.
        	cthread = new CaptureThread(surplus);
        	cthread.start();
    	} catch(LineUnavailableException lue) {
    		Application.getDialogs().showMessageDialog("未找到语音输入设备，或设备已被占用！");
    		action.stopAction();
    		audioCallBack.setVoiceStarted(false);
    	} catch(IllegalArgumentException iae) {
    		Application.getDialogs().showMessageDialog("未找到语音输入设备，或设备已被占用！");
    		action.stopAction();
    		audioCallBack.setVoiceStarted(false);
    	} catch(Exception e) {
    		Application.getDialogs().showMessageDialog("未找到语音输入设备开启失败！");
			action.stopAction();
    		audioCallBack.setVoiceStarted(false);
    	}
    }

    class CaptureThread extends Thread {
    	
    	/**
    	 * The balance checked in startRecognize, passed on to the recognition session as its time
    	 * limit.
    	 */
    	private long surplus;
    	public CaptureThread(long surplus) {
    		this.surplus = surplus;
    	}
    	
        public void run() {
            int weight = 2;
            int downSum = 0;// 底线总量
            int highSum = 0;// 高线总量
            
            ByteArrayInputStream bais = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // 音频输入流
            AudioInputStream ais = null;
            try {
                // Opening can also fail with LineUnavailableException when another program holds
                // the device.
                targetDataLine.open(audioFormat);
                targetDataLine.start();
                ais = new AudioInputStream(targetDataLine);
                
                // This call blocks for the whole session, so the thread ends only after recognize
                // returns.
                audioStream(ais, this.surplus);
            } catch (LineUnavailableException lue) {
	    		Application.getDialogs().showMessageDialog("未找到语音输入设备，或设备已被占用！");
				action.stopAction();
            } catch (Exception e) {
				action.stopAction();
                e.printStackTrace();
            }

        }
    }
    
    private void audioStream(InputStream stream, long surplus) {

        // Recognition uses the ASR key pair, and startRead uses the TTS pair with the same system
        // and capability URLs.
        String appkey = BaiduConfig.SPEECH_ASR_APPKEY;
        String secret = BaiduConfig.SPEECH_ASR_SECRET;

        String sysUrl = BaiduConfig.SPEECH_SYS_URL;
        String capUrl = BaiduConfig.SPEECH_CAP_URL;

        HciSdk sdk = new HciSdk(sysUrl, capUrl, appkey, secret);
        // Stored in the field before recognize starts, so stopRecognize can close the socket while
        // this thread is still blocked.
        session = new FreetalkStream(sdk, audioCallBack, interests);

        JSONObject config = new JSONObject();
        config.put("audioFormat", "pcm_s16le_16k");
        // Interim results are requested, but FreetalkStream only passes final sentences on to the
        // callback.
        config.put("interimResults", true);
        config.put("addPunc", true);

        try {
            // The property and mode become path segments of the recognition URL built in
            // FreetalkStream.
            session.recognize(stream, "cn_16k_common", "continue_stream", config, surplus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call builds a new TTSStream and replaces readSession, so stopRead only closes the most
     * recent one; the output is raw PCM at 16000 Hz, the same rate as recognition.
     */
    public void startRead(String[] sendtences) {
    	
    	    String appkey = BaiduConfig.SPEECH_TTS_APPKEY;
    	    String secret = BaiduConfig.SPEECH_TTS_SECRET;
    	    
    	    String sysUrl = BaiduConfig.SPEECH_SYS_URL;
    	    String capUrl = BaiduConfig.SPEECH_CAP_URL;


    	    HciSdk sdk = new HciSdk(sysUrl, capUrl, appkey, secret);
    	    readSession = new TTSStream(sdk);
    	    JSONObject config = new JSONObject();
    	    config.put("extraInfo", "");
    	    config.put("pitch", 0);
    	    config.put("volume", 0);
    	    config.put("speed", 0);
    	    config.put("digitMode", 0);
    	    config.put("soundEffect", 0);
    	    config.put("puncMode", false);
    	    config.put("format", "pcm");
    	    config.put("sampleRate", 16000);
    	    
    	    try {
				readSession.synth("cn_roumeijuan_common-h9", config, sendtences);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	
	}
    
    public void stopRead() {
		if(this.readSession != null) {
			this.readSession.closeSocket();
			this.readSession = null;
		}
    }
}
