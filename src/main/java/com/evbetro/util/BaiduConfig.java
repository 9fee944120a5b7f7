/*
 * Holds the client's page and service addresses, feature switches and speech keys as public static
 * fields, each address built by concatenation from one base address. It also offers two checks
 * that use that base. judgeNet probes the base with a plain HTTP request, and checkNet also shows
 * a message when the probe fails. judgeToken keeps ACCESS_TOKEN and the private tokenExpires in
 * step, fetching a new token through HttpUtil.postGeneralUrl when the current one is empty or past
 * its expiry.
 */
package com.evbetro.util;

import application.Application;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务与页面地址配置。
 * 所有地址都由一个基地址拼成：系统属性 evbetro.server，缺省为 "http://" + OfficeEvent.EvbetroIP。
 * 字段不能是 final：Resources.resolver() 会按 /resources/yzworkhelp*.yml 中的 name/value 通过反射改写它们。
 */
public class BaiduConfig {
	/**
	 * Read once when the class initializes, and every address field below is concatenated from it
	 * at that moment. Setting evbetro.server later, or rewriting one address field, leaves all the
	 * other addresses as they were.
	 */
	private static final String SERVER = System.getProperty("evbetro.server", "http://" + OfficeEvent.EvbetroIP);

	/* 开关 */
	public static boolean ISSWING = false;
	public static boolean IS_STANDALONE = false;
	public static boolean IS_CHECK_WORD = false;
	public static boolean DEBUG = false;

	/* 页面 */
	public static String CHECKWORDS = SERVER + "/pages/checkword";
	public static String TYPESET = SERVER + "/pages/typeset";
	public static String PUSH_ADDRESS = SERVER + "/pages/writepush";
	public static String PPT_TAO_ADDR = SERVER + "/pages/beautify";
	public static String GENERATE_PPT_URL = SERVER + "/pages/ppt";
	public static String WRITE_WEBPAGE = SERVER + "/pages/write";
	public static String compareURL = SERVER + "/pages/compare";
	public static String DUPLICATE_INDEX = SERVER + "/pages/duplicate";
	public static String DUPLICATE_HISTORY = SERVER + "/pages/duplicate/history";
	public static String GET_FILE_INFO = SERVER + "/pages/translate";
	public static String TRANSLATE_HISTORY = SERVER + "/pages/translate/history";
	public static String TRANSLATE_PREVIEW = SERVER + "/pages/translate/preview";
	/**
	 * Ends with orderId=, so callers append the order id directly; an order 42 gives
	 * .../pages/pay/translation?orderId=42.
	 */
	public static String REAL_BUY_TRANSLATION = SERVER + "/pages/pay/translation?orderId=";
	public static String TEST_BUY_FELLOW = SERVER + "/pages/pay/member";
	public static String REAL_LOGIN = SERVER + "/pages/login";
	public static String TEST_ADDRESS_FOR_PUT_TOKEN = SERVER + "/pages/member";

