/*
 * Gathers file helpers for the office plugin. It provides a one-thread background executor whose
 * pending tasks can be dropped by clearing its queue. It reads and rewrites the office
 * EIO.properties file and derives a version switch from it. It copies bundled classpath resources
 * out when a file is missing, and it opens documents in the office application. Reading and
 * storing the EIO file both go through getEIOFile, so they always use the same path.
 */
package com.evbetro.util;

import application.Application;

import com.evbetro.common.util.CommonUtil;
import com.evbetro.version.VersionConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件与插件目录工具
 */
public class FileUtil {
	/**
	 * 待执行任务的队列，就是 getExecutor() 的工作队列：清空它即丢弃尚未开始的任务
	 */
	private static final BlockingQueue<Runnable> BLOCKING_QUEUE = new LinkedBlockingQueue<>();
	/**
	 * 单线程执行，同一时刻只做一件事
	 */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, BLOCKING_QUEUE, r -> {
		// Every worker thread gets the same name. With one core thread and an unbounded queue,
		// tasks run one at a time in the order they were submitted.
		Thread t = new Thread(r, "FileUtil-");
		// A daemon thread does not keep the JVM alive, so tasks still queued or running at exit
		// are abandoned.
		t.setDaemon(true);
		return t;
	});

	/**
	 * Declared volatile so a value set from the pay page's thread is seen by reads on any other
	 * thread.
	 */
	private static volatile boolean userPaySuccess = false;

	public static ThreadPoolExecutor getExecutor() {
		return EXECUTOR;
	}

	public static BlockingQueue<Runnable> getBlockingQueue() {
		return BLOCKING_QUEUE;
	}

	/**
	 * 办公软件的插件目录（安装目录下），以分隔符结尾
	 */
	public static String getPluginsPath() {
		return CommonUtil.getOfficePluginsPath();
	}

	/**
	 * 办公软件的 EIO 配置文件：安装目录下的 EIO.properties
	 */
	private static File getEIOFile() {
		return new File(Application.getSystemPath(7) + File.separator + "EIO.properties");
	}

	/**
	 * 读取 EIO 配置；文件不存在或读不了时为 null
	 */
	public static Properties getEIOProperties() {
		File file = getEIOFile();
		if (!file.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			Properties pps = new Properties();
			pps.load(in);
			return pps;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void storeEIOProperties(Properties pps) {
		try (OutputStream out = new FileOutputStream(getEIOFile())) {
			// Rewrites the whole file from pps, so comments and line order of the old file are not
			// kept, and Properties.store still writes its own timestamp comment line.
			pps.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 个性化版本（20006）的功能开关：只有办公软件的 EIO 配置把应用标为该版本
	 * （app_value，没有时看 app，等于 pcoffice_jilin）时才可用
	 */
	public static boolean isFunctionEnabled() {
		Properties pps = getEIOProperties();
		if (pps == null) {
			return false;
		}
		// app_value wins whenever that key exists, even when app holds the expected value.
		String app = pps.containsKey("app_value") ? pps.getProperty("app_value") : pps.getProperty("app");
		return VersionConstants.JILIN_UNIVERSITY_VERSION_APP.equals(app);
	}

	/**
	 * 文件不存在时，从类路径资源 resource 复制出来
	 */
	public static void checkAndAdd(String file, String resource) {
		File target = new File(file);
		// An existing file or directory at this path is left untouched, and a resource that cannot
		// be found copies nothing without any message.
		if (target.exists()) {
			return;
		}
		try (InputStream in = FileUtil.class.getResourceAsStream(resource)) {
			if (in == null) {
				return;
			}
			target.getParentFile().mkdirs();
			Files.copy(in, target.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] readFileByBytes(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * 在办公软件中打开文档
	 */
	public static void openFile(String path) {
		Application.getWorkbooks().openWorkbook(path);
	}

	/**
	 * 记录支付页回报的用户支付结果
	 */
	public static void setUserPaySuccess(boolean success) {
		userPaySuccess = success;
	}
}
