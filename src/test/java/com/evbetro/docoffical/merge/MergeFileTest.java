/*
 * Exercises merging through the page of 合稿. The setup clicks the ribbon button, keeps the page
 * window and writes three documents into a temp directory shared by both tests; only the third
 * carries its own table of contents. The first test picks the files through a queued dialog
 * answer, lists them with addMergeFiles, merges them with startMergeFile and waits for both the
 * page's success call and a new active workbook. It then checks the merged contents, paragraphs
 * and page numbers. The second test covers inputs refused before a merge starts and a file that
 * fails once it has started, counting success calls before and after so calls from the other test
 * do not count.
 */
package com.evbetro.docoffical.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.Dialogs;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Suite;

/** 合稿 from edition 3's ribbon, through the page's calls on the injected object, then the merge's refusal rules. */
class MergeFileTest {
	/**
	 * Written once in the setup and read by both tests; each test builds its own paths from it.
	 */
	static Path dir;
	static JsObjectImpl page;

	@BeforeAll
	static void openThePage() throws Exception {
		Suite.start(3, 20003).click("合稿");
		page = Suite.pageWindow(MergeFileAction.flag);
		dir = Files.createTempDirectory("merge");
		// Only 丙 gets a table of contents, so the merged document shows that a source document's
		// own table is not carried over.
		save("甲.docx", "第一章 总则\n甲文内容。", false);
		save("乙.docx", "第二章 办法\n乙文内容。", false);
		save("丙.docx", "第三章 附则\n丙文内容。", true);
	}

	/** A document whose first paragraph is a heading, with a table of contents before it if asked. */
	static void save(String name, String text, boolean toc) throws Exception {
		Document doc = new Document(null, null, null);
		// The text goes in at offset 0 and the style is applied at 0, so the first line becomes a
		// 标题 1 heading.
		doc.getRange(0, 0).insertText(text);
		doc.getRange(0, 0).setStyle("标题 1");
		if (toc) {
			// The inserted newline moves the heading down and leaves an empty first paragraph,
			// where the table of contents is placed.
			doc.getRange(0, 0).insertText("\n");
			doc.insertTableOfContent(0, doc.getTableOfContent());
		}
		doc.saveFile(dir.resolve(name).toFile());
	}

	static Object call(String method, Object... args) throws Exception {
		return page.callJava("YozoPluginObject", method, args);
	}

	/**
	 * Each recorded call lists the method name first, so this counts mergeFilesSuccess calls the
	 * Java side made into the page; the record grows across tests, so callers compare counts.
	 */
	static long successes() {
		return page.calls().stream().filter(c -> c.get(0).equals("mergeFilesSuccess")).count();
	}

	/**
	 * Builds the list shape startMergeFile reads; files("a", "b") gives
	 * [{"tempFilepath":"a"},{"tempFilepath":"b"}].
	 */
	static String files(String... paths) {
		JSONArray a = new JSONArray();
		for (String p : paths) a.add(new JSONObject(Collections.singletonMap("tempFilepath", p)));
		return a.toJSONString();
	}

	@Test
	void mergeJoinsTheFilesInOrderWithBreaksContentsAndPageNumbers() throws Exception {
		String[] picked = {dir.resolve("甲.docx").toString(), dir.resolve("乙.docx").toString(), dir.resolve("丙.docx").toString()};
		// The cast passes the array as one answer, not spread as varargs into three answers.
		Dialogs.answerNext((Object) picked);
		JSONArray listed = JSONArray.parseArray((String) call("addMergeFiles"));
		// Names come back without the .docx suffix and in the order the files were picked.
		assertEquals(Arrays.asList("甲", "乙", "丙"), listed.stream().map(o -> ((JSONObject) o).getString("name")).toList());
		Workbook before = Application.getWorkbooks().getActiveWorkbook();
		long told = successes();
		assertEquals(true, call("startMergeFile", listed.toJSONString()));
		// Both conditions are needed: the page must be told, and the merged result must be active
		// in place of the workbook recorded before.
		Suite.waitFor(() -> successes() > told && Application.getWorkbooks().getActiveWorkbook() != before, 30000, "the merged document");
		Document merged = Application.getWorkbooks().getActiveDocument();
		// 各文件的标题自成一段、各得一条目录（丙自带的目录已去掉）：分页符结束它所在的段落，不与下一文件的首段连成一段
		assertEquals("目录\t1\n第一章 总则\t2\n第二章 办法\t3\n第三章 附则\t4", merged.getTableOfContent().getRange().getText());
		// Each text loses one trailing newline, so a paragraph that was only a paragraph mark
		// shows as an empty string.
		assertEquals(Arrays.asList("目录", "目录\t1", "第一章 总则\t2", "第二章 办法\t3", "第三章 附则\t4", "\f", "", "第一章 总则", "甲文内容。\f",
				"第二章 办法", "乙文内容。", "\f", "", "第三章 附则", "丙文内容。", ""),
				Arrays.stream(merged.getParagraphs().getAllParagraphs()).map(p -> p.getText().replaceFirst("\n$", "")).toList());
		assertTrue(merged.getSection(0).getPageNumbers().toString().contains("format=17,position=1"), merged.getSection(0).getPageNumbers().toString());
	}

	@Test
	void mergeRefusesTooFewTooManyOrMissingFilesWithAMessage() throws Exception {
		String a = dir.resolve("甲.docx").toString();
		// Three refusals, matched by index with the messages below: a single file, 100 copies of
		// one file, and an existing file paired with the missing 丁.docx.
		String[][] refused = {{a}, Collections.nCopies(100, a).toArray(new String[0]), {a, dir.resolve("丁.docx").toString()}};
		String[] messages = {"请至少选择两个文档进行合并！", "合并的文档须少于100个！", dir.resolve("丁.docx") + " 文件不存在！"};
		long successes = successes();
		for (int i = 0; i < refused.length; i++) {
			// Taken before each call so the message at this index is the one that call showed.
			int shown = Dialogs.getShownMessages().size();
			assertEquals(false, call("startMergeFile", files(refused[i])));
			assertEquals(messages[i], Dialogs.getShownMessages().get(shown));
		}
		// Gives any success call sent to the page half a second to arrive before checking that
		// none came.
		Thread.sleep(500);
		assertEquals(successes, successes(), "the page is not told of a refused merge");
		// a file that fails once the merge has begun: its message, and no document opened
		File broken = dir.resolve("坏.docx").toFile();
		// As a directory, 坏.docx exists on disk, so it is not refused as missing, yet it cannot be
		// opened as a document.
		broken.mkdir();
		// The workbook count before the merge is compared after it to show the failed merge opened
		// nothing.
		int shown = Dialogs.getShownMessages().size(), books = Application.getWorkbooks().getAllWorkbooks().length;
		// the merge fails on the Swing thread: before startMergeFile reads its result (refused at once), or after (polled to its end)
		boolean started = (Boolean) call("startMergeFile", files(broken.getPath(), a));
		Suite.waitFor(() -> Dialogs.getShownMessages().size() > shown, 10000, "the merge's message");
		assertEquals("文档合并失败！", Dialogs.getShownMessages().get(shown));
		// Runs any workbook opening still queued on Swing before the count is taken.
		Suite.flushEdt();
		assertEquals(books, Application.getWorkbooks().getAllWorkbooks().length);
		// Only a merge that was reported as started is awaited, so none is still running when the
		// test returns.
		if (started) Suite.waitFor(() -> successes() > successes, 10000, "the started merge to end");
	}
}
