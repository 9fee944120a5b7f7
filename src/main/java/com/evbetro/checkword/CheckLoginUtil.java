/*
 * Keeps the signed-in user's token, id, username and realname in two static forms, a string array
 * and a JSON object, and mirrors the array to a comma-separated file in the plugins folder.
 * checkLogin first trusts the in-memory array, then the file after the server accepts its token,
 * and otherwise opens a login panel. Server calls go through getUserinfo, whose reply counts as
 * success only when checkSuccess sees status 200. Logout clears both static copies and deletes the
 * file.
 */
package com.evbetro.checkword;

import application.Application;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 登录验证工具类类
 */
public class CheckLoginUtil {
	/**
	 * 存储信息的文件名称
	 */
	private static final String TOKEN_NAME = "qeadghkpp.txt";
	/**
	 * 值之间的分隔符
	 */
	private static final String SEPARATOR = ",";
	/**
	 * 间隔
	 */
	private static final String CONTROL = "";
	/**
	 * 智能检测的地址
	 */
	private static final String URL = BaiduConfig.CHECK_WORD_Proofread;
	/**
	 * 登录验证地址
	 */
	private static final String URL_LOGIN = "/login";
	/**
	 * 获取用户信息
	 */
	private static final String UTL_INFO = "/getInfo?token=";
	/**
	 * 登出
	 */
	private static final String UTL_LOGOUT = "/logout?token=";
	/**
	 * 类型：登录
	 */
	public static final int UTIL_LOGIN = 1;
	/**
	 * 类型：登录验证
	 */
	public static final int UTIL_CHECK = 2;
	/**
	 * 类型：登出
	 */
	public static final int UTIL_LOGOUT = 3;
	/**
	 * 用户信息：token,id,username,realname
	 */
	private static String[] message = null;
	/**
	 * 用户信息网页格式
	 */
	private static JSONObject messageObject = null;
	/**
	 * 登录面板 用于在登录后调用的网页面板进行回调
	 */
	private static LoginPanel loginPanel;

	/**
	 * 现在有的就是登录状况有两种
	 * 非登录状态，无缓存，弹框登录，将获取的数据写入 1
	 * 非登录状态，有缓存，从缓存获取数据，ping是否过期 1.1
	 * 登录状态，直接有网页执行登录代码 2
	 * 登录状态，打开设置后从缓存查询登录状态3
	 * 
	 * @return
	 */
	public static boolean checkLogin() {
		if (message != null)
			return true;//如果获取信息不为空，则代表已经登陆
		// readToken also fills message and messageObject as a side effect, so they must be cleared
		// again if the server rejects the token.
		String[] token = readToken();//校验token
		//如果有token，则验证token
		if (token != null) {
			// Type 2 is UTIL_CHECK, so the request goes to the base address plus "/getInfo?token="
			// followed by the first stored field, the token.
			JSONObject userinfo = getUserinfo(getLoginUrl(2) + token[0], "GET", null);
			if (checkSuccess(userinfo)) {
				return true;
			}
		}
		message = null;//缓存的token未通过验证，登录成功前不算已登录
		return loginDialog();//to login
	}
	
