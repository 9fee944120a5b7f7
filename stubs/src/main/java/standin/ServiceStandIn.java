/*
 * Stand-in for the maker's HTTP services, which cannot be had here: one JDK HttpServer on 127.0.0.1
 * (a free port) with a handler for each address that the plug-in calls. BaiduConfig builds every
 * address from the system property evbetro.server, which the launcher and the tests point at base().
 * Each feature's handlers live in their own class of this package, with a static
 * install(ServiceStandIn). Files are kept under data(). Entitlements are billing: every balance is 0
 * and nothing is paid unless a test's own call sets it.
 */
package standin;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.style.font.FontAttribute;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ServiceStandIn {
	public interface Handler {
		/** Returns a String (JSON or text), byte[], a JSON-able object, a Reply, or null for 404. */
		Object handle(Request r) throws Exception;
	}

	/** An answer with its own status and content type. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final Path data;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	/** Entitlement balances by user id and key (billing: 0 unless a test sets them). */
	private final Map<String, Long> balances = new ConcurrentHashMap<>();
	/** Users that a test marked as company accounts. */
	private final Set<String> companies = ConcurrentHashMap.newKeySet();
	/** Every request seen, "METHOD path", so a test can tell what the plug-in called. */
	private final List<String> seen = new CopyOnWriteArrayList<>();
	/** What stop() ends besides the HTTP server: the servers of a feature's own (the speech WebSocket). */
	private final List<Runnable> stops = new CopyOnWriteArrayList<>();

	private ServiceStandIn(Path data) throws IOException {
		this.data = data;
		Files.createDirectories(data);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		try {
			CoreServices.install(this);
			CheckServices.install(this);
			TypesetServices.install(this);
			CompareServices.install(this);
			PickServices.install(this);
			TranslateServices.install(this);
			OcrServices.install(this);
			SpeechServices.install(this);
			WriteServices.install(this);
			NlpServices.install(this);
			CirculationServices.install(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.start();
	}

	/** Starts the services on a free loopback port, keeping their files under data. */
	public static synchronized ServiceStandIn start(Path data) throws IOException {
		return new ServiceStandIn(data);
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		for (Runnable r : stops) r.run();
	}

	/** Has stop() run r as well. */
	public void onStop(Runnable r) {
		stops.add(r);
	}

	public Path data() {
		return data;
	}

	/** Serves path (and the paths under it, the longest match winning) with h. */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	public List<String> seen() {
		return seen;
	}

	public long balance(String user, String key) {
		return balances.getOrDefault(user + "/" + key, 0L);
	}

	/** A test's own call: sets what the user has left of an entitlement. */
	public void setBalance(String user, String key, long value) {
		balances.put(user + "/" + key, value);
	}

	/** The service's charge for one call: takes one of the user's entitlement; false (nothing taken) when none is left. */
	public synchronized boolean charge(String user, String key) {
		if (balance(user, key) <= 0) return false;
		setBalance(user, key, balance(user, key) - 1);
		return true;
	}

	public boolean isCompany(String user) {
		return companies.contains(user);
	}

	/** A test's own call: marks a user as a company account. */
	public void markCompany(String user, boolean company) {
		if (company) companies.add(user); else companies.remove(user);
	}

	private void serve(HttpExchange ex) throws IOException {
		Request r = new Request(ex);
		seen.add(r.method + " " + r.path);
		Object out;
		try {
			Handler h = null;
			for (String p = r.path; h == null && !p.isEmpty(); p = p.substring(0, Math.max(0, p.lastIndexOf('/'))))
				h = routes.get(p);
			out = h == null ? null : h.handle(r);
		} catch (Exception e) {
			e.printStackTrace();
			out = new Reply(500, "application/json", JSON.toJSONString(Map.of("status", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
		Reply reply;
		if (out == null) reply = new Reply(404, "text/plain", ("no such address " + r.path).getBytes(StandardCharsets.UTF_8));
		else if (out instanceof Reply) reply = (Reply) out;
		else if (out instanceof byte[]) reply = new Reply(200, "application/octet-stream", (byte[]) out);
		else {
			String s = out instanceof String ? (String) out : JSON.toJSONString(out);
			String t = s.startsWith("{") || s.startsWith("[") ? "application/json" : "text/plain";
			reply = new Reply(200, t + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply.body);
		}
	}

	/** One request: method, path, query, headers, body; form, JSON and multipart views of the body; the caller's token. */
	public static class Request {
		public final String method, path;
		public final Map<String, String> query = new LinkedHashMap<>();
		public final byte[] body;
		private final HttpExchange ex;

		Request(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			parseForm(ex.getRequestURI().getRawQuery(), query);
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JSONObject json() {
			String t = text().trim();
			return t.startsWith("{") ? JSON.parseObject(t) : new JSONObject();
		}

		/** The url-encoded form fields of the body, with the query's. */
		public Map<String, String> form() {
			Map<String, String> m = new LinkedHashMap<>(query);
			String type = header("Content-Type");
			if (type == null || type.contains("x-www-form-urlencoded")) parseForm(text(), m);
			return m;
		}

		/** A parameter from the query, the form, a multipart text part or a header, in that order. */
		public String param(String name) {
			String v = form().get(name);
			if (v == null && parts().containsKey(name)) v = new String(parts().get(name).bytes, StandardCharsets.UTF_8);
			if (v == null) v = header(name);
			return v;
		}

		/** The parts of a multipart body by name. */
		public Map<String, Part> parts() {
			Map<String, Part> m = new LinkedHashMap<>();
			String type = header("Content-Type");
			if (type == null || !type.contains("boundary=")) return m;
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0) {
				int start = pos + sep.length + 2;
				int next = indexOf(body, sep, start);
				if (next < 0) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String name = attr(head, "name"), file = attr(head, "filename");
				m.put(name, new Part(file, Arrays.copyOfRange(body, headEnd + 4, next - 2)));
				pos = next;
			}
			return m;
		}

		/** The signed-in user's access token: from the Cookie header, the access_token parameter (see param), or the token one. */
		public String token() {
			String cookie = header("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					if (c.trim().startsWith("access_token=")) return c.trim().substring(13);
			String t = param("access_token") != null ? param("access_token") : param("token");
			if (t != null && t.trim().startsWith("{")) t = JSON.parseObject(t).getString("access_token");
			return t == null || t.isEmpty() || "null".equals(t) ? null : t;
		}

		/** The user a token of the suite stand-in belongs to ("access-<user>-<n>"), or null. */
		public String user() {
			String t = token();
			if (t == null || !t.startsWith("access-")) return null;
			return t.substring(7, t.lastIndexOf('-'));
		}

		private static String attr(String head, String name) {
			int i = head.indexOf(name + "=\"");
			return i < 0 ? null : head.substring(i + name.length() + 2, head.indexOf('"', i + name.length() + 2));
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}

		private static void parseForm(String s, Map<String, String> into) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	public static class Part {
		public final String filename;
		public final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** The usual answer shape of the maker's services: {status, message, object}. */
	public static JSONObject ok(Object object) {
		JSONObject o = new JSONObject(true);
		o.put("status", 200);
		o.put("message", "success");
		o.put("object", object);
		return o;
	}

	public static JSONObject fail(int status, String message) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("message", message);
		return o;
	}

	/** The document as a file of the suite stand-in (its own form), after setting the ranges given red (and bold if asked). */
	public static byte[] document(Document d, boolean bold, TextRange... red) throws IOException {
		for (TextRange r : red) {
			FontAttribute f = new FontAttribute();
			f.setFontForegroundColor(Color.RED);
			if (bold) f.setBold(true);
			r.setFontAttribute(f);
		}
		File f = File.createTempFile("standin", ".eio");
		try {
			d.saveFile(f);
			return Files.readAllBytes(f.toPath());
		} finally {
			f.delete();
		}
	}

	/** The file of dir that the request path's last segment names, as an answer of that type; null (404) if there is none. */
	public static Reply file(Path dir, Request r, String type) throws IOException {
		Path f = dir.resolve(r.path.substring(r.path.lastIndexOf('/') + 1));
		return Files.isRegularFile(f) ? new Reply(200, type, Files.readAllBytes(f)) : null;
	}
}
