/*
 * Merges several documents into one through the office application API and reports progress
 * through the shared CommUtil.progressMap, keyed by a random file id. The public mergeFiles
 * validates the input, builds a result map and a temporary output path, then hands the work to
 * startMerge on the Swing event thread and returns at once. startMerge copies the first source to
 * the temp path, opens that copy and inserts each remaining source into it. It strips the tables
 * of contents found along the way, then may add a new table of contents and a title, and sets page
 * numbers before saving. The result map is shared with the scheduled task, which overwrites its
 * status on failure.
 */
package com.syrotro.merge;

import application.IApplication;
import application.windows.Window;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.TableOfContent;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.documents.document.section.PageNumbers;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;

import com.syrotro.common.CommUtil;
import com.syrotro.common.OfficeInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class MergeFile {
	/**
	 * 文档合并
	 * @param iapp
	 * @param sourceFiles
	 * @param suffix
	 * @param breakPage
	 * @param isAutoInsertToc
	 * @param mergeTitle
	 * @return
	 * 	status	 状态	0:成功,200:失败
	 * errorMessage	错误信息
	 * fileId	合并后文件标示
	 */
	public static Map<String, String> mergeFiles(IApplication iapp, String[] sourceFiles, String suffix, boolean breakPage, boolean isAutoInsertToc, String mergeTitle){
		// A null application falls back to the shared office instance; 17 is passed as
		// pageNumberType, inside the 1 to 26 range that insertPageNumber acts on.
		if(iapp == null) iapp = OfficeInstance.getOfficeApplication();
		return mergeFiles(iapp, sourceFiles, suffix, breakPage, isAutoInsertToc, mergeTitle, 17);
	}
	
	/**
	 * 文档合并
	 * @param iapp
	 * @param sourceFiles
	 * @param suffix
	 * @param breakPage
	 * @param isAutoInsertToc
	 * @param mergeTitle
	 * @param pageNumberType
	 * @return
	 * 	status	 状态	0:成功,200:失败
	 * errorMessage	错误信息
	 * fileId	合并后文件标示
	 */
	public static Map<String, String> mergeFiles(IApplication iapp, String[] sourceFiles, String suffix, boolean breakPage, boolean isAutoInsertToc, String mergeTitle, final int pageNumberType){
		// Clears progress entries left by earlier merges, so from here on only the id created
		// below is tracked.
		if(CommUtil.progressMap != null) CommUtil.progressMap.clear();
		// Passed by value, so the increments inside startMerge never change this variable; callers
		// see progress only through progressMap.
		final double progress = 0;
		final Map<String, String> result = new HashMap<String, String>();
		// The id is both the output file name and the progress key that getMergeProgress and
		// StartLoadingView read.
		final String fileId = CommUtil.randomInt(12);
		final String tempSavePath = iapp.getSystemPath(6) + File.separator + fileId + "." + suffix;
		// Each rejection below puts status 200 with a message and writes progress 100, so a poller
		// waiting for 100 stops.
		if(sourceFiles == null){
			result.put("status", "200");
			result.put("errorMessage", "请至少选择两个文档进行合并！");
			result.put("file", null);
			CommUtil.progressMap.put(fileId, String.valueOf(100));
			return result;
		}
		int len = sourceFiles.length;
		if(len < 2){
			result.put("status", "200");
			result.put("errorMessage", "请至少选择两个文档进行合并！");
			result.put("file", null);
			CommUtil.progressMap.put(fileId, String.valueOf(100));
			return result;
		}
		// Accepted counts therefore run from 2 to 99 entries.
		if(len >= 100){
			result.put("status", "200");
			result.put("errorMessage", "合并的文档须少于100个！");
			result.put("file", null);
			CommUtil.progressMap.put(fileId, String.valueOf(100));
			return result;
		}
		// Null or empty entries are skipped here but still count toward the length checked above;
		// only existence is tested.
		for(int i=0; i<len; i++){
			if(sourceFiles[i] == null || sourceFiles[i].length() == 0) continue;
			File file = new File(sourceFiles[i]);
			if(!file.exists()){
				result.put("status", "200");
				result.put("errorMessage", sourceFiles[i] + " 文件不存在！");
				result.put("file", null);
				CommUtil.progressMap.put(fileId, String.valueOf(100));
				return result;
			}
		}
		
		// Status 0 here means only that the merge was scheduled; the task may later set status 200
		// and clear filePath in this same map.
		result.put("status", "0");
		result.put("errorMessage", "");
		result.put("fileId", fileId);
		result.put("filePath", tempSavePath);
		//在事件分发线程中执行合并
		SwingUtilities.invokeLater(()->{
			try {
				// Any exception escaping startMerge is reported as a generic failure with progress
				// 100.
				startMerge(iapp, fileId, sourceFiles, tempSavePath, mergeTitle, pageNumberType, breakPage, isAutoInsertToc, progress, result);
			} catch (Exception e) {
				result.put("status", "200");
				result.put("errorMessage", "文档合并失败！");
				result.put("filePath", null);
				CommUtil.progressMap.put(fileId, String.valueOf(100));
			}
		});
		// Returns before the merge runs; callers poll getMergeProgress for 100 and then read this
		// map again for the outcome.
		return result;
	}
	
	/**
	 * Runs on the event thread. Stored progress rises by 10 after the first file opens, then by 88
	 * spread over the other files, then jumps to 100 on success; the 0.5 steps after the loop are
	 * only printed.
	 */
	private static void startMerge(IApplication iapp, final String fileId, final String[] sourceFiles, final String tempSavePath, final String mergeTitle,
			final int pageNumberType,final boolean breakPage, final boolean isAutoInsertToc, double progress, final Map<String, String> result) throws Exception{
		boolean hasToc = false;
		String text = "";
		Workbook book;
		TableOfContent tc = null;
		int len = sourceFiles.length;
		Workbook[] workbooks = new Workbook[len];
		// Only index 0 is opened, from a copy at tempSavePath, so edits and the final save go to
		// that copy and not to the first source file.
		for(int i=0; i<1; i++){
			if(sourceFiles[i] == null || sourceFiles[i].length() == 0) continue;
			CommUtil.copy(new File(sourceFiles[i]), new File(tempSavePath));
			System.out.println(sourceFiles[i] + "");
			book = iapp.getWorkbooks().openWorkbook(tempSavePath);
			progress += 10;
			CommUtil.progressMap.put(fileId, String.valueOf(progress));
			System.out.println("progress=" + progress);
			workbooks[i] = book;
			// A first file that has an open password or cannot be opened ends the merge with
			// status 200 and progress 100.
			if(book != null && book.hasOpenPassword()){
				result.put("status", "200");
				result.put("errorMessage", sourceFiles[i] + " 有打开密码，无法合并！");
				result.put("filePath", null);
				CommUtil.progressMap.put(fileId, String.valueOf(100));
				return;
			}
			if(book == null) {
				result.put("status", "200");
				result.put("errorMessage", sourceFiles[i] + " 无法打开！");
				result.put("filePath", null);
				CommUtil.progressMap.put(fileId, String.valueOf(100));
				return;
			}
		}
		
		Document newDoc = workbooks[0].getDocuments().getActiveDocument();
		if(newDoc == null) {
			result.put("status", "200");
			result.put("errorMessage", "无法读取文档内容！");
			result.put("filePath", null);
			CommUtil.progressMap.put(fileId, String.valueOf(100));
			workbooks[0].close();
			return;
		}
		// Pending revisions are accepted and tracking is switched off before any content is
		// inserted.
		if(newDoc.isTrackChanging()){
			newDoc.acceptAllRevision();
			newDoc.stopTrackRevision();
		}
		tc = newDoc.getTableOfContent();
		text = tc.getRange().getText();
		// hasToc records whether any source carried a table of contents, because
		// checkTableOfContent deletes them as the loop proceeds.
		hasToc = text.length() > 0;
		System.out.println(workbooks[0].getName() + "" + hasToc);
		Document tDoc = null;
		// len is at least 2 here, so there is no division by zero; with 5 files each insertion
		// adds 22, and 10 + 4 × 22 = 98 before the final write of 100.
		double increase = 88/(double)(len-1);
		System.out.println("increase:" + increase);
		for(int i=1; i<len; i++){
			System.out.println("progress=" + progress);
			// With breakPage, a break of type 0 goes at the current end before each file is
			// inserted.
			if(breakPage) newDoc.insertBreak(newDoc.getDocumentEnd(), 0);
			newDoc.insertDocument(2, sourceFiles[i], workbooks[0].getName(), true, false);
			newDoc.refresh();
			tc = newDoc.getTableOfContent();
			text = tc.getRange().getText();
			if(text.length() > 0) {
				hasToc = true;
				System.out.println(workbooks[0].getName() + "" + hasToc);
			}
			// After each insertion, the table of contents found in the merged document is removed
			// along with its heading paragraph; when one was removed, newDoc follows the returned
			// document for the final update step.
			tDoc = checkTableOfContent(workbooks[0]);
			if(tDoc != null) {
				tDoc.refresh();
				newDoc = tDoc;
			}
			
			progress += increase;
			CommUtil.progressMap.put(fileId, String.valueOf(progress));
			System.out.println("progress=" + progress);
		}
        
		//添加目录
		if(isAutoInsertToc || hasToc){
			// Builds a new table of contents at the front when requested or when any source had
			// one.
			insertTableOfContent(workbooks[0]);
			progress += 0.5;
			System.out.println("progress=" + progress);
		}
			
		//添加标题
		if(mergeTitle != null && mergeTitle.length() > 0){
			// Runs after the table of contents is inserted and also inserts at offset 0, so the
			// title lands above the table's heading.
			insertTitle(workbooks[0], mergeTitle);
			progress += 0.5;
			System.out.println("progress=" + progress);
		}
			
		//插入页码
		insertPageNumber(workbooks[0].getDocuments().getActiveDocument(), pageNumberType);
		progress += 0.5;
		System.out.println("progress=" + progress);
		
		//更新目录
		if(newDoc == null) return;
		tc = newDoc.getTableOfContent();
		text = tc.getRange().getText();
		if(text.length() > 0){
			newDoc.updateToc(true);
		}
        // Overwrites the copy at tempSavePath, the path already reported in the result map.
        workbooks[0].saveAs(tempSavePath);
        workbooks[0].close();
        System.out.println("all copy finished!");
        progress += 0.5;
        System.out.println("progress=" + progress);
		result.put("status", "0");
		result.put("errorMessage", "");
		result.put("filePath", tempSavePath);
		result.put("fileId", String.valueOf(fileId));
		
		// Writing exactly 100 is what ends the polling loop in StartLoadingView.
		progress = 100;
        CommUtil.progressMap.put(fileId, String.valueOf(progress));
        System.out.println("progress=" + progress);
        
    	// Reached only on success; the failure returns above leave the properties and the office
    	// instance alone.
    	CommUtil.saveProperties();
    	OfficeInstance.exitOffice();
	}
	
	public static double getMergeProgress(String fileId) {
		return CommUtil.getMergeProgress(fileId);
	}
	
	/**
	 * 删除文档中的目录及其前面的目录标题段落
	 * @param book
	 * @return 处理后的文档，无目录或出错时返回null
	 */
	private static Document checkTableOfContent(Workbook book){
		// With no active document it takes the first of all documents; any exception is printed
		// and yields null, the same as finding no table of contents.
		if(book == null) return null;
		Document doc = book.getDocuments().getActiveDocument();
		if(doc == null) {
			Document[] docs = book.getDocuments().getAllDocuments();
			if(docs != null && docs[0] != null){
				doc = docs[0];
			}
		}
		try {
			TableOfContent tc = doc.getTableOfContent();
			String text = tc.getRange().getText();
			if(text.length() <= 0) return null;
			// The start offset is taken before deletion so the paragraph just before the removed
			// table can still be found.
			long tocStart = tc.getRange().getStartOffset();
			tc.getRange().delete();
			if(tocStart > 0){
				Paragraph para = doc.getRange(tocStart-1).getParagraphs().get(0);
				String tocText = para.getText();
				// Only a three-character paragraph beginning with 目录 counts as the table's heading
				// and is deleted; longer text starting with those characters is kept.
				if(tocText.length() == 3 && tocText.startsWith("目录")) para.getRange().delete();
			}
			
			System.out.println(book.getName() + "\ufffd\ufffd  \ufffd\ufffd\ufffd\u013f\u00bc\ufffd\u0279\ufffd\ufffd\ufffd");
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns false when the book or its active document is missing, or when a table of contents
	 * already exists; in that last case the existing table is only reformatted and updated.
	 */
	private static boolean insertTableOfContent(Workbook book){
		if(book == null) {
			System.out.println("合并文档为空");
			return false;
		}
		Document doc = book.getDocuments().getActiveDocument();
		if(doc == null) {
			System.out.println(book.getName() + "");
			return false;
		}
		TableOfContent tc = doc.getTableOfContent();
		String text = tc.getRange().getText();
		if(text.length() > 0){
			tc.setFormat(0);
			doc.updateToc(true);
			System.out.println(book.getName() + "");
			return false;
		}
		
		tc.setFormat(0);
		long tocOffset = 0;
		// Each insertion at offset 0 pushes the earlier ones down, so the final order is the 目录
		// line, a newline, the table, a newline, then the old content.
		doc.getRange(tocOffset).insertText("\n");
		doc.insertTableOfContent(tocOffset, tc);
		doc.getRange(tocOffset).insertText("\n");
        doc.getRange(tocOffset).insertText("目录");
		doc.refresh();
		// Offset 1 falls inside the 目录 paragraph, which gets the 标题 1 style and alignment 1.
		Paragraph tocPara = doc.getRange(tocOffset+1).getParagraphs().get(0);
		tocPara.getRange().setStyle("标题 1");
		ParagraphAttribute paraAttr = tocPara.getParagraphAttribute();
		paraAttr.setAlignment(1);
		tocPara.setParagraphAttribute(paraAttr);
		
		doc.updateToc(true);
		
		tc = doc.getTableOfContent();
		// The table is fetched again because the update changed its range; a newline and a type 0
		// break after its end separate it from the body.
		long endOffset = tc.getRange().getEndOffset();
		doc.getRange(endOffset).insertText("\n");
		doc.insertBreak(endOffset+1, 0);

		doc.refresh();
        System.out.println(book.getName() + "\ufffd\ufffd  \ufffd\ufffd\ufffd\ufffd\u013f\u00bc\ufffd\u0279\ufffd\ufffd\ufffd");
		return true;
	}
	
	private static boolean insertTitle(Workbook book, String title){
		if(book == null) {
			System.out.println("合并文档为空");
			return false;
		}
		Document doc = book.getDocuments().getActiveDocument();
		if(doc == null) {
			System.out.println(book.getName() + "");
			return false;
		}
		
		// Uses the same front insertion: the final order is the title, two newlines, then the
		// earlier content.
		long tocOffset = 0;
		doc.getRange(tocOffset).insertText("\n");
		doc.getRange(tocOffset).insertText("\n");
        doc.getRange(tocOffset).insertText(title);
		Paragraph tocPara = doc.getRange(tocOffset+1).getParagraphs().get(0);
		tocPara.getRange().setStyle("");
		
		doc.refresh();
        System.out.println(book.getName() + "\ufffd\ufffd  \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd");
		return true;
	}
	
	private static void insertPageNumber(Document doc, int pageNumberType) {
		// Types outside 1 to 26 leave the document without page numbers.
		if(pageNumberType < 1 || pageNumberType > 26) return;
		try {
			long offset = doc.getOffset();
			int secCount = doc.getSectionCount();
			for(int i=0; i<secCount; i++){
				Section section = doc.getSection(i);
				PageNumbers pageNumbers = section.getPageNumbers();
				// Every section continues numbering from the one before and uses the chosen
				// format; only the first section gets addPageNumber(1, 1, true).
				pageNumbers.setContinueSection(true);
				pageNumbers.setPageNumberFormat(pageNumberType);
				if(i == 0) pageNumbers.addPageNumber(1, 1, true);
			}
			// Restores the offset saved before walking the sections.
			doc.setOffset(offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void closeWorkbookWindow(IApplication app, Workbook book){
		Window[] windows = app.getWindows().getAllWindows();
		if(windows != null){
			for(int i=0; i<windows.length; i++){
				// Matches by object identity, and only the first matching window is hidden.
				if(windows[i].getWorkbook() == book){
					windows[i].hide();
					break;
				}
			}
		}
	}
	
}
