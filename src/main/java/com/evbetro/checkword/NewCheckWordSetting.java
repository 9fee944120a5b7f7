/*
 * Keeps the checker's error results for each open document and applies bulk actions to them:
 * ignore by type, adopt suggested fixes, look up by id, and clear all. Each document maps to a
 * one-entry map. Its only value, read through values().iterator().next(), is the id-to-ErrorInfo
 * map that endDoThing stores after a check. The other methods remove errors from that map, restore
 * each error's saved shading, drop its bookmark and its array entry, and then refresh the browser
 * list. Request payloads from resetArray are split until every serialized object is under 10000
 * characters.
 */
package com.evbetro.checkword;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.YBrowser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

public class NewCheckWordSetting extends AbstractCheckWordSetting {

	// 所有文档错误提示信息
	public Map<Document, Map<Integer, Map<String, ErrorInfo>>> documents_result;

	/**
	 * Holds the error type for each document, set by dataType in a subclass. It is removed
	 * together with that document's results.
	 */
	public Map<Document, String> documentTypeMap;

	{
		documents_result = new HashMap<>();

		documentTypeMap = new HashMap<>();
	}

	private static final String ACTION = "action";

	/**
	 * Compared with an error's action in allAdopt. An error with this action is adopted only when
	 * it carries a non-empty frag_fixed.
	 */
	private static final String CHECK_ACTION_VALUE = "\u68c0\u67e5";

	protected ProxyHandler handler;

	public NewCheckWordSetting() {
		super();

		// init can be overridden, so a subclass's init runs here instead, before the subclass's
		// own field initializers have run.
		init();
	}

