/*
 * Turns free-text answers from a text-generation service into slide content and writes it into the
 * active presentation of an office application. parserPPTresult splits an answer into pages by
 * trying several heading styles in turn and hands each page to parserContent, which builds a list
 * whose element 0 is a title and whose later elements are strings or lists of item strings.
 * checkCatalogList and converContentList reshape that array, getLayoutIndex picks a slide index in
 * a layout template, and createSlides reuses or inserts a slide and fills its placeholders on the
 * Swing event thread. The static fields insertIndex and contentType carry results out of those
 * event-thread lambdas and are shared by every call. Other helpers call HTTP services for picture
 * tasks and template search and download, copy or pick template files, and apply a design.
 */
package com.evbetro.aidialog;

import application.Application;
import application.IApplication;
import application.workbooks.Workbook;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.presentations.presentation.slide.pgshapes.PgShape;
import application.workbooks.workbook.tables.Table;

import com.syrotro.common.CommUtil;
import com.syrotro.common.HttpUtils;
import com.syrotro.common.OfficeInstance;
import com.syrotro.common.SecretSignatureUtils;
import com.evbetro.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the class holds no per-instance state; the only mutable state is the
 * pair of static int fields used by the slide-writing methods.
 */
public class GenerateCommon {
	/***
	 * 判断段落是否位于表格内
	 * @param doc
	 * @param para
	 * @return
	 */
	public static boolean isInTable(Document doc,Paragraph para) {
		// A null paragraph yields false without touching the document.
		if(para==null) return false;
		return isInTable(doc,para.getStartoffset());
	}
	/**
	 * Tests an offset against each table's half-open range: for a table spanning 10 to 20, offset
	 * 10 is inside and offset 20 is not. A null document yields false.
	 */
	public static boolean isInTable(Document doc,long paraStart) {
		if(doc ==null) return false;
		int count = doc.getTablesCount();
		Tables tables = doc.getTables();
		for(int i=0;i<count;i++) {
			Table table = tables.getTable(i);
			long tStart = table.getStartOffset();
			long tEnd = table.getEndOffset();
			if(paraStart>=tStart && paraStart<tEnd) {
				return true;
			}
		}
		return false;
	}
	/***
	 * 解析问题类型
	 * @param question
	 * @return
	 */
	public static int parserAppType(String question) {
		// Keywords are checked in a fixed priority: presentation words first (returns 2), then
		// document words (1), then spreadsheet words (0). A question naming both "ppt" and "word"
		// therefore yields 2, and a question with no keyword also yields 2. Matching is exact-case
		// for the listed spellings, so "Ppt" matches nothing.
		if (question.indexOf("PPT") != -1 || question.indexOf("ppt") != -1 || question.indexOf("简报") != -1
				|| question.indexOf("演示") != -1) {// 生成PPT
			return 2;
		} else if (question.indexOf("WORD") != -1 || question.indexOf("word") != -1 || question.indexOf("文档") != -1) {// WORD
			return 1;
		} else if (question.indexOf("XLX") != -1 || question.indexOf("xlx") != -1 || question.indexOf("表格") != -1) {// 表格
			return 0;
		}
		return 2;
	}
	/**
	 * 取出word
	 */
	public static String parserWordresult(String answer) {
		List<String> words = new ArrayList<String>();
		String content="";
		// Drops empty lines and appends "\n" after each kept line, so "a\n\nb" becomes "a\nb\n";
		// lines holding only spaces are kept.
		String[] spls = answer.split("\n");
		for(int i=0;i<spls.length;i++) {
			if(spls[i].length()==0) {
				continue;
			}
			content+=spls[i]+"\n";
			System.out.println(i+":"+spls[i]);
		}
		return content;
	}
	