	/* 服务 */
	public static String AI_ANSWER = SERVER + "/ai";
	public static String CHECK_WORD_Proofread = SERVER + "/proofread";
	public static String DOC_CHECK = SERVER + "/checkword/check";
	/* 校对词库服务：其后接 {add|delete|update|search}_{user_correct_words|user_confusion_words|user_sensitive_words} */
	public static String LEXICON_API = SERVER + "/ai-lexicon-api/v1/api/";
	public static String INIT_TAO = SERVER + "/office-api";
	public static String SEND_TAO = SERVER + "/typeset/files/";
	public static String TRANSLATED_DOC_PREVIEW = SERVER + "/translate/files/";
	public static String compareAPIURL = SERVER + "/compare-api";
	public static String INTERESTS_SERVER_ADD = SERVER + "/interests";
	public static String USER_INFO_URL = SERVER + "/user/info";
	public static String VERSION_UPDATE_ADDRESS = SERVER + "/version/update.xml";
	public static String WRITE_DATA = SERVER + "/write/data";
	public static String SUMMARY = SERVER + "/nlp/summary";
	public static String PICK_OFFCIAL_ADDR = SERVER + "/nlp/pick";
	public static String DOC_EMOTION = SERVER + "/nlp/sentiment";
	public static String ADD_ENTITY = SERVER + "/nlp/entity/add";
	public static String ALL_ENTITY = SERVER + "/nlp/entity/query";
	public static String DELETE_ENTITY = SERVER + "/nlp/entity/delete";
	public static String ENTITY_EMOTION = SERVER + "/nlp/entity/sentiment";
	public static String AFFAIRS_OCR = SERVER + "/ocr/affairs";
	public static String EXCEL_RECOG_BY_OCR = SERVER + "/ocr/table";
	public static String ACCURATE_OCR = SERVER + "/ocr/accurate";
	public static String TRANSLATE_TEXT = SERVER + "/translate/text";
	/* 语音服务：鉴权（sys:/）与识别、合成（cap:/，websocket；系统属性 evbetro.speech 可另给其地址）的地址与密钥 */
	public static String SPEECH_SYS_URL = SERVER + "/speech";
	public static String SPEECH_CAP_URL = System.getProperty("evbetro.speech", SERVER + "/speech");
	public static String SPEECH_ASR_APPKEY = "YOUR_ASR_APPKEY", SPEECH_ASR_SECRET = "YOUR_ASR_SECRET";
	public static String SPEECH_TTS_APPKEY = "YOUR_TTS_APPKEY", SPEECH_TTS_SECRET = "YOUR_TTS_SECRET";
	/* 词典网站（语音面板"翻译"）：地址后接译文所查的句子 */
	public static String DICT_URL = SERVER + "/dict/w/eng/";

	/* 文本分析服务的访问令牌：POST grant_type=client_credentials 到 TOKEN_URL，应答 {"access_token":"…","expires_in":秒} */
	public static String TOKEN_URL = SERVER + "/oauth/token";
	public static String ACCESS_TOKEN = "";
	/**
	 * Epoch milliseconds after which ACCESS_TOKEN is fetched again. The value 0 means no expiry is
	 * known, and such a token is kept for as long as it is non-empty.
	 */
	private static long tokenExpires = 0;

	/**
	 * 基地址能否连通（任何 HTTP 应答都算连通），不弹提示
	 */
	public static boolean judgeNet() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER).openConnection();
			// Connecting and reading each wait up to 3000 ms, so an unreachable base costs about 3
			// s to connect plus 3 s to read before false comes back.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			int code = connection.getResponseCode();
			connection.disconnect();
			// Any real HTTP status, even 404 or 500, counts as reachable. getResponseCode gives -1
			// for a reply that is not valid HTTP, and timeouts or refused connections end in the
			// catch.
			return code > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 同 judgeNet，连不通时提示用户
	 */
	public static boolean checkNet() {
		if (judgeNet()) {
			return true;
		}
		Application.getDialogs().showMessageDialog("网络连接失败，请检查网络后重试！");
		return false;
	}

	/**
	 * ACCESS_TOKEN 为空或已过期时重新获取（配置给定、无过期时间的令牌保持不变）
	 */
	public static synchronized void judgeToken() {
		// Because the method is synchronized, a second concurrent caller enters only after the
		// first has stored its token, and then returns here. A token with a known expiry is reused
		// only while the current time is before that expiry.
		if (ACCESS_TOKEN != null && !ACCESS_TOKEN.isEmpty() && (tokenExpires == 0 || System.currentTimeMillis() < tokenExpires)) {
			return;
		}
		try {
			String result = HttpUtil.postGeneralUrl(TOKEN_URL, "application/x-www-form-urlencoded", "grant_type=client_credentials", "UTF-8");
			JSONObject json = JSONObject.parseObject(result);
			ACCESS_TOKEN = json.getString("access_token");
			// expires_in is in seconds, so 7200 sets the expiry to now + 7 200 000 ms. A reply
			// without access_token stores null, so the next call fetches again. An exception from
			// the request or the parse is printed and leaves both fields as they were.
			tokenExpires = System.currentTimeMillis() + json.getLongValue("expires_in") * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
