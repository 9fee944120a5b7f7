/*
 * Synthesizes speech over a WebSocket and then plays it. synth opens a connection and sends one
 * START command per sentence, then keeps sending GET_AUDIO while the callbacks append each binary
 * audio chunk to a temporary PCM file. The callbacks and the calling thread share state, isGet and
 * audioNumber under one lock, and every callback signals a single condition. synth waits on that
 * condition first for the start response, then after each GET_AUDIO, then until state is ENDED.
 * Only after that does it close the socket and hand the file to readVoice, which plays it through
 * the sound system.
 */
package com.evbetro.intellectvoice.jietong;

import com.evbetro.common.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class TTSStream {
    private final HciSdk sdk;

    TTSStream(HciSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Connection phases. state starts at 0, which equals STARTING, so synth's first wait holds
     * until a START, an ERROR or an ending callback moves it.
     */
    private final int STARTING = 0;
    private final int STARTED = 1;
    private final int START_FAILED = 2;
    private final int ENDED = 3;
    private int state;
    private WebSocketClient ws;
    /**
     * True while audio should still be requested. START and ERROR set it; the last sentence's END,
     * FATAL_ERROR, close and error clear it, which ends the GET_AUDIO loop.
     */
    private boolean isGet=false;
    /**
     * Counts binary chunks since the last END or error reset; only the value 1 is used, to log the
     * start of a sentence's audio.
     */
    private int audioNumber=0;
    /**
     * Taken from each START response, so a later START overwrites the earlier value.
     */
    private String traceToken;
    private String[] sentences;




    /**
     * 执行 WebSocket 客户端
     *
     * @param property    合成音色
     * @param config      用来配置合成音频格式等具体参数
     * @param sentences   待合成文本。每个句子一个item
     */
    public void synth(String property, JSONObject config, String[] sentences) throws IOException {

        this.sentences = sentences;

        // Held in a one-element array so the anonymous client below can assign it; the file name
        // is built from its initial value.
        String format[] = {".pcm"};
        // 已结束的句子数；每句一个END，全部结束才停止取音频
        final int[] ends = {0};
        //路径
        String filePath = CommonUtil.getOfficePluginsPath() + "temp";
        final File audioName_save = new File(filePath + "\\_test" + format[0]);
        // Whatever the file's prior state, the create, delete and create sequence leaves an empty
        // file at the path, so the appending writes in onMessage start from zero bytes.
        try {
            audioName_save.createNewFile();
            if (audioName_save.createNewFile()) {
                System.out.println("创建音频文件");
            } else {
                audioName_save.delete();
            }
            audioName_save.createNewFile();
            System.out.println("音频文件已存在，重新创建");
        } catch (IOException e) {
            e.printStackTrace();
        }

        String url = "cap:/v10/tts/synth/" + property + "/short_text?appkey=" + sdk.getAppkey();
        url = sdk.sdkUrl(url, true);
        System.out.println(url);
        HashMap<String, String> headers = new HashMap<>();
        // The access token travels as a handshake header rather than in the URL.
        headers.put("X-Hci-Access-Token", sdk.getAccessToken());


        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // One lock and condition coordinate the network callbacks with the thread running synth;
        // await releases the lock so a callback can take it and signal.
        final Lock lock = new ReentrantLock();
        final Condition cond = lock.newCondition();


        ws = new WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                System.out.println(" ==> sending START command");
                // All sentences are queued at once, each as a separate START with the same config,
                // and the server's END responses are later counted per sentence.
                for (String sentence : sentences) {
                    JSONObject cmd = new JSONObject();
                    cmd.put("command", "START");
                    cmd.put("config", config);
                    cmd.put("text", sentence);
                    ws.send(cmd.toString());
                    state = STARTING;
                }

            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                lock.lock();
                OutputStream os_save = null;
                try {
                    audioNumber++;
                    // Copies the remaining bytes out before writing. The file is reopened in
                    // append mode for each chunk, so chunks accumulate in arrival order.
                    byte[] arr = new byte[bytes.remaining()];
                    bytes.get(arr);
                    if (!config.isNull("format")) {
                        format[0] = config.getString("format");
                    }
                    os_save = new FileOutputStream(audioName_save, true);
                    os_save.write(arr);
                    os_save.flush();
                    if (audioNumber == 1){
                        System.out.println("开始合成音频=> "+audioName_save);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        //关闭文件输出流
                        if (os_save != null) {
                            os_save.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //发送锁信息
                    cond.signal();
                    lock.unlock();
                }
            }

            @Override
            public void onMessage(String message) {
                System.out.println(" <== " + message);
                JSONObject m = new JSONObject(message);
                // The text responses drive the state machine; any other respType is only printed.
                switch (m.getString("respType")) {
                    case "START":
                        lock.lock();
                        state = STARTED;
                        isGet=true;
                        JSONObject msg = new JSONObject(message);
                        traceToken = msg.getString("traceToken");
                        cond.signal();
                        lock.unlock();
                        break;
                    case "ERROR":
                        lock.lock();
                        if (state == STARTING) {
                            state = START_FAILED;
                            System.out.println("start failed: " + m.toString());
                        } else {
                            assert (state == STARTED);
                            System.out.println("synth failed: " + m.toString());
                        }
                        // Keeps isGet true after an error, so once started synth goes on
                        // requesting audio for the remaining sentences.
                        isGet=true;
                        audioNumber=0;
                        cond.signal();
                        lock.unlock();
                        break;
                    case "FATAL_ERROR":
                        lock.lock();
                        isGet=false;
                        audioNumber=0;
                        state = ENDED;
                        cond.signal();
                        lock.unlock();
                        System.out.println("fatal error: " + m.toString());
                        break;
                    case "END":
                        lock.lock();
                        audioNumber=0;
                        // Example: with three sentences, the first two ENDs only reset
                        // audioNumber. The third makes ends[0] equal 3, which clears isGet and
                        // sets ENDED, stopping the GET_AUDIO loop.
                        if (++ends[0] == sentences.length) {
                            isGet=false;
                            state = ENDED;
                        }
                        cond.signal();
                        lock.unlock();
                        System.out.println("end: " + m.toString());
                        break;
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                lock.lock();
                isGet=false;
                audioNumber=0;
                state = ENDED;
                cond.signal();
                lock.unlock();
                System.out.println("close: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                lock.lock();
                isGet=false;
                state = ENDED;
                audioNumber=0;
                cond.signal();
                lock.unlock();
                ex.printStackTrace();
            }

        };

        try {
            // connectBlocking waits for the handshake to succeed or fail before the state waits
            // begin.
            if (ws.connectBlocking()) {
                System.out.println("connected");
                lock.lock();

                // Waits out STARTING; a START, an ERROR during start, or any ending callback
                // leaves the loop.
                while (state != STARTED && state != ENDED && state != START_FAILED) {
                    cond.await();
                }
                lock.unlock();
                lock.lock();
                if (state == STARTED) {
                    // Each pass sends one GET_AUDIO and sleeps until the next callback signal,
                    // whether that is audio, END, ERROR or close. timeSlice is written into the
                    // caller's own config object.
                    while (isGet) {
                        System.out.println(" ==> getting audio，合成中 ");
                        JSONObject cmd = new JSONObject();
                        config.put("timeSlice", 1000);
                        cmd.put("command", "GET_AUDIO");
                        cmd.put("config", config);
                        ws.send(cmd.toString());
                        cond.await();
                    }
                }
                lock.unlock();

                lock.lock();
                // After the last END the state is already ENDED. After START_FAILED, this waits
                // for close, error or FATAL_ERROR.
                while (state != ENDED) {
                    cond.await();
                }
                lock.unlock();

                ws.close();
                // Playback starts only once the socket is closed and the file is complete.
                readVoice(audioName_save.getAbsolutePath());

            } else {
                System.out.println("ws open failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读语音文件
    private static void readVoice(String pcmFile) throws FileNotFoundException, IOException {
        // The file length in bytes also sizes the read buffer; an empty file skips playback
        // entirely.
        int play_data = (int) new File(pcmFile).length();
        System.out.println(play_data);
        if (play_data > 0) {
            try (FileInputStream fis = new FileInputStream(pcmFile)) {
            AudioFormat.Encoding encoding = new AudioFormat.Encoding("PCM_SIGNED");
            // Signed 16-bit mono, 16000 Hz (the sampleRate asked of the service), 2-byte frames,
            // little-endian. That is 32000 bytes per second, so a 48000-byte file plays for 1.5 seconds.
            AudioFormat format_paly = new AudioFormat(encoding, 16000f, 16, 1, 2, 16000f, false);

            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format_paly); // 转换成Line类
            SourceDataLine auline;
            try {
                auline = (SourceDataLine) AudioSystem.getLine(info);
                auline.open(format_paly);
            } catch (LineUnavailableException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            auline.start();
            System.out.println("合成完毕，开始播放");

            byte[] b = new byte[play_data];
            int len;
            // Writes block until the line's buffer accepts the bytes.
            while ((len = fis.read(b)) > 0) {
                auline.write(b, 0, len);
            }

            // drain waits until the queued audio has played, so close does not cut off the end.
            auline.drain();
            auline.close();
            auline.flush();
            }
        }
    }
    /**
     * Marks the stream ENDED and drops the client, so a second call skips the close.
     */
    public void closeSocket(){
        if(ws!=null){
            ws.close();
            ws = null;
        }

        state = ENDED;
        System.out.println("手动停止朗读。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。");
    }
}