	/**
	 * Builds one list per slide from a whole answer. Five heading styles are tried in order, each
	 * only when the earlier ones found nothing: "第N页" followed by a full-width colon or space
	 * (type 0), Chinese numerals followed by "、" at a line start (1), digits and dots at a line
	 * start (2), "幻灯片" headings at a line start (3), and a full-width colon followed by a newline
	 * (4). numberType keeps the style that matched and decides how parserContent cleans each
	 * title.
	 */
	public static List<Object>[] parserPPTresult(String result) {
		int numberType = -1;
		// Matches "第", one or more digits or CJK characters, "页", then a full-width colon or a
		// space, e.g. "第3页：" or "第十二页 ".
		String reg2 = "第(\\d|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6])+页(：| )";//匹配第n页
		Pattern pattern = null;
		Matcher matcher = null;
		
		pattern = Pattern.compile(reg2);
		matcher = pattern.matcher(result);
		int index = 0;
		// Only the matched text is stored under its match order, not its position, so positions
		// are found again later by searching the text.
		Map<Integer,String> pages = new HashMap<Integer,String>();
		while (matcher.find()) {
			String group = matcher.group();
			pages.put(index,group);
			index++;
			numberType=0;//匹配第几页
		}
		if(index==0) {
			//一、；二、；三、...
			String reg1 = "(一|二|三|四|五|六|七|八|九|十)+\\、";
			pattern = Pattern.compile(reg1);
			matcher = pattern.matcher(result);
			
			while (matcher.find()) {
				String group = matcher.group();
				// The line-start test uses the first occurrence of the same text anywhere in
				// result, not this match's own position, so repeated heading text is judged by its
				// first appearance.
				int id = result.indexOf(group);
				// A heading counts only when a newline precedes it or when it sits at offset 0.
				if(id>0) {
					String prefix = result.substring(id-1,id);
					if(prefix.equals("\n")) {//以回车多于头标识
						pages.put(index,group);
						index++;
						numberType=1;//匹配几、
					}
				}else if(id==0){
					pages.put(index,group);
					index++;
					numberType=1;//匹配几、
				}
			}
		}
		
		if(index==0) {
			//*.；*.；...
			String reg1 = "\\d+\\.+(：|)";
			pattern = Pattern.compile(reg1);
			matcher = pattern.matcher(result);
			
			while (matcher.find()) {
				String group = matcher.group();
				int id = result.indexOf(group);
				if(id>0) {
					String prefix = result.substring(id-1,id);
					if(prefix.equals("\n")) {//以回车多于头标识
						pages.put(index,group);
						index++;
						numberType=2;//匹配*.
					}
				}else if(id==0){
					pages.put(index,group);
					index++;
					numberType=2;//匹配*.
				}
			}
		}
		if(index==0) {
			//幻灯片*;；...
			String reg1 = "幻灯片(\\s+|\\d+|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6])+(：|)";
			pattern = Pattern.compile(reg1);
			matcher = pattern.matcher(result);
			
			while (matcher.find()) {
				String group = matcher.group();
				int id = result.indexOf(group);
				if(id>0) {
					String prefix = result.substring(id-1,id);
					if(prefix.equals("\n")) {//以回车多于头标识
						pages.put(index,group);
						index++;
						numberType=3;//匹配幻灯片*
					}
				}else if(id==0){
					pages.put(index,group);
					index++;
					numberType=3;//匹配幻灯片*
				}
			}
		}
		
		if(index==0) {
			//：\n
			String reg1 = "：\n";
			pattern = Pattern.compile(reg1);
			matcher = pattern.matcher(result);
			
			while (matcher.find()) {
				String group = matcher.group();
				pages.put(index,group);
				index++;
				numberType=4;//匹配[回车]+标题+：+[回车]
			}
		}
		// tempCont shrinks as each page is cut off its end; after the loop it holds whatever came
		// before the first heading, which may be a cover or table of contents.
		String tempCont = result;
		// One slot per heading; a slot stays null when its heading is skipped.
		List<Object>[] contentsList = new List[index];
		String[] contents = new String[index];
		// Walking backwards lets lastIndexOf on the shrinking text find each heading in turn. For
		// "x\n1.a\n2.b": i=1 finds "2." at 6, content "b", and tempCont becomes "x\n1.a\n"; i=0
		// then finds "1." at 2 and its content "a\n" splits into title "1.a" and empty content.
		for(int i=index-1;i>=0;i--) {//最后的页
			String page=pages.get(i);
			int ind = tempCont.lastIndexOf(page);
			// A heading no longer present in the remaining text leaves its slot null.
			if(ind==-1) {
				continue;
			}
			System.out.println("ind="+ind+"; page="+page);
			String content = tempCont.substring(ind+page.length());
			
			// For styles 0 to 3 the rest of the heading's line joins the title and the body starts
			// on the next line: "第1页：开场\n正文" gives title "第1页：开场" and content "正文".
			int firstLineBreak = content.indexOf("\n");
			String title = page;
			// For style 4, in "a\n标题：\n内容" the title is the line before the colon, "标题", the
			// content is "内容", and ind moves back to the preceding newline so the title line is
			// also cut from tempCont, leaving "a".
			if(numberType ==4) {
				String titleContent = tempCont.substring(0, ind);
				int lastBreakIndex = titleContent.lastIndexOf("\n");
				if(lastBreakIndex!=-1){
					title = titleContent.substring(lastBreakIndex);
					if(title.startsWith("\n")) {
						title = title.substring(1);
					}
					
					ind = lastBreakIndex;
				}else {
					// With no newline before it, all preceding text is the title; if that text
					// ends with one of the two reference-disclaimer phrases, this page and
					// everything before it are dropped and the slot stays null.
					title = titleContent;
					if(titleContent.endsWith("供您参考")
							||titleContent.endsWith("仅供参考")) {
						tempCont="";
						continue;
					}
					
				}
			}else if(firstLineBreak!=-1) {
				title+= content.substring(0, firstLineBreak);
				content=content.substring(firstLineBreak+1);
			}
			contentsList[i] =parserContent(title,content,numberType);
			tempCont = tempCont.substring(0, ind);
			System.out.println("--------------------------------------------------");
			System.out.println(content);
			// When exactly one heading was found, a body with blank-line breaks replaces the whole
			// array with one untitled entry per part, discarding the parsed entry: content
			// "a\n\nb" gives [" ","a"] and [" ","b"].
			if(index==1) {
				String[] fcontents = content.split("\n\n");
				if(fcontents.length>1) {
					contentsList = new List[fcontents.length];
					for(int m=0;m<fcontents.length;m++) {
						List<Object> list = new ArrayList<Object>();
						list.add(" ");
						list.add(fcontents[m]);
						contentsList[m] =list;
					}
				}
			}
		}
		// Handles text left before the first heading; count tracks how many cover or
		// table-of-contents entries will be put in front of the parsed pages.
		if(index>0&&tempCont.length()>0) {
			List<Object> list = new ArrayList<Object>();
			List<Object> tocList = null;
			// The "标题页：" label is used only when it is not at offset 0. The text after it up to
			// the next newline is the title, with a "标题：" prefix removed, and the rest is the
			// subtitle, with a "副标题：" prefix removed.
			int titleIndex =tempCont.indexOf("标题页：");
			int count=0;
			if(titleIndex>0) {//封面
				String titleContent = tempCont.substring(titleIndex+4);
				int bIndex = titleContent.indexOf("\n");
				// A newline right after the label is skipped once so the title is read from the
				// next line.
				if(bIndex==0) {
					titleContent = titleContent.substring(1);
					bIndex = titleContent.indexOf("\n");
				}
				// count grows only when a subtitle exists or when no newline follows the title, so
				// a lone title line leaves count at 0.
				if(bIndex>0) {
					String title = titleContent.substring(0,bIndex);
					if(title.startsWith("标题：")) {
						title = title.substring(3);
					}
					title = title.replaceAll("\n", "");
					list.add(title);
					String subTitle = titleContent.substring(bIndex+1);
					if(subTitle.length()>0) {
						if(subTitle.startsWith("副标题：")) {
							list.add(subTitle.substring(4));
						}else {
							list.add(subTitle);
						}
						
						count++;
					}
				}else {
					list.add(titleContent);
					count++;
				}
				// Cutting tempCont at the label leaves only the earlier text to be tested for a
				// table of contents.
				if(titleIndex>0) {
					tempCont = tempCont.substring(0, titleIndex);
				}
				
			}else if(tempCont.indexOf("标题：")>=0) {//封面
				// Fallback cover label, allowed anywhere including offset 0; count grows only when
				// a newline follows the title text.
				titleIndex =tempCont.indexOf("标题：");
				String titleContent = tempCont.substring(titleIndex+3);
				int bIndex = titleContent.indexOf("\n");
				if(bIndex>0) {
					String title = titleContent.substring(0,bIndex);
					title = title.replaceAll("\n", "");
					list.add(title);
					String subTitle = titleContent.substring(bIndex+1);
					if(subTitle.length()>0 && subTitle.startsWith("副标题：")) {
						list.add(subTitle.substring(4));
					}
					count++;
				}
				tempCont = tempCont.substring(0, titleIndex);
			}
			// The table-of-contents label must start the remaining text. Up to two leading
			// newlines are stripped; text already starting with "目录" becomes the only element,
			// otherwise "目录" is added as the title before the text.
			if(tempCont.startsWith("目录页：")) {//目录页
				tocList = new ArrayList<Object>();
				tempCont = tempCont.substring(4);
				if(tempCont.startsWith("\n")) {
					tempCont = tempCont.substring(1);
				}
				if(tempCont.startsWith("\n")) {
					tempCont = tempCont.substring(1);
				}
				if(tempCont.startsWith("目录")) {
					tocList.add(tempCont);
				}else {
					tocList.add("目录");
					tocList.add(tempCont);
				}
				count++;
			}
			
			
			if(count>0) {
				// Slot 0 gets the cover list when it has content, else the table-of-contents list;
				// with both present the latter goes to slot 1, and parsed pages shift by count.
				// For count 2 and 3 pages, the length is 5 and slots 2 to 4 hold pages 0 to 2.
				List<Object>[] contentsLists = new List[index+count];
				contentsLists[0] = list!=null&&list.size()>0 ?list :tocList;
				if(count==2&& tocList!=null) {
					contentsLists[count-1] = tocList ;
				}
				for(int i=count;i<contentsLists.length;i++) {
					contentsLists[i] = contentsList[i-count] ;
				}
				return contentsLists;
			}
			
			// With no cover or contents labels, blank-line parts of the preamble all go into one
			// list placed first, so its first part acts as that slide's title: "intro\n\nmore"
			// gives ["intro","more"].
			String[] fcontents = tempCont.split("\n\n");
			if(fcontents.length>1) {
				for(int i=0;i<fcontents.length;i++) {
					list.add(fcontents[i]);
				}
				List[] contentsLists = new List[index+1];
				contentsLists[0] = list;
				for(int i=1;i<contentsLists.length;i++) {
					contentsLists[i] = contentsList[i-1];
				}
				return contentsLists;
			}else if(tempCont.indexOf("\n\n")>0){
				List[] contentsLists = new List[index+1];
				list.add(fcontents[0]);
				contentsLists[0] = list;
				for(int i=1;i<contentsLists.length;i++) {
					contentsLists[i] = contentsList[i-1];
				}
				return contentsLists;
			}
		}else if(tempCont.trim().length()>0){
			// Reached only when no heading matched and the text is not blank: each blank-line part
			// becomes its own entry with " " as an untitled marker.
			String[] fcontents = tempCont.split("\n\n");
			index=fcontents.length;
			List<Object>[] contentsLists = new List[index];
			if(fcontents.length>1) {
				for(int i=0;i<index;i++) {
					List<Object> list = new ArrayList<Object>();
					list.add(" ");
					list.add(fcontents[i]);
					contentsLists[i] =list;
				}
				return contentsLists;
			}else {
				List<Object> list = new ArrayList<Object>();
				list.add(" ");
				list.add(fcontents[0]);
				contentsLists[0] = list ;
				return contentsLists;
			}
		}
		// May contain null slots, and is an empty array when nothing matched and the text was
		// blank.
		return contentsList;
		
	}
	/**
	 * Builds one slide's list: element 0 is normally the cleaned title, and later elements are
	 * body strings or lists of item strings cut at "N." numbers. Only types 0 and 3 re-match their
	 * page marker against the title; every other type starts from the title line as it is.
	 */
	public static List<Object> parserContent(String title,String content,int numberType) {
		List<Object> list = new ArrayList<Object>();
		Pattern pattern = null;
		Matcher matcher = null;
		if(numberType==0) {
			String reg = "第(\\d|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6])+页(：| )";
			pattern = Pattern.compile(reg);
			matcher = pattern.matcher(title);
		}else if(numberType==3) {
			String regslide = "幻灯片(\\s+|\\d+|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6])+(：|)";
			pattern = Pattern.compile(regslide);
			matcher = pattern.matcher(title);
		}
		String group = null;
		if(matcher!=null && matcher.find()) {
			group = matcher.group();
		}
		// Marker branch: a non-empty page marker was found at the start of the title.
		if(group !=null && group.length()>0) {//存在第*页标记
			int ind = title.indexOf(group);
			// slTitle is the text after the marker, e.g. "第2页：市场分析" gives "市场分析"; the two
			// cover-like names are not added as titles.
			String slTitle = title.substring(ind+group.length());
			int cIndex = title.indexOf(group);
			if(cIndex!=-1&& slTitle.trim().length()>0) {//去除第n页,第1页,...
				if(!slTitle.equals("标题页") && !slTitle.equals("封面")) {
					slTitle = slTitle.replaceAll("\n", "");
					list.add(slTitle);
				}
				
			}else if(slTitle.trim().length()==0 && content.startsWith("标题：")){
				// With nothing after the marker and a body starting "标题：", the title is read from
				// the body up to the first newline; failing that, up to the first "N."; failing
				// that, up to and including the first "。". With none of these, the body after the
				// label is the only element and the method returns at once. Example: "标题：概述1.a2.b"
				// gives title "概述" and body "1.a2.b".
				int titleIndex = content.indexOf("\n");
				if(titleIndex ==-1) {
					String reg1 = "\\d+\\.";
					pattern = Pattern.compile(reg1);
					matcher = pattern.matcher(content);
					if(matcher.find()) {
						group = matcher.group();
						int nIndex = content.indexOf(group);
						slTitle = content.substring(3, nIndex);
						slTitle = slTitle.replaceAll("\n", "");
						list.add(slTitle);
						content= content.substring(nIndex);
					}else {
						int jhIndex = content.indexOf("。");
						if(jhIndex==-1) {
							content= content.substring(3);
							list.add(content);
							return list;
						}
						slTitle = content.substring(3, jhIndex+1);
						slTitle = slTitle.replaceAll("\n", "");
						list.add(slTitle);
						content= content.substring(jhIndex+1);
					}
				}else {
					slTitle = content.substring(3, titleIndex);
					slTitle = slTitle.replaceAll("\n", "");
					list.add(slTitle);
					content= content.substring(titleIndex+1);
				}
				if(content.startsWith("内容：")) {
					content = content.substring(3);
				}
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
			}
			if(content.startsWith("\n")) {
				content = content.substring(1);
			}
			// A "标题：" line anywhere in the body replaces element 0, or becomes it when the list is
			// empty, and the body is cut after that line.
			if(content.contains("标题：")) {
				int sIndex = content.indexOf("标题：");
				int tIndex = content.indexOf("\n", sIndex);
				if(tIndex!=-1) {
					slTitle = content.substring(sIndex+3, tIndex);
					if(list.size()>0) {
						slTitle = slTitle.replaceAll("\n", "");
						list.set(0, slTitle);
					}else {
						list .add(slTitle);
					}
					content= content.substring(tIndex+1);
				}
			}
			// A "主题：" line is appended as a further element and removed from the body.
			if(content.contains("主题：")) {
				int sIndex = content.indexOf("主题：");
				int tIndex = content.indexOf("\n", sIndex);
				if(tIndex!=-1) {
					slTitle = content.substring(sIndex+3, tIndex);
					slTitle = slTitle.replaceAll("\n", "");
					list.add(slTitle);
					content= content.substring(tIndex+1);
				}
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
				
			}
			// A "内容：" label makes everything after it, minus up to two leading newlines, the last
			// element; the method returns without item splitting.
			if(content.contains("内容：")) {//去掉第1页内容
				int nIndex = content.indexOf("内容：");
				content= content.substring(nIndex+3);
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
				
				list.add(content);
				return list;
			}else if(content.contains("副标题：")) {//去掉第1页内容
				// Without a "内容：" label, a "副标题：" label is handled the same way.
				int nIndex = content.indexOf("副标题：");
				content= content.substring(nIndex+4);
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
				if(content.startsWith("\n")) {
					content = content.substring(1);
				}
				list.add(content);
				return list;
			}else if(slTitle.equals("目录")){//第一页为目录,其他为目录内容
				// A page titled "目录" keeps its body as one string.
				list.add(content);
				return list;
			}
			
			// When no title has been found, the text before the first full-width colon is used as
			// the title unless it holds two or more "N." numbers, in which case " " stands in:
			// "目标：提升" gives title "目标" and body "提升".
			if(list.isEmpty() && slTitle.length()==0) {
				int mhIndex = content.indexOf("：");
				if(mhIndex!=-1) {
					slTitle = content.substring(0, mhIndex);
					
					String reg1 = "\\d+\\.";
					pattern = Pattern.compile(reg1);
					matcher = pattern.matcher(slTitle);
					String[] split = slTitle.split(reg1);
					int ct=0;
					while(matcher.find()) {
						ct++;
					}
					if(ct<2) {
						list.add(slTitle);
						content= content.substring(mhIndex+1);
					}else {
						list.add(" ");
					}
				}else {
					list.add(" ");
				}
				
			}
		}else {//以标题行为起始
			// Title-line branch. Text after "结束语：" is kept alone. A numbered title with a colon
			// before its first newline splits there: "2.增长：稳定" gives "2.增长" and "稳定". A title that
			// is only a number takes its text from the body up to the body's colon, so "3." with
			// body "风险：…" gives "3.风险"; with no such colon no title is added.
			if(title.length()>0) {//去除第n页,第1页,...
				int ttIndex = title.indexOf("结束语：");
				if(ttIndex>=0) {
					list.add(title.substring(ttIndex+4));
				}else {
					String reg1 = "\\d+\\.";
					pattern = Pattern.compile(reg1);
					matcher = pattern.matcher(title);
					if(matcher.find()) {
						String titlegroup = matcher.group();
						int mIndex = title.indexOf("：");
						int bIndex = title.indexOf("\n");
						if(mIndex!=-1&&(mIndex<bIndex || bIndex==-1)) {//*.title:content 格式标题和内容自定分割
							String mTitle = title.substring(0, mIndex);
							list.add(mTitle);
							String subTitle = title.substring(mIndex+1);
							if(subTitle.length()>0) {
								list.add(subTitle);
							}
						}else {
							if(title.length()==titlegroup.length()) {
								mIndex = content.indexOf("：");
								bIndex = content.indexOf("\n");
								if(mIndex!=-1&&(mIndex<bIndex ||bIndex==-1)) {//*.title:content 格式标题和内容自定分割
									String mTitle = content.substring(0, mIndex);
									list .add(title+mTitle);
									content=content.substring(mIndex+1);
								}
								
							}else {
								list .add(title);
							}
							
						}
					}else {
						list .add(title);
					}
				}
				
			}
			if(content.startsWith("\n")) {
				content = content.substring(1);
			}
		}
					
		
		// Splits the body at "N." numbers. The loop starts at the second number, so the text
		// before it, including the first item, forms the first group; each cut removes that group,
		// and after the last number the remainder forms the final group. Groups containing blank
		// lines split into several strings with blank parts dropped. Example: "1.a\n2.b" yields
		// ["1.a\n"] and ["2.b"].
		Map<Integer,String> pages = new HashMap<Integer,String>();
		int index=0;
		String reg1 = "\\d+\\.";
		pattern = Pattern.compile(reg1);
		matcher = pattern.matcher(content);
		String[] split = content.split(reg1);
		
		while (matcher.find()) {
			String group2 = matcher.group();
			pages.put(index,group2);
			index++;
			
		}
		if(index>0) {
			
			int size = pages.size();
			for(int i=1;i<size;i++) {
				List<String> slideItems = new ArrayList<String>();
				String page=pages.get(i);
				// indexOf searches the already shortened body, so each search finds the next
				// number after the previous cut.
				int ind = content.indexOf(page);
				if(ind==-1) {
					continue;
				}
				String itemCon = content.substring(0,ind);
				if(itemCon.startsWith("\n")) {
					itemCon = itemCon.substring(1);
				}
				if(itemCon.indexOf("\n\n")>0) {
					String[] conts = itemCon.split("\n\n");
					for(int j=0;j<conts.length;j++) {
						if(conts[j].trim().length()>0) {
							slideItems.add(conts[j]);
						}
						
					}
				}else {
					slideItems.add(itemCon);
				}
				
				list.add(slideItems);
				content=content.substring(ind);
				if(content.trim().length()>0 && i==size-1) {
					slideItems = new ArrayList<String>();
					if(content.indexOf("\n\n")>0) {
						slideItems = new ArrayList<String>();
						String[] conts = content.split("\n\n");
						for(int j=0;j<conts.length;j++) {
							if(conts[j].trim().length()>0) {
								slideItems.add(conts[j]);
							}
						}
					}else {
						slideItems.add(content);
					}
					list.add(slideItems);
				}
			}
			// With a single number the whole body, split on blank lines, becomes one group.
			if(size==1) {
				List<String> slideItems = new ArrayList<String>();
				String[] conts = content.split("\n\n");
				for(int j=0;j<conts.length;j++) {
					if(conts[j].trim().length()>0) {
						slideItems.add(conts[j]);
					}
				}
				list.add(slideItems);
			}
			return list;
		}else{
			
			int contentLen = content.length();
			// Without numbers, "X：\n" lines act as subheadings. With none present the body, minus
			// one leading newline, is the only element.
			index=content.indexOf("：\n");
			if(index==-1 && contentLen>0) {
				if(content.startsWith("\n")) {
					list.add(content.substring(1));
				}else {
					list.add(content);
				}
				return list;
			}
			// Pairs each heading with the text after it: "A：\nx\nB：\ny" yields ["A：","x"] and
			// ["B：","y"]. A "：\n" at offset 0 stops the loop at once, and text between headings
			// without its own newline takes the whole rest and ends the loop.
			while(index>0 && contentLen>0 && index<contentLen) {
				ArrayList slideItems = new ArrayList<String>();
				String con = content.substring(0, index+1);
				slideItems.add(con);
				content = content.substring(index+2);
				index=content.indexOf("：\n");
				if(index==-1) {
					slideItems.add(content);
				}else {
					String content1 = content.substring(0,index);
					int bIndex = content1.indexOf("\n");
					if(bIndex!=-1) {
						content1 = content.substring(0,bIndex);
						slideItems.add(content1);
						content=content.substring(bIndex+1);
						index=content.indexOf("：\n");
					}else {
						slideItems.add(content);
						index=-1;
					}
				}
				list.add(slideItems);
			}
			return list;
		}
		
		
	}
	
