/*
 * Stand-in for the speech service and the dictionary site of the voice jobs (neither can be had here):
 * - the speech service's token call, GET /speech/v10/auth/get-access-token?appkey=K with Basic base64(K:secret),
 *   answering {"token","refresh_token","expires_in"};
 * - its streaming recognition, a WebSocket (Java-WebSocket) on a free loopback port of its own, at
 *   /speech/v10/asr/freetalk/<property>/<mode>?appkey=K with the header X-Hci-Access-Token. After the client's
 *   {"command":"START","config":{"audioFormat":"pcm_s16le_16k",...}} it answers {"respType":"START"}; binary frames
 *   are 16 kHz 16-bit mono PCM. It cannot recognise speech: it finds the spoken stretches by their loudness
 *   (20 ms frames; a stretch ends after 400 ms of quiet) and answers each with interim RESULTs while it lasts and a
 *   final RESULT when it ends, {"respType":"RESULT","sentence":{"isFinal":b,"begin":ms,"end":ms,"result":{"text":t}}},
 *   whose text tells the stretch's length ("语音1.2秒"). {"command":"END"} closes the last stretch, then {"respType":"END"}.
 *   The system property evbetro.speech (read by BaiduConfig.SPEECH_CAP_URL) is pointed at it;
 * - the dictionary site's page, GET /dict/w/eng/<sentence>: a div class="trans-container" holding the sentence
 *   romanised (pinyin, by pinyin4j) in place of a translation.
 */
