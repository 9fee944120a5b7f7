/*
 * Compares the header and footer text of two documents page by page and turns the differences into
 * bookmarks. Each input row holds, for one page, the header's start offset and text at indexes 1
 * and 2 and the footer's start offset and text at indexes 3 and 4. compareHeaderFooterDiff runs a
 * character diff on each header and footer. It joins a delete and a directly following insert at
 * the matching spot into one modify row, and it returns rows with document-wide offsets.
 * addSyncMark turns those rows into numbered bookmark pairs in both documents, and
 * clearDiffBookmark removes them again by name prefix.
 */
package com.evbetro.compare;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.font.FontAttribute;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

public class HeaderAndFooterCompare{

	/**
	 * Maps the section-relative start of each deleted run in the standard text to its end. When an
	 * insert is paired with a delete, the end of the modify range is looked up here by the
	 * delete's start. Being static, entries from earlier sections and calls stay, and a later
	 * delete at the same start overwrites the value.
	 */
	public static LinkedHashMap<Long, Long> std_diffs_offset_list = new LinkedHashMap<Long, Long>();// 标准文档中出现删除时的偏移量数据（标准文档中）
	/**
	 * Maps the section-relative start of each inserted run in the compared text to its end; for
	 * example, an insert of 2 characters at offset 5 stores 5 -> 7.
	 */
	public static LinkedHashMap<Long, Long> cmp_diffs_offset_list = new LinkedHashMap<Long, Long>();// 提交文档中出现增加时的偏移量数据（提交文档中）

	/**
	 * Keyed by the diff counter times, this holds the running net length change (inserts minus
	 * deletes) after that diff in the current section. For example, a delete of 3 then an insert
	 * of 1 stores -3 at key 0 and -2 at key 1.
	 */
	public static ConcurrentHashMap<Long, Long> absolute_offset_list = new ConcurrentHashMap<Long, Long>();// 每次增、删时收集的绝对偏移量

	/**
	 * Keyed by times like absolute_offset_list. A delete stores its start in the standard text and
	 * an insert stores its start in the compared text, so the value's coordinate depends on the
	 * diff type.
	 */
	public static ConcurrentHashMap<Long, Long> every_diff_start_offset_list = new ConcurrentHashMap<Long, Long>();// 每次增、删时收集的偏移量

	public HeaderAndFooterCompare() {
		super();
	}

	/**
	 * description：按页数对比页眉页脚的差异
	 * */
	public static LinkedList<String[]> getHeadFootDiffByPage(LinkedList<String[]> std_info,
			LinkedList<String[]> cmp_info) {
		// Entries 2 and 4 of each row are compared as header and footer text; offsets are not used
		// here.
		LinkedList<String[]> result_list = new LinkedList<String[]>();

		// 以比较页数少的为基准
		int will_compared_size = std_info.size() >= cmp_info.size() ? cmp_info.size() : std_info.size();
		// Page numbers here start at 1, and pages past the end of the shorter list are skipped. A
		// result slot stays null when the texts match, so a page 3 where only the footer differs
		// yields {"3", null, "1"}.
		for (int current_page = 1; current_page <= will_compared_size; current_page++) {
			// 分别比较每页的页眉页脚，并封装入result_list方便后续对比
			String[] single_page_result = new String[3];
			single_page_result[0] = String.valueOf(current_page);

			if (!std_info.get(current_page - 1)[2].equals(cmp_info.get(current_page - 1)[2])) {
				single_page_result[1] = "1";
			}
			if (!std_info.get(current_page - 1)[4].equals(cmp_info.get(current_page - 1)[4])) {
				single_page_result[2] = "1";
			}
			result_list.add(single_page_result);
		}
		return result_list;
	}

