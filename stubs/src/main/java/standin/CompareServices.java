/*
 * Stand-in for the maker's online-compare service (BaiduConfig.compareAPIURL = base + "/compare-api"): the upload
 * of a file the compare page is to compare. POST .../compare/api/upload, multipart: "token" (JSON with access_token
 * and refresh_token) and "file". The file is stored under data()/compare/<user>/<n>/; the answer is
 * {status, message, data} with data = the stored file's path on the service, as TypesetUrlUtil.uploadCompareFile
 * reads it. Without a signed-in user's token the answer is status 401 and no data.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class CompareServices {
	private static final AtomicInteger UPLOADS = new AtomicInteger();

	public static void install(ServiceStandIn s) {
		s.route("/compare-api/compare/api/upload", r -> {
			String user = r.user();
			if (user == null) return ServiceStandIn.fail(401, "登录已失效");
			ServiceStandIn.Part file = r.parts().get("file");
			if (file == null || file.filename == null || file.filename.isEmpty()) return ServiceStandIn.fail(400, "未收到文件");
			String path = "compare/" + user + "/" + UPLOADS.incrementAndGet() + "/" + Path.of(file.filename).getFileName();
			Path stored = s.data().resolve(path);
			Files.createDirectories(stored.getParent());
			Files.write(stored, file.bytes);
			JSONObject o = new JSONObject(true);
			o.put("status", 200);
			o.put("message", "上传成功");
			o.put("data", path);
			return o;
		});
	}
}
