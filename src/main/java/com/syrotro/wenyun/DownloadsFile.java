package com.syrotro.wenyun;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 下载网络文件到本地目录
 */
public class DownloadsFile {

	/**
	 * 下载url指向的文件到dir下，文件名取url中的filename=参数，没有时取路径的最后一段；返回保存的完整路径
	 */
	public static String downLoadFromUrlHttps(String urlStr, String dir) throws Exception {
		URL url = new URL(urlStr);
		String name = null;
		if (url.getQuery() != null) {
			for (String param : url.getQuery().split("&")) {
				if (param.startsWith("filename=")) {
					name = URLDecoder.decode(param.substring(9), "UTF-8");
				}
			}
		}
		if (name == null || name.trim().length() == 0) {
			name = URLDecoder.decode(url.getPath().substring(url.getPath().lastIndexOf('/') + 1), "UTF-8");
		}
		// 只取文件名部分，不让名字中的路径写到目录之外
		File file = new File(dir, new File(name).getName());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		try (InputStream in = conn.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			conn.disconnect();
		}
		return file.getAbsolutePath();
	}
}