package standin;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class SpeechServices {
	/** A frame of 20 ms (320 samples); louder than QUIET (RMS) is speech; QUIET_FRAMES quiet frames end a stretch. */
	static final int FRAME = 640, QUIET = 300, QUIET_FRAMES = 20, INTERIM_FRAMES = 10;
	private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	public static void install(ServiceStandIn s) throws Exception {
		s.route("/speech/v10/auth/get-access-token", r -> {
			String appkey = r.query.get("appkey"), auth = r.header("Authorization");
			String[] basic = auth == null || !auth.startsWith("Basic ") ? new String[0]
					: new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			if (appkey == null || basic.length != 2 || !basic[0].equals(appkey) || basic[1].isEmpty())
				return new ServiceStandIn.Reply(401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
			String token = "hci-" + UUID.randomUUID();
			TOKENS.add(token);
			JSONObject o = new JSONObject();
			o.put("token", token);
			o.put("refresh_token", "refresh-" + token);
			o.put("expires_in", 3600);
			return o.toString();
		});
		s.route("/dict/w/eng", r -> {
			String sentence = r.path.length() > 12 ? r.path.substring(12).replaceAll("/$", "") : "";
			return new ServiceStandIn.Reply(200, "text/html;charset=UTF-8", ("<html><body><div class=\"trans-container\"><p>"
					+ romanise(sentence).replace("&", "&amp;").replace("<", "&lt;") + "</p></div></body></html>").getBytes(StandardCharsets.UTF_8));
		});
		Recognizer ws = new Recognizer(s);
		ws.setDaemon(true);
		ws.setReuseAddr(true);
		ws.start();
		if (!ws.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("speech stand-in did not start");
		s.onStop(() -> {
			try {
				ws.stop();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		if (System.getProperty("evbetro.speech") == null) System.setProperty("evbetro.speech", "http://127.0.0.1:" + ws.getPort() + "/speech");
	}

	/** The sentence in pinyin, syllables apart; other characters kept. */
	static String romanise(String sentence) throws Exception {
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		f.setVCharType(HanyuPinyinVCharType.WITH_V);
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		StringBuilder b = new StringBuilder();
		for (char c : sentence.toCharArray()) {
			String[] p = PinyinHelper.toHanyuPinyinStringArray(c, f);
			if (p == null || p.length == 0) b.append(c);
			else b.append(b.length() > 0 && b.charAt(b.length() - 1) != ' ' ? " " : "").append(p[0]).append(' ');
		}
		return b.toString().replaceAll(" +([^\\p{L}\\p{N}])", "$1").trim();
	}

	/** One recognition session: the stretch being heard and the audio heard so far. */
	static class Session {
		boolean started, addPunc, interim;
		final byte[] frame = new byte[FRAME];
		int fill, loud, quiet;
		/** 20 ms frames heard; the first and last loud frame of the stretch (-1: none). */
		long frames, first = -1, last = -1;
	}

	static class Recognizer extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);
		private final ServiceStandIn s;

		Recognizer(ServiceStandIn s) {
			super(new InetSocketAddress("127.0.0.1", 0));
			this.s = s;
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake hs) {
			String path = hs.getResourceDescriptor();
			s.seen().add("WS " + path);
			if (!path.startsWith("/speech/v10/asr/freetalk/") || !TOKENS.contains(hs.getFieldValue("X-Hci-Access-Token"))) {
				send(conn, "FATAL_ERROR", "message", "invalid access token or address");
				conn.close(1008, "unauthorized");
				return;
			}
			conn.setAttachment(new Session());
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			Session se = conn.getAttachment();
			JSONObject m = new JSONObject(message);
			String command = m.optString("command");
			if (se == null) return;
			if ("START".equals(command)) {
				JSONObject config = m.optJSONObject("config");
				if (config == null || !"pcm_s16le_16k".equals(config.optString("audioFormat"))) {
					send(conn, "ERROR", "message", "unsupported audioFormat");
					return;
				}
				se.addPunc = config.optBoolean("addPunc");
				se.interim = config.optBoolean("interimResults");
				se.started = true;
				send(conn, "START", "traceToken", UUID.randomUUID().toString());
			} else if ("END".equals(command)) {
				if (se.started && !m.optBoolean("cancel") && se.first >= 0) result(conn, se, true);
				se.started = false;
				send(conn, "END", "message", "end of session");
			}
		}

		@Override
		public void onMessage(WebSocket conn, ByteBuffer audio) {
			Session se = conn.getAttachment();
			if (se == null || !se.started) return;
			while (audio.hasRemaining()) {
				int k = Math.min(audio.remaining(), FRAME - se.fill);
				audio.get(se.frame, se.fill, k);
				se.fill += k;
				if (se.fill == FRAME) {
					frame(conn, se);
					se.fill = 0;
				}
			}
		}

		/** One 20 ms frame heard: starts, extends or (after enough quiet) ends a spoken stretch. */
		private void frame(WebSocket conn, Session se) {
			double sum = 0;
			for (int i = 0; i < FRAME; i += 2) {
				int v = (short) ((se.frame[i] & 0xff) | (se.frame[i + 1] << 8));
				sum += (double) v * v;
			}
			boolean loud = Math.sqrt(sum / (FRAME / 2)) > QUIET;
			if (loud) {
				if (se.first < 0) se.first = se.frames;
				se.last = se.frames;
				se.quiet = 0;
				if (se.interim && ++se.loud % INTERIM_FRAMES == 0) result(conn, se, false);
			} else if (se.first >= 0 && ++se.quiet >= QUIET_FRAMES) {
				result(conn, se, true);
			}
			se.frames++;
		}

		/** A RESULT for the stretch heard so far; a final one closes the stretch. */
		private void result(WebSocket conn, Session se, boolean isFinal) {
			long begin = se.first * 20, end = (se.last + 1) * 20;
			String text = String.format("语音%.1f秒", (end - begin) / 1000.0) + (isFinal && se.addPunc ? "。" : "");
			JSONObject sentence = new JSONObject();
			sentence.put("isFinal", isFinal);
			sentence.put("begin", begin);
			sentence.put("end", end);
			sentence.put("result", new JSONObject().put("text", text));
			JSONObject o = new JSONObject();
			o.put("respType", "RESULT");
			o.put("sentence", sentence);
			conn.send(o.toString());
			if (isFinal) {
				se.first = se.last = -1;
				se.loud = se.quiet = 0;
			}
		}

		private static void send(WebSocket conn, String type, String key, String value) {
			JSONObject o = new JSONObject();
			o.put("respType", type);
			o.put(key, value);
			conn.send(o.toString());
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) ex.printStackTrace();
		}
	}
}
