/*
 * Keeps proofreading results in memory for a single-machine run, one map of id to ErrorInfo per
 * document. startDoThing clears the per-run map and the active document's JSON array, then shows
 * the wait panel. applyBackGround stores each returned item and marks the ranges that have errors.
 * endDoThing merges the run into documents_result. Lookups, workbook close and clearAllErrorInfo
 * read or remove those entries.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 单机校对设置
 */
public class StandaloneNewCheckWordSetting extends AbstractCheckWordSetting {
    /**
     * 单机返回的结果集合
     */
    private Map<Document, Map<String, ErrorInfo>> documents_result = new HashMap<>();

    @Override
    protected JSONArray resetArray(TextRange[] allRanges) {
        return null;
    }

    @Override
    protected void endDoThing() {
        // Ids from a new run overwrite entries with the same id from earlier runs on the same
        // document.
        if (documents_result.containsKey(document)) {
            documents_result.get(document).putAll(errorInfoMap);
        } else {
            documents_result.put(document, errorInfoMap);
        }
        // A fresh map is needed because the old instance may now be held in documents_result.
        errorInfoMap = new HashMap<>();
    }

    @Override
    public String ignoreDocumentErrorInfo(String data) {
        return null;
    }

    @Override
    public String allAdopt(String data) {
        return null;
    }

    @Override
    protected Map<String, ErrorInfo> findErrorInfoById(String id) {
        // Looks up by the active document, not this.document.
        Document activeDocument = AbstractCheckWordSetting.getActiveDocument();
        if (documents_result.containsKey(activeDocument)) {
            Map<String, ErrorInfo> stringErrorInfoMap = documents_result.get(activeDocument);
            ErrorInfo errorInfo = stringErrorInfoMap.get(id);
            // When the error's bookmark no longer exists, the id is dropped from the array, the
            // page under flag is sent code 1, and null is returned.
            if (isIdExistBookmark(errorInfo, id)) {
                return stringErrorInfoMap;
            } else {
                removeArrayById(id);
                myexecuteJavaScript(flag, 1);
            }
        }
        return null;
    }

    @Override
    protected void startDoThing() {
        errorInfoMap = new HashMap<>();
        // Any array already stored for the active document is discarded.
        arrayMap.put(getActiveDocument(), new JSONArray());
        startWaitPanel();
    }

    @Override
    protected void applyBackGround(JSONObject jsonObject) {
        Integer id = jsonObject.getInteger("id");
        // add(index, element) inserts at position id, so items must arrive in ascending id order
        // from 0. A gap throws IndexOutOfBoundsException, and a missing id fails on unboxing. The
        // same id indexes textRanges.
        arrayMap.get(document).add(id, jsonObject);
        if (jsonObject.getBooleanValue("has_error")) {
            JSONArray details = jsonObject.getJSONArray("details");
            for (int j = 0; j < details.size(); j++) {
                JSONObject jsonObject1 = details.getJSONObject(j);
                setIdAndBackground(id, jsonObject1, textRanges[id]);
            }
        }
    }

    @Override
    protected Map getMap() {
        return documents_result;
    }

    @Override
    protected void documentListerOnWorkBookActive() {
        myexecuteJavaScript(flag, 1);
    }

    @Override
    protected void documentListerOnBeforeCloseWorkBook() {
        myexecuteJavaScript(flag, 2);

        // Removes results for this.document, which may differ from the document passed to
        // findErrorInfoById.
        documents_result.remove(this.document);
        arrayMap.remove(document);
    }

    @Override
    public void clearAllErrorInfo() {
        // Runs on its own thread so clearing many bookmarks does not block the caller.
        new Thread(() -> {
            try {
                closeWaitPanel(1L);
                documents_result.forEach((document1, integerMapMap) -> {

                    // Each entry maps an error id to its ErrorInfo; both its background and its
                    // bookmark are cleared.
                    integerMapMap.forEach((integer, stringErrorInfoMap) -> {
                        clearBackground(stringErrorInfoMap, document1);
                        document1.getBookmarks().remove(stringErrorInfoMap.getBookMark().getName());
                    });

                });
                // Replaced only after every document is cleared; an exception midway leaves the
                // old map in place.
                documents_result = new HashMap<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
