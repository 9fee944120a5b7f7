/*
 * Compares two office documents character by character, records where text was removed from the
 * left (std) document and added in the right (cmp) document, and turns those records into
 * bookmarks, coloured marks, rows for the comparison list and a merged result document.
 * calculateDiffs fills the static collections and calls addSyncMark to write bookmarks and
 * formatting from them. createDiffList then consumes the bookmarks in symbol order through the
 * index_of_cmp and index_of_std counters. clearMark and createResultWord read the same collections
 * afterwards, and initValue empties them. Most of this state is static and shared by the single
 * eagerly created instance. Per-page header and footer text is gathered separately by
 * getHeaderAndFootInfo, which needs setDocument to redirect getRange first.
 */
package com.evbetro.compare;

import application.Application;
import application.Windows;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.Page;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Table;

import com.evbetro.checkword.RoundPanel;
import com.evbetro.util.FileUtil;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

/**
 * Extends Document only so that getRange can be overridden and forwarded to whatever document
 * setDocument supplied; the superclass is built against the workbook that is active when the class
 * loads.
 */
public class CompareUtil extends Document {
	
	/**
	 * Display scale factor read once at class load and used by I() to scale every pixel size in
	 * the list rows.
	 */
	private static double rt = ScaleRatio.getRatio();
	/**
	 * 左边文档侧，<return[diff_point_collection]>
	 * <p>
	 * 键为左边被删除文字的起始位置，值为左边被删除文字的结束位置
	 */
	private static LinkedHashMap<Integer, Integer> std_lefts_doc_diff_range_collections = new LinkedHashMap<>();
	/**
	 * 右边差异的范围集合<return[diff_point_collection]>
	 */
	private static LinkedHashMap<Integer, Integer> cmp_right_doc_diff_range_collections = new LinkedHashMap<>();
	
	/**
	 * 左边的同步标记位置的集合,偏移量
	 * <p>
	 * 此集合可以通知其在另一侧的位置
	 */
	private static LinkedList<Integer> std_left_offset_locations_for_synchronization_bookmark = new LinkedList<>();
	/**
	 * 右边的同步标记位置的集合
	 * <p>
	 * 此集合可以通知其在另一侧的位置
	 */
	private static LinkedList<Integer> cmp_right_offset_locations_for_synchronization_bookmark = new LinkedList<>();
	
	
	/**
	 * 左边文档 每个差异文字的起始位置和文字内容
	 */
	private static LinkedHashMap<Integer, String> std_doc_diff_text_and_begin_location_map = new LinkedHashMap<>();

	/**
	 * 操作符（+,-,*）
	 */
	public static LinkedList<String> stored_diff_symbols = new LinkedList<>();
	// 记录左边文档 和 右边文档中 在比对时文本框内容原有的下划线
	private final static ArrayList<String> std_lefts_doc_exists_underline_collections = new ArrayList<>();
	/**
	 * Both lists hold one string per underline found under a marked range, in the form type + "R"
	 * + red + "G" + green + "B" + blue, for example "4R100G150B226". Entry k-1 belongs to the
	 * bookmark "已有下划线，勿手动删除k" that addSyncMark created, and clearMark relies on that position.
	 */
	private final static ArrayList<String> cmp_right_doc_exists_underline_collections = new ArrayList<>();
	