	/**
	 * description: 页眉页脚对比
	 */
	public static LinkedList<String[]> compareHeaderFooterDiff(LinkedList<String[]> std_info,
			LinkedList<String[]> cmp_info) {
		// Each result row holds: 0 the type (delete, insert or modify), 1 header or foot, 2 the
		// zero-based page index, 3 and 4 the standard range, 5 the standard text, 6 and 7 the
		// compared range, and 8 the inserted text. Ranges are section offsets plus the section's
		// start offset from the input row.
		LinkedList<String[]> result_list = new LinkedList<String[]>();
		// Any exception, such as a non-numeric offset in parseLong or a row with too few entries,
		// makes the method return null instead of a partial list.
		try {
			String std_full_text = "";// 标准文本
			String cmp_full_text = "";// 被对比文本
			String operation = "";
			String[] temp_info = new String[9];
			long console_length = 0L;
			long total_absolute_offset = 0L;// 每次增加时累计绝对偏移量
			long until_the_first_two_time_absolute_offset = 0L;// 截止上上一次处理后的 total_absolute_offcet
			float diff_text_total_length = 0;
			int will_compared_size = 0;// 将会被比较的次数
			long times = 0L;// 真实循环次数，仅在增加、删除时+1

			long std_offset = 0L;// 标准文档偏移量，将会其str_1、str_2的length有关，但有区别
			long cmp_offset = 0L;// 被对比文档偏移量，将会其str_1、str_2的length有关，但有区别

			long std_origin_huge_offset = 0L;// 长传进来的标准文档偏移量起始数值
			long cmp_origin_huge_offset = 0L;// 长传进来的被对比文档偏移量起始数值

			long modify_std_start_offset = 0L;// 修改情况下指向 标准 mark的起始offset
			long modify_std_end_offset = 0L;

			// 定义修改的类型，true则为修改，false则为新增
			boolean isModify = false;

			// 上一次的操作是否是删除操作，是则为true；一旦修改，则还原为false
			boolean is_last_time_delete_operation = false;

			// 是否处理本次差异
			boolean will_handle = true;

			// 以比较页数少的为基准
			will_compared_size = std_info.size() >= cmp_info.size() ? cmp_info.size() : std_info.size();
			// Page indexes start at 0 here, unlike in getHeadFootDiffByPage.
			for (int current_page = 0; current_page < will_compared_size; current_page++) {
				// 分别比较每页的页眉页脚，并封装入result_list方便后续对比
				for (int header_or_foot = 0; header_or_foot <= 1; header_or_foot++) {//0是header,1是foot
					///
					is_last_time_delete_operation = false;
					will_handle = true;
					isModify = false;
					///

					std_full_text = "";// 标准文本
					cmp_full_text = "";// 被对比文本
					operation = "";
					temp_info = new String[9];
					console_length = 0L;
					total_absolute_offset = 0L;
					until_the_first_two_time_absolute_offset = 0L;

					// Per-section state restarts here, so offsets count from 0 within each header
					// or footer and times reuses map keys 0, 1, 2 for every section.
					times = 0L;

					std_offset = 0L;
					cmp_offset = 0L;

					std_origin_huge_offset = 0L;
					cmp_origin_huge_offset = 0L;

					modify_std_start_offset = 0L;
					modify_std_end_offset = 0L;

					// Base offsets come from index 1 for the header or index 3 for the footer, and
					// they are added to every section offset when rows are built.
					if (header_or_foot == 0) {
						std_origin_huge_offset = Long.parseLong(std_info.get(current_page)[1]);
						cmp_origin_huge_offset = Long.parseLong(cmp_info.get(current_page)[1]);
						std_full_text = std_info.get(current_page)[2];
						cmp_full_text = cmp_info.get(current_page)[2];
					} else {
						std_origin_huge_offset = Long.parseLong(std_info.get(current_page)[3]);
						cmp_origin_huge_offset = Long.parseLong(cmp_info.get(current_page)[3]);
						std_full_text = std_info.get(current_page)[4];
						cmp_full_text = cmp_info.get(current_page)[4];
					}

					DiffMatchPatch google_diff_instance = new DiffMatchPatch();// 生成一个DiffMatchPatch
					// Line mode is off, so diffs are character-based. EQUAL and DELETE runs
					// advance the standard offset, and EQUAL and INSERT runs advance the compared
					// offset.
					LinkedList<DiffMatchPatch.Diff> diffs = google_diff_instance.diffMain(std_full_text.toString(),
							cmp_full_text.toString(), false);

					if (diffs.size() > 0) {
						times = 0L;
						for (DiffMatchPatch.Diff diff : diffs) {// diffs循环中字符串为0时，console_length为0，没有影响。
							console_length = diff.text.length();// 本增加的长度
							operation = diff.operation.toString();
							switch (operation) {
							case "DELETE":// 算出标准文当中删除的内容在标准文当中出现的位置，供接下来比较插入时使用
								// A delete lowers the net length change by its length before the
								// change is recorded under the current times.
								total_absolute_offset = total_absolute_offset- console_length;
								absolute_offset_list.put(times, total_absolute_offset);
								every_diff_start_offset_list.put(times, std_offset);
								std_diffs_offset_list.put(std_offset, std_offset + console_length);
								if (will_handle) {
									// Delete rows get an empty compared range, with 6 equal to 7,
									// at the spot in the compared text where the removed text
									// would be.
									temp_info = new String[9];
									temp_info[0] = "delete"; // type: delete
									temp_info[1] = header_or_foot==0? "header":"foot";// header/foot
									temp_info[2] = String.valueOf(current_page);// page
									temp_info[3] = String.valueOf(std_origin_huge_offset + std_offset);//标准文档偏移量，将会其str_1、str_2的length有关，但有区别——本批注在标准文档中落成的 起始 offset - 针对修改类，那么。这里不需要修改为新suggest的长度。
									temp_info[4] = String.valueOf(std_origin_huge_offset + std_offset + console_length);// 标准文档offset - 修改类，这里不需要修改为新suggest的长度。
									temp_info[5] = diff.text;//标准文档原文 - 针对修改类，这个去掉
									temp_info[6] = String.valueOf(cmp_origin_huge_offset + cmp_offset);// 被比较文档偏移量，将会其str_1、str_2的length有关，但有区别
																				// - 如果是删除也去掉
																				
									temp_info[7] = String.valueOf(cmp_origin_huge_offset + cmp_offset);// 插入拷贝
									temp_info[8] = ""; // 删除
								}
								// A new temp_info array is made for each delete and each plain
								// insert, so a later write to temp_info does not change an
								// entry that is already in the list.
								result_list.add(temp_info);
								diff_text_total_length = diff_text_total_length + console_length;
								// std_offset is advanced only after the row is built, so field 3
								// holds the delete's start.
								std_offset = std_offset + console_length;
								is_last_time_delete_operation = true;
								isModify = false;
								times++;
								break;
							case "INSERT":// 算出过程中删除增加的，判断是否与前一次的删除构成修改
								// 如果是第一次的增加，并且上次是删除操作，那么直接去找第0次的删除
								if ((times == 1L) && is_last_time_delete_operation
										&& cmp_offset == every_diff_start_offset_list.get(0L)) {
									// Example: comparing std "abc" with cmp "axc", EQUAL a moves
									// both offsets to 1. DELETE b then stores start 1 at key 0 and
									// sets times to 1. INSERT x at cmp_offset 1 matches, so the
									// pair becomes a modify of standard range 1..2.
									modify_std_start_offset = every_diff_start_offset_list.get(0L);
									modify_std_end_offset = std_diffs_offset_list.get(modify_std_start_offset);
									isModify = true;
								} else if (absolute_offset_list.size() > 0 && is_last_time_delete_operation) {
									// 本次删除之前的accumulative_offset
									until_the_first_two_time_absolute_offset = absolute_offset_list
											.get((times - 2L) > 0L ? (times - 2L) : 0L);//查询第倒数第二次的累计偏移量

									// 出现在文中的offset - 本次偏移 = cmp_offset
									// （本次偏移>0则+，<0则-）
									// cmp_offset -
									// until_the_first_two_time_absolute_offset ==
									// every_diff_start_offset_list.get(times-1)
									// (times-1)应该为倒数第二次的，如果是第一次的话，则为times
									if ((every_diff_start_offset_list
											.get((times - 1L) > 0L ? (times - 1L) : 0L))
											+ until_the_first_two_time_absolute_offset == cmp_offset) {
										// The key used here is times-1, the preceding delete in this
										// section. The static maps are never cleared, but that key
										// was written in this section.
										modify_std_start_offset = every_diff_start_offset_list.get((times - 1L) > 0L ? (times - 1L) : 0L);
										// Reached when the preceding delete's standard start,
										// shifted by the net change recorded before that delete,
										// equals cmp_offset. Example: comparing std "abcde" with
										// cmp "aXcYe", after the first modify times is 2 and the
										// net change is 0. DELETE d stores start 3 at key 2, and
										// INSERT Y at cmp_offset 3 matches 3 + 0.
										modify_std_end_offset = std_diffs_offset_list.get(modify_std_start_offset);
										isModify = true;
									}
								}

								// The net change and the maps are updated only after the pairing
								// checks, because those checks must see the values from before
								// this insert and key times is about to be overwritten.
								total_absolute_offset = total_absolute_offset + console_length;// 本次增加时累计绝对偏移量
																				// +
																				// 再累计上此次的
								// 为修改删除收集信息
								every_diff_start_offset_list.put(times, cmp_offset);// 收集本次添加的偏移量，将会其str_1、str_2的length有关，但有区别
								absolute_offset_list.put(times, total_absolute_offset);// 收集本次添加时的累计偏移量，将会其str_1、str_2的length有关，但有区别
								cmp_diffs_offset_list.put(cmp_offset, cmp_offset + console_length);
								if (will_handle) {
									if (isModify) {
										// 添加到result_list的时候，如果之前有未处理的对象，重置它的内容
										temp_info = result_list.get(result_list.size()-1);
										temp_info[0] = "modify"; // type : modify
										temp_info[3] = String.valueOf(std_origin_huge_offset + modify_std_start_offset);// 标准文档偏移量，将会其str_1、str_2的length有关，但有区别
										temp_info[4] = String.valueOf(std_origin_huge_offset + modify_std_end_offset);// 标准文档offset - 本批注在标准文档中落成的 起始 offset - 针对修改类，那么。这里不需要修改为新suggest的长度。
										// Section-relative offsets index std_full_text directly,
										// so field 5 gets the deleted run again.
										temp_info[5] = std_full_text.substring((int) modify_std_start_offset, (int)modify_std_end_offset);	//标准文档原文;
										// 删除最后一个对象           
										result_list.remove(result_list.size()-1);
									} else {
										// Plain insert rows get an empty standard range, with 3
										// equal to 4, at the insert point.
										temp_info = new String[9];
										temp_info[0] = "insert"; // type
										temp_info[1] = header_or_foot==0? "header":"foot";// header/foot
										temp_info[2] = String.valueOf(current_page);// page
										temp_info[3] = String.valueOf(std_origin_huge_offset + std_offset);//标准文档偏移量，将会其str_1、str_2的length有关，但有区别——本批注在标准文档中落成的 起始 offset - 针对修改类，那么。这里不需要修改为新suggest的长度。
										temp_info[4] = String.valueOf(std_origin_huge_offset + std_offset);//标准文档offset - 修改类，这里不需要修改为新suggest的长度。
										temp_info[5] = "";//标准文档原文 - 针对修改类，这个去掉
										temp_info[6] = String.valueOf(cmp_origin_huge_offset + cmp_offset);// 被比较文档偏移量，将会其str_1、str_2的length有关，但有区别
																													// 如果是删除也去掉
										temp_info[7] = String.valueOf(cmp_origin_huge_offset + cmp_offset + console_length);//插入拷贝
										temp_info[8] = diff.text;//新增文本
									}
								}
								// For a modify, the row removed above is appended again, leaving
								// one row for the delete and insert pair.
								result_list.add(temp_info);
								diff_text_total_length = diff_text_total_length + console_length;
								cmp_offset = cmp_offset + console_length;
								// Clearing the flag means a second insert in a row is never paired
								// with the same delete.
								is_last_time_delete_operation = false;
								isModify = false;
								times++;
								break;
							case "EQUAL":// 相同部分只累计偏移量
								// Equal runs create no row and only move both offsets forward.
								std_offset += console_length;
								cmp_offset += console_length;
								break;
							default:
								break;
							}
						}
					}
				}
			}
			System.out.println("end......");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result_list;
	}

	/**
	 * description: 在稿纸中添加标签
	 * */
	public static boolean addSyncMark(Document std_doc, Document cmp_doc, LinkedList<String[]> head_and_foot_diff) {
		// getRange works on the document last passed to the static setDocument, so each getRange
		// below is preceded by the matching setDocument call.
		CompareUtil compareUtil = CompareUtil.getInstance();
		// Any failure, such as a non-numeric range, returns false; bookmarks added for earlier
		// rows stay in the documents.
		try {
			//定义字体的信息，比如颜色、删除线等
			FontAttribute font = new FontAttribute();
			// i is increased for every row, including rows of other types. The bookmarks for the
			// nth row therefore end in n, and the same number links the pair across both
			// documents.
			int i = 1;//标签序号
			int j = 1;
			int m = 1;
			//定义标签的范围值，以便在批注的范围添加标签
			long diff_mark_start_range = 0L;
			long diff_mark_ended_range = 0L;
			long sync_mark_start_range = 0L;
			long sync_mark_ended_range = 0L;
			TextRange diff_range;
			TextRange sync_range;
			//开始进行标签的包裹
			for (String[] single_info : head_and_foot_diff) {
				String diff_type = single_info[0];
				switch (diff_type) {
				case "insert":                 //第0个string是新增类型
					font.setUnderlineColor(new Color(100,150,226));//设置下划线的颜色
					font.setUnderlineType(4);//设置下划线的类型
					// For an insert, the bookmarked text is the new run in the compared document,
					// and the standard document gets an empty sync range at the insert point.
					diff_mark_start_range = Long.valueOf(single_info[6]);//第6个string是建议稿起始范围
					diff_mark_ended_range = Long.valueOf(single_info[7]);//第7个string是建议稿终止范围
					sync_mark_start_range = Long.valueOf(single_info[3]);//第3个string是标准稿起始范围
					sync_mark_ended_range = Long.valueOf(single_info[4]);//第4个string是标准稿终止范围
					//确定范围
					CompareUtil.setDocument(cmp_doc);
					diff_range = compareUtil.getRange(diff_mark_start_range, diff_mark_ended_range);
					CompareUtil.setDocument(std_doc);
					sync_range = compareUtil.getRange(sync_mark_start_range, sync_mark_ended_range);
					System.out.println("新增新增："+diff_range.getText()+"......"+sync_range.getText());
					//加标签
					cmp_doc.getBookMarks().add(diff_range,"页眉页脚标记书签，勿手动删除" + i);
					std_doc.getBookMarks().add(sync_range,"页眉页脚同步书签，勿手动删除" + i);
					break;
				case "modify":
				case "delete":                
					font.setDoubleStrikeThrough(true);            //设置双删除线
					font.setFontForegroundColor(new Color(247,111,111));//设置删除线的颜色 
					// For a modify or delete, the removed run is bookmarked in the standard
					// document, and the empty compared range from the row marks the sync point in
					// the compared document.
					diff_mark_start_range = Long.valueOf(single_info[3]);//第3个string是第一份稿起始范围
					diff_mark_ended_range = Long.valueOf(single_info[4]);//第4个string是第一份稿终止范围
					sync_mark_start_range = Long.valueOf(single_info[6]);//第6个string是第二份稿起始范围
					sync_mark_ended_range = Long.valueOf(single_info[7]);//第7个string是第二份稿终止范围
					//确定范围
					CompareUtil.setDocument(std_doc);
					diff_range = compareUtil.getRange(diff_mark_start_range, diff_mark_ended_range);
					CompareUtil.setDocument(cmp_doc);
					sync_range = compareUtil.getRange(sync_mark_start_range, sync_mark_ended_range);
					System.out.println("修改或删除："+diff_range.getText()+"......"+sync_range.getText());
					//加标签
					std_doc.getBookMarks().add(diff_range,"页眉页脚标记书签，勿手动删除" + i);
					cmp_doc.getBookMarks().add(sync_range,"页眉页脚同步书签，勿手动删除" + i);
					break;
				default:
					// Unknown types add no bookmark but still advance i.
					font.setUnderlineType(0); //去掉划线
					break;
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * description: 清理页眉页脚添加的标签
	 * */
	public static void clearDiffBookmark(Document std_doc) {
		try {
			// 比较完后，清除书签
			int diff_mark_count = 0;
			BookMark single_bookmark = null;
			String[] all_bmk_name = null;
			// A null document is skipped without error.
			if(std_doc!=null) {
				// All names are read into an array before any removal, so removing bookmarks does
				// not disturb the loop.
				all_bmk_name = std_doc.getBookmarks().getBookmarkNames();

				for (String name : all_bmk_name) {
					// The prefix match catches both the mark and the sync bookmarks. Each call
					// clears one document, so both documents need a call.
					if (name.startsWith("页眉页脚")) {
						std_doc.getBookmarks().remove(name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("........................................................................");
		}

	}
	
	

}
