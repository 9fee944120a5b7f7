/*
 * Streams a generated article from a remote HTTP service into a newly added document, paragraph by
 * paragraph. After checking the outline, documentForJsonAsync calls initDate to reset the shared
 * state. It then runs two tasks in parallel. postParams is the producer: it reads JSON lines into
 * listUntreatedText and moves atomicInteger through its stages. applyPostParams is the consumer:
 * it waits for notified or an error, then writes each buffered entry through resolverJson. The two
 * tasks share only atomicInteger, listUntreatedText, notified and the inherited error flag, so
 * initDate must run before either of them starts.
 */
package com.evbetro.write.bo.setting;

import application.util.Utilities;
import application.workbooks.workbook.documents.Document;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.ui.Equity;
import com.evbetro.common.util.CommonUtil;
import com.evbetro.util.BaiduConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * The atomicInteger holds the stream stage: 0 idle, 1 response opened, 2 a paragraph styled "引言"
 * has arrived, 3 stream ended, and -1 error.
 */
public class WriteSetting extends AbstractWriteSetting {
	/**
	 * Passed to resolverJson as the per-entry delay; the consumer also sleeps DELAYED_TIME * 10 =
	 * 100 ms between polls.
	 */
	private static final long DELAYED_TIME = 10;
	private static final String url = BaiduConfig.WRITE_DATA;
	private final AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * Copy-on-write so the producer can append while the consumer reads by index; entries are
	 * never removed, and initDate replaces the whole list for each run.
	 */
	private List<JSONObject> listUntreatedText = new CopyOnWriteArrayList<>();
	/**
	 * Replaced with a fresh count-1 latch by initDate and exposed through getCountDownLatch.
	 */
	private  CountDownLatch countDownLatch = new CountDownLatch(1);
	/**
	 * Set once the stream reaches its intro paragraph, ends, or fails; this releases the
	 * consumer's initial spin.
	 */
	private AtomicBoolean notified = new AtomicBoolean(false);
	private final Object object = new Object();
	@Override
	public void startPanel() {
		startWaitPanel();
	}
	@Override
	public void closePanel() {
		// Posted to the Swing event thread because it is called from executor threads.
		SwingUtilities.invokeLater(() -> closeWaitPanel(0));
	}
	@Override
	public String getUserToken() {
		return userTokenForJson();
	}
	@Override
	public String documentForJson(JSONObject data) {
		getError().set(false);
		Document document = getActiveDocument();
		if (checkDocument(document)) {
			resolverJson(data, document, 0);
		}
		return "success";
	}
	@Override
	public CompletableFuture documentForJsonAsync(JSONObject data) {
		// Without a non-empty "outline", the future completes at once with "" and neither a
		// request nor a document is created.
		if(!resolverWebJson(data)){
			return CompletableFuture.completedFuture("");
		}
		return CompletableFuture.supplyAsync(() -> {
			String resultStr = initDate();
			Document document = getActiveDocument();
			if(!"success".equals(resultStr)){
				return resultStr;
			}
			CompletableFuture<String> future1 = CompletableFuture.supplyAsync(() -> {
				return postParams(data.toJSONString());
			},scheduledExecutorServiceMake);
			CompletableFuture<String> future2 = CompletableFuture.supplyAsync(() -> {
				return applyPostParams(document);
			},scheduledExecutorServiceMake);
			// The producer's error takes precedence over the consumer's. For example, ("success",
			// "success") gives "success", (errMsg, anything) gives errMsg, and ("success", "")
			// gives "".
			CompletableFuture<String> future = future1.thenCombine(future2, (result1, result2) -> {
				System.out.println(result1+"---"+result2);
				if("success".equals(result1) && "success".equals(result2)){
					return  result2;
				}else if(!"success".equals(result1)){
					return  result1;
				}else{
					return  result2;
				}
			});
			try {
				return future.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// Reached only when waiting on the combined future is interrupted or it fails.
			return "生成文章失败";
		},scheduledExecutorServiceMake);
	}
	/**
	 * Adds a new document and refuses to proceed if it has tracked revisions or protection. It
	 * then resets the stage, buffer, latch and flag so that a previous run's state cannot leak
	 * into this one. It opens the wait panel and closes it again if the network check fails.
	 */
	protected String initDate() {
		getError().set(false);	
		setErrMessage("");
		Document document = addNewDocument();
		if (document == null) {
			return "无文档！";
		}
		if (document.isTrackRevision() || document.getRevisions().getCount() > 0) {
			return "当前文档处于修订状态下，无法修改！";
		}
		if (document.isProtected()) {
			return "当前文档处于保护状态下，无法修改！";
		}
		if(!document.isActivate()){
			document.activate();
		}
		document.setOffsetImpl(0);
		atomicInteger.set(0);
		listUntreatedText = new CopyOnWriteArrayList<>();
		countDownLatch = new CountDownLatch(1);
		notified = new AtomicBoolean(false);
		startWaitPanel();
		if (!BaiduConfig.checkNet()) {
			closePanel();
			return "网络错误";
		}
		return "success";
	}
	protected String applyPostParams(Document document) {
		String resultStr = "";
		// Spins until the stream reaches the intro paragraph or ends, or an error is flagged (also
		// the stage -1 that a closed wait panel sets); writing starts only after that.
		while (!notified.get() && !getError().get() && !isAtomicIntegerForError()) {
		}
		closePanel();
		// Counts the buffered entries already consumed, since nothing is ever removed from the
		// list.
		int poll_index = 0;
		for (;;) {
			if(getError().get()){
				return getErrMessage();
			}
			if (isAtomicIntegerForError()) {
				return resultStr;
			}
			// Exits only when the stream has ended (stage 3) and every entry is consumed. For
			// example, with stage 3, size 5 and poll_index 5, it resets the stage to 0 and returns
			// the inherited future's result.
			if (atomicInteger.get() == 3 && listUntreatedText.size() == poll_index) {
				atomicInteger.compareAndSet(3, 0);
				if(getError().get()){
					return getErrMessage();
				}
				try {
					resultStr = getFuture().get();
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
				}
				break;
			}

			try {
				Thread.sleep(DELAYED_TIME * 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			JSONObject tjsondata = null;
			try {
				// Before the producer has appended the next entry, this index is out of range;
				// continue retries after the next sleep without advancing.
				tjsondata = listUntreatedText.get(poll_index);
			} catch (Exception e) {
				continue;
			}
			poll_index++;
			// Blank entries are skipped but still counted as consumed.
			if (tjsondata == null || tjsondata.toJSONString().trim().equals("")) {
				continue;
			}
			resolverJson(tjsondata, document, DELAYED_TIME);
		}

		return resultStr;
	}

	/**
	 * Returns true only when data holds an "outline" array with at least one element.
	 */
	private boolean resolverWebJson(JSONObject data){
		if (!data.containsKey("outline") || data.getJSONArray("outline").size() == 0) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Posts the parameters as a UTF-8 body to the configured URL with a token query parameter. The
	 * response is read line by line, with one JSON object per line, until it reaches "end", end of
	 * stream, or an error.
	 */
	private String postParams(String param) {
		Utilities.writeLog("----------------------\n" + param+"__________________________");
		try {
			SSLContext sslcontext = SSLContexts.createDefault();
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext);

			CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
			Utilities.writeLog("-----------------create SSLFactory_______________________");

			URIBuilder builder = new URIBuilder(url);
			builder.addParameter("token", userTokenForJson());
			URI uribuilder = builder.build();

			HttpPost post = new HttpPost(uribuilder);
			post.addHeader("Content-Type", "application/octet-stream");
			post.addHeader("Connection", "Keep-Alive");
			post.addHeader("app", "office");
			post.addHeader("macAddress", CommonUtil.getLocalMac());

			StringEntity se = new StringEntity(param, StandardCharsets.UTF_8);
			post.setEntity(se);
			Utilities.writeLog("-------------------before---execute__________________________");
			CloseableHttpResponse response = httpClient.execute(post);
			HttpEntity httpEntity = response.getEntity();
			Utilities.writeLog("----------------------execute__________________________");
			String content = null;
			try (BufferedReader inputStream = new BufferedReader(
					new InputStreamReader(httpEntity.getContent(), StandardCharsets.UTF_8))) {
				// The compare-and-set moves 0 to 1 only, so a -1 that was already set stays in
				// place.
				atomicInteger.compareAndSet(0, 1);
				for (;;) {
					// When the inherited error flag is raised, reading stops; the consumer then
					// returns getErrMessage().
					if(getError().get()){
						break;
					}
						
					if (isAtomicIntegerForError()) {
						return "生成文章内容失败";
					}
					content = inputStream.readLine();
					Utilities.writeLog(content+"----------------------\n");
					// Stage 1 or 2 becomes 3 on a null line or an "end" line; without an "引言" the
					// writer is released here.
					if (content == null || "end".equals(content.trim())) {
						if (atomicInteger.compareAndSet(1, 3)) notifyObject();
						atomicInteger.compareAndSet(2, 3);
						break;
					}
					System.out.println(content);
					// Any non-null message aborts the stream; setting stage -1 also stops the
					// consumer.
					String errStr = checkData(content);
					if (errStr != null) {
						setErrorAndNotify();
						return errStr;
					}

					JSONObject tjsondata = JSONObject.parseObject(content);
					tjsondata = updateData(tjsondata);

					addUntreatedText(tjsondata);
					// Only the first intro moves the stage from 1 to 2; later intros leave stage 2
					// unchanged.
					if ("引言".equals(tjsondata.getString("style"))) {
						atomicInteger.compareAndSet(1, 2);
						notifyObject();
					}

				}
			}

		} catch (Exception e) {
			Utilities.writeLog(e+"------------异常日志----------\n");
			setErrorAndNotify();
			getError().set(true);
			return "生成文章内容失败";
		}
		System.out.println("-------------------------------------");
		return "success";
	}

	/**
	 * Replaces ASCII parentheses with full-width ones, so "a(b)" becomes "a（b）".
	 */
	private JSONObject updateData(JSONObject tjsondata) {
		String str = tjsondata.getString("text");
		if (str.contains("(")) {
			str = str.replaceAll("\\(", "（");
		}
		if (str.contains(")")) {
			str = str.replaceAll("\\)", "）");
		}
		tjsondata.put("text", str);
		return tjsondata;
	}

	/**
	 * Returns null for lines to buffer and an error message for lines that abort the stream.
	 * Status 500 with a non-blank message returns that message, while 500 without one returns
	 * null. Status 505 opens the equity dialog on the event thread. A line with "style" and "text"
	 * is accepted, and anything else is a data error.
	 */
	private String checkData(String data) {
		JSONObject tjsondata = null;
		try {
			tjsondata = JSONObject.parseObject(data);
		} catch (Exception e) {
			return "数据异常";
		}
		if (tjsondata.containsKey("status") && tjsondata.getIntValue("status") == 500) {
			String errorStr = tjsondata.getString("message");
			if (errorStr != null && !errorStr.trim().equals("")) {
				setErrorAndNotify();
				return errorStr;
			}
			return null;
		} else if (tjsondata.containsKey("status") && tjsondata.getIntValue("status") == 505) {
			SwingUtilities.invokeLater(Equity.EQUITY::informationAndMember);
			return "您的AI点数已不足，请购买后继续使用";
		} else if (tjsondata.containsKey("style") && tjsondata.containsKey("text")) {
			return null;
		} else {
			return "数据异常";
		}
	}

	/**
	 * Sets notified along with stage -1 so that the consumer's spin loop exits.
	 */
	private void setErrorAndNotify() {
		setAtomicIntegerToError();
		notifyObject();
	}

	private void notifyObject() {
			notified.set(true);
	}

	private void addUntreatedText(JSONObject tjsondata) {	
			listUntreatedText.add(tjsondata);
	}

	public boolean isAtomicIntegerForError() {
		return atomicInteger.get() == -1;
	}

	public void setAtomicIntegerToError() {
		atomicInteger.set(-1);
	}
	
	/**
	 * Stage 2 means the intro has arrived but the stream has not ended.
	 */
	public boolean isAtomicIntegerForBeforeFinished() {
		return atomicInteger.get() == 2;
	}
	
	public CountDownLatch getCountDownLatch() {
		return countDownLatch;
	}
	
	public Object getObject() {
		return object;
	}

}