	/**
	 * Next 1-based bookmark number that createDiffList reads on each side. calculateDiffs briefly
	 * reuses them to hold page numbers, then sets both back to 1 before the list is built.
	 */
	public static int index_of_cmp = 1, index_of_std = 1;//差异序号，为书签标记服务
	/**总差异百分比*/
	public static float total_diff_text_length; //总差异长度占比
	/**
	 * Set by calculateDiffs to the larger page number of the two last mark bookmarks, then
	 * overwritten by every row that createDiffList builds.
	 */
	public static int diffPage; // 合并到新文档标记用页号

	
	/**
	 * Created when the class is first loaded, so the constructor runs once, against whatever
	 * workbook is active at that moment.
	 */
	private static CompareUtil instance = new CompareUtil();
	/**
	 * Used by the row click handler to arrange the two documents side by side with synchronised
	 * scrolling.
	 */
	Windows office_windows;
	/**
	 * Passes null for the first two Document arguments and the active workbook for the third.
	 */
	private CompareUtil() {
		super(null, null, Application.getWorkbooks().getActiveWorkbook());
		System.out.println("初始化CompareUtil");
		// A workbook left over in CompareAction.new_workbook is closed and cleared before the
		// comparison helper starts.
		if(CompareAction.new_workbook != null) {
			CompareAction.new_workbook.close();
			CompareAction.new_workbook = null;
		}
		this.office_windows = Application.getWindows();
		System.out.println("初始化CompareUtil2");
	}
	/**
	 * Target of the getRange override; stays null until setDocument is called, so getRange before
	 * that fails.
	 */
	private Document document;
	/**
	 * 通过反射取得文档的 document 字段并设为可访问，此后本实例的 getRange 读该文档（含页眉页脚）
	 * @param doc
	 */
	public static void setDocument(Document doc) {
		// The reflective lookup only checks that the runtime class declares a field named
		// "document" and throws a RuntimeException if it does not; the instance then forwards
		// getRange to doc itself.
		try {
		    Field field = doc.getClass().getDeclaredField("document");

		    field.setAccessible(true);
		    instance.document = doc;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Forwards to the document from setDocument, which lets getHeaderAndFootInfo read header and
	 * footer offsets through this object.
	 */
	@Override
	public TextRange getRange(long start, long end) {
		return document.getRange(start, end);
	}
	
	/**
	 * Returns the instance created at class load; no new one is ever made.
	 */
	public static CompareUtil getInstance() {
		return instance;
	}
	
	/**
	 * 计算比对文档差异，
	 * 记录两侧文档的差异范围、同步位置和差异符号，并在文档中添加标记书签
	 * @param cmp_doc
	 * @param std_doc
	 * @return 比对被取消或出错时返回 false
	 */
	@SuppressWarnings("static-access")
	public synchronized boolean calculateDiffs(Document cmp_doc, Document std_doc) {
		// Clears every collection from a previous run before anything else, so even the early
		// returns leave empty state.
		CompareUtil.initValue();
		
		try {
			// A missing document counts as success with nothing recorded.
			if (cmp_doc == null || std_doc == null) {return true;}

			@SuppressWarnings("unused") 
			Long start_time_diff = System.currentTimeMillis();
			DiffMatchPatch diffMatchPatch_instance = new DiffMatchPatch();
			// getText can be shorter than the content length reported for the same document; the
			// loops below handle that case.
			final String std_text = std_doc.getContent().getText();// 目标文档
			final String cmp_text = cmp_doc.getContent().getText();// 与目标文档对比的文档
			final StringBuffer std_stringBuffer = new StringBuffer(), cmp_stringBuffer = new StringBuffer();
			long start_loop_time = 0;
			TextRange textRange1[] = new TextRange[2];
			
			start_loop_time = System.currentTimeMillis();
			// Reads the std document on a second thread while the calling thread reads the cmp
			// document; the result is joined by the busy wait on isAlive before diffing.
			Thread t1 = new Thread() {
				@Override
				public synchronized void run() {
					/** 遍历得到文档1全体字符*/
					if (std_doc.getContent().getLength() > std_text.length()) {
						// Reads one offset at a time and puts a space wherever the one-character
						// range does not yield exactly one character, so each buffer index equals
						// a document offset. The ranges recorded below are later passed straight
						// to getRange and rely on this.
						int h = (int) std_doc.getContent().getLength();
						for (int k = 0; k < h; k++) {
							// 逐字符读取，无法识别的字符以空格代替
							try {
								textRange1[0] = std_doc.getRange(k, k+1);
							}catch (ArrayIndexOutOfBoundsException e) {interrupt();}
							if (textRange1[0].getText().length() == 1) {
								std_stringBuffer.append(textRange1[0].getText());
							} else {
								std_stringBuffer.append(" ");
							}
						}
					} else {
						std_stringBuffer.append(std_text);
					}
					this.interrupt();
				}
			};
			t1.start();
	
			/** 遍历得到文档2全体字符*/
			if (cmp_doc.getContent().getLength() > cmp_text.length()) {
				// Same per-offset reading as the std thread, but this loop checks the cancel flag
				// on every character and returns false with cleared state once the dialog is
				// closed.
				int m = (int) cmp_doc.getContent().getLength();
				for (int i = 0; i < m; i++) {
					if (CompareDialog.is_dialog_closed.get()) {
						System.out.println(CompareDialog.is_dialog_closed.get()+"..3");
						CompareUtil.initValue();
						return false;
					}
					// 逐字符读取，无法识别的字符以空格代替
					try {
						// If the document reports more offsets than it can return, reading stops
						// and the buffer ends there.
						textRange1[1] = cmp_doc.getRange(i, i+1);
					}catch (ArrayIndexOutOfBoundsException e) {break;}
					if (textRange1[1].getText().length() == 1) {
						cmp_stringBuffer.append(textRange1[1].getText());
					} else {
						cmp_stringBuffer.append(" ");
					}
				}
			} else {
				cmp_stringBuffer.append(cmp_text);
			}
	
			// 等待遍历完毕
			while (t1.isAlive());t1 = null;
			
			/*比对结果相关集合 + 待比对文本框叠加下划线存储*/
			LinkedList<DiffMatchPatch.Diff> diffs = diffMatchPatch_instance.diffMain(std_stringBuffer.toString(), cmp_stringBuffer.toString(), false);
			// Checked again after diffMain, since the diff itself can take long on large
			// documents.
			if (CompareDialog.is_dialog_closed.get()) {
				System.out.println(CompareDialog.is_dialog_closed.get()+"..2");
				CompareUtil.initValue();
				return false;
			}
			
			// An empty diff list only comes from two empty texts; identical non-empty texts give a
			// single EQUAL and are handled by the empty symbol list further down.
			if (diffs.size() <= 0) {
	
				return true;
			}

			// std_real_time_offset and cmp_real_time_offset track the current position in each
			// text; total_absolute_offset is the running net of inserted minus deleted characters;
			// times counts INSERT and DELETE operations only.
			int std_real_time_offset = 0, cmp_real_time_offset = 0, single_diff_text_length = 0, total_absolute_offset = 0,
				last_operation_begin_offset = 0, times = 0;
			boolean is_last_time_delete_operation = true, is_modify = false;
			// Both maps are keyed by operation number: the first holds the net offset after that
			// operation, the second its start offset in the side it applies to.
			ConcurrentHashMap<Integer, Integer> total_absolute_offset_list = new ConcurrentHashMap<>();
			ConcurrentHashMap<Integer, Integer> every_diff_begin_loc__list = new ConcurrentHashMap<>();
			String type = "",diff_text = "";
			// Each INSERT or DELETE adds exactly one symbol, one range and one sync position on
			// the opposite side, so the n-th '+' or '*' lines up with the n-th cmp mark bookmark
			// and the n-th std sync bookmark.
			for (DiffMatchPatch.Diff diff : diffs) {
				diff_text = diff.text;
				type = diff.operation.toString();
				single_diff_text_length = diff_text.length();
				
				switch (type) {
					// Unchanged text moves both positions forward by the same amount.
					case "EQUAL":
						std_real_time_offset += single_diff_text_length;
						cmp_real_time_offset += single_diff_text_length;
						break;
					// Inserted text lies in cmp coordinates; it is marked on the cmp side and
					// given a sync point at the current std position.
					case "INSERT":
						// A document whose first two operations are a delete and then an insert at
						// the same position is a modification. Example: delete "abc" at std offset
						// 5 (times 0), then insert at cmp offset 5 (times 1) gives '*'.
						if(times == 1 && every_diff_begin_loc__list.get(0) == cmp_real_time_offset){
							is_modify = true;
						}
						
						if (is_last_time_delete_operation &&  total_absolute_offset_list.size() > 0) {
							// For later pairs, the net offset from before the previous delete
							// converts that delete's std start into cmp coordinates. Example:
							// after a first pair with net +2, a delete at std 10 followed by an
							// insert at cmp 12 gives 10 + 2 = 12, so it is marked '*'.
							last_operation_begin_offset = total_absolute_offset_list.get(Math.max(times-2, 0)); // 获得上一次操作起始位置
							if (times > 0 && 
								every_diff_begin_loc__list.get(Math.max(times-1, 0)) + last_operation_begin_offset == cmp_real_time_offset) { // 本次插入起始位置与上次操作的起始位置相等，表示修改该行的位置
								is_modify = true;
							}
							// Only the first insert after a delete is compared; later consecutive
							// inserts skip the check.
							is_last_time_delete_operation = false;
						}
						
						total_absolute_offset += single_diff_text_length;
						total_absolute_offset_list.put(times, total_absolute_offset); // 存储操作对每行的绝对偏移量
						
						every_diff_begin_loc__list.put(times, cmp_real_time_offset); // 存储操作起始位置
						
						if (is_modify) {
							stored_diff_symbols.add("*");
							is_modify = false;
						} else {
							stored_diff_symbols.add("+");
						}
						
						// Keys are cmp start offsets, which only grow, so keys are unique and the
						// map iterates in document order.
						cmp_right_doc_diff_range_collections.put(cmp_real_time_offset, cmp_real_time_offset + single_diff_text_length);
						std_left_offset_locations_for_synchronization_bookmark.add(std_real_time_offset);
						// The inserted text is stored at the std position where it would go, which
						// createResultWord uses to rebuild a merged document.
						std_doc_diff_text_and_begin_location_map.put(std_real_time_offset, diff.text);
		
						total_diff_text_length += single_diff_text_length;
						cmp_real_time_offset += single_diff_text_length;
						times = times + 1;
						break;
					// Deleted text lies in std coordinates; it is marked on the std side and given
					// a sync point at the current cmp position.
					case "DELETE":
						is_last_time_delete_operation = true;
						
						total_absolute_offset -= single_diff_text_length;
						total_absolute_offset_list.put(times, total_absolute_offset); // 存储操作对每行的绝对偏移量
						every_diff_begin_loc__list.put(times, std_real_time_offset); // 存储操作起始位置
						
						std_lefts_doc_diff_range_collections.put(std_real_time_offset,std_real_time_offset + single_diff_text_length);
						stored_diff_symbols.add("-");
						cmp_right_offset_locations_for_synchronization_bookmark.add(cmp_real_time_offset);
	
						total_diff_text_length += single_diff_text_length;
						std_real_time_offset += single_diff_text_length;
						times = times + 1;
						break;
					default:
						break;
				}
			}

			// Last cancel check before bookmarks are written into the documents.
			if (CompareDialog.is_dialog_closed.get()) {
				System.out.println(CompareDialog.is_dialog_closed.get()+"..1");
				CompareUtil.initValue();
				return false;
			}
			
			/**  为差异位置添加书签和标记*/
			if (stored_diff_symbols.size() > 0) {
				// Reused here as page-number holders; reset to 1 at the end for createDiffList.
				CompareUtil.index_of_cmp = 0;
				CompareUtil.index_of_std = 0;

				// Example: 30 changed characters across documents of 600 and 400 characters gives
				// 30 / 1000 * 100 = 3.0.
				total_diff_text_length = total_diff_text_length/((float)(cmp_doc.getLength() + std_doc.getLength())) * 100;
				BookMark curr = null, origin = null;
				// A side with no changes gets a zero-length placeholder range so that addSyncMark
				// still writes mark bookmark 1 and the page lookup below finds it.
				if (std_lefts_doc_diff_range_collections.size() == 0) { std_lefts_doc_diff_range_collections.put(0, 0); }
				if (cmp_right_doc_diff_range_collections.size() == 0) { cmp_right_doc_diff_range_collections.put(0, 0); }
	
				//为每个文档的差异位置添加同步书签和标记书签
				
				if(std_lefts_doc_diff_range_collections.size() > 0) {
					// Type 0 gives the std side red double strike-through and sync bookmarks at
					// the std positions recorded for inserts.
					addSyncMark(std_doc, std_lefts_doc_diff_range_collections, 0);
					// The bookmark numbered with the map size is the last mark written, so its
					// page is the highest page holding a difference on that side.
					origin = std_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + std_lefts_doc_diff_range_collections.size());
					// getInformation(3) on the range is parsed as an integer and treated as a page
					// number, as the list labels show.
					CompareUtil.index_of_std = Integer.parseInt(origin.getRange().getInformation(3).toString());
				}
				
				if(cmp_right_doc_diff_range_collections.size() > 0) {
					// Type 1 gives the cmp side blue underline and sync bookmarks at the cmp
					// positions recorded for deletes.
					addSyncMark(cmp_doc, cmp_right_doc_diff_range_collections, 1);
					curr = cmp_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + cmp_right_doc_diff_range_collections.size());
					CompareUtil.index_of_cmp = Integer.parseInt(curr.getRange().getInformation(3).toString());
				}
				
				
				// Keeps the larger of the two last-difference pages.
				diffPage = Math.max(CompareUtil.index_of_cmp, CompareUtil.index_of_std);
				CompareUtil.index_of_cmp = 1;
				CompareUtil.index_of_std = 1;
			}
			return true;
		}catch (Exception e) {
			// Any exception from the document API ends the comparison with false, and the
			// collections keep whatever was filled so far.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 同步标记是为了让两个文档一一对应
	 * <p>
	 * markType 0--双删除线和红色字体 1--蓝色下划线和蓝色字体 其它--无下划线
	 * @throws Exception 
	 */
	public void addSyncMark(Document doc, LinkedHashMap<Integer, Integer> diffs, int markType) throws Exception{
		// One font object is applied to every range of this call, so all marks on a side look the
		// same.
		FontAttribute font = new FontAttribute();
		// i numbers mark bookmarks, j numbers saved-underline bookmarks, m numbers sync bookmarks;
		// all start at 1 so the names match the 1-based counters used elsewhere.
		int i = 1, j = 1, m = 1 /*同步标记的实际数量从1开始记起*/;
		TextRange range;
		// The sync lists are static and chosen by markType, not by doc, so markType 0 must be
		// paired with the std document and 1 with the cmp document.
		switch (markType) {
			case 0:
				font.setDoubleStrikeThrough(true);
				font.setFontForegroundColor(new Color(247, 111, 111)); // 线颜色
				// Each sync bookmark is a point range at an offset on the other side's change,
				// which lets the click handler jump both documents to the same place.
				for (Integer l : std_left_offset_locations_for_synchronization_bookmark) {
					range = doc.getRange(l);
					doc.getBookmarks().add(range, "同步书签，勿手动删除" + m++);
				}
				break;
			case 1:
				font.setUnderlineColor(new Color(100, 150, 226)); // 线颜色
				font.setUnderlineType(4);
				font.setFontForegroundColor(new Color(100, 150, 226)); // 字颜色
				for (Integer l : cmp_right_offset_locations_for_synchronization_bookmark) {
					range = doc.getRange(l);
					doc.getBookmarks().add(range, "同步书签，勿手动删除" + m++);
				}
				break;
			default:
				font.setUnderlineType(0);
				break;
		}

		// Existing underlines are recorded before the mark font overwrites them, so that clearMark
		// can put them back.
		for (Map.Entry<Integer, Integer> diff : diffs.entrySet()) {
			range = doc.getRange(diff.getKey(), diff.getValue());
			// Only types 1 to 17 without the mixed-colour flag are saved as one entry for the
			// whole range; other positive types are not saved.
			int type = range.getFontAttribute().getUnderlineType();
			boolean isMultiColor = range.getFontAttribute().isUnderlineColorThreeState();
			if (type == 0) {
				// 无下划线，无需记录
			} else if (type > 0 && type < 18 && !isMultiColor) {
				// 说明原文档中存在下划线等效果
				doc.getBookmarks().add(range, "已有下划线，勿手动删除" + j);
				// Example: type 4 in colour (100,150,226) is stored as "4R100G150B226" under
				// bookmark number j.
				Color lineColor = range.getFontAttribute().getUnderlineColor();

				if (markType == 0) {
					std_lefts_doc_exists_underline_collections.add(type + "R" + lineColor.getRed() + "G" + lineColor.getGreen() + "B" + lineColor.getBlue());
				} else {
					cmp_right_doc_exists_underline_collections.add(type + "R" + lineColor.getRed() + "G" + lineColor.getGreen() + "B" + lineColor.getBlue());
				}
				j = j+1;
			} else if (type == 9999999 || isMultiColor) {
				// 一个位置存在多个颜色下划线的处理
				int k = diff.getValue() - diff.getKey();
				// For mixed underlines, every character is checked alone and each underlined
				// character gets its own bookmark and entry, so j can advance several times for
				// one range.
				int l = diff.getKey(), n = 0;
				while (n < k) {
					TextRange tmpRange = doc.getRange(l, l+1);
					Color lineColor = tmpRange.getFontAttribute().getUnderlineColor();
					int p = tmpRange.getFontAttribute().getUnderlineType();
					if (p != 0 && p != 9999999) {
						doc.getBookmarks().add(tmpRange, "已有下划线，勿手动删除" + j); // 说明进来的是有下划线的，可能只有部分存在下划线
						// 添加下划线类型 和 颜色
						if(markType == 0) {
							std_lefts_doc_exists_underline_collections.add(p + "R" + lineColor.getRed() + "G" + lineColor.getGreen() + "B" + lineColor.getBlue());
						}else {
							cmp_right_doc_exists_underline_collections.add(p + "R" + lineColor.getRed() + "G" + lineColor.getGreen() + "B" + lineColor.getBlue());
						}
						
						j = j+1;
					}
					n++;l++;
				}
				
			}
			// Mark bookmarks are numbered in map order, which is ascending offset, so number n is
			// the n-th change on this side.
			doc.getBookmarks().add(range, "标记书签，勿手动删除" + i);
			// A failure to apply the mark font is only printed; the bookmark stays and the loop
			// continues.
			try{
				range.setFontAttribute(font);
			}catch (Exception e) {
				System.out.println("setFontAttribute Exception? ..."+e.toString());
			}
			i = i+1;
		}

	}
	
	/**
	 * 获取左右列表框difflist
	 * @param r 差异符号（+、-、*），或“页眉页脚”、“正文”标题
	 * @return
	 */
	@SuppressWarnings("unused")
	public JPanel createDiffList(Document cmp_doc, Document std_doc, String r, String[] single_diff) {
		// diffText[0] receives the bookmark text shown in the label; diffText[1] is not read
		// afterwards.
		String[] diffText = new String[2];
		String temp_bookmark_text = "";
		diffText[1] = r;
		RoundPanel diffPane = new RoundPanel(new Color(219, 219, 219));
		diffPane.setLayout(null);
		// Sizes pass through I(), so with a ratio of 1.5 the 260 by 32 row becomes 390 by 48.
		diffPane.setPreferredSize(new Dimension(I(260),I(32)));
		JLabel diff_result_label = new JLabel();
		diff_result_label.setFont(ComparePanel.font_used_in_compare);
		diff_result_label.setBounds(I(10),I(3), I(260), I(25));
		
		try {
			// Section headings return at once, without a mouse listener, so they cannot be
			// clicked.
			if("页眉页脚".equals(r)) {
				diff_result_label.setText("<html><font color=\"6496E2\">页眉页脚部分差异：</html>");
				diffPane.add(diff_result_label);
				diffPane.setBorder(new Color(255,255,255,255));
				return diffPane;
			}else if("正文".equals(r)) {
				diff_result_label.setText("<html><font color=\"6496E2\">正文部分差异：</html>");
				diffPane.add(diff_result_label);
				diffPane.setBorder(new Color(255,255,255,255));
				return diffPane;
			}else if(single_diff != null) {
				StringBuffer label_content = new StringBuffer();
				if(single_diff[1] == null && single_diff[2] == null) {
					return null;
				}
				label_content.append("<html>第").append(single_diff[0]).append("页 ");
				if(single_diff[1] != null) {
					label_content.append("<font color=\"F76F6F\">页眉</font> "); 
				}if(single_diff[2] != null) {
					if(single_diff[1] != null) {
						label_content.append("以及 ");
					}
					label_content.append("<font color=\"6496E2\">页脚</font>");
				}
				label_content.append(" 的内容不相同"); 
				diff_result_label.setText(label_content.toString());
				// The name "<page>页码" marks this as a header or footer row.
				diffPane.setName(single_diff[0] + "页码");
				diffPane.add(diff_result_label);
			}else if(CompareUtil.index_of_cmp + CompareUtil.index_of_std <= CompareUtil.stored_diff_symbols.size() + 2) {
				// Calls must follow stored_diff_symbols order, because each '+' or '*' consumes
				// the next cmp mark and each '-' the next std mark.
				if("+".equals(r)) {
					BookMark diff_bookmark = cmp_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + CompareUtil.index_of_cmp);
					diffText[0] = diff_bookmark.getValue().trim();
					diffPage = (Integer) diff_bookmark.getRange().getInformation(3);
					if(diffText[0].trim().length() != 0) {
						diffText[0] = replaceBrackets(diffText[0]);
						diff_result_label.setText("<html>第" + diffPage + "页 <font color=\"6496E2\">新增：</font><html><text>"+ diffText[0] + "</text>");
					}else {
						diff_result_label.setText("<html>第" + diffPage + "页 <font color=\"6496E2\">新增：</font><font color=\"A8A8A8\">空格、换页符或特殊对象</font><html>");
					}
					// The name "<symbol><bookmark number>=<page>" is parsed by the click handler
					// to find the bookmark again; for example "-3=7" leads to bookmark 3.
					diffPane.setName("+" + CompareUtil.index_of_cmp + "=" + diffPage);
					diffPane.add(diff_result_label);
					CompareUtil.index_of_cmp += 1;
				}else if("-".equals(r)) {
					// Deleted text is shown untrimmed, unlike the '+' and '*' cases.
					BookMark diff_bookmark = std_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + CompareUtil.index_of_std);
					diffText[0] = diff_bookmark.getValue();
					diffPage = (Integer) diff_bookmark.getRange().getInformation(3);
					if(diffText[0].trim().length() != 0) {
						diffText[0] = replaceBrackets(diffText[0]);
						diff_result_label.setText("<html>第" + diffPage + "页 <font color=\"F76F6F\">删除：</font><html><text>" + diffText[0] + "</text>");
					}else {
						diff_result_label.setText("<html>第" + diffPage + "页 <font color=\"F76F6F\">删除：</font><font color=\"A8A8A8\">空格、换页符或特殊对象</font><html>");
					}
					diffPane.setName("-" + CompareUtil.index_of_std + "=" + diffPage);
					diffPane.add(diff_result_label);
					CompareUtil.index_of_std += 1;
				}else if("*".equals(r)) {
					// A modification reads the new text from the cmp mark and looks for the old
					// text just before the matching std sync bookmark.
					BookMark diff_bookmark = cmp_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + CompareUtil.index_of_cmp);
					// This probe only prints when the sync bookmark is missing; the same lookup
					// below then throws into the outer catch, and null is returned.
					try {
						BookMark test = std_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + CompareUtil.index_of_cmp);
						test.getRange();
					}catch (Exception e) {
						System.out.println("...................");
					}
					
					TextRange tr = std_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + CompareUtil.index_of_cmp).getRange();
					// One offset before the sync point, floored at 0, falls inside the deleted
					// text marked on the std side, so the bookmark found there supplies the text
					// shown before "修改为".
					BookMark temp_bookmark = std_doc.getBookmarks().getBookmarkByOffset((tr.getStartOffset()-1)>0?(tr.getStartOffset()-1):0);
					if(temp_bookmark != null ) {
						temp_bookmark_text = temp_bookmark.getRange().getText();
						temp_bookmark_text = replaceBrackets(temp_bookmark_text);
					}
					
					diffText[0] = diff_bookmark.getValue().trim();
					diffPage = (Integer) diff_bookmark.getRange().getInformation(3);
					if(diffText[0].trim().length() != 0) {
						diffText[0] = replaceBrackets(diffText[0]);
						diff_result_label.setText("<html>第" + diffPage + ComparePanel.modify +"<html><text>" + temp_bookmark_text + "<font color=\"4BC758\"> 修改为 </font>" + diffText[0] + "</text>");
					}else {
						diff_result_label.setText("<html>第" + diffPage + ComparePanel.modify +"<font color=\"A8A8A8\">空格、换页符或特殊对象</font><html>");
					}
					diffPane.setName("*" + CompareUtil.index_of_cmp + "=" + diffPage);
					diffPane.add(diff_result_label);
					CompareUtil.index_of_cmp += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("单个列表框创建Error！" + e);
			return null;
		}
		// Header and footer rows jump to a page; difference rows jump to bookmarks.
		if(single_diff != null) {
			diffPane.addMouseListener(new MouseListener() {
				
				@Override
				public synchronized void mouseClicked(MouseEvent e) {
					try {
						Application.getWindows().resetPositionSideBySide();
						// The next page is activated first, with failure ignored when there is
						// none, and then the target page on both documents.
						std_doc.getPages().getPage(Integer.parseInt(single_diff[0]) + 1).activate();
						cmp_doc.getPages().getPage(Integer.parseInt(single_diff[0]) + 1).activate();
					}catch (Exception e2) {
					}
					std_doc.getPages().getPage(Integer.parseInt(single_diff[0])     ).activate();
					cmp_doc.getPages().getPage(Integer.parseInt(single_diff[0])     ).activate();
				}
				@Override public void mousePressed(MouseEvent e) {}
				@Override public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {
					diffPane.setBorder(new Color(100, 150, 226));
					diffPane.setCursor(hand);
				}
				@Override
				public void mouseExited(MouseEvent e) {
					diffPane.setBorder(new Color(219, 219, 219));
					diffPane.setCursor(none);
				}
			});
		}else {
			diffPane.addMouseListener(new MouseListener() {
				@Override
				public synchronized void mouseClicked(MouseEvent e) {
					try {
						// judge_time is static, so any click on any row within 1.5 seconds of the
						// previous handled one is ignored.
						if(System.currentTimeMillis() - judge_time > 1500) {
							judge_time = System.currentTimeMillis();
							Application.getWindows().resetPositionSideBySide();
							String name = diffPane.getName();
							// Text between the symbol and "=" is the bookmark number written into
							// the row's name.
							String bookmarkIndex = name.substring(1, name.indexOf("="));
							BookMark temp_bookmark = null;
							// Hidden spacing is turned off on both documents before positioning.
							std_doc.getDocumentView().getPageView().setDocHideSpace(false);
							cmp_doc.getDocumentView().getPageView().setDocHideSpace(false);
							cmp_doc.activate();
							// The first comparison call uses a window name made of the std name
							// repeated, and the second uses the plain name.
							office_windows.compareSideBySideWith(std_doc.getName() + " - " + std_doc.getName());
							office_windows.compareSideBySideWith(std_doc.getName());
							office_windows.setSyncScrollingSideBySide(true);
							// A '-' row pairs the std mark with the cmp sync point; '+' and '*'
							// rows pair the cmp mark with the std sync point.
							if(!("+".equals(r) || "*".equals(r))) {
								TextRange tr = cmp_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex).getRange();
								// The main frame is disabled while both selections are made and
								// enabled again afterwards.
								Application.getMainFrame().setEnabled(false);
								cmp_doc.activate();
								cmp_doc.getPages().getPage(cmp_doc.getPageCount()).activate();
								cmp_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex).getRange().select();
								std_doc.activate();
								std_doc.getPages().getPage(std_doc.getPageCount()).activate();
								std_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + bookmarkIndex).getRange().select();
								Application.getMainFrame().setEnabled(true);
								BookMark bmA = cmp_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex);
								BookMark bmB = std_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + bookmarkIndex);
								
								// If the marked range contains a shape whose text starts where one
								// of the document's shapes starts, that shape is selected and the
								// method returns without the flashing highlight.
								if(bmB.getRange().getAllShapes() != null && bmB.getRange().getAllShapes().length > 0) {
									for(int i = 0;i<std_doc.getShapes().getAllShapes().length;i++) {
										if(bmB.getRange().getAllShapes()[0].getShapeText().getStartOffset() == std_doc.getShapes().getAllShapes()[i].getText().getStartOffset()) {
											bmB.getRange().getAllShapes()[0].select(true);
											return;
										}
									}
								}
								
								// The timer highlights both places every 200 ms; after the sixth
								// run it selects the mark and cancels itself.
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										Timer highlightTimer = new Timer(); 
										highlightTimer.schedule(new TimerTask() {
									        public void run() {
									        	bmB.getRange().highlight(Color.GREEN);
												// The other side has only a point bookmark, so one
												// character on each side of it is highlighted, with
												// the start kept at or above 0.
												cmp_doc.getRange((bmA.getStartPosition2()-1)>0?(bmA.getStartPosition2()-1):0, bmA.getEndPosition2()+1).highlight(Color.GREEN);
												// highlight_times is static, so timers started by
												// quick successive clicks share this count.
												highlight_times.getAndIncrement();
												if(highlight_times.get() == 6) {
													highlight_times.set(0);
													bmB.select();
													this.cancel();
												}
									        }
									    }, 0, 200);
									}
								});
								
							}else {
								TextRange tr = std_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex).getRange();
								// For a modification, the old text found just before the std sync
								// point is selected and later highlighted instead of the padded
								// point range.
								if("*".equals(r)){
									temp_bookmark = std_doc.getBookmarks().getBookmarkByOffset((tr.getStartOffset()-1)>0?(tr.getStartOffset()-1):0);
									if(temp_bookmark != null ) {
										temp_bookmark.select();
									}
								}
								std_doc.activate();
								std_doc.getPages().getPage(std_doc.getPageCount()).activate();
								std_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex).getRange().select();
								cmp_doc.activate();
								cmp_doc.getPages().getPage(cmp_doc.getPageCount()).activate();
								cmp_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + bookmarkIndex).getRange().select();
								Application.getMainFrame().setEnabled(true);
								BookMark bmA = cmp_doc.getBookmarks().getBookmark("标记书签，勿手动删除" + bookmarkIndex);
								BookMark bmB = std_doc.getBookmarks().getBookmark("同步书签，勿手动删除" + bookmarkIndex);
								
								if(bmA.getRange().getAllShapes() != null && bmA.getRange().getAllShapes().length > 0) {
									for(int i = 0;i<cmp_doc.getShapes().getAllShapes().length;i++) {
										if(bmA.getRange().getAllShapes()[0].getShapeText().getStartOffset() == cmp_doc.getShapes().getAllShapes()[i].getText().getStartOffset()) {
											bmA.getRange().getAllShapes()[0].select(true);
											return;
										}
									}
								}
									
									BookMark finalTmpBMK = temp_bookmark;
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											Timer highlightTimer = new Timer(); 
											highlightTimer.schedule(new TimerTask() {
										        public void run() {
										        	bmA.getRange().highlight(Color.GREEN);
										        	if(finalTmpBMK == null) {
										        		// Without an old-text bookmark, the same
										        		// one-character padding around the sync point is
										        		// used.
										        		std_doc.getRange((bmB.getStartPosition2()-1)>0?(bmB.getStartPosition2()-1):0, bmB.getEndPosition2()+1).highlight(Color.GREEN);
										        	}else{
										        		finalTmpBMK.getRange().highlight(Color.GREEN);
										        	}
													highlight_times.getAndIncrement();
													if(highlight_times.get() == 6) {
														highlight_times.set(0);
														bmA.select();
														this.cancel();
													}
										        }
										    }, 0, 200);
										}
									});
								
							}
							diffPane.updateUI();
						}
					}catch (Exception ee) {
						// Any failure, such as a closed document or a deleted bookmark, re-enables
						// the main frame and shows a message instead of passing the exception on.
						Application.getMainFrame().setEnabled(true);
						Application.getDialogs().showMessageDialog("所属文档已关闭或该条内容已被删除");
						System.out.println(ee+"........................");
					}
				}
				@Override public void mousePressed(MouseEvent e) {}
				@Override public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {
					diffPane.setBorder(new Color(100, 150, 226));
					diffPane.setCursor(hand);
				}
				@Override
				public void mouseExited(MouseEvent e) {
					diffPane.setBorder(new Color(219, 219, 219));
					diffPane.setCursor(none);
				}
			});
		}
		return diffPane;
	}
	
	/**
	 * Time of the last handled row click, shared by all rows.
	 */
	private static long  judge_time = 0;
	/**
	 * Counts timer runs of the current highlight; reset to 0 when it reaches 6.
	 */
	private static volatile AtomicInteger highlight_times = new AtomicInteger(0);
	/**
	 * Hand cursor on hover and default cursor on exit, for each row.
	 */
	private Cursor hand = new Cursor(Cursor.HAND_CURSOR), none = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * @param type 0:std 1:cmp
	 */
	@SuppressWarnings("unchecked")
	public static void clearMark(Document doc, int type) {
		// Protected documents are left untouched, marks and all.
		if(doc.isProtected()){
			return;
		}
		long tt = System.currentTimeMillis();
		try {
			// Names are read once up front, so removing bookmarks inside the loop does not disturb
			// the iteration.
			String[] allBookMarks = doc.getBookMarks().getBookMarkNames();
			FontAttribute font = new FontAttribute();
			ArrayList<String> lines;
			// type selects which saved-underline list is used, so it must match the markType given
			// to addSyncMark for this document.
			if(type == 0){
				lines = std_lefts_doc_exists_underline_collections;
			}else{
				lines = cmp_right_doc_exists_underline_collections;
			}
			
			TextRange tr;

			if (allBookMarks.length == 0) {
			} else {
				for (int i = 0; i < allBookMarks.length; i++) {
					if (allBookMarks[i].startsWith("标记书签，勿手动删除")) {
						// Removes the mark formatting: no underline, black text and no
						// strike-through of either kind, then deletes the bookmark.
						font.setUnderlineType(0);
						font.setFontForegroundColor(Color.BLACK);
						font.setStrikeThrough(false);
						font.setDoubleStrikeThrough(false);
						tr = doc.getBookmarks().get(allBookMarks[i]).getRange();
						tr.setFontAttribute(font);
						// Sync bookmarks carry no formatting and are just deleted.
						doc.getBookmarks().remove(allBookMarks[i]);
					}else if (allBookMarks[i].startsWith("同步书签，勿手动删除")) {
						doc.getBookmarks().remove(allBookMarks[i]);
					}
				}
			}
			System.out.println("clear mark1:"+(System.currentTimeMillis()-tt));
			// Names are read again so that the restore pass sees only what is left.
			allBookMarks = doc.getBookMarks().getBookMarkNames();
			// 恢复标记中的下划线
			if (allBookMarks.length == 0) {
			} else {
				for (int i = 0; i < allBookMarks.length; i++) {
					if (allBookMarks[i].startsWith("已有下划线，勿手动删除")) {
						// The same font object is reused, so a restored range also gets the black
						// colour and cleared strikes from the first pass when any mark bookmark
						// existed.
						tr = doc.getBookmarks().get(allBookMarks[i]).getRange();
						// 获取序列化的下划线类型标记 和 颜色 还原下划线
						try {
							// The saved entry is chosen by the number at the end of the bookmark
							// name. If no entry exists for it, the catch clears the underline
							// instead.
							String m = lines.get(II(allBookMarks[i].substring("已有下划线，勿手动删除".length())) - 1); // 根据序号取出在addSyncMark中序列化的字符串
							// Example: "4R100G150B226" splits into type 4 and colour
							// (100,150,226).
							int r = II(m.substring(m.indexOf("R") + 1, m.indexOf("G"))), g = II(
									m.substring(m.indexOf("G") + 1, m.indexOf("B"))),
								b = II(m.substring(m.indexOf("B") + 1));
							Color c = new Color(r, g, b);
							font.setUnderlineType(II(m.substring(0, m.indexOf("R"))));
							font.setUnderlineColor(c);
							tr.setFontAttribute(font);
						} catch (Exception e) {
							// 例如 std_lefts_doc_exists_underline_collections 集合，在已有下划线少于标记数量的情况下，会存在溢出，触发异常
							font.setUnderlineType(0);
							tr.setFontAttribute(font);
						}
						
						doc.getBookmarks().remove(allBookMarks[i]);
					}
				}
				
				// Table cells get a final cleanup with underline and both strikes off.
				Table[] tables  = doc.getTables().getAllTables();
				font.setUnderlineType(0);
				font.setDoubleStrikeThrough(false);
				font.setStrikeThrough(false);
				for (Table t : tables) {
					// Each table is selected so that its cells can be read through
					// getSelectionCells.
					t.select();
					Cells c = t.getSelectionCells();
					for(int i = 0; i<c.getCount(); i++) {
						// A cell is reset when its text colour is set and either red is not 255,
						// it is struck through, or its underline colour flag is set.
						if (c.getCell(i).getRange().getFontAttribute().getFontForegroundColor() != null &&
								(c.getCell(i).getRange().getFontAttribute().getFontForegroundColor().getRed() != 255 ||
								c.getCell(i).getRange().getFontAttribute().isStrikeThrough() ||
								c.getCell(i).getRange().getFontAttribute().isUnderlineColorThreeState()) 
								) {
							c.getCell(i).getRange().setFontAttribute(font);
						}
					}
				}
				System.out.println("clear mark2:"+(System.currentTimeMillis()-tt));
			}
			// Puts the document offset back at 0 once cleanup is done.
			doc.setOffset(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("清除比对痕迹异常" + e);
		}
	}
	

	/**
	 * 合入到新的文档进行结果比对展示
	 */
	@SuppressWarnings("unchecked")
	public void createResultWord(Document document) {
		try {
			long current = System.currentTimeMillis();
			String time = String.valueOf(current);
			// time is not used after this line.
			time = time.substring(7);
			// temp is created before temp/compare because mkdir makes only one directory level.
			String savePath = FileUtil.getPluginsPath() + "temp";
			File folder = new File(savePath);
			if (!folder.exists()) {
				folder.mkdir();
			}
			// 检查compare文件是否存在
			savePath = FileUtil.getPluginsPath() + "temp" + File.separator + "compare";
			folder = new File(savePath);
			if (!folder.exists()) {
				folder.mkdir();
			}

			// The whole document is copied through the clipboard and pasted into a new workbook,
			// so the original document is not changed.
			TextRange range = document.getRange(0L, document.getContent().getLength());
			range.copy();

			Workbook tempWBK = Application.getWorkbooks().addWorkbook(1);
			Document std_doc = tempWBK.getDocuments().getActiveDocument();
			std_doc.getRange(0L).paste();

			std_doc = tempWBK.getDocuments().getActiveDocument();
			std_doc.setName("比对结果文档");

			// delLine first clears underlines across the whole pasted document and is then set up
			// as the red double strike-through for deleted text.
			FontAttribute delLine = new FontAttribute();
			delLine.setUnderlineType(0);
			std_doc.setFontAttribute(delLine);
			// 设置删除线
			delLine.setFontForegroundColor(new Color(247, 111, 111)); // 线颜色
			delLine.setDoubleStrikeThrough(true);

			// 原文档侧，删除线
			ListIterator<Map.Entry<Integer, Integer>> li = null;
			// The recorded offsets are std offsets, so the document passed in has to be the std
			// document of the last comparison, and initValue must not have run since.
			li = new ArrayList<>(std_lefts_doc_diff_range_collections.entrySet()).listIterator(std_lefts_doc_diff_range_collections.size());
			// Marks copied with the content are cleared here using the std underline list, before
			// the result formatting is applied.
			clearMark(std_doc, 0);
			// Deleted ranges are struck through while the text still has its original offsets,
			// before any insertion moves them.
			while (li.hasPrevious()) {
				Map.Entry<Integer, Integer> entry = li.previous();
				TextRange tr = std_doc.getRange(entry.getKey(), entry.getValue());
				tr.setFontAttribute(delLine);
			}

			ListIterator<Map.Entry<Integer, String>> li2 = null;
			// Inserted texts are applied from the last offset to the first, so each insertion
			// leaves the offsets still to be used unchanged. Example: "xy" at 10 before "z" at 3
			// keeps offset 3 valid.
			li2 = new ArrayList<>(std_doc_diff_text_and_begin_location_map.entrySet()).listIterator(std_doc_diff_text_and_begin_location_map.size());
			// 添加下划线设置
			FontAttribute addedUnderLine = new FontAttribute();
			addedUnderLine.setUnderlineColor(new Color(100, 150, 226));
			addedUnderLine.setUnderlineType(4);
			addedUnderLine.setFontForegroundColor(new Color(100, 150, 226));
			addedUnderLine.setStrikeThrough(false);
			addedUnderLine.setDoubleStrikeThrough(false); // 插入处紧随删除时，新文字不沿用其删除线
			while (li2.hasPrevious()) {
				Map.Entry<Integer, String> entry = li2.previous();
				// A modification's deleted range ends where its insert key starts, so the new text
				// follows the struck-out old text; for example "abc" deleted at 5 to 8 and "wxyz"
				// inserted at 8.
				std_doc.getRange(entry.getKey()).setText(entry.getValue());
				std_doc.getRange(entry.getKey(), entry.getKey() + entry.getValue().length()).setFontAttribute(addedUnderLine);
			}
			// Zoom is set to 100 on the result document.
			std_doc.getDocumentView().setZoom(100);
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("合并结果文档时发生异常");
		}

	}

	/**
	 * 高亮差异范围并添加标记书签
	 * @param doc
	 * @param diffs
	 */
	public void addMark(Document doc, LinkedHashMap<Integer, Integer> diffs, Color color) {
		// Uses the same "标记书签，勿手动删除" names and numbering as addSyncMark, but marks ranges with a
		// highlight colour instead of font changes.
		int i = 1;
		for (Map.Entry<Integer, Integer> diff : diffs.entrySet()) {
			doc.getRange(diff.getKey(), diff.getValue()).highlight(color);
			doc.getBookmarks().add(doc.getRange(diff.getKey(), diff.getValue()), "标记书签，勿手动删除" + i);
			i = i+1;
		}
	}

	/**
	 * Makes bookmark text safe for the HTML labels: angle brackets become the escaped substitute
	 * characters so they are not read as tags, and line breaks, backspace, tab, carriage return
	 * and form feed are removed.
	 */
	public String replaceBrackets(String text) {
		if(text.contains("<") || text.contains(">")) {
			text = text.replace("<", "\uFE64");
			text = text.replace(">", "\uFE65");
		}
		return text.replace("\n", "").replace("\b", "").replace("\t", "").replace("\r", "").replace("\f", "");
	}
	
	/**
	 * Scales a pixel size by the display ratio and truncates; with a ratio of 1.5, I(25) is 37.
	 */
	private int I(int i) {return new Double(i*rt).intValue();}
	
	/**
	 * Resets every per-comparison collection, the percentage and both counters; diffPage keeps its
	 * last value.
	 */
	public static void initValue(){
		CompareUtil.std_doc_diff_text_and_begin_location_map.clear();
		CompareUtil.cmp_right_doc_diff_range_collections.clear();
		CompareUtil.cmp_right_offset_locations_for_synchronization_bookmark.clear();
		CompareUtil.std_lefts_doc_diff_range_collections.clear();
		CompareUtil.std_left_offset_locations_for_synchronization_bookmark.clear();
		CompareUtil.cmp_right_doc_exists_underline_collections.clear();
		CompareUtil.std_lefts_doc_exists_underline_collections.clear();
		CompareUtil.stored_diff_symbols.clear();
		CompareUtil.total_diff_text_length = 0;
		CompareUtil.index_of_cmp = 1;
		CompareUtil.index_of_std = 1;
	}
	
	/**
	 * Throws NumberFormatException on non-numeric text, which clearMark catches and turns into an
	 * underline reset.
	 */
	private static int II(String text) {return Integer.parseInt(text);};
	
	/**
	 * Matches a tab, carriage return or line feed; each match becomes a single space in the header
	 * and footer text.
	 */
	static Pattern pattern = Pattern.compile("\t|\r|\n");
	/**
	 * 创造页眉页脚比较
	 * @param document
	 * @param cmpInstance 
	 * @return LinkedList<String[]>
	 */
	public static LinkedList<String[]> getHeaderAndFootInfo(Document document, CompareUtil cmpInstance) {
		// One five-element array per page, in page order.
		LinkedList<String[]> cmp_info = new LinkedList<>();
		String[] temp_string = new String[5];
		// Header and footer reading is used only when Page declares getHeaderFooterOffset; without
		// it an empty list is returned.
		Method[] declaredMethods = Page.class.getDeclaredMethods();
		//判断当前版本是否支持页眉页脚读取方式，如果没有，则返回空
		boolean has_getHeaderFooterOffset = false;
		for (Method method : declaredMethods) {
			if("getHeaderFooterOffset".equals(method.getName())) {
				has_getHeaderFooterOffset = true;
			}
		}
		System.out.println("exist ? "+has_getHeaderFooterOffset);
		if(!has_getHeaderFooterOffset) {
			return cmp_info;
		}else{
			System.out.println(document.getName()+"，章节数："+document.getSectionCount());
			// Pages are numbered from 1.
			for (int i = 1; i <= document.getPages().getCount(); i++) {
				temp_string = new String[5];
				Page page = document.getPages().getPage(i);
				// Argument 1 gives the header offset and 2 the footer offset of the page.
				long header_offset = page.getHeaderFooterOffset(1), 
					 foot_offset = page.getHeaderFooterOffset(2);
				
				// Redirects the instance's getRange to this document, so the ranges below come
				// from it, including header and footer text.
				cmpInstance.setDocument(document);
				// A zero-length range at the start offset is used only to learn the length of the
				// header text, and the real range is then built from that length.
				TextRange header_range = cmpInstance.getRange(header_offset, header_offset);
				long header_length = header_range.getAbstractText().getLength();
				if(header_range.getFields() != null && header_range.getFields().getAllFields() != null && header_range.getFields().getAllFields().length > 0) {
					System.out.println("尝试获取...."+header_range.getFields().getAllFields()[0].getRange().getText());
				}
				// The range now covers the full header text that starts at the offset.
				header_range = cmpInstance.getRange(header_offset, header_offset + header_length);
				
				// Each entry holds page number, header offset, header text with tabs and line
				// breaks replaced by spaces, footer offset and footer text.
				temp_string[0] = String.valueOf(i);
				temp_string[1] = String.valueOf(header_offset);
				
				temp_string[2] = pattern.matcher(header_range.getText()).replaceAll(" ");
				
				// Same two-step length lookup for the footer as for the header.
				TextRange foot_range = cmpInstance.getRange(foot_offset, foot_offset);
				foot_range = cmpInstance.getRange(foot_offset, foot_offset + foot_range.getAbstractText().getLength());
				temp_string[3] = String.valueOf(foot_offset);
				temp_string[4] = pattern.matcher(foot_range.getText()).replaceAll(" ");
				cmp_info.add(temp_string);
			}
			return cmp_info;
		}
	}
	
	/**
	 * Reads the screen size, the display mode and the default transform's scale factors; only the
	 * scale factors are printed.
	 */
	public static void getScreen() {
		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = defaultToolkit.getScreenSize();
		@SuppressWarnings("unused")
		double width = screenSize.getWidth(), height = screenSize.getHeight();
		GraphicsDevice graphDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		DisplayMode disMode = graphDevice.getDisplayMode();
		@SuppressWarnings("unused")
		double x_length = disMode.getWidth(),y_length = disMode.getHeight();
		
		GraphicsConfiguration gc = GraphicsEnvironment.
				   getLocalGraphicsEnvironment().
				   getDefaultScreenDevice().
				   getDefaultConfiguration();

				 // The default transform's X and Y scale is the display scaling applied to this
				 // screen.
				 AffineTransform tx = gc.getDefaultTransform();

				 double uiScaleX = tx.getScaleX();
				 double uiScaleY = tx.getScaleY();
				 System.out.printf("显示器分辨率缩放比例，X：%s，Y：%s%n", uiScaleX, uiScaleY);
	}
	
}