	/**
	 * 弹欤登录对话框
	 * @return
	 */
	private static boolean loginDialog() {
		// Returns false instead of opening a second panel while one is still visible.
		if (loginPanel != null && loginPanel.isShowing()) return false;
		loginPanel = new LoginPanel(Application.getMainFrame(), false);
		loginPanel.waitClose();
		// The user info is read only after waitClose returns; a closed panel with no login yields
		// null and false.
		JSONObject userInfo = loginPanel.getUserInfo();
		if (null == userInfo)
			return false;//如果没有登录成功
		JSONObject object = userInfo.getJSONObject("object");
		if (object == null)
			return false;
		// Field order token, id, username, realname must match the indices in writeMessageObject
		// and the order readToken expects in the file.
		String[] m = { object.getString("token"), object.getString("id"), object.getString("username"),
				object.getString("realname") };
		writeMessageObject(m);
		message = m;
		//write in file
		writeToken(m);
		// Pushes the new user object to the web panel's againlogin function so the page reflects
		// the login.
		YBrowser.myexecuteJavaScript("CheckWordPanel", "againlogin", messageObject);
		return true;
	}
	
	
	/**
	 * Expects at least four elements; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private static void writeMessageObject(String[] split) {
		messageObject = new JSONObject();
		messageObject.put("token", split[0]);
		messageObject.put("id", split[1]);
		messageObject.put("username", split[2]);
		messageObject.put("realname", split[3]);
	}

	private static void writeToken(String[] s) {
		StringBuilder temp = new StringBuilder();
		String pluginsPath = FileUtil.getPluginsPath();
		File file = new File(pluginsPath + TOKEN_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Joins with commas, e.g. {"t","7","u","r"} becomes "t,7,u,r"; a value that itself
		// contains a comma would shift the fields on reading.
		for (int i = 0; i < s.length; i++) {
			temp.append(s[i]);
			if (i != s.length - 1)
				temp.append(SEPARATOR);
		}
		// Opens with append set to false, so each login replaces the whole file.
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)){
			writer.write(temp.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 读取token
	 * @return
	 */
	private static String[] readToken() {
		String s = "";
		String pluginsPath = FileUtil.getPluginsPath();
		File file = new File(pluginsPath + TOKEN_NAME);
		if (!file.exists())
			return null;
		try (BufferedReader reader= new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
				// Only the first line is read; the whole record is written as one line.
				s = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null == s)
			return null;
		// The limit of -1 keeps trailing empty fields, so "t,7,u," still yields four elements.
		String[] split = s.split(SEPARATOR, -1);
		message = split;
		writeMessageObject(split);
		return split;
	}
	
	public static JSONObject getUserinfo(String urlA , String method , String params) {
		JSONObject re = null;
		try {
			URL url = new URL(urlA);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod(method);
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setUseCaches(false);
			// A body is written only when params is given; the logout and token checks pass null
			// and send their token in the query string.
			if (params != null) {
				OutputStream outputStream = urlConnection.getOutputStream();
				DataOutputStream dataOutputStream = new DataOutputStream(outputStream); // 传输
				dataOutputStream.write(params.getBytes(StandardCharsets.UTF_8));
				dataOutputStream.flush();
			}
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();
			// Each chunk of up to 1 MiB is decoded as UTF-8 and appended until read returns -1.
			byte[] bytes = new byte[1024 * 1024];
			int size = 0;
			StringBuilder re1 = new StringBuilder();
			while ((size = inputStream.read(bytes)) > 0) {
				String string = new String(bytes, 0, size, StandardCharsets.UTF_8);
				re1.append(string);
			}
			// On an IOException re stays null, which checkSuccess treats as failure.
			re = JSONObject.parseObject(re1.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(re);
		return re;
	}
	
	/**
	 * 登出账户
	 * @return
	 */
	public static boolean logout() {
		// message must already be set, or message[0] throws.
		JSONObject userinfo = getUserinfo(getLoginUrl(UTIL_LOGOUT) + message[0], "GET", null);
		System.out.println(userinfo);
		// Local state and the token file are removed only when the server confirms the logout.
		if (checkSuccess(userinfo)) {
			message = null;
			messageObject = null;
			// 删除登录信息
			String pluginsPath = FileUtil.getPluginsPath();
			File file = new File(pluginsPath + TOKEN_NAME);
			if (file.exists())
				file.delete();
			return true;
		}
		return false;
	}
	
	

	/**
	 * 校验是否登录成功
	 * @param userinfo
	 * @return
	 */
	public static boolean checkSuccess(JSONObject userinfo) {
		// getIntValue gives 0 for a missing status, so a reply without one counts as failure.
		if (userinfo == null || 200 != userinfo.getIntValue("status"))
			return false;
		return true;
	}

	/**
	 * 获取地址
	 * @param UTIL 类型
	 * @return
	 */
	public static String getLoginUrl(int UTIL) {
		String url = URL;
		if (UTIL == UTIL_LOGIN)
			url += URL_LOGIN;
		else if (UTIL == UTIL_CHECK)
			url += UTL_INFO;
		else if (UTIL == UTIL_LOGOUT)
			url += UTL_LOGOUT;
		return url;
	}
	
	
	public static String[] getUserInfo() {
		// Loads the cached file without asking the server whether its token is still valid; stays
		// null when no file exists.
		if (message == null) readToken();
		return message;
	}
	
	public static JSONObject getMessageObject() {
		return messageObject;
	}

}
