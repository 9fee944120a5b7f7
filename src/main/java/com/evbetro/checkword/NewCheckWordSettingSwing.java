/*
 * Variant for a Swing panel that checks a document in batches. applyBackGround tags each fragment
 * with a running id and marks its errors against the matching text range, and endDoThing merges
 * each batch's errors into the document's key-0 map. Browser script calls do nothing here, and the
 * standalone panel is refreshed directly instead.
 */
package com.evbetro.checkword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NewCheckWordSettingSwing extends NewCheckWordSetting {
	{
		myDialog = new MyDialogSwingToNetwork();
	}

	// 用来区分错误的前缀
	private static final String id = "id-";

	// 解决id同名问题
	private final AtomicInteger atomicInteger = new AtomicInteger(0);

	@Override
	public String ignoreDocumentErrorInfo(String type) {
		String s = super.ignoreDocumentErrorInfo(type);

		CheckStandalonePanel.getJp_js().refreshPanelAndEComboBox();
		return s;
	}

	/**
	 * 把errorInfo存入,这个错误信息会放在第key 0里面
	 */
	@Override
	protected void endDoThing() {
		// Later batches add to the existing map, so ids must stay unique across batches; the
		// counter provides this until it is reset.
		if (documents_result.containsKey(document)) {
			documents_result.get(document).values().iterator().next().putAll(errorInfoMap);
		} else {
			Map<Integer, Map<String, ErrorInfo>> integerMapMap = new HashMap<>();

			integerMapMap.put(0, errorInfoMap);

			documents_result.put(document, integerMapMap);
		}

		// 全部段落的结果都到了后关闭等待面板，重置id计数
		if (arrayMap.get(document).size() == textRanges.length) {

			closeWaitPanel(10);
			atomicInteger.set(0);
		}
	}

	/**
	 * 经过api重新组合获取到的data
	 */
	@Override
	protected void applyBackGround(JSONObject jsonObject) {
		JSONArray output = (JSONArray) jsonObject.get("data"); // 检查结果
		errorInfoMap = new HashMap<>();

		// Results of earlier batches of this check are already stored, so the batch index i is
		// offset by the count of ranges they covered to find its text range.
		int size = 0;
		if (documents_result.containsKey(document) && arrayMap.containsKey(document)) {
			size = arrayMap.get(document).size();
		}

		if (size > 0) {
			arrayMap.get(document).addAll(output);
		} else {
			arrayMap.put(document, output);
		}

		for (int i = 0; i < output.size(); i++) {

			JSONObject outObj = (JSONObject) output.get(i);

			boolean hasError = outObj.getBooleanValue("has_error");
			if (hasError) {
				JSONArray details = outObj.getJSONArray("details");

				for (int j = 0; j < details.size(); j++) {
					JSONObject jsonObject1 = details.getJSONObject(j);

					addId(jsonObject1);

					// The range for result i is textRanges[size + i], so result order must follow
					// range order.
					setIdAndBackground(i, jsonObject1, textRanges[size + i]);
				}
			}
		}
	}

	/**
	 * 为details中的每个fragment生成id
	 *
	 * @param jsonObject 单条detail
	 */
	private void addId(JSONObject jsonObject) {
		JSONArray fragments = jsonObject.getJSONArray("fragments");

		for (int i = 0; i < fragments.size(); i++) {
			JSONObject jsonObject1 = fragments.getJSONObject(i);

			String string = jsonObject1.getString("error_type");

			if ("SEMANTIC_ERROR".equals(string)) {
				// 语义错误，解析 collocation，生成对应id
				JSONArray collocation = jsonObject1.getJSONArray("collocation");

				for (int j = 0; j < collocation.size(); j++) {
					JSONObject jsonObject2 = collocation.getJSONObject(j);

					jsonObject2.put("id", getId());
				}
			} else {
				jsonObject1.put("id", getId());
			}
		}
	}

	/**
	 * Ids run id-0, id-1 and so on, and continue across batches until endDoThing resets the
	 * counter.
	 */
	private String getId() {
		return id + atomicInteger.getAndAdd(1);
	}

	/**
	 * Left empty, so inherited refresh calls, such as the one in ignoreDocumentErrorInfo, send
	 * nothing to a page here.
	 */
	@Override
	protected void myexecuteJavaScript(String flag, int type) {
	}

	@Override
	protected void documentListerOnWorkBookActive() {
		CheckStandalonePanel.getJp_js().refreshPanelAndEComboBox();
	}

	@Override
	protected void documentListerOnBeforeCloseWorkBook() {
		documentListerOnWorkBookActive();

		documents_result.remove(document);

		documentTypeMap.remove(document);

		arrayMap.remove(document);
	}

}
