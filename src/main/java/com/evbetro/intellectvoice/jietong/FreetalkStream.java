/*
 * Runs one streaming speech-recognition session over a WebSocket. recognize connects, the client
 * sends START on open, and the calling thread waits on a lock condition until the server answers.
 * It then sends audio in 6400-byte chunks, sends END, and waits again until the session ends. The
 * client's callback thread and the sending thread share state through that lock and condition, and
 * every terminal event (END, FATAL_ERROR, close, error) sets ENDED and signals. Final RESULT
 * sentences go to AudioCallBack.setRealtimeText, and setDuration compares the elapsed session time
 * with the balance so that usage is reported either on overrun or by closeSocket.
 */
package com.evbetro.intellectvoice.jietong;

import com.evbetro.common.interests.MembersInterests;
import com.evbetro.common.ui.Equity;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class FreetalkStream {
	
	private MembersInterests interests;
    private final AudioCallBack call;
    private HciSdk sdk;

    public FreetalkStream(HciSdk sdk, AudioCallBack call, MembersInterests interests) {
        this.sdk = sdk;
        this.call = call;
        this.interests = interests;
        System.out.println("call=wwwwwwwww"+call);
    }

    /**
     * state starts at 0, which equals STARTING, so the first wait loop already treats a fresh
     * session as starting before onOpen runs.
     */
    private final int STARTING = 0;
    private final int STARTED = 1;
    private final int START_FAILED = 2;
    private final int ENDED = 3;
    private int state;
    private WebSocketClient ws;
    /**
     * -1 means no time has been recorded yet; the first setDuration call replaces it with the
     * current time.
     */
    private long startTime = -1;
    
    /**
     * Starts at 0, so before any stamp endTime - startTime = 0 - (-1) = 1 ms, which hasInterests
     * treats as within any balance above 1.
     */
    private long endTime;
    
    /**
     * Remaining balance in milliseconds; setDuration and hasInterests compare the elapsed time
     * against it.
     */
    private long surplus;
    
    public void recognize(InputStream audioStream, String property, String mode, JSONObject config, long surplus) {
        
    	this.surplus = surplus;
    	
    	// With property "cn_16k_common" and mode "continue_stream" this gives
    	// "cap:/v10/asr/freetalk/cn_16k_common/continue_stream?appkey=" plus the key, which sdkUrl
    	// then turns into the final address.
    	String url = "cap:/v10/asr/freetalk/" + property + "/"
                + mode + "?appkey=" + sdk.getAppkey();
        url = sdk.sdkUrl(url, true);
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The lock and condition are local to this call and captured by the anonymous client, so
        // each recognize call has its own pair.
        final Lock lock = new ReentrantLock();
        final Condition cond = lock.newCondition();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Hci-Access-Token", sdk.getAccessToken());
        ws = new WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                System.out.println(" ==> sending START command");
                JSONObject cmd = new JSONObject();
                cmd.put("command", "START");
                // extraInfo is a fresh random number string for each START.
                cmd.put("extraInfo", String.valueOf(Math.random()));
                cmd.put("recordId", "Office 2024 personal version");
                cmd.put("config", config);
                ws.send(cmd.toString());
                // The state is set to STARTING after START is sent, and setDuration stamps the
                // session start time.
                state = STARTING;
                call.setVoiceStarted(true);
                setDuration();
            }

            @Override
            public void onMessage(String message) {
                System.out.println(" <== " + message);
                JSONObject m = new JSONObject(message);
                switch (m.getString("respType")) {
                // STARTED releases the first wait in recognize, which then begins sending audio.
                case "START":
                {
                	lock.lock();
                	state = STARTED;
                	cond.signal();
                	lock.unlock();
                	if(call != null) {
                		call.setVoiceStarted(true);
                	}
                    break;
                }

                case "RESULT":
                {
                    // The sentence field is itself JSON text, and it is parsed again to read
                    // isFinal and the result.
                    String sentence = m.get("sentence").toString();
                    JSONObject sentenceObj = new JSONObject(sentence);
                    System.out.println(sentenceObj);
                    Boolean isFinal = (Boolean) sentenceObj.get("isFinal");
                    System.out.println("isFinal="+isFinal);
                    // Interim sentences are only printed; only final ones reach the callback.
                    if (isFinal) {
                        Object result = sentenceObj.get("result");
                        System.out.println("result="+result);
                        JSONObject resultObj = new JSONObject(result.toString());
                        String text = resultObj.get("text").toString();
                        System.out.println("appand text="+text);
                        System.out.println("call text="+call);
                        if (call != null) {
                            // endTime is stamped before the text is delivered, so the recorded
                            // duration covers this result.
                            setDuration();
                            call.setRealtimeText(text);
                        } else {
                        	System.out.println("未实现语音文本接口");
                        }
                    }
                    break;
                }

                case "ERROR":
                    lock.lock();
                    // An ERROR before STARTED becomes START_FAILED, which ends the first wait and
                    // skips sending audio; an ERROR later leaves the state alone, so streaming
                    // goes on.
                    if (state == STARTING){
                        state = START_FAILED;
                        System.out.println("     start failed: " + m.toString());
                    }
                    else{
                        System.out.println("     recognize failed: " + m.toString());
                    }
                    cond.signal();
                    lock.unlock();
                    break;

                case "FATAL_ERROR":
                	lock.lock();
                    state = ENDED;
                    cond.signal();
                    lock.unlock();
                    System.out.println("fatal error: " + m.toString());
                    break;

                case "END":
                	lock.lock();
                    state = ENDED;
                    cond.signal();
                    lock.unlock();
                    System.out.println("end: " + m.toString());
                    break;

                // EVENT messages, and any respType not listed here, are ignored.
                case "EVENT":
                    break;
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                System.out.println("onClose code=" + code + "; reason=" + reason + ";  remote=" + remote);
                lock.lock();
                state = ENDED;
                cond.signal();
                lock.unlock();
            }

            @Override
            public void onError(Exception ex) {
            	lock.lock();
            	state = ENDED;
            	cond.signal();
                lock.unlock();
                ex.printStackTrace();
            }
        };
        try {
            // connectBlocking returns only after the handshake succeeds or fails, so onOpen has
            // already run when it returns true.
            if (ws != null && ws.connectBlocking()) {
                System.out.println("connected");

                lock.lock();
                // Waits for the server's reply to START; STARTED, START_FAILED or ENDED (from
                // close or error) each end the wait.
                while (state != STARTED && state != ENDED && state != START_FAILED) {
                    cond.await();
                }
                lock.unlock();
                
                System.out.println("state="+state);
                if (state == STARTED) {
                    // 6400 bytes = 16000 samples/s × 2 bytes × 0.2 s, one 200 ms chunk.
                    byte[] buff = new byte[6400];
                    int n;
                    // The loop stops at end of stream, when the state leaves STARTED (END,
                    // FATAL_ERROR, close, or closeSocket), or when closeSocket has set ws to null.
                    while ((n = audioStream.read(buff)) != -1
                            && state == STARTED
                            && ws!=null) {
                        // The whole buffer is passed along with n; only the first n bytes are new
                        // data.
                        call.setAudioData(buff, n);
                        // A full buffer is sent as-is and a short read is sent as a slice. END is
                        // sent once, after the stream reports its end.
                        if (n == buff.length) {
                            System.out.println(" ==> sending 200ms audio data");
                            ws.send(buff);
                        	if(ws.isOpen()) {
                        		setDuration();
                        	}
                        } else {
                            System.out.println(" ==> sending last slice of audio data");
                            // A short read on a closing socket stamps the time and leaves the loop
                            // without sending, so no END follows because n is not -1.
                            if(ws == null || ws.isClosed() || ws.isClosing() || ws.isFlushAndClose()) {
                            	setDuration();
                            	System.out.println("ws is closed--------------------------------------");
                            	break;
                            }
                            
                            if(ws != null && ws.isOpen()) {
                            	if(ws != null) {
                            		ws.send(Arrays.copyOfRange(buff, 0, n));
                                }
                        		
		                        setDuration();
                            }
                        }
                    }
                    // END with cancel false is sent only after a real end of stream while the
                    // socket is still open.
                    if (n == -1 && ws != null && ws.isOpen()) {
                        System.out.println(" ==> sending END command");
                        JSONObject cmd = new JSONObject();
                        cmd.put("command", "END");
                        cmd.put("cancel", false);
                        ws.send(cmd.toString());
                        setDuration();
                    }
                    audioStream.close();
                }

                lock.lock();
                // The second wait lasts until the server ends the session or the socket closes; ws
                // is rechecked because closeSocket can null it from another thread.
                while (ws != null && state != ENDED && !ws.isClosed()) {
                    cond.await();
                }
                lock.unlock();

                if(ws != null) {
                	ws.close();
                }
            } else {
                System.out.println("ws open failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called from EngineeCore.stopRecognize on another thread: it sets ENDED without taking the
     * lock, so the send loop stops at its next state check. Usage is reported only while still
     * within the balance, for example a startTime of 1000 and an endTime of 4000 report 3000 ms;
     * an overrun was already reported by setDuration.
     */
    public void closeSocket() {
		if(this.ws != null) {
			this.ws.close();
			this.ws = null;
		}
		state = ENDED;
		System.out.println("手动停止语音录入。。。。。。。。。。。。。。。。。。。。。。。。。。。。。");
        if(hasInterests()) {
        	long duration = endTime - startTime;
        	if(duration > 0) {
        		call.setVoiceDuration(duration);
        	}
        }
    }
    
    /**
     * Synchronized because the client thread and the sending thread both call it. The first call
     * sets startTime, and a clock earlier than startTime resets it. At or above the balance it
     * reports the started state as false, which for JietongVoice stops the action, and it reports
     * the balance only when the elapsed time is strictly greater and the callback still says
     * started. For example, a balance of 60000 with 60500 ms elapsed reports 60000, while exactly
     * 60000 reports nothing; because the callback is then not started, later calls skip the
     * report.
     */
    private synchronized void setDuration() {
    	if(startTime == -1) {
    		startTime = System.currentTimeMillis();
    	} else if(startTime > System.currentTimeMillis()) {
    		startTime = System.currentTimeMillis();
    	}
		endTime = System.currentTimeMillis();
		System.out.println("startTime="+startTime + "; endTime=" + endTime);
        if(!hasInterests()) {
        	long duration = (endTime - startTime);
        	if(duration > 0 && duration > surplus && call.isVoiceStarted()) {
        		Thread.dumpStack();
        		call.setVoiceDuration(surplus);
        		Equity.EQUITY.informationAndMember();
        	}
        	call.setVoiceStarted(false);
        }
    }
    
    /**
     * True only while the elapsed time is strictly below the balance.
     */
    private boolean hasInterests() {
    	long duration = (endTime - startTime);
    	System.out.println("duration="+duration+"; hasInterests=" + (duration < surplus) + "; surplus:"+surplus);
    	return duration < surplus;
    }
}
