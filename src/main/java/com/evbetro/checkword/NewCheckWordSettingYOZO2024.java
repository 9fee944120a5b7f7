/*
 * Variant that sends each paragraph as its own content entry of at most 9000 characters.
 * resetArray replaces over-long paragraphs with their overlapping sentences, drops empty ones, and
 * resets textRanges to just the ranges sent, so results line up by index. Payloads carry fixed
 * version and system fields, and documentChange tags the changed data with the type saved for that
 * document by dataType.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.ProxyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class NewCheckWordSettingYOZO2024 extends NewCheckWordSetting {

	private static final int psize = 9000;

	private RangeTemp rangeTemp;

	protected String assemble(String tempText) {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("web_version", "v1.0");
		jsonObject.put("system", "windows");

		JSONArray array = new JSONArray();

		JSONObject jsonObject1 = new JSONObject();
		jsonObject1.put("content", tempText);

		array.add(jsonObject1);
		jsonObject.put("data", array);

		return jsonObject.toJSONString();
	}

	@Override
	public String getDocumentText() {
		String documentText = super.getDocumentText();

		// Empty text gives null rather than an empty payload.
		if (documentText == null || documentText.isEmpty())
			return null;

		JSONArray array = JSONArray.parseArray(documentText);

		String assemble = assemble(array);
		return assemble;
	}

	// 只接受长度不超过9000的非空文本
	private JSONObject textRange(String text) throws Exception {
		JSONObject jsonObject = new JSONObject();

		if (text.length() <= 9000 && !text.isEmpty()) {
			jsonObject.put("content", text);
		} else {
			throw new Exception("");
		}

		return jsonObject;
	}

	@Override
	protected JSONArray resetArray(TextRange[] allRanges) {
		JSONArray array = new JSONArray();

		TextRange[] textRanges = checkRanges(allRanges);

		List<TextRange> list = new ArrayList<>();

		for (TextRange textRange : textRanges) {
			String text = textRange.getText();

			try {
				JSONObject jsonObject = textRange(text);

				array.add(jsonObject);
				list.add(textRange);
			} catch (Exception e) {
				// 空文本或超长文本跳过
			}
		}

		// textRanges is replaced by the accepted ranges only, which keeps its indices equal to the
		// array's.
		this.textRanges = list.toArray(new TextRange[0]);
		return array;
	}

	private TextRange[] checkRanges(TextRange[] ranges) {
		List<TextRange> textRanges = new ArrayList<>();

		for (TextRange textRange : ranges) {
			// Skips empty ranges and a range made only of a newline.
			if (textRange.getLength() != 0 && !(textRange.getLength() == 1 && "\n".equals(textRange.getText()))) {
				if (textRange.getLength() > 9000) {
					TextRange[] allRanges = textRange.getSentences().getAllRanges();

					long startOffset = textRange.getStartOffset();
					long endOffset = textRange.getEndOffset();
					// Keeps the sentences that overlap the range. For a range 100–9200, a sentence
					// 9150–9300 is kept because 9150 < 9200 and 9300 > 100.
					Set<TextRange> collect = Arrays.stream(allRanges)
							.filter(a -> a.getStartOffset() < endOffset && a.getEndOffset() > startOffset)
							.collect(Collectors.toSet());
					textRanges.addAll(collect);
				} else {
					textRanges.add(textRange);
				}
			}
		}

		return textRanges.toArray(new TextRange[0]);
	}

	protected String assemble(JSONArray array) {
		if (array == null || array.size() == 0)
			return null;

		// A single entry is padded with an empty content entry, so data always holds at least two
		// entries.
		if (array.size() == 1) {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("content", "");
			array.add(jsonObject);
		}

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("web_version", "v1.0");
		jsonObject.put("system", "windows");
		jsonObject.put("data", array);

		return jsonObject.toJSONString();
	}

	@Override
	public String dataType(String type) {

		// A null type leaves any stored type unchanged.
		if (type != null) {
			documentTypeMap.put(getActiveDocument(), type);
		}

		return null;
	}

	@Override
	public String documentChange() {
		String data = super.documentChange();

		// Documents without a stored type send an empty type string.
		String type = documentTypeMap.getOrDefault(getActiveDocument(), "");

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("type", type);
		jsonObject.put("data", JSONArray.parseArray(data));

		return jsonObject.toJSONString();
	}

	@Override
	public void init() {
		flag = "CheckWordPanel";

		// This handler's logout clears all errors and refreshes the list, and the task panel stays
		// open.
		new ProxyHandler() {
			@Override
			protected void logoutHandle() {
				clearAllErrorInfo();

				myexecuteJavaScript(flag, 1);
			}
		};
	}
}
