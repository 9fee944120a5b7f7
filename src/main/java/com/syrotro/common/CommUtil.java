/*
 * Keeps merge-progress values in a Properties table that the static block loads from
 * progressInfo.properties under the plugin folder. It offers lookup and save of that table plus
 * small helpers: random digit strings, channel-based file copy and a form POST. getMergeProgress
 * reads progressMap, and saveProperties writes the whole table back to the same file, so entries
 * put into the public map elsewhere persist only after a save. postGeneralUrl first installs the
 * socket factory from getSocketFactory as the process-wide HTTPS default; its trust manager
 * delegates to the platform's default trust store.
 */
package com.syrotro.common;

import application.Application;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CommUtil {

	private static String progressInfo = null;

	public static Properties progressMap;
	static {
		// 插件目录名按系统区分大小写
		if(application.Application.getOS() == 0){
			progressInfo = "plugins"; 
		}else if(application.Application.getOS() == 1){
			progressInfo = "Plugins";
		}
		// The file lives at system path 7, then the plugins folder, then progressInfo.properties;
		// saveProperties writes back to this same path.
		progressInfo = application.Application.getSystemPath(7) + File.separator + progressInfo;
		progressInfo = progressInfo + File.separator + "progressInfo.properties";
		InputStream in = null;
		progressMap = new Properties();
		try {
			File propertiesFile = new File(progressInfo);
			// When the file is absent the map stays empty, so getMergeProgress returns 0 for every
			// id.
			if (propertiesFile.exists()) {
				in = new FileInputStream(progressInfo);
				progressMap.load(in);
			}
		} catch (IOException e) {
			// Read errors are only printed; the map keeps whatever was loaded before the failure.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取指定长度的随机数
	 * 
	 * @param len
	 * @return
	 */
	public static String randomInt(int len) {
		Random random = new Random();
		String rstring = "";
		// The first digit is 1 to 9 and the rest 0 to 9, so len 3 gives text from 100 to 999; len
		// 0 or below gives an empty string.
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				rstring = rstring + (random.nextInt(9) + 1); // 随机数不能0开头
			} else {
				rstring = rstring + random.nextInt(10);
			}
		}
		return rstring;
	}

	/**
	 * 获取合稿进度
	 * @param id
	 * @return
	 */
	public static double getMergeProgress(String id){
		double doubleValue = 0;
		if(progressMap!=null && progressMap.containsKey(id)){
			String process = progressMap.get(id).toString();
			// The stored text must parse as a BigDecimal, or NumberFormatException is thrown.
			BigDecimal bit2 = new BigDecimal(process); 
			// Rounds half up to two places: "0.4567" gives 0.46 and "12.345" gives 12.35.
			doubleValue = bit2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		return doubleValue;
	}
	
	public static void saveProperties(){
        // Rewrites the whole file from the in-memory map, with the given text as the header
        // comment; failures are only printed.
        try (OutputStream fos = new FileOutputStream(progressInfo)) {
            progressMap.store(fos, "ai config info......");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 拷贝附件
	 * 
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	public static void copy(File src, File dst) throws IOException {
		long count = src.length();
		// Opened before the try so the finally block closes it after the output channel is closed.
		FileChannel in = new FileInputStream(src).getChannel();
		try (FileChannel out = new FileOutputStream(dst).getChannel()) {
			long position = 0;
			// transferTo may move fewer bytes than asked, so the loop resumes from the advanced
			// position until the length read at the start; an empty source skips the loop and
			// leaves an empty destination.
			while (position < count) {
				long remaining = count - position;
				long chunk = remaining;
				position += in.transferTo(position, chunk, out);
			}

		} finally {
			in.close();
		}
	}

	/**
	 * 推送任务
	 * 
	 * @param plugpostURL
	 *            推送服务url
	 * @param REQ_PROTOCOL_VALUE_CONTENTTYPE_FORM
	 *            Content-Type 类型
	 * @param REQ_PROTOCOL_VALUE_REQUESTMETHOD_POST
	 *            请求类型
	 * @param generateUrl
	 *            请求参数
	 * @param REQ_PROTOCOL_VALUE_CONTENTENCODING_GBK
	 *            编码
	 * @return
	 * @throws Exception
	 */
	public static String postGeneralUrl(String plugpostURL, String REQ_PROTOCOL_VALUE_CONTENTTYPE_FORM,
			String REQ_PROTOCOL_VALUE_REQUESTMETHOD_POST, String generateUrl, String REQ_PROTOCOL_VALUE_CONTENTENCODING_GBK) throws Exception {
		System.out.println("url:"+plugpostURL);
		System.out.println("param:"+generateUrl);
		URL url = new URL(plugpostURL);
		SSLSocketFactory sf = CommUtil.getSocketFactory();// 取得sf对像完成验证。
		if (sf != null) {// 如果验证错误sf返回null，沿用旧的机制
			// This sets the default for every HttpsURLConnection opened afterwards in the JVM, not
			// just this one; when sf is null the previous default stays.
			HttpsURLConnection.setDefaultSSLSocketFactory(sf);// 设置HttpsURLConnection 验证集合。
		}
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setRequestMethod(REQ_PROTOCOL_VALUE_REQUESTMETHOD_POST);
		httpURLConnection.setRequestProperty("Content-Type", REQ_PROTOCOL_VALUE_CONTENTTYPE_FORM);
		httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		httpURLConnection.connect();
		DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
		// The body is encoded with the named charset, and the response below is decoded with the
		// same one.
		wr.write(generateUrl.getBytes(REQ_PROTOCOL_VALUE_CONTENTENCODING_GBK));
		wr.flush();
		System.out.println("HttpUtil::postGeneralUrl()::responseCode="
				+ httpURLConnection.getResponseCode());
		// For an HTTP error status getInputStream throws IOException instead of returning the
		// body.
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),
				REQ_PROTOCOL_VALUE_CONTENTENCODING_GBK));
		String temp = "";
		String ResultString = "";
		// readLine drops line breaks, so lines are joined with no separator.
		while ((temp = in.readLine()) != null) {
			ResultString += temp;
		}
		wr.close();
		in.close();
		httpURLConnection.disconnect();
		System.err.println("result:"+ResultString);
		System.out.println("result:"+ResultString);
		return ResultString;

	}

	// 主机名认证
	public static class HTTPSHostnameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * X509认证处理
	 * 
	 * @return
	 */
	public static SSLSocketFactory getSocketFactory() {
		try {
			TrustManager[] tm = new TrustManager[1];
			tm[0] = new MyX509TrustManager();
			// Asks the SunJSSE provider for an SSL context; any failure, including a missing
			// default trust manager, yields null.
			SSLContext sslContext = SSLContext.getInstance("SSL", "SunJSSE");
			sslContext.init(null, tm, new java.security.SecureRandom());
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			return ssf;
		} catch (Exception e) {
			return null;
		}
	}

	// 证书认证，委托给系统默认的信任管理器
	private static class MyX509TrustManager implements X509TrustManager {

		private X509TrustManager defaultTrustManager;

		/**
		 * Initialising the factory with a null KeyStore selects the JVM's default trust store, and
		 * the first X509TrustManager it offers receives every check below.
		 */
		MyX509TrustManager() throws Exception {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager trustManager : tmf.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					defaultTrustManager = (X509TrustManager) trustManager;
					break;
				}
			}
			if (defaultTrustManager == null) {
				throw new Exception("No default X509TrustManager");
			}
		}

		public void checkClientTrusted(final X509Certificate[] chain, final String authType)
				throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(final X509Certificate[] chain, final String authType)
				throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
	}
}