	/**
	 * 获取文本插入图片地址
	 * 
	 * @param taskRRL
	 * @param getImageURL
	 * @param content
	 * @return
	 */
	public static String getInsertPicturePath(String taskRRL, String getImageURL, String content) {
		// The text after the first "图片" plus one punctuation, symbol or separator character is
		// used, a leading "如" and a trailing "等。" are removed, and the rest is split on "、".
		// Example: "图片：如猫、狗等。" gives names "猫" and "狗".
		String picturePath = "";
		// 解析
		String charactor = "图片[\\pP\\pS\\pZ]";
		String searchContent = content;
		String[] cons = content.split(charactor);
		if (cons.length > 1) {
			searchContent = cons[1];
		}
		String startCh = "如";
		if (searchContent.startsWith(startCh)) {
			searchContent = searchContent.substring(searchContent.indexOf(startCh) + 1);
		}
		String endCh = "等。";
		if (searchContent.endsWith(endCh)) {
			searchContent = searchContent.substring(0, searchContent.indexOf(endCh));
		}
		String[] names = searchContent.split("、");
		for(int i=0;i<names.length;i++) {
			System.out.println(names[i]);
			String message = names[i];
			String number = "1";
			// Names are tried in order; the first that yields an image path ends the search, and
			// "" means none did.
			Map<String, Object> res = getPaintTaskId(taskRRL, message, number);
			// Two calls per name: one creates a drawing task and returns its id, the next queries
			// that id once, right away; both must report status 200, and the query's data is read
			// as a JSON array whose first entry is the path.
			if (res != null && Integer.valueOf(res.get("status").toString()) == 200) {
				String taskId = res.get("data").toString();
				res = queryByTaskId(getImageURL, taskId);
				if (res != null && Integer.valueOf(res.get("status").toString()) == 200) {
					List imList = JSONArray.fromObject(res.get("data"));
					if (imList != null && imList.size() > 0) {
						picturePath = imList.get(0).toString();
						return picturePath;
					}
				}
				
			}
			
		}
		return picturePath;
	}

