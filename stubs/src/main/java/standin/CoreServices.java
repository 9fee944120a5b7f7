/*
 * Stand-in for the maker's common services: the reachability check of the base address, the user
 * info behind a sign-in token, the entitlement service (billing: balance 0, nothing charged beyond
 * what is left, unless a test's own call sets a balance), the text-analysis token, and the plug-in's
 * version info with its patch file (served from the files under data()/version).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreServices {
	private static final AtomicInteger TOKENS = new AtomicInteger();

	public static void install(ServiceStandIn s) throws Exception {
		s.route("/", r -> "ok");
		s.route("/user/info", r -> {
			String user = r.user();
			JSONObject info = new JSONObject(true);
			if (user == null) return info;
			info.put("userId", user);
			info.put("corpId", s.isCompany(user) ? "corp-" + user : null);
			return info;
		});
		s.route("/interests", r -> {
			if (!r.path.startsWith("/interests/")) return null;
			String user = r.user();
			if (user == null) return ServiceStandIn.fail(401, "登录已失效");
			String[] p = r.path.substring("/interests/".length()).split("/");
			String key = p[0];
			if (p.length > 1 && p[1].equals("submit")) {
				long left = Math.max(0, s.balance(user, key) - r.json().getLongValue("amount"));
				s.setBalance(user, key, left);
			}
			JSONObject o = new JSONObject();
			o.put("balance", s.balance(user, key));
			JSONObject answer = ServiceStandIn.ok(o);
			answer.put("status", "200");
			return answer;
		});
		s.route("/oauth/token", r -> {
			JSONObject o = new JSONObject();
			o.put("access_token", "analysis-" + TOKENS.incrementAndGet());
			o.put("expires_in", 3600);
			return o;
		});
		Path dir = s.data().resolve("version");
		Files.createDirectories(dir);
		Path xml = dir.resolve("update.xml");
		if (!Files.exists(xml)) {
			String name = "yzworkhelp-patch-1.1.0.1.exe";
			byte[] patch = ("patch of the plug-in, version 1.1.0.1\n").getBytes(StandardCharsets.UTF_8);
			Files.write(dir.resolve(name), patch);
			StringBuilder os = new StringBuilder();
			for (String system : new String[] {"windows", "linux"})
				os.append("<").append(system).append("><language><sch><patchinfo><version>1.1.0.1</version>")
						.append("<patchurl>${base}/version/files</patchurl><name>").append(name).append("</name><length>")
						.append(patch.length).append("</length><remark>修复了若干问题，提升了稳定性。</remark></patchinfo></sch></language></")
						.append(system).append(">");
			Files.writeString(xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><platform>" + os + "</platform></root>");
		}
		s.route("/version/update.xml", r -> new ServiceStandIn.Reply(200, "application/xml",
				Files.readString(xml).replace("${base}", s.base()).getBytes(StandardCharsets.UTF_8)));
		s.route("/version/files", r -> ServiceStandIn.file(dir, r, "application/octet-stream"));
	}
}
