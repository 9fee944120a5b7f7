/*
 * A Swing test window whose Capture and Stop buttons start and stop an EngineeCore, and whose text
 * area gets each recognized text that the engine delivers through AudioCallBack. The buttons call
 * the engine held in the field set by setEngineeCore, so that setter must run before either button
 * is clicked. main opens the window and, on its own, starts recognition on an engine that reports
 * to a JietongVoice. The started-state and duration callbacks do nothing here.
 */
package com.evbetro.intellectvoice.jietong;

import com.evbetro.common.interests.AllFunctionInterests;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AudioRecorder extends JFrame implements AudioCallBack{

    AudioFormat audioFormat;
    TargetDataLine targetDataLine;
    final JButton captureBtn = new JButton("Capture");
    final JButton stopBtn = new JButton("Stop");
    final JPanel btnPanel = new JPanel();
    final JTextArea contentArea = new JTextArea();
    final JScrollPane contentScollPane = new JScrollPane(contentArea);
    /**
     * The engine both buttons call; it is only assigned through setEngineeCore.
     */
    private EngineeCore ec;

	public static void main(String args[]){
    	new AudioRecorder();
    	JietongVoice jv = new JietongVoice(null);
    	EngineeCore ec = new EngineeCore(jv, AllFunctionInterests.getInterestsInstance(), null);
    	ec.startRecognize();
    }
    
    public void setEngineeCore(EngineeCore ec) {
    	this.ec = ec;
    }
    
    public AudioRecorder(){
    	
        getContentPane().setLayout(new BorderLayout());

        // Only Capture starts enabled, and each button disables itself and enables the other, so
        // clicks alternate start, stop, start.
        captureBtn.setEnabled(true);
        stopBtn.setEnabled(false);
        captureBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                captureBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                ec.startRecognize();
            }
        });

        stopBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                captureBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                
                ec.stopRecognize();
            }
        });
        
        btnPanel.add(captureBtn);
        btnPanel.add(stopBtn);
        getContentPane().add(btnPanel, BorderLayout.NORTH);
        
        
        contentArea.setOpaque(true);// 不透明
        contentArea.setLineWrap(true);// 设置自动换行
        contentArea.setBackground(new Color(247, 247, 247)); // 背景颜色
        contentScollPane.setBorder(BorderFactory.createLineBorder(new Color(247, 247, 247)));
        contentScollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        contentScollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(contentScollPane, BorderLayout.CENTER);

        setTitle("麦克风输出文字测试");
        // Closing this window exits the whole JVM, not just the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(500,200);
        setVisible(true);
    }

    /**
     * Starts speech recognition through the engine.
     */
    private void captureAudio() {
        // Any exception from starting recognition is printed and swallowed, so the caller cannot
        // tell that the start failed.
        try {
        	ec.startRecognize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method creates and returns an
     * AudioFormat object for a given set of format
     * parameters.  If these parameters don't work
     * well for you, try some of the other
     * allowable parameter values, which are shown
     * in comments following the declarations.
     */
    private AudioFormat getAudioFormat() {
        // 8000 Hz, 16-bit, mono, signed, little-endian gives 2-byte frames, so 8000 × 2 = 16000
        // bytes per second; EngineeCore uses 16000 Hz instead.
        float sampleRate = 8000.0F;//8000,11025,16000,22050,44100
        //8000,8bit,mono,signed,big Endian(仅仅对于含有2个或以上字节构成的采样而说，包括 (16bit, 24bit, 32bit))
        int sampleSizeInBits = 16;//8,16
        int channels = 1;//1,2
        boolean signed = true;//true,false
        boolean bigEndian = false;//true,false
        return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
    }

	@Override
	public void setRealtimeText(String realtimeText) {
		System.out.println("==================================================");
		// Texts are appended with no separator, so successive final sentences run together and
		// only wrap by width.
		contentArea.append(realtimeText);
	}

	@Override
	public void setVoiceStarted(boolean isStarted) {
		
	}

	@Override
	public void setVoiceDuration(long duration) {
		
	}

	@Override
	public boolean isVoiceStarted() {
		// FreetalkStream checks this before reporting an over-balance duration, so with this
		// window as the callback that report never happens.
		return false;
	}
}