	/**
	 * 获取图片绘画任务id
	 * 
	 * @param url
	 * @param message
	 * @param number
	 * @return
	 */
	public static Map<String, Object> getPaintTaskId(String url, String message, String number) {
		// Posts {"message","number"} as a UTF-8 JSON body and returns the parsed reply; any
		// exception in the request or parsing gives null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		params.put("number", number);
		String contentType = "application/json";
			try {
				String res = CommUtil.postGeneralUrl(url, contentType, "POST",JSONObject.fromObject(params).toString(), "UTF-8");
				return JSONObject.fromObject(res);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	/**
	 * 绘画完成
	 * @param url
	 * @param taskId
	 * @return
	 */
	public static Map<String, Object> queryByTaskId(String url,String taskId){
		// Same request shape as getPaintTaskId, with only "task_id" in the body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("task_id", taskId);
		String contentType = "application/json";
			try {
				String res = CommUtil.postGeneralUrl(url, contentType, "POST",JSONObject.fromObject(params).toString(), "UTF-8");
				return JSONObject.fromObject(res);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
	/**
	 * 获取幻灯片模板Url
	 * 
	 * @param iapp
	 * @param keyWords
	 * @param fileId
	 * @return
	 */
	public static String getTemplatePage(IApplication iapp, String keyWords, String fileId) {
		// Searches templates by keyword with one result per page, takes the first entry's id, asks
		// downloadTemplatePage for it and returns that reply's "fileUrl". A non-200 code or
		// missing data gives null, and any exception is printed and also gives null.
		String templatePage = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyWords);
		params.put("pageSize", "1");
		params.put("pageNum", "1");

		Map<String, String> headers = new HashMap<String, String>();
		String contentType = "application/json";
		headers.put("Content-Type", contentType);
		HttpResponse response;
		String url = "https://ai-service.example";
		String callmethod = "/yomoer/api/ai/office/template/page";
		String method = "GET";
		try {
			response = HttpUtils.doGet(url, callmethod, method, headers, params);
			response.getHeaders("Content-Type");
			String resJson = EntityUtils.toString(response.getEntity());
			System.out.println(resJson);

			JSONObject json = JSONObject.fromObject(resJson);
			if (json != null && json.size() > 0) {
				Object codeObj = json.get("code");
				if (Integer.valueOf(codeObj.toString()) == 200) {
					JSONObject dataObj = (JSONObject) json.get("data");
					if (dataObj != null && dataObj.get("list") != null) {
						JSONArray tempList = (JSONArray) dataObj.get("list");
						JSONObject tempObj = (JSONObject) tempList.get(0);
						String tempLateId = tempObj.get("id").toString();

						// The second request carries fileId so downloadTemplatePage can sign it.
						Map<String, Object> res = downloadTemplatePage(tempLateId, fileId);
						if (res != null && res.size() > 0) {
							codeObj = res.get("code");
							if (Integer.valueOf(codeObj.toString()) == 200) {
								dataObj = (JSONObject) res.get("data");
								if (dataObj != null) {
									templatePage = dataObj.get("fileUrl").toString();
									System.out.println("PPT模板" + templatePage);
								}
							}
						}

					}
				}
			}
			return templatePage;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * 模板操作
	 * @param iapp
	 * @param templatePath
	 * @return
	 */
	public static String saveToPPTemplate(IApplication iapp,String templatePath) {
		// 复制到办公软件的演示模板目录（Templates/Presentation）下，返回复制后的路径；文件不在或复制失败时为 null
		File template = new File(templatePath);
		if(!template.isFile()) {
			return null;
		}
		// The base folder comes from iapp when one is given and from the static Application call
		// otherwise; the file keeps its name, and REPLACE_EXISTING overwrites a same-named
		// template.
		File saved = new File((iapp==null ? Application.getSystemPath(7) : iapp.getSystemPath(7))+File.separator+"Templates"+File.separator+"Presentation"+File.separator+template.getName());
		try {
			// The mkdirs result is not checked; if the folder still cannot be made, the copy
			// throws and null is returned.
			saved.getParentFile().mkdirs();
			Files.copy(template.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return saved.getPath();
	}
	/**
	 * 下载模板
	 * @param templateId
	 * @param fileId
	 * @return
	 */
	public static Map<String, Object> downloadTemplatePage(String templateId,String fileId){
		String sign;
		try {
			// The signature is an HMAC-SHA256 over a fixed prefix plus fileId; fileId itself goes
			// out as "nonce" and the signature as "sign".
			sign = SecretSignatureUtils.hmacSHA256("ai-yomoer-"+fileId, "YOUR_SIGN_SECRET");
			Map<String, String> params = new HashMap<String, String>();
			params.put("nonce", fileId);
			params.put("sign", sign);

			Map<String, String> headers = new HashMap<String, String>();
			String contentType = "application/json";
			headers.put("Content-Type", contentType);
			HttpResponse response;
			String templateUrl = "https://files.example/fileserver/api/file/download/40ef29f8d957447bb35c8385f79dd5bc?filename=企业微营销实战攻略PPT模板.pptx&Signature=1";
			String url = "https://ai-service.example";
			String callmethod = "/yomoer/api/ai/office/template/download/"+templateId;
			String method = "POST";
			// Posts to the download path for templateId and returns the reply parsed as JSON; any
			// exception gives null.
			response = HttpUtils.doPost(url, callmethod, method, headers, params,"");
			response.getHeaders("Content-Type");
			String resJson = EntityUtils.toString(response.getEntity());
			System.out.println(resJson);
			
			JSONObject json = JSONObject.fromObject(resJson);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/***
	 * 应用模板
	 * @param wk
	 * @param filePath
	 * @param isCurrent 是否只应用当前区域的幻灯片
	 * @return
	 */
	public static boolean applyDesign(Workbook wk,String filePath,boolean isCurrent) {
		try {
			if(wk==null || wk.getPresentations()==null) {
				return false;
			}
			Presentation prett = wk.getPresentations().getActivePresentation();
			if(prett == null) {
				return false;
			}
			// An empty deck is refused unless the view type is 5.
			if(prett.getSlideCount()==0 &&  prett.getViewType()!=5) {
				return false;
			}
			if(prett.getViewType()==8) {//幻灯片浏览界面不支持应用模板
				return false;
			}
			if(!new File(filePath).exists()) {
				return false;
			}
			// With isCurrent and an active slide, the template is applied to each slide in the
			// selected range by its slide index; otherwise to the whole presentation.
			if(isCurrent && prett.getActiveSlide()!=null) {
				Slide[] slides = prett.getSelectedRange().getAllSlides();
				
				for(Slide slide:slides) {
					
					prett.applyTemplate(filePath, slide.getSlideIndex());
				}
			}else {
				
				prett.applyTemplate(filePath);
			}
		} catch (Exception e) {
			// Exceptions from applying are printed and true is still returned, so true means the
			// checks passed, not that the design was applied.
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * 在末尾插入布局模板中的幻灯片
	 * @param book
	 * @param index
	 */
	public static void createLastSlide(Workbook book,int index) {
		// The index parameter plays no part; the layout file is checked for with its bundled
		// resource path and then inserted after the current last slide.
		Presentation pt = book.getPresentations().getActivePresentation();
		String layouterPath = Application.getSystemPath(7)+File.separator+"Plugins"+File.separator+"layoutertemplate"+File.separator+"layouterTemplate.pptx";
		FileUtil.checkAndAdd(layouterPath, "/Plugins/layoutertemplate/layouterTemplate.pptx");
		pt.getSlides().insertFromFile(layouterPath, pt.getSlideCount(), 50, 50);
	}
	// 保存在事件线程中插入幻灯片的返回结果
	static int insertIndex=-1;
	/**
	 * Picks a layout index, which may record a used group in indexesMap, then either fills an
	 * existing or freshly appended slide, or inserts the chosen layout slide at the end and fills
	 * that. The result is insertIndex > -1, and only the insert path sets insertIndex, so a call
	 * that reuses a slide returns false even after writing text.
	 */
	public static boolean createSlides(Workbook book,Workbook layouterWorkbook,List<Object> slideContents,int index,String pptTaskURL, String imageByTaskURL,Map<Integer,Integer> indexesMap) {
		try {
			// The static field keeps its value between calls, so it is reset before each one.
			insertIndex=-1;
			System.out.println("insert slide start -----------------------------111index="+index);
			int layoutIndex = getLayoutIndex(slideContents,index,indexesMap);//取布局版式
			System.out.println("insert slide start -----------------------------222index="+index);
			Presentation pt = book.getPresentations().getActivePresentation();
			// 按索引获取幻灯片
			Slide slide = getSlideFromIndex(pt,layouterWorkbook,layoutIndex,index);
			System.out.println("insert slide start -----------------------------333index="+index);
			// A null slide means no slide exists at index and the layout is not the cover, so a
			// copy of the chosen layout slide is inserted.
			if(slide ==null) {//区域插入幻灯片
				String layouterPath = Application.getSystemPath(7)+File.separator+"Plugins"+File.separator+"layoutertemplate"+File.separator+"layouterTemplate.pptx";
				FileUtil.checkAndAdd(layouterPath, "/Plugins/layoutertemplate/layouterTemplate.pptx");
				final int layouterIndex =layoutIndex;
				System.out.println("insert slide start -----------------------------layouterIndex="+layouterIndex+";  index+"+index);

				// invokeAndWait blocks until the insertion has run on the Swing event thread;
				// called from that thread itself it throws an Error, which the catch below does
				// not handle.
				SwingUtilities.invokeAndWait(() -> {
					System.out.println("insert slide start -----------------------------444index="+index);
				insertIndex = pt.getSlides().insertFromFileArr(layouterPath, pt.getSlideCount(), new int[] {layouterIndex});
				System.out.println("insert slide start -----------------------------555index="+index);
			});
				int slideCount = insertIndex;
				System.out.println("insert slide end -----------------------------slideCount="+slideCount);
				// A result of 0 means nothing was inserted, so a plain slide is appended;
				// otherwise slide index+1 is taken from the presentation.
				if(slideCount ==0) {
					slide = pt.appendSlide();
				}else {
					slide = pt.getSlides().getSlide(index+1);
				}
				setShapeContent(layouterWorkbook,slide,slideContents,pptTaskURL, imageByTaskURL);
			}else {
				setShapeContent(layouterWorkbook,slide,slideContents,pptTaskURL, imageByTaskURL);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertIndex>-1;
	}
	/***
	 * 按索引获取幻灯片，不存在时按布局决定是否追加
	 * @param pt
	 * @param index
	 * @return
	 */
	private static Slide getSlideFromIndex(Presentation pt,Workbook layouterWorkbook,int layouterIndex,int index) {
		// Returns the slide at 0-based index when enough slides exist. Otherwise a slide is
		// appended only for layout index 0 or below, and is tried again if the first attempt
		// throws; for any other layout null is returned so the caller inserts a layout slide.
		Slide[] slides = pt.getSlides().getAllSlides();
		Slide slide=null;
		if(slides ==null || slides.length<=index) {
			try {
			if(layouterIndex<=0 ) {
			slide = pt.appendSlide();
			}
			
			}catch(Exception e) {
				slide = pt.appendSlide();
			}
		}else {
			slide = slides[index];
		}
		return slide;
	}
	private static HashMap<Integer,String> setShapeContent(Workbook layouterWorkbook,Slide slide,List<Object> contentList
			,String pptTaskURL, String imageByTaskURL) {
		PgShape[] shapes = slide.getShapes().getAllShapes();
	      HashMap<Integer,String> contentsMap = new HashMap<Integer,String>();
	      // A null list gives an empty map; the list must otherwise hold at least one element
	      // because element 0 is read unconditionally.
	      if(contentList==null) return contentsMap;
	      int size =contentList.size();
	      int contentType=-1;
	      int shapeIndex=-1;
	      // Element 0 goes through the title writer, which falls back to the body writer when no
	      // title placeholder took it.
	      Object slideTitleObj = contentList.get(0);//标题
	      if(slideTitleObj!=null) {
	    	  if(slideTitleObj.toString().equals("目录")) {
	    		  contentsMap = setSlideShapeTitleContent(slide,"目录",contentsMap,pptTaskURL, imageByTaskURL,size);
	    	  }else {
	    		  contentsMap= setSlideShapeTitleContent(slide,slideTitleObj.toString(),contentsMap,pptTaskURL, imageByTaskURL,size);
	    	  }
	    	  
	      }
	     
	        // 设置幻灯片中占位标头的文本
	      if(size>1) {
	    	  // String elements go to the next empty body placeholder. For list elements, an item
	    	  // with index 0 that contains a "N." number loses that many leading characters and
	    	  // goes to the title writer; all other items go to body placeholders.
	    	  for(int i=1;i<size;i++) {
	    		  System.out.println("setContent===i===="+i);
	    		  Object slidecontentObj =contentList.get(i);
	    		  String slideContentString =null;
	    		  if(slidecontentObj instanceof String) {
	    			  slideContentString =(String) slidecontentObj;
	    			  contentsMap= setSlideShapeContent(slide,slideContentString,contentsMap,pptTaskURL, imageByTaskURL,size);
	    			  
	    			  System.out.println("setSlideShapeContent===i===="+i+"end; "+slideContentString);
	    		  }else if(slidecontentObj instanceof List) {
	    			  List stList = (List) slidecontentObj;
	    			  for(int j=0;j<stList.size();j++) {
	    				  String conts =stList.get(j).toString();
	    				  String reg1= "\\d+\\.";
	    		          Pattern pattern = Pattern.compile(reg1);
	    		          Matcher matcher = pattern.matcher(conts);
	    		          if(matcher.find() && j==0) {
	    		        	  String group = matcher.group();
	    		        	  int inlength = group.length();
	    		        	  // "1.概述" becomes "概述". The title writer overwrites the first
	    		        	  // placeholder it finds, so this replaces text written for element 0.
	    		        	  conts=conts.substring(inlength);
	    		        	  contentsMap= setSlideShapeTitleContent(slide,conts,contentsMap,pptTaskURL, imageByTaskURL,size);
	    		        	  System.out.println("setSlideShapeTitleContent===i===="+i+"end; "+conts);
	    		          }else {
	    		        	  contentsMap= setSlideShapeContent(slide,conts,contentsMap,pptTaskURL, imageByTaskURL,size);
	    		        	  System.out.println("setSlideShapeContent===i===="+i+"end; "+conts);
	    		        	  
	    		          }
	    			  }
	    		  }
	    		  
	    	  }
	      }
	      return contentsMap;
	}
	/***
	 * 检查目录列表，并做特殊化处理
	 * @param contents
	 * @return
	 */
	public static List<Object>[] checkCatalogList(List<Object>[] contents){
		// First looks for an entry with a title containing "目录" and a string body; that body is
		// split on newlines into a list in place and the same array is returned.
		for(int i=0;i<contents.length;i++) {
			if(contents[i]!=null) {
				int size = contents[i].size();
				if(size>1) {
					Object con =  contents[i].get(0);
					if(con instanceof String) {
						String stitle = (String) con;
						if(stitle.contains("目录")) {
							Object con1 =  contents[i].get(1);
							if(con1 instanceof String) {
								String con1s = (String) con1;
								String[] con1ss = con1s.split("\n");
								List<Object> itemList = new ArrayList<Object>();
								for(int j=0;con1ss!=null && j<con1ss.length;j++) {
									if(con1ss[j]!=null) {
										itemList.add(con1ss[j]);
									}
									
								}
								if(!itemList.isEmpty()) {
									contents[i].set(1, itemList);
									return contents;
								}
								
							}
						}
					}
				}
			}
		}
		
		// With no such entry a new array one longer is built: entry 0 stays, a ["目录", [titles]]
		// entry is inserted at 1, and the rest shift by one, e.g. [cover, A, B] becomes [cover,
		// contents, A, B]. Entries after the first must be non-null and non-empty here.
		List<Object>[] contents1 = new List[contents.length+1];
		List<Object> contList = new ArrayList<Object>();
		List<Object> itemsList = new ArrayList<Object>();
		for(int i=0;i<contents1.length;i++) {
			if(i<1) {
				contents1[i] = contents[i];
			}else if(i==1) {
				contList.add("目录");
			}else {
				Object stitleObj = contents[i-1].get(0);
				if(stitleObj instanceof String) {
					String stitle = (String) stitleObj;
					itemsList.add(stitle);
				}
				contents1[i] = contents[i-1];
			}
		}
		contList.add(itemsList);
		contents1[1] = contList;
		return contents1;
	}
/**
 * 把列表内容为连续的String列表，断句内容为接口列表
 * @param contents
 * @return
 */
	public static List<Object>[] converContentList(List<Object>[] contents) {
		// Flattens entries: one with more than two elements whose last element is a list becomes
		// size-1 entries of [title, element m]; other entries are copied and nulls dropped. First
		// pass counts the output length: [T, L1, L2] counts 2.
		int count=0;
		for(int i=0;i<contents.length;i++) {
			if(contents[i]!=null) {
				int size = contents[i].size();
				if(size>2) {
					Object con =  contents[i].get(size-1);
					if(con instanceof List) {
						count+=(size-1);
					}else {
						count+=1;
					}
				}else {
					count+=1;
				}
			}
		}
		
		List<Object>[] conts = new List[count];
		int sp=0;
		// The outer index i walks the output array, and sp counts the extra slots already used by
		// expanded entries less one per skipped null entry, so i-sp always points back at the
		// source entry being read.
		for(int i=0;i<count;i++) {
			System.out.println("原索引号"+(i-sp));
			if(contents[i-sp]!=null) {
				int size = contents[i-sp].size();
				if(size>2) {
					Object con =  contents[i-sp].get(size-1);
					if(con instanceof List) {
						for(int m=1;m<size;m++) {
							List<Object> itemList = new ArrayList<Object>();
							itemList.add(contents[i-sp].get(0));
							itemList.add(contents[i-sp].get(m));
							System.out.println(i+"; "+(i+m-1)+"; "+size);
							conts[i+m-1]=itemList;
						}
						// Skips the slots just filled: an entry of size 3 at i=0 fills 0 and 1, i
						// moves to 1, and the loop's i++ makes it 2.
						sp+=size-2;
						i+=size-2;
					}else {
						conts[i]=contents[i-sp];
					}
				}else {
					conts[i]=contents[i-sp];
				}
			}else {
				// Decrementing both keeps the output slot for the next source entry, since i-sp
				// then points one entry further on.
				sp--;
				i--;
			}
		}
		return conts;
	}
	/**
	 * Set inside the title writer's event-thread lambda so the calling thread can tell whether a
	 * title placeholder took the text.
	 */
	static int  contentType=-1;
	/**
	 * 幻灯片标题赋值
	 * @param slide
	 * @param shapeContent
	 * @param slideMap
	 * @param pptTaskURL
	 * @param imageByTaskURL
	 * @return
	 */
	private static HashMap setSlideShapeTitleContent(Slide slide,String shapeContent,HashMap slideMap
			,String pptTaskURL, String imageByTaskURL,int count) {
		// Writes into the first placeholder returned for 0 that has a text range, recording the
		// text in slideMap under the map's current size, so keys run 0, 1, 2 in write order: a map
		// of size 2 gets key 2.
		try {
			// Reset because the static value from an earlier call would otherwise skip the body
			// fallback.
			contentType=-1;
			SwingUtilities.invokeAndWait(() -> {
				PgShape[] shapes = slide.getShapes().getPlaceHolder(0);
				for(int i=0;shapes!=null &&  i<shapes.length;i++) {
					if(shapes[i]!=null && shapes[i].getShapeText()!=null && shapes[i].getShapeText().getRange()!=null) {
						int csize = slideMap.size();
						slideMap.put(csize,shapeContent);
						System.out.println("setSlideShapeTitleContent======================"+shapeContent);
						shapes[i].getShapeText().getRange().setText(shapeContent);
						contentType=0;
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 没有标题占位框时按正文写入
		if(contentType==-1) {
			return setSlideShapeContent(slide, shapeContent,slideMap, pptTaskURL, imageByTaskURL,count);
		}
		return slideMap;
	}
	private static HashMap setSlideShapeContent(Slide slide,String shapeContent,HashMap slideMap
			,String pptTaskURL, String imageByTaskURL,int count) {
		// Reads placeholders returned for 1, or for 2 when the first call gives null, and writes
		// into the first whose text is empty, so successive calls fill successive boxes; when all
		// are filled nothing is written and the map is unchanged.
		try {
			SwingUtilities.invokeAndWait(() -> {
				PgShape[] shapes = slide.getShapes().getPlaceHolder(1);
				if(shapes==null) {
					shapes = slide.getShapes().getPlaceHolder(2);
				}
				
				int i=0;
				while(shapes!=null && i<shapes.length) {
					TextRange range = shapes[i].getShapeText().getRange();
					if(range!=null  && range.getText().length()==0) {
						int csize = slideMap.size();
						System.out.println("setSlideShapeContent======================"+shapeContent);
						slideMap.put(csize,shapeContent);
						shapes[i].getShapeText().getRange().setText(shapeContent);
						break;
					}
					i++;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("setSlideShapeContent======================end--------");
		return slideMap;
	}
	
	private static void setSlideShapePicture(Slide slide,String shapeContent,String pptTaskURL, String imageByTaskURL) {
		//图片
		String picturePath = getInsertPicturePath(pptTaskURL, imageByTaskURL, shapeContent);
		// The picture path comes from the network calls of getInsertPicturePath, made before any
		// placeholder is read, so this call waits on the image service.
		if(picturePath!=null && picturePath.length()>0) {
			PgShape[] shapes = slide.getShapes().getPlaceHolder(3);
			System.out.println("setSlideShapePicture======================");
			for(int i=0;shapes!=null &&  i<shapes.length;i++) {
			}
		}
	}
	
	private static int[] PPTLAYOUTERINDEXS_KEY= {42,47};//关键字core切换页图片拼图 模板的页索引

	
	/**
	 * Returns [x1, y1, x2, y2] for a box: width 1000 when textBoxsCount is 3, else 400; x starts
	 * at 100 for an even contentsize, else 600; y starts at 200 for text under 34 characters, else
	 * 250, plus (contentsize/2-1)*200. For count 4, a 10-character text and contentsize 5 this
	 * gives [600, 400, 1000, 600].
	 */
	private static double[] getLayoutCoords(int textBoxsCount, String shapeContent, int contentsize) {
		//动态计算坐标
        // 可用区域
        double x1, y1, x2, y2, width, height;
        int textBoxIndex = contentsize -2;
        boolean isOushu = contentsize % 2 == 0;
        double startY = shapeContent.length() < 34 ? 200 : 250;

        double startX;
    	height = 200;
	        
        width =  textBoxsCount-2==1 ? 1000 : 400;
		startX= isOushu ? 100 : 600;
        startY+=(contentsize/2-1)*height;
        x1 = startX;
        y1 = startY;
        x2 = x1 + width;
        y2 = y1 + height;
        System.out.print("内容："+shapeContent);
        System.out.println("startX="+startX+"; startY="+startY+"; endX="+x2+"; endY="+x2);
        return new double[] { x1, y1, x2, y2 };
	}
	/**
	 * 获取随机PPT模板
	 * @param min
	 * @param max
	 * @return
	 */
	public static String getRandomTemplateFile(int min,int max) {
		Random random = new Random();
		// Picks a whole number from min to max inclusive, e.g. 1 to 12; max below min makes
		// nextInt throw IllegalArgumentException.
		int num = min + random.nextInt(max - min +1);
		String strnum = String.valueOf(num);
		String pluginPath = Application.getSystemPath(7)+File.separator+"Plugins"+File.separator+"ppttemplate";
		// The chosen "<num>.eit" is checked for with its bundled resource path before the folder
		// is listed.
		FileUtil.checkAndAdd(pluginPath+File.separator+strnum+".eit", "/Plugins/ppttemplate/"+strnum+".eit");
		File tempdir = new File(pluginPath);
		if(tempdir.exists()) {
			File[] files = tempdir.listFiles();
			for(int i=0;i<files.length;i++) {
				String fileName = files[i].getName();
				
				// A two-digit number matches file names whose first two characters equal it. A
				// one-digit number matches names starting with it whose second character is not a
				// digit, so "3" picks "3a.eit" but not "31.eit". Names must be at least two
				// characters long.
				String suffix2 = fileName.substring(0,2);
				String suffix1 = fileName.substring(0,2);
				if(strnum.length() ==2 &&suffix2.equals(strnum)) {
					return files[i].getAbsolutePath();
				}else if(strnum.length() ==1 &&suffix1.startsWith(strnum)){
					if(!Character.isDigit(suffix2.charAt(1))) {
						return files[i].getAbsolutePath();
					}
				}
			}
		}
		// Used when the folder is missing or no file matched.
		return Application.getSystemPath(7)+File.separator+"Templates\\Presentation\\主题模板\\秋分.eit";
	}
	/***
	 * 获取布局模板
	 * @return
	 */
	public static Workbook getLayouterWorkbook() {
		IApplication iapp = OfficeInstance.getOfficeApplication();
		String layouterPath = Application.getSystemPath(7)+File.separator+"Plugins"+File.separator+"layoutertemplate"+File.separator+"layouterTemplate.pptx";
		FileUtil.checkAndAdd(layouterPath, "/Plugins/layoutertemplate/layouterTemplate.pptx");
		// The caller owns the opened workbook and releases it through closeLayouterTemplate.
		return iapp.getWorkbooks().openWorkbook(layouterPath);
	}
	
	public static void closeLayouterTemplate(Workbook book,boolean needCloseOffice) {
		if(book!=null) {
			book.close(false);
		}
		// Exits the shared office instance as well when asked.
		if(needCloseOffice) {
			OfficeInstance.exitOffice();
		}
		
	}
    /**
     * 获取布局版式：包括封面、目录、内容、图片、重点字、结尾语等分类
     * @param contentList
     * @param slideindex
     * @param indexesMap
     * @return
     */
    static int getLayoutIndex(List<Object> contentList,int slideindex,Map<Integer, Integer> indexesMap) {
    	//封面0；目录1~8；
    	int contentListSize = contentList.size();
		// contentList must be non-empty. When element 0 is not a string the result is 0, and slide
		// 0 always gets 0. Slide 1 becomes a contents layout only when its title starts with "目录"
		// and a second element exists.
		Object contentObj =contentList.get(0);
    	if(contentObj instanceof String) {
    		if(slideindex ==0) {//封面
    			return 0;
    		}else if(((String)contentObj).startsWith("目录") && contentListSize>1 && slideindex==1) {//目录页
    			Object catalogObj = contentList.get(1);
    			if(catalogObj instanceof String) {
    				String[] catalogObjs = ((String)catalogObj).split("\n");
    				int catalogCount=0;//有效内容行数
    				for(int i=0;i<catalogObjs.length;i++) {
						if(catalogObjs[i].trim().length()>0) {
							catalogCount++;
						}
					}
    				System.out.println("catalogCount="+catalogCount);
    				// Counts non-blank lines n and returns n-1: 3 lines give 2. Over nine lines
    				// gives 0 for a string body but 8 for a list.
    				return catalogCount>9 ? 0: (catalogCount-1);
    			}else if(catalogObj instanceof List){
    				int catalogCount=((List)catalogObj).size();//有效内容行数
    				System.out.println("catalogCount="+catalogCount);
    				return catalogCount> 9? 8: (catalogCount-1);
    			}
    			
    		}else if(!((String)contentObj).startsWith("目录") && slideindex==1 
    				&& contentListSize >2){//第二页不是目录时按内容条数取版式
    			// A non-contents slide 1 uses its element count minus 2: 5 elements give 3.
    			return contentListSize-2;
    		}else if(contentListSize ==2){//一小节可能一张图或一张照片
    			Object catalogObj = contentList.get(1);
    			if(catalogObj instanceof String) {
    				int tpIndex = ((String)catalogObj).indexOf("图片：");
    				if(tpIndex!=-1) {
    					return 23;//单图片
    				}
    				return 15;//多标题 单正文
    			}else if(catalogObj instanceof List){
    				List cList = (List) catalogObj;
    				int cSize = cList.size();
    				if(cSize==1) {//多标题 单正文
        				return 15;
        			}else if(cSize==2) {//一小节可能一张图或一张照片
        				String oCont = cList.get(0).toString();
        				String tCont = cList.get(1).toString();
        				if(oCont.contains("图片") ||tCont.contains("图片")) {
        					return 21;
        				}else if(oCont.contains("照片") ||tCont.contains("照片")) {
        					return 22;
        				}
        			}else if(cSize!=2){//多正文
        				// Other list sizes map into the content range: 3 items give 15+2 = 17, and
        				// a result outside 15 to 20 also falls back to 17.
        				int startIndex = PPTLAYOUTERINDEXS_CONT[0];
		    			int endIndex = PPTLAYOUTERINDEXS_CONT[1];
		    			int tmpconIndex = startIndex+(cSize-1);
		    			if(tmpconIndex>=startIndex && tmpconIndex<=endIndex) {
		    				System.out.println("tmpconIndex================"+tmpconIndex);
		    				return tmpconIndex;
		    			}
		    			System.out.println("tmpconIndex================0");
		    			return 17;
        			}
    				
    			}
    		}else {
    			// Only element 1 decides, since each branch returns in the first pass.
    			for(int i=1;i<contentListSize;i++) {
        			Object itemObj = contentList.get(i);//取出某小节
        			String item=null;
        			if(itemObj instanceof String) {//只有小节内容
        				item = (String) itemObj;
        				int startIndex = PPTLAYOUTERINDEXS_CONT[0];
            			int endIndex = PPTLAYOUTERINDEXS_CONT[1];
            			// Content range by element count: 4 elements give 15+2 = 17; outside 15 to
            			// 20 gives 0.
            			int tmpconIndex = startIndex+(contentListSize-2);
            			if(tmpconIndex<startIndex) {
            				System.out.println("tmpconIndex================0");
            				return 0;
            			}
            			if(tmpconIndex>endIndex) {
            				System.out.println("tmpconIndex================0");
            				return 0;
            			}
            			System.out.println("tmpconIndex================"+tmpconIndex);
            			return  tmpconIndex;
        			}else {
        				List itemList = (List) itemObj;
        				item = itemList.get(0).toString();
        				String reg1= "\\d+\\.";
        		          Pattern pattern = Pattern.compile(reg1);
        		          Matcher matcher = pattern.matcher(item);
        		          
        				    //区分正文和多级标题正文
        		          if(matcher.find()&&itemList.size()>1) {//小节中带有类似“1.”:多级标题：多级内容
        		        	  // A numbered first item with more than one item picks a random
        		        	  // layout group, redirected by the overload below to an unused group.
        		        	  // The index is the group start plus size minus 3, e.g. group {32,36}
        		        	  // and 5 elements give 34; the group is recorded in indexesMap only
        		        	  // when the index is in range.
        		        	  Random random = new Random();
        		        		// 生成随机数
        		        	int r = random.nextInt(PPTLAYOUTERINDEXS.length);
        		        	r = getLayoutIndex(r,indexesMap);
        		        		System.out.println("r================"+r);
        		        		int startIndex = PPTLAYOUTERINDEXS[r][0];
        		    			int endIndex = PPTLAYOUTERINDEXS[r][1];
        		    			int tmpIndex = startIndex+(contentListSize-3);
        		    			
        		    			if(tmpIndex<startIndex) {
        		    				System.out.println("tmpIndex================0");
        		    				return 0;
        		    			}
        		    			if(tmpIndex>endIndex) {
        		    				System.out.println("tmpIndex================0");
        		    				return 0;
        		    			}
        		    				indexesMap.put(r, tmpIndex);
        		    				System.out.println("tmpIndex================"+tmpIndex);
        		    				return  tmpIndex;
        		    			
        		          }else if(itemList.size()==1) {//正文
        		        	  // A single-item list is placed like a string body.
        		        	  int startIndex = PPTLAYOUTERINDEXS_CONT[0];
        		    			int endIndex = PPTLAYOUTERINDEXS_CONT[1];
        		    			int tmpIndex = startIndex+(contentListSize-2);
        		    			if(tmpIndex<startIndex) {
        		    				System.out.println("tmpIndex================0");
        		    				return 0;
        		    			}
        		    			if(tmpIndex>endIndex) {
        		    				System.out.println("tmpIndex================0");
        		    				return 0;
        		    			}
        		    			System.out.println("tmpIndex================"+tmpIndex);
        		    			return  tmpIndex;
        		          }else {//图片化
        		        	  // Other lists map into the picture range 25 to 29 as start plus size
        		        	  // minus 3; out of range gives 0.
        		        	  int startIndex = PPTLAYOUTERINDEXS_PIC[0];
        		    			int endIndex = PPTLAYOUTERINDEXS_PIC[1];
        		    			int tmpconIndex = startIndex+(contentListSize-3);
        		    			if(tmpconIndex<startIndex) {
        		    				System.out.println("tmpconIndex================0");
        		    				return 0;
        		    			}
        		    			if(tmpconIndex>endIndex) {
        		    				System.out.println("tmpconIndex================0");
        		    				return 0;
        		    			}
        		    			System.out.println("tmpconIndex================"+tmpconIndex);
        		    			return  tmpconIndex;
        		          }
        			}
    			}
    		}
    	}
    	return 0;
    }
    // 随机版式组已被使用时，取第一个未使用的组
    private static int getLayoutIndex(int rIndex,Map<Integer, Integer> indexesMap) {
    	// Keeps the random group when unused. Otherwise the lowest unused group is taken; when all
    	// are used the random group is reused.
    	if(!indexesMap.containsKey(rIndex)) {
    		return rIndex;
    	}
    	boolean isFinded = false;
    	for(int i=0;i<PPTLAYOUTERINDEXS.length;i++) {
    		if(!indexesMap.containsKey(i)){
				return i;
			}
    	}
    	return rIndex;
    }
    private static int[] PPTLAYOUTERINDEXS_CATALOG = {1,8};
    /**
     * Inclusive start and end slide indexes in the layout template, used as start+offset and
     * checked against end.
     */
    private static int[] PPTLAYOUTERINDEXS_CONT = {15,20};//模板的页索引
    /**
     * Three inclusive ranges chosen among at random; their positions are the keys recorded in
     * indexesMap.
     */
    private static int[][] PPTLAYOUTERINDEXS = {{10,14},{32,36},{37,41}};//模板的页索引
    /**
     * Inclusive range for list sections that are neither numbered multi-item nor single-item.
     */
    private static int[] PPTLAYOUTERINDEXS_PIC = {25,29};//模板的页索引
    
}
