/*
 * Saves a remote file into a directory under a name taken from the URL and returns its absolute
 * path. The transfer is done by CommonUtil.downloadFileByURL, and its false result is turned into
 * an IOException.
 */
package com.syrotro.wenyun;

import com.evbetro.common.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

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
		if (!CommonUtil.downloadFileByURL(urlStr, file.getPath())) {
			throw new IOException("下载失败：" + urlStr);
		}
		return file.getAbsolutePath();
	}
}