	// 重新自动分割为长度小于10000的文本
	@Override
	protected JSONArray resetArray(TextRange[] allRanges) {
		JSONArray arr = new JSONArray();

		try {
			// Fills arr with the request objects built from the ranges. A failure is only printed,
			// and whatever was added before it is still split and returned.
			BaiduBceAPI.createParamJson(allRanges, arr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array(arr);
	}

	/**
	 * Splits every object whose JSON text is 10000 characters or longer by halving its data array,
	 * then calls itself again while any result is still that long. An object for which sliceHalf
	 * returns null, meaning its data is null or empty, is dropped. Example: an object with 6 data
	 * entries and 15000 characters becomes two objects with entries 0–2 and 3–5; if one is still
	 * too long, the next pass halves it again.
	 */
	private JSONArray array(JSONArray arr) {
		if (arr == null)
			return null;
		JSONArray array = new JSONArray();

		for (int i = 0; i < arr.size(); i++) {
			JSONObject jsonObject = arr.getJSONObject(i);

			if (jsonObject != null) {
				String param = jsonObject.toJSONString();

				if (param.length() >= 10000) {
					// 大于10000，再拆成两个
					JSONArray data = jsonObject.getJSONArray("data");

					JSONArray[] jsonArrays = sliceHalf(data); // 0、1

					if (jsonArrays != null) {
						if (jsonArrays[0] != null) {
							// The first half goes into a clone. The original object is reused for
							// the second half, so the input array's object is changed in place.
							JSONObject first = jsonObject.clone();
							first.replace("data", jsonArrays[0]);
							array.add(first);
						}
						if (jsonArrays[1] != null) {
							jsonObject.replace("data", jsonArrays[1]);
							array.add(jsonObject);
						}
					}

				} else {
					array.add(jsonObject);
				}
			}
		}

		// A second check is needed because a half can still be too long, for example when one data
		// entry holds most of the text.
		boolean ok = false;

		for (int i = 0; i < array.size(); i++) {
			// 这里还有大于10000的需要处理
			JSONObject jsonObject = array.getJSONObject(i);

			if (jsonObject != null) {
				String string = jsonObject.toJSONString();

				if (string.length() >= 10000) {
					ok = true;
					break;
				}
			}
		}

		if (ok)
			return array(array);

		return array;
	}

	/**
	 * Returns null for null or empty data. With two or more entries it splits at size/2. With
	 * exactly one entry it cuts the trimmed "content" string in half instead, and only when its
	 * escaped JSON text is longer than 9000 characters.
	 */
	private JSONArray[] sliceHalf(JSONArray data) {
		if (data == null)
			return null;

		int size = data.size();

		JSONArray[] jsonArrays = new JSONArray[2];

		if (size > 1) {
			// With 5 entries i is 2, so the halves hold entries 0–1 and 2–4.
			int i = size / 2;

			JSONArray array = new JSONArray();
			List<Object> subList = data.subList(0, i);

			array.addAll(subList);
			jsonArrays[0] = array;

			array = new JSONArray();

			subList = data.subList(i, size);

			array.addAll(subList);
			jsonArrays[1] = array;

			return jsonArrays;
		} else if (size == 1) {
			// 这里还是大于10000，需要裁剪content的值
			String key = "content";
			JSONObject jsonObject = data.getJSONObject(0);

			JSONArray array1 = new JSONArray();
			JSONArray array2 = new JSONArray();
			// A missing content key leaves an empty string, which is trimmed and kept whole.
			String string = "";
			if (jsonObject != null && jsonObject.containsKey(key)) {
				string = jsonObject.getString(key);
			}

			string = string.trim();

			// Content whose escaped JSON text is longer than 9000 is cut in half. Length 9001 gives
			// 4500 and 4501. The new objects carry only "content", and other keys of the entry are
			// not copied.
			if (JSON.toJSONString(string).length() > 9000) {
				int length = string.length();

				int i = length / 2;

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put(key, string.substring(0, i));
				array1.add(jsonObject2);

				JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put(key, string.substring(i, length));
				array2.add(jsonObject3);

				jsonArrays[0] = array1;
				jsonArrays[1] = array2;

			} else {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put(key, string);

				array1.add(jsonObject2);

				jsonArrays[0] = array1;
				// A null second half tells array to add only the first half.
				jsonArrays[1] = null;
			}
			return jsonArrays;
		}

		return null;
	}

	/**
	 * 把errorInfo存入
	 */
	@Override
	protected void endDoThing() {
		// Replaces any earlier result for the active document. It then tells the page the results
		// were applied and closes the wait panel.
		Map<Integer, Map<String, ErrorInfo>> map = new HashMap<>();

		map.put(errorInfoMap.size(), errorInfoMap);

		documents_result.put(getActiveDocument(), map);

		YBrowser.myexecuteJavaScript(flag, "errorApplySuccess", "success");

		closeWaitPanel(200);
	}

	/**
	 * 忽略本文档中指定类型的错误提示信息
	 */
	@Override
	public String ignoreDocumentErrorInfo(String type) {
		Document activeDocument = getActiveDocument();

		if (Objects.isNull(activeDocument))
			return null;

		// A protected document only shows a message, and nothing is removed.
		if (activeDocument.isProtected()) {
			showMessageDialog("\u8be5\u6587\u6863\u5904\u4e8e\u4fdd\u62a4\u72b6\u6001\uff01");
			return null;
		}

		activeDocument.getBookmarks();

		if (!documents_result.containsKey(activeDocument)) {
			return null;
		}

		// Matches every error of the given type, or all errors when type is null, empty or "all".
		// The ids come back in bookmark order.
		List<String> list = errorInfoId(activeDocument, getOnePredicate(type, errorInfo -> true));

		Map<String, ErrorInfo> next = documents_result.get(activeDocument).values().iterator().next();

		list.forEach(id -> {
			// Only ids still present in the map are processed, so an id already removed is
			// skipped.
			ErrorInfo remove = next.remove(id);
			if (remove != null) {
				// The consumer is empty, so the text stays as it is and only the shading and the
				// bookmark are removed.
				clearBackground1(remove, activeDocument, bookMark -> {
				});
				removeArrayById(id, activeDocument);
			}
		});

		// 没有剩余错误时，删掉当前文档的记录
		if (next.size() == 0) {
			documents_result.remove(activeDocument);
			documentTypeMap.remove(activeDocument);
		}

		myexecuteJavaScript(flag, 1);
		return "success";
	}

	/**
	 * Restores the error's saved shading on its bookmark range, runs consumer on the bookmark,
	 * then removes the bookmark, before this method returns (so a new check's marks on the same
	 * text are not undone afterwards).
	 */
	private void clearBackground1(ErrorInfo err, Document document, Consumer<BookMark> consumer) {

		Document activeDocument = (document != null) ? document : getActiveDocument();
		BookMarks bookMarks = activeDocument.getBookmarks();
		BookMark bookMark = bookMarks.get(err.getBookMark().getName());

		// When the bookmark is missing, nothing is restored and the consumer is not called.
		if (Objects.isNull(bookMark))
			return;

		ShadingAttribute shadingAttribute2 = new ShadingAttribute();

		ShadingAttribute shadingAttribute1 = err.getOldShadingAttribute();

		Color foreground = shadingAttribute1.getForeground();
		// When the saved foreground is null, a new attribute is built from the saved background
		// with a null foreground. Otherwise the saved attribute object itself is applied.
		if (foreground == null) {
			if (shadingAttribute1.getBackground() == null)
				shadingAttribute2.setBackground(null);
			else
				shadingAttribute2.setBackground(shadingAttribute1.getBackground());

			if (shadingAttribute1.getForeground() == null)
				shadingAttribute2.setForeground(null);
			else
				shadingAttribute2.setForeground(shadingAttribute1.getForeground());
		} else {
			shadingAttribute2 = shadingAttribute1;
		}

		ShadingAttribute finalNoneAttr = shadingAttribute2;

		bookMark.getRange().setShadingAttribute(finalNoneAttr);

		consumer.accept(bookMark);

		bookMarks.remove(err.getBookMark().getName());

	}

	/**
	 * Replaces the text of matching errors with their frag_fixed suggestion. An error qualifies
	 * when its type matches and either its action differs from CHECK_ACTION_VALUE or it has a
	 * non-empty frag_fixed. The consumer writes the suggestion into the bookmark before
	 * clearBackground1 removes that bookmark; cleanup and refresh then follow as in
	 * ignoreDocumentErrorInfo.
	 */
	@Override
	public String allAdopt(String type) {
		Document activeDocument = getActiveDocument();

		if (!documents_result.containsKey(activeDocument)) {
			return null;
		}

		List<String> listAdopt = errorInfoId(activeDocument,
				getOnePredicate(type, errorInfo -> {
					JSONObject baiduObj = errorInfo.getBaiduObj();

					String action = baiduObj.getString(ACTION);

					String string = baiduObj.getString("frag_fixed");
					return !CHECK_ACTION_VALUE.equals(action) || (string != null && !string.equals(""));
				}));

		Map<String, ErrorInfo> next = documents_result.get(activeDocument).values().iterator().next();

		listAdopt.forEach(id -> {
			ErrorInfo remove = next.remove(id);

			if (remove != null) {
				clearBackground1(remove, activeDocument,
						bookMark -> bookMark.setValue(remove.getBaiduObj().getString("frag_fixed")));

				removeArrayById(id, activeDocument);
			}
		});

		if (next.size() == 0) {
			documents_result.remove(activeDocument);
			documentTypeMap.remove(activeDocument);
		}

		myexecuteJavaScript(flag, 1);

		return "success";
	}

	/**
	 * Returns the active document's whole id-to-error map, not the single error, when the id is
	 * present and its bookmark still exists. Otherwise it drops the id from the array, refreshes
	 * the list and returns null.
	 */
	@Override
	protected Map<String, ErrorInfo> findErrorInfoById(String errorInfoId) {
		Document activeDocument = getActiveDocument();

		if (documents_result.containsKey(activeDocument)) {
			Map<String, ErrorInfo> stringErrorInfoMap = documents_result.get(activeDocument).values().iterator().next();

			ErrorInfo errorInfo = stringErrorInfoMap.get(errorInfoId);

			if (errorInfo != null && isIdExistBookmark(errorInfo, errorInfoId)) {

				return stringErrorInfoMap;
			} else {
				// 错误信息或书签已不存在，移除对应的错误
				removeArrayById(errorInfoId);
				// 刷新页面
				myexecuteJavaScript(flag, 1);
			}
		}

		return null;
	}

	@Override
	protected void startDoThing() {
		startWaitPanel();
	}

	@Override
	protected Map getMap() {
		return documents_result;
	}

	@Override
	protected void documentListerOnWorkBookActive() {
		myexecuteJavaScript(flag, 1);
	}

	/**
	 * 在关闭工作簿之前，我们主动将js的错误列表给清除掉，移除对应的map跟array
	 */
	@Override
	protected void documentListerOnBeforeCloseWorkBook() {
		// Sends type 2 to the page first. The closing document's results, type and array are then
		// dropped, keyed by the document field rather than by the active document.
		myexecuteJavaScript(flag, 2);

		documents_result.remove(document);

		documentTypeMap.remove(document);

		arrayMap.remove(document);
	}

	/**
	 * 清除所有文档的错误提示信息
	 */
	@Override
	public void clearAllErrorInfo() {
		// Each error is undone on its own: a failure prints that error and the loop goes on with
		// the rest. Afterwards documents_result is replaced by an empty map.
		try {
			closeWaitPanel(1);
			documents_result.forEach((document1, map) -> {

				map.forEach((key, value) -> {
					value.forEach((key2, errorInfo) -> {
						try {
							clearBackground(errorInfo, document1);

							document1.getBookmarks().remove(errorInfo.getBookMark().getName());

							removeArrayById(key2, document1);
						} catch (Exception e) {
							System.err.println(errorInfo);
							e.printStackTrace();
						}
					});
				});
			});

			documents_result = new HashMap<>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the panel flag and creates a handler whose logout clears every document's errors and
	 * then removes the checker task panel.
	 */
	public void init() {
		flag = "CheckWordPanel";
		handler = new ProxyHandler() {
			@Override
			protected void logoutHandle() {
				clearAllErrorInfo();

				Object taskPanel = Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID);

				Application.getTaskPanelManager().removeTaskPanel(taskPanel);
			}
		};
	}

	/**
	 * Every error returned by the parent filter is discarded: its shading is restored, its
	 * bookmark, map entry and array entry are removed, and the list is refreshed once at the end.
	 */
	@Override
	protected List<ErrorInfo> bookMarkFilter(BookMark baseBookMark, Map<String, ErrorInfo> stringErrorInfoMap) {

		List<ErrorInfo> list = super.bookMarkFilter(baseBookMark, stringErrorInfoMap);
		BookMarks bookMarks = getActiveDocument().getBookmarks();

		/*
		 * 如果有被其他书签完全覆盖的错误提示，则被抛弃
		 */
		if (list.size() > 0) {
			list.forEach(errorInfo -> {
				String id = errorInfo.getId();

				clearBackground(errorInfo);

				bookMarks.remove(errorInfo.getBookMark().getName());

				stringErrorInfoMap.remove(id);

				removeArrayById(id);
			});
			myexecuteJavaScript(flag, 1);
		}
		return null;
	}

	/**
	 * 过滤出错误类型为type的id数组
	 * 
	 * @param document  活动文档
	 * @param predicate 匹配规则
	 * @return id数组，按书签序号排序
	 */
	private List<String> errorInfoId(Document document, BiPredicate<String, ErrorInfo> predicate) {

		Map<String, ErrorInfo> next = documents_result.get(document).values().iterator().next();

		List<String> list = new ArrayList<>();

		next.forEach((key, errorInfo) -> {
			if (predicate.test(key, errorInfo))
				list.add(key);
		});

		// Sorts by the number after the bookmark name's fixed prefix, so a name ending in 12 comes
		// before one ending in 105. A non-numeric suffix prints the key and sorts as 0.
		list.sort(Comparator.comparingInt(key -> {
			try {
				// 改成原本顺序的
				return Integer.parseInt(documents_result.get(document).values().iterator().next().get(key).getBookMark()
						.getName().substring("yozoproofread".length()));
			} catch (NumberFormatException e) {
				System.err.println(key);
			}
			return 0;
		}));

		return list;
	}

	/**
	 * 返回一个判断过滤器
	 * 
	 * @param type      返回true值的错误类型
	 * @param predicate 自定义检测规则
	 * @return 按错误类型和自定义规则过滤的判断器
	 */
	private BiPredicate<String, ErrorInfo> getOnePredicate(String type, Predicate<ErrorInfo> predicate) {

		// isAll is true only for a specific type, and then errors whose error_type differs are
		// rejected. Example: "ALL" lower-cases to "all", so isAll is false and every error goes
		// straight to the custom predicate.
		boolean isAll = !(type == null || type.equals("") || type.toLowerCase(Locale.ROOT).equals("all"));

		return (key, errorInfo) -> {
			JSONObject baiduObj = errorInfo.getBaiduObj();

			// 可能返回type类型为all，这个时候需要全部
			String errType = baiduObj.getString("error_type");

			if (isAll && !type.equals(errType))
				return false;
			else
				return predicate.test(errorInfo);
		};
	}

}
