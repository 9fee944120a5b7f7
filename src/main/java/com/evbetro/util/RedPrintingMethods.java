/*
 * Applies document templates to the active word-processing workbook and undoes them. Red-header
 * and template application (taoRedTemplate) saves the original to a temporary file, opens the
 * template as a new workbook, and splices the saved file in with insertDocument. The temporary
 * path is stored in the workbook's other-info keys, which returnDocument reads back later to
 * restore the original. The same class detects and removes red headers (cancelRedheader), finds
 * and inserts dissertation elements, builds a table of contents and page numbers, and applies
 * fixed styles and margins. All instances share one mutable object from getRedPrintM:
 * tempRecentFiles collects temporary paths for deleteRecentFile, and isNoticed keeps the revision
 * warning from being shown twice.
 */
package com.evbetro.util;

import application.Application;
import application.IApplication;
import application.RecentFile;
import application.RecentFiles;
import application.Workbooks;
import application.applet.BaseApplet;
import application.exceptions.MacroRunException;
import application.workbooks.Workbook;
import application.workbooks.workbook.FileProperties;
import application.workbooks.workbook.Shapes;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.Styles;
import application.workbooks.workbook.documents.document.TableOfContent;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.paragraphs.Paragraph;
import application.workbooks.workbook.documents.document.section.PageNumbers;
import application.workbooks.workbook.documents.document.styles.Style;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.presentations.presentation.Slide;
import application.workbooks.workbook.shapes.Shape;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.style.paragraph.ParagraphAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Cells;
import application.workbooks.workbook.tables.Row;
import application.workbooks.workbook.tables.Rows;
import application.workbooks.workbook.tables.Table;
import application.workbooks.workbook.tables.TableAttribute;

import com.evbetro.quicktypeset.DocumentElementUtil;
import com.evbetro.typeset.DissertationAttribute;
import com.evbetro.typeset.DissertationElement;
import com.evbetro.typeset.Typesetting;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds per-session state on top of the document API; callers normally go through getRedPrintM so
 * that tempRecentFiles and isNoticed are shared between calls.
 */
public class RedPrintingMethods {
	/**
	 * Stays null until the first getRedPrintM call creates the instance.
	 */
	public static RedPrintingMethods redPrintingMethods = null;

	/**
	 * Written by taoRedTemplate from sourceBook.isNew(); taoCoverTemplate declares a local of the
	 * same name that shadows this field.
	 */
	public boolean isNewModel = true;
	/**
	 * Temporary file paths created while applying templates; deleteRecentFile removes matching
	 * recent-file entries and drops each matched path from this list.
	 */
	public ArrayList<String> tempRecentFiles = new ArrayList<String>();
	/**
	 * Set to true by returnDocument right after it shows the revision warning, so that
	 * taoRedTemplate and taoCoverTemplate skip showing it a second time; both reset it to false
	 * afterwards.
	 */
	private boolean isNoticed = false;

	/**
	 * Lazily creates the shared instance on first use and returns the same object on every later
	 * call.
	 */
	public static RedPrintingMethods getRedPrintM() {
		if (redPrintingMethods == null){
			redPrintingMethods = new RedPrintingMethods();
		}
		return redPrintingMethods;
	}

	/**
	 * Returns false unconditionally; no document is inspected.
	 */
	public boolean hasCoverPage() {

		return false;

	}


	/**
	 * Inserts the cover page file at insertPath into sourceBook's active document and, when
	 * needUndo is set, records what returnDocument needs to remove it again. Returns false for an
	 * empty path, a null book or pending revisions, and otherwise true, even when the file does
	 * not exist and the insertion is skipped.
	 */
	public boolean taoCoverTemplate(IApplication iapp, Workbook sourceBook, String insertPath, boolean needUndo) {
		// An empty path is rejected with a dialog before the workbook is touched.
		if (insertPath == null || insertPath.length() == 0) {
			Application.getDialogs().showMessageDialog("封面模板路径为空！");
			return false;
		}
		// 原始工作簿
		if (sourceBook != null) {
			// 原始工作簿文档对象
			Document sourceDoc = sourceBook.getDocuments().getActiveDocument();
			// Pending revisions or active tracking block the operation; the message is skipped
			// when returnDocument has just shown it, and the flag is cleared so the next call
			// warns again.
			if (sourceDoc.getRevisions().getCount() > 0 || sourceDoc.isTrackRevision()) {
				if (!isNoticed ) {
					Application.getDialogs().showMessageDialog("修订模式以及文档内存在未处理的修订内容时不支持套红\n套模操作，请先关闭或处理完所有修订后再进行套红套模");
				}
				isNoticed = false;
				return false;
			}


			/********** 原始工作簿文档对象操作***********/
			// 获取原始工作簿名称
			String absolutePath = sourceBook.getAbsolutePath();
			absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1);
			// 获取原始文档名称
			sourceDoc.getName();
			// Captured before the insert so that it can be stored under "isNew"; returnDocument
			// reads it to decide whether to call changeFileTypeToNew.
			boolean isNewModel = sourceBook.isNew();

			// 接受一切修订，并 取消修订
			if (sourceDoc.isTrackRevision()) {
				sourceDoc.acceptAllRevision();
				sourceDoc.stopTrackRevision();
			}

			// Insertion failures are only printed, so the method still returns true when
			// insertCoverPage throws.
			try {
				// 插入封面操作需要判断文件路径是否存在
				File f = new File(insertPath);
				if (f.exists()) {
					sourceDoc.insertCoverPage(insertPath);
				}
			} catch (Exception e) { System.out.println(e.getMessage()); }


			// returnDocument reads these keys: a true "isCoverpage" makes it remove the cover page
			// and clear the keys instead of reinserting the saved file.
			if (needUndo) {
				// 将一些必要信息存入原始工作簿内
				sourceBook.setOtherInfo("tempPath", absolutePath);
				// 判断原始工作簿是否为未保存过的内存工作簿
				sourceBook.setOtherInfo("isNew", isNewModel);
				sourceBook.setOtherInfo("isCoverpage", true);
			}

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Appends the whole template file to the end of the active document. Returns false only when
	 * no workbook or document is active, and otherwise true whatever the paragraph count is
	 * afterwards.
	 */
	public boolean taoMoTemplate(String templatePath) {

		Workbooks wks = Application.getWorkbooks();
		Workbook wk = null;
		if (wks != null) {
			wk = wks.getActiveWorkbook();
		}

		if (wk == null) {
			return false;
		} else {
			Document doc = wk.getDocuments().getActiveDocument();
			if (doc == null) {
				return false;
			} else {
				String docName = doc.getDocumentName();
				// 在文档末尾插入整个模板文档
				Paragraph lastPara = doc.getParagraphs().getLast();
				// Places the caret before the final paragraph mark; for example, a last paragraph
				// ending at 120 gives offset 119.
				doc.setOffset(lastPara.getEndOffset() - 1);
				// Uses the same argument pattern as taoDissertation and the red-header branch of
				// insertDocument, inserting at the caret set on the previous line.
				doc.insertDocument(2, 0, templatePath, docName, 1, true, true, false);
				Paragraphs paras = doc.getParagraphs();
				int count = paras.getCount();
				if (count == 0) {
					return true;
				}

				return true;
			}
		}

	}


	/**
	 * Collects the source document's elements and then inserts the template file into the source
	 * document at its current caret. The method returns false on every path, including after a
	 * successful insert, so callers cannot use the result to detect success.
	 */
	public boolean taoDissertation(IApplication iapp, Workbook sourceBook, String templatePath, String templateId, String name) {

		// 原始工作簿
		if (sourceBook != null) {
			// 原始工作簿文档对象
			Document sourceDoc = sourceBook.getDocuments().getActiveDocument();

			/********** 原始工作簿文档对象操作***********/
			// 获取原始工作簿名称
			String absolutePath = sourceBook.getAbsolutePath();
			// 查找核心要素
			List <DissertationElement> oldElementList = dissertationElementSearch(sourceDoc);

			Workbook book = null;
			try {
				sourceDoc.insertDocument(2, 0, templatePath, "", 1, true, true, false);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		return false;


	}

	/**
	 *
	 * taoRedTemplate:(套引红模板). <br/>
	 *
	 * @param iapp
	 * @param sourceBook
	 * @param templatePath
	 * @param templateId
	 * @param name
	 * @param securityLevel
	 * @param applyType
	 * @return
	 */
	public boolean taoRedTemplate(IApplication iapp, Workbook sourceBook, String templatePath, String templateId,
			String name, String securityLevel, int applyType) {
		// Delegates with temporary suffix "eio" and without first removing an existing red header.
		return taoRedTemplate(iapp, sourceBook, templatePath, templateId, name, securityLevel, applyType, "eio", false);
	}

	/**
	 *
	 * taoRedTemplate:(套引红模板). <br/>
	 *
	 * @param iapp
	 * @param sourceBook      原始工作簿
	 * @param templatePath    模板路径
	 * @param templateId      模板id
	 * @param name            模板名称
	 * @param securityLevel   密级
	 * @param applyType       插入类型，0-套红，2-套模
	 * @param suffix          临时文件格式
	 * @param hasRedHeader    是否先撤销原文档中的红头
	 * @return
	 */
	public boolean taoRedTemplate(IApplication iapp, Workbook sourceBook, String templatePath, String templateId,
			String name, String securityLevel, int applyType, String suffix, boolean hasRedHeader) {
		// 模板文件不存在，则无法应用模板
		if (templatePath == null || ! new File(templatePath).exists()) {
			// A missing template file fails silently, before any dialog is shown or workbook is
			// opened.
			return false;
		}
		// 默认插入模板类型
		if (suffix == null || suffix.equals("eit")) {
			// The suffix is used only to name the file saved when the template is in an
			// unsupported view, and "eit" is mapped to "eio" like null.
			suffix = "eio";
		}

		// 原始工作簿
		if (sourceBook != null) {
			// 原始工作簿文档对象
			Document sourceDoc = sourceBook.getDocuments().getActiveDocument();
			// Same revision guard as in taoCoverTemplate, sharing the isNoticed flag with
			// returnDocument.
			if (sourceDoc.getRevisions().getCount() > 0 || sourceDoc.isTrackRevision()) {
				if (!isNoticed ) {
					Application.getDialogs().showMessageDialog("修订模式以及文档内存在未处理的修订内容时不支持套红\n套模操作，请先关闭或处理完所有修订后再进行套红套模");
				}
				isNoticed = false;
				return false;
			}
			// The properties are copied into locals because sourceBook is closed before they are
			// written onto the new workbook near the end.
			FileProperties oldFilePros = sourceBook.getFileProperties();
			String fileAuthor = oldFilePros.getFileAuthor();
			String fileCategory = oldFilePros.getFileCategory();
			String fileComments = oldFilePros.getFileComments();
			String fileCompany = oldFilePros.getFileCompany();
			String fileKeywords = oldFilePros.getFileKeywords();
			String fileManager = oldFilePros.getFileManager();
			String fileSubject = oldFilePros.getFileSubject();
			String fileTitle = oldFilePros.getFileTitle();

			/********** 原始工作簿文档对象操作***********/
			// 获取原始工作簿名称
			String absolutePath = sourceBook.getAbsolutePath();
			// The part after the last separator; for example, "dir/report.doc" gives "report.doc".
			// It becomes tempSavePath's file name.
			String bookName = absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1);
			// 获取原始文档名称
			String docName = sourceDoc.getName();
			// 文档名称最长保留31个字符
			if(docName.length() > 31) {
				// For example, a 40-character name keeps its first 31 characters; the shortened
				// name is passed to insertDocument and set back on the result.
				docName = docName.substring(0,31);
			}

			System.out.println(absolutePath);
			System.out.println(bookName);
			System.out.println(docName);

			WpPageSetup pageSetup = sourceDoc.getPageSetup();
			// A non-zero text direction on the source is refused; the template is checked the same
			// way further down.
			if (pageSetup.getTextDirect() > 0) {
				Application.getDialogs().showMessageDialog("该文档不支持套红套模！");
				return false;
			}

			// 打开密码检测
			if (sourceBook.hasOpenPassword()) {
				// Only results 0 and 4 from this confirmation continue; any other answer aborts
				// before anything is changed.
				int result = Application.getDialogs().showMessageDialog("该文档套红套模操作后将丢失开档密码，是否继续",  524296);
				if (result !=  0 && result !=  4) {
					return false;
				}
			}

			// Records on the shared field whether the source workbook was never saved.
			if (sourceBook.isNew()) {
				isNewModel = true;
			} else {
				isNewModel = false;
			}

			// 文件的后缀获取
			String endStr = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
			// 产生临时文件名
			String tmpName = "" + System.currentTimeMillis();
			String tempName = tmpName + "." + suffix;
			// 临时保存工作簿名称
			String tempPath = Application.getSystemPath(6) + File.separator + tmpName + "." + endStr;
			String tempSavePath = Application.getSystemPath(6) + File.separator + bookName;

			// 获取模板内容，并应用模板
			Workbook book = null;
			// The template opens as a separate new workbook; if that fails, nothing has been
			// changed and the source stays open.
			try {
				/****************** 创建新工作簿，放置红头模板***************/
				book = Application.getWorkbooks().addWorkbookByTemplate(templatePath);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			/********** 新工作簿文档对象操作 ***********/
			if (book != null && book.getDocuments() != null) {
				// The size string is cut at the "字节" unit. A value starting with "0" (such as
				// "0字节") counts as a failed download, so the template file is deleted, and a
				// string without the unit fails at once.
				String fileSizeString = book.getFileProperties().getFileSize();
				if (fileSizeString.indexOf("字节") !=  -1) {
					fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf("字节"));
					// 表示删除了模板文件
					if (fileSizeString.startsWith("0")) {
						Application.getDialogs().showMessageDialog("无法应用模板，该模板下载失败！");
						book.close();
						new File(templatePath).delete();
						return false;
					}
				} else {
					Application.getDialogs().showMessageDialog("应用模板失败！");
					return false;
				}
				Document doc = book.getDocuments().getActiveDocument();

				// A template without an active word-processing document cannot take this document.
				if (doc == null) {
					Application.getDialogs().showMessageDialog("集成应用与文字处理应用之间不能互套模板！");
					return false;
				}
				// 检测 模板是否为大纲模式 不支持
				int viewType = doc.getDocumentView().getViewType();
				// Only view types 0 and 2 are accepted. In any other view the template is saved
				// under the suffix-based name in the system folder and closed before the refusal.
				if (viewType != 0 && viewType != 2) {
					book.saveAs(Application.getSystemPath(6) + File.separator + tempName);
					book.close();
					Application.getDialogs().showMessageDialog("大纲视图下不支持套红套模！");
					return false;
				}

				// 检测模板是否保护文档
				if (doc.isProtected()) {
					Application.getDialogs().showMessageDialog("无法应用模板，该模板被保护！");
					book.close();
					return false;
				}

				// When the body bookmark starts inside a table, red-header mode (applyType 0) is
				// refused and the template file is deleted; template mode (applyType 2) continues.
				BookMark bodybk = doc.getBookmarks().getBookmark("body");
				if (bodybk != null) {
					long insertOffset = bodybk.getStartPosition2();
					if (isInTable(doc, insertOffset)) {
						if (applyType == 0) {
							book.close();
							new File(templatePath).delete();
							Application.getDialogs().showMessageDialog("模板表格位置中无法套红！");
							return false;
						}

					}

				}

				WpPageSetup pageSetup1 = doc.getPageSetup();
				if (pageSetup1.getTextDirect() > 0) {
					book.close();
					new File(templatePath).delete();
					Application.getDialogs().showMessageDialog("该模板无法套红套模！");
					return false;
				}

				String oldDocTitle = null;
				/********** 原始工作簿文档对象操作---处理原文档***********/
				System.out.println("打開文档。。。。。。。。。。。。。。");
				// This length is read again after any red header is removed, since insertDocument
				// uses it to work out where the inserted content ends.
				long length = sourceDoc.getContent().getLength();
				boolean startIsTable = false;
				try {
					// 接受一切修订，并 取消修订
					if (sourceDoc.isTrackRevision()) {
						sourceDoc.acceptAllRevision();
						sourceDoc.stopTrackRevision();
					}
					// 先撤销原文档中的红头
					if (hasRedHeader) {
						// Any previous red header is stripped through returnDocument; a false
						// result (protected document, pending revisions) is ignored and processing
						// continues.
						this.returnDocument(sourceDoc, hasRedHeader);
					}

					// 获取文档标题
					oldDocTitle = this.getDocumentTitle(sourceDoc);

					// True only when the first table begins at offset 0; insertDocument then adds
					// a paragraph at any table end that matches the insertion point.
					Table docTable0 = sourceDoc.getTables().getTable(0);
					startIsTable = (docTable0 != null && docTable0.getStartOffset() == 0);

					length = sourceDoc.getContent().getLength();
					// Saving to tempPath produces the file that is spliced into the template and
					// that returnDocument reinserts on undo.
					sourceBook.saveAs(tempPath);
				} catch (Exception e) {
					// On failure the template workbook is closed without saving, and the source
					// stays open.
					book.close(false);
					e.printStackTrace();
					Application.getDialogs().showMessageDialog("套红套模失败！");
					return false;
				}
				// 关闭此原始文档
				try {
					// 记录之后要删除此记录
					tempRecentFiles.add(tempPath);
					sourceBook.close();
				} catch (Exception e) {
				}

				long insertOffset = 0;
				/********** 新工作簿文档对象操作 ***********/
				System.out.println("重命名文档。。。。。。。。。。。。。。");
				// 查找密级 miji
				BookMark mijiBK = doc.getBookmarks().getBookmark("miji");
				if (mijiBK != null && securityLevel != null) {
					long bkStart = mijiBK.getStartPosition2();
					doc.setOffset(bkStart);
					insertOffset = bkStart;
					doc.getRange(insertOffset).insertText(securityLevel);

				}
				// All marks are shown during the splice and hidden again afterwards only if they
				// were off before.
				boolean isShowAllMarks = Application.getOptions().isShowAllMarks();
				if (!isShowAllMarks) {
					Application.getOptions().showAllMarks(true);
				}

				boolean isInsertNullPara = false;
				/************* 选择拼版 套模、套红、拼版（文档）*************/
				// 套模：清空模板正文后插入整篇原文档
				if (applyType == 2) {
					System.out.println("插入文档开始。。。。。。。。。。。。。。");
					doc.getContent().delete();
					if (doc.isTrackRevision()) {
						doc.acceptAllRevision();
						doc.stopTrackRevision();
					}

					// For an empty body (end offset 1 or less), a newline is added at 0 and marked
					// as a placeholder, which insertDocument later deletes as range 0..1.
					if (doc.getContent().getEndOffset() <= 1) {
						doc.setOffset(0);
						doc.getRange(0).insertText("\n");

						isInsertNullPara = true;
						insertOffset = insertOffset + 1;
						System.out.println("插入文档开始1。。。。。。。。。。。。。。");
					} else {
						// Otherwise a newline is added before the final mark and insertion starts
						// there (end offset minus 1).
						doc.getContent().delete();
						doc.getRange(doc.getContent().getEndOffset() - 1).insertText("\n");
						insertOffset = doc.getContent().getEndOffset() - 1;
						doc.setOffset(insertOffset);
						System.out.println("插入文档开始2。。。。。。。。。。。。。。");

					}

					String tmpPath = sourceBook.getAbsolutePath();
					System.out.println("插入文档开始11111。。。。。。。。。。。。。。");
					// With isTaomo true, insertDocument ignores the offsets, length, table flag
					// and title and inserts the whole file at the caret.
					this.insertDocument(doc, tmpPath, docName, true, isInsertNullPara, insertOffset, length,
							startIsTable, null);
					System.out.println("插入文档结束。。。。。。。。。。。。。。");

				} else if (applyType == 0) {

					if (doc.isTrackRevision()) {
						doc.acceptAllRevision();
						doc.stopTrackRevision();
					}
					// 套红：插入到 body 书签处
					System.out.println("插入文档开始。。。。。。。。。。。。。。");

					// Red-header mode inserts at the template's body bookmark when it has one.
					BookMark bk = doc.getBookmarks().getBookmark("body");

					if (bk != null) {

						insertOffset = bk.getStartPosition2();
						long bkEnd = bk.getEndPosition2();

						long len = bkEnd - insertOffset;
						long MASK_HEAD = 1152921504606846976L;
						// A bookmark start above MASK_HEAD is not used as a position; the code
						// falls back to placing the content at the end of the document, as it does
						// when there is no bookmark.
						if (insertOffset > MASK_HEAD) {
							// In an empty document the placeholder paragraph shifts the insertion
							// point to 1, and length grows by 1 so the new body bookmark still
							// ends at the right place.
							if (doc.getContent().getEndOffset() <= 1) {
								doc.setOffset(0);
								insertOffset = 0;
								insertOffset = insertOffset + 1;
								length = length + 1;
								isInsertNullPara = true;
								doc.getRange(0).insertText("\n");


							} else {
								// A newline goes before the last mark and the insertion point is
								// the old end offset.
								insertOffset = doc.getContent().getEndOffset();
								doc.getRange(insertOffset - 1).insertText("\n");
								doc.setOffset(insertOffset);
							}

							System.out.println("插入文档开始 1111。。。。。。。。。。。。。。");
						} else {
							// The normal case: the original content goes exactly at the bookmark
							// start.
							doc.setOffset(insertOffset);
							System.out.println("插入文档开始 。。。。。。。。。。。。。。insertOffset=" + insertOffset);
						}
					} else {
						// Without a body bookmark the content is appended at the end; here
						// isInsertNullPara stays false even for an empty document.
						if (doc.getContent().getEndOffset() <= 1) {
							doc.setOffset(0);
							insertOffset = insertOffset + 1;
							doc.getRange(0).insertText("\n");
						} else {
							insertOffset = doc.getContent().getEndOffset();
							doc.getRange(insertOffset - 1).insertText("\n");
							doc.setOffset(insertOffset);
						}
					}
					// Red-header mode splices tempPath, which holds the saved original, and passes
					// the original title for the title bookmark.
					this.insertDocument(doc, tempPath, docName, false, isInsertNullPara, insertOffset, length,
							startIsTable, oldDocTitle);

				}

				if (!isShowAllMarks) {
					Application.getOptions().showAllMarks(false);
				}

				/************* 套红拼版后，将新文档保存到临时文件夹 ************/
				// 模板文件(新文档过程文件)
				String tmpPath = tempPath.substring(0, tempPath.lastIndexOf(File.separator)) + File.separator + bookName;
				// The combined document is saved under the original file name in the system
				// folder, and that path is queued for recent-file cleanup.
				book.saveAs(tempSavePath);
				// 记录之后要删除此记录
				tempRecentFiles.add(tempSavePath);
				/******************* 设置公文格式 start *******************/
				doc.setName(docName);

				// Right-aligns the signature and date paragraphs found in the combined text.
				this.applyOfficialDocumentFormat(doc);

				/******************* 设置公文格式 end *******************/
				book.setSaved(false);

				book.changeFileTypeToNew(true);

				// 将一些必要信息存入新工作簿内
				if (applyType == 0) {
					book.setOtherInfo("redHeadPath", tempPath);

				} else {
					book.setOtherInfo("tempPath", tempPath);
				}

				// Writes back the properties captured before the source was closed.
				FileProperties newFilePros = book.getFileProperties();
				// 设置到新文档中
				newFilePros.setFileAuthor(fileAuthor);
				newFilePros.setFileCategory(fileCategory);
				newFilePros.setFileComments(fileComments);
				newFilePros.setFileCompany(fileCompany);
				newFilePros.setFileKeywords(fileKeywords);
				newFilePros.setFileManager(fileManager);
				newFilePros.setFileSubject(fileSubject);
				newFilePros.setFileTitle(fileTitle);
				newFilePros.setPreviewPicture(oldFilePros.isPreviewPicture());
				if (book.isSaved()) {
					newFilePros.setLastSaveAuthor(oldFilePros.getLastSaveAuthor());
				}
				System.out.println("套红套模结束-------------------------------------");

				return true;
			} else {

				Application.getDialogs().showMessageDialog("应用模板失败！");
				return false;
			}

		} else {
			return false;
		}

	}

	/**
	 *
	 * insertDocument:(将原文档插入模板文档). <br/>
	 *
	 * @param doc                模板文档
	 * @param path               原文档临时文件路径
	 * @param docName            文档名称
	 * @param isTaomo            是否套模
	 * @param isInsertNullPara   插入的是否为空段落
	 * @param insertOffset       插入位置
	 * @param length             原文档内容长度
	 * @param startIsTable       原文档是否以表格开头
	 * @param oldDocTitle        原文档标题
	 */
	public void insertDocument(Document doc, String path, String docName, boolean isTaomo, boolean isInsertNullPara,
			long insertOffset, long length, boolean startIsTable, String oldDocTitle) {

		// Template mode inserts the whole file at the caret and skips the body and title bookmark
		// handling.
		if (isTaomo) {
			doc.insertDocument(2, 0, path, docName, 0, false, false, true);
		} else {
			long MASK_HEAD = 1152921504606846976L;

			// Every table whose end equals the insertion point gets a newline there, and the caret
			// moves past it, so content that starts with a table goes after a fresh paragraph.
			if (startIsTable) {
				// 原文档以表格开头时，在表格结束处插入空段落并移动光标
				int tablesCount = doc.getTablesCount();
				Tables tables = doc.getTables();
				for (int i = 0; i < tablesCount; i++) {
					Table table = tables.getTable(i);
					long tStart = table.getStartOffset();
					long tEnd = table.getEndOffset();
					if (insertOffset == tEnd) {
						doc.getRange(insertOffset).insertText("\n");
						doc.setOffset(insertOffset + 1);
					}
				}
			} else if (! isInsertNullPara) {
				doc.getRange(insertOffset).insertText("\n");
				doc.setOffset(insertOffset + 1);
				length = length + 2;
			}

			// Inserts the saved original at the caret set above.
			doc.insertDocument(2, 0, path, docName, 1, true, true, false);

			// Removes leftover template placeholder text inside the old body bookmark, which lies
			// after the inserted content.
			if (doc.getBookmarks().getBookmark("body") != null) {
				BookMark bk = doc.getBookmarks().getBookmark("body");
				// Looks up the table at the insertion point; when there is one, the placeholder is
				// cleaned up cell by cell.
				Table table = doc.getTables().getTable(insertOffset);
				if (table != null) {
					long bkStart = bk.getStartPosition2();
					long bkEnd = bk.getEndPosition2();
					long tStart = table.getStartOffset();
					long tEnd = table.getEndOffset();
					// 书签开始处位于表格内，逐行查找书签所在单元格
					if (bkStart >= tStart && bkStart < tEnd) {
						Rows rows = table.getRows();
						for (int i = 1; i <= rows.getCount(); i++) {
							Row row = rows.getRowByIndex(i);
							if (row != null) {
								long rowStart = row.getRange().getStartOffset();
								long rowEnd = row.getRange().getEndOffset();
								if (bkStart >= rowStart && bkStart < rowEnd) {
									Cells cells = row.getCells();
									int count = cells.getCount();
									// 倒序遍历单元格，删除书签所在单元格中剩余的模板内容
									for (int j = count - 1; j >= 0; j--) {
										Cell cell = cells.getCell(j);
										if (cell != null) {
											long cStart = cell.getRange().getStartOffset();
											long cEnd = cell.getRange().getEndOffset();
											if (bkStart >= cStart && bkStart < cEnd) {
												// Deletion starts at the last inserted character
												// (insertOffset+length-1). It runs to the bookmark
												// end when that end is inside the cell, and
												// otherwise to just before the cell end, and only if
												// the cell is longer than length+1. For example,
												// with insertOffset 50 and length 20, deletion
												// starts at 69.
												if (cEnd - cStart > length + 1) {
													if (bkEnd >= cStart && bkEnd <= cEnd) {
														doc.getRange((insertOffset + length) - 1, bkEnd).delete();
													} else {
														doc.getRange((insertOffset + length) - 1, cEnd - 1).delete();
													}
												}
											}
										}
									}
								}
							}
						}

					}
				} else if (insertOffset < MASK_HEAD &&  bk.getEndPosition2() < MASK_HEAD) {

					if (bk != null && bk.getStartPosition2() == bk.getEndPosition2()) {
						doc.getBookmarks().remove("body");
					} else {
						try {
							String deleteText = doc.getRange(insertOffset + length, bk.getEndPosition2()).getText();
							System.out.println("删除文本：" + deleteText);
							doc.getRange(insertOffset + length, bk.getEndPosition2()).delete();
						} catch (MacroRunException  e) {
							System.out.println("856行出现了参数越界问题....");
						}
					}
				}
			}

			// 将插入的原文档内容标记为 body 书签
			doc.getBookmarks().add(doc.getRange(insertOffset, !isInsertNullPara ? insertOffset + length - 2 : insertOffset + length - 1), "body");
			// 将光标移动到插入位置
			doc.setOffset(insertOffset);

			// 用原文档标题设置模板中的 title 书签
			BookMark titlebk = doc.getBookmarks().getBookmark("title");
			// A title is applied only with a title bookmark and a title of at least 2 characters;
			// its final character is dropped, so "ABCD" becomes "ABC".
			boolean needSetTitle = (titlebk != null && oldDocTitle != null && oldDocTitle.length() > 1);
			if (needSetTitle) {
				oldDocTitle = oldDocTitle.substring(0, oldDocTitle.length() - 1);
				titlebk.setValue(oldDocTitle);
				BookMark bk = doc.getBookmarks().getBookmark("body");
				if (bk != null) {
					// If the first body paragraph has a heading style, it is deleted so that the
					// title is not shown twice.
					Paragraph para = doc.getRange(bk.getStartPosition()).getParagraphs().get(0);
					if (para.getStyle().getName().startsWith("标题")) {
						doc.getRange(para.getStartoffset(), para.getEndOffset()).delete();
					}
				}
			}
			// returnDocument reads this flag and skips red-header detection when a title was
			// substituted.
			doc.getWorkbook().setOtherInfo("hasTitle", needSetTitle);
		}

		// 记录之后要删除此记录
		tempRecentFiles.add(path);

		// This assumes the placeholder paragraph was inserted at offset 0, as both callers do.
		if (isInsertNullPara) {
			// 删除插入的空段落
			doc.getRange(0 , 1).delete();
			System.out.println("删除插入的空段落。。。。。。。。。。。。。。");
		}

		// Re-applies autosize to each text frame in the active workbook that already reports
		// autosize, after content has moved.
		Shape[] existShape = Application.getWorkbooks().getActiveWorkbook().getActiveShapes().getAllShapes();
		for (int i = 0;i < existShape.length;i++) {
			if (existShape[i].getTextFrame() != null && existShape[i].getTextFrame().isAutoSize()){
				existShape[i].getTextFrame().setAutoSize(true);
			}
		}


	}



	/**
	 *
	 * deleteRecentFile:(删除记录). <br/>
	 */
	public void deleteRecentFile() {

		// Each recent-file entry (numbered from 1) is matched against the queued paths. A match
		// deletes the entry and removes that one path from the queue, so unmatched paths stay
		// queued for a later call.
		RecentFiles rFiles = Application.getRecentFiles();

		if (rFiles != null && rFiles.getCount() > 0) {
			System.out.println("删除前记录数：" + rFiles.getCount());
			for (int i = 1; i <= rFiles.getCount(); i++) {
				RecentFile rFile = rFiles.getItem(i);
				if (rFile != null) {
					for (int j = 0; j < tempRecentFiles.size(); j++) {
						if (tempRecentFiles.get(j) != null && rFile.getPath().equals(tempRecentFiles.get(j))) {
							// 删除记录，并在list中删除 文件路径
							rFile.delete();
							System.out.println("删除记录：" + rFile.getPath());
							System.out.println("删除后记录数：" + rFiles.getCount());
							tempRecentFiles.remove(j);
							break;

						}

					}

				}
			}
			System.out.println("删除后记录数：" + rFiles.getCount());

		}
		System.out.println("需要删除记录数剩余：" + tempRecentFiles.size());

	}

	/**
	 * Only prints diagnostics. pos becomes the index of the paragraph containing insertOffset+1,
	 * and later paragraphs map to styles[i - pos]. For example, with insertOffset 99 and paragraph
	 * 5 spanning 90..110, paragraph 7 maps to styles[2].
	 */
	public void setTileStyles(IApplication iapp, String[] styles, long insertOffset) {
		for (int i = 0; i < styles.length; i++) {
			System.out.println("原文档段落【" + i + "】"+ styles[i]);
		}

		Workbook book = iapp.getWorkbooks().getActiveWorkbook();
		System.out.println("insertOffset=" + insertOffset);
		if (book != null) {
			Document doc = book.getDocuments().getActiveDocument();
			Paragraphs paras = doc.getParagraphs();
			int count = paras.getCount();
			System.out.println("目标文档段落数：" + count);
			int pos = 0;
			for(int i = 0; i < count; i++) {
				Paragraph para = paras.get(i);
				Style style = para.getStyle();
				long startOffset = para.getStartoffset();
				long endOffset = para.getEndOffset();
				System.out.println("startOffset=" + startOffset + "; endOffset=" + endOffset);
				System.out.println("目标文档段落样式【" + (i) + "】" + style.getName());
				String text = para.getText();
				System.out.println(text);
				// 寻找第一个实际插入处的段落位置
				long offset = insertOffset + 1;
				if (offset >= startOffset  && offset < endOffset) {
					pos = i;
				}
				if (offset < endOffset) {
					if (i - pos < styles.length) {
						System.out.println("段落位置=" + (i - pos));
						System.out.println("样式名字=" + styles[i - pos]);

					}
				}
			}
		}

	}



	/**
	 *
	 * cancelRedheader:(取消红头). <br/>
	 *
	 * @param document
	 * @return
	 */
	public boolean cancelRedheader(Document document) {
		Workbook activeBook = Application.getWorkbooks().getActiveWorkbook();

		// Positions at or above this value are not used by the offset-based deletion branches
		// below.
		long MASK_HEAD = 1152921504606846976L;

		if (activeBook != null) {

			// 检查红头
			boolean hasRedHeader = false;

			// A red header is detected as pure red text (RGB 255,0,0) in any cell of the first
			// table.
			Table table = document.getTables().getTable(0);
			if (table != null) {

				Rows rows = table.getRows();
				for (int i = 1; i <= rows.getCount() && !hasRedHeader; i++) {
					Row row = rows.getRowByIndex(i);
					if (row != null) {
						Cells cells = row.getCells();
						int count = cells.getCount();
						for (int j = count - 1; j >= 0; j--) {
							Cell cell = cells.getCell(j);
							if (cell != null) {
								// 判断表格内容是否是红色
								TextRange range = cell.getRange();
								// The cell range is shortened by its last character before its
								// single color is read.
								range = document.getRange(range.getStartOffset(), range.getEndOffset() - 1);
								FontAttribute font = range.getFontAttribute();
								Color color = font.getFontForegroundColor();
								if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
									hasRedHeader = true;
									break;
								} else if (color == null) {
									TextRange range1 = cell.getRange();
									if (range1.getEndOffset() - range1.getStartOffset() > 3) {
										for (long s = range1.getStartOffset() + 1; s < range1.getEndOffset() - 1; s++ ) {
											System.out.println(s);
											range = document.getRange(s - 1, s);
											FontAttribute font1 = range.getFontAttribute();
											Color color1 = font1.getFontForegroundColor();
											if (color1 != null && color1.getRed() == 255 && color1.getBlue() == 0 && color1.getGreen() == 0) {
												hasRedHeader = true;
												break;
											}
										}
									}
								}
							}
						}
					}
				}

				if (hasRedHeader) {
					BookMark body = document.getBookmarks().getBookmark("body");
					if (body != null) {
						// An extended selection is collapsed to its end before content is deleted.
						if (document.getSelectionEnd() > document.getSelectionStart()) {
							document.setOffset(document.getSelectionEnd());
						}
						long startOffset = body.getStartPosition2();
						long end = body.getEndPosition2();
						String value = body.getValue();
						// A one-character body consisting only of "\b" or "\f" is left alone and
						// reported as not cancelled.
						if ((end - startOffset) == 1 && (value.equals("\b") || value.equals("\f"))) {
							return false;
						}
						if (startOffset < MASK_HEAD) {
							// An empty body bookmark means there is no body to keep, so the whole
							// content is cleared.
							if (startOffset == end) {
								document.getContent().delete();
								document.refresh();
								return true;
							}
							// The text after the body is deleted before the text before it, so
							// startOffset is still valid when the second range is deleted.
							TextRange startRange = document.getRange(0, startOffset);
							document.getRange(end).getParagraphs().get(0).getEndOffset();
							TextRange endRange = document.getRange(end, document.getDocumentEnd());
							endRange.delete();
							startRange.delete();
							System.out.println("cancel 11111111111111");

							// After the deletions, the first table is removed only when it ends
							// exactly where the body now starts.
							if (document.getTables().getCount() > 0) {
								table = document.getTables().getTable(0);
								if (table != null) {
									// 只删除紧挨在正文书签前的表格
									if (body.getStartPosition2() == table.getEndOffset()) {
										table.delete();
									}
								}
								System.out.println("cancel 22222222222222");

							}
							// Removing the bookmark keeps a later call from cropping to a stale
							// body.
							document.getBookmarks().removeBookMark("body");
							document.refresh();
							System.out.println("cancel 3333333333333");
							return true;
						}
					}
					// Without a usable body bookmark, the last table is removed when it ends at
					// the document end, and then the first table is removed.
					Tables tables = document.getTables();
					long docEnd = activeBook.getDocuments().getActiveDocument().getBaseText().getEndOffset();
					long tableEnd = tables.getTable(tables.getTablesCount() - 1).getRange().getEndOffset();
					if (docEnd == tableEnd) {
						document.getTables().removeTable(tables.getTablesCount() - 1);
					}

					document.getTables().removeTable(0);

					document.refresh();

					return true;
				} else {
					// 表格中没有红色文字时，检查最后一个表格后的段落
					Tables tables = document.getTables();
					table = tables.getTable(tables.getTablesCount() - 1);
					long tableEnd = table.getRange().getEndOffset();
					TextRange range = document.getRange(tableEnd);
					Paragraph para = range.getParagraphs().getParagraph(0);
					System.out.println("offset=6所在para的range.getParagraphs().getParagraph(0)：" + para.getText());
					FontAttribute font = para.getRange().getFontAttribute();
					Color color = font.getFontForegroundColor();
					if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
						hasRedHeader = true;
						BookMark body = document.getBookmarks().getBookmark("body");

						if (body != null) {
							long startOffset = body.getStartPosition2();
							long end = body.getEndPosition2();
							if (startOffset < MASK_HEAD) {
								TextRange endRange = document.getRange(end, document.getDocumentEnd());
								TextRange startRange = document.getRange(0, startOffset);
								endRange.delete();
								startRange.delete();
								document.getBookmarks().removeBookMark("body");
								document.refresh();
								return true;
							}
						}
						// 删除到该段落结束
						range = document.getRange(0, para.getEndOffset());
						range.delete();
						document.refresh();
						return true;
					}
				}
			}
			// 只有正文的情况
			if (! hasRedHeader) {
				BookMark body = document.getBookmarks().getBookmark("body");
				if (body != null) {
					long startOffset = body.getStartPosition2();
					long end = body.getEndPosition2();
					if (this.isInTable(document, startOffset)) {
						return false;
					}
					if (startOffset < MASK_HEAD) {
						if (startOffset == end) {
							document.getContent().delete();
							document.getBookmarks().removeBookMark("body");
							document.refresh();
							return true;
						}
						TextRange startRange = document.getRange(0, startOffset);
						// pEnd is the end of the paragraph holding the body end. If the body stops
						// mid-paragraph, everything from end is deleted. If it stops at the
						// paragraph end (for example, end 200 with pEnd 201), a new paragraph is
						// inserted first and deletion starts at pEnd.
						int paraEndIndex = document.getParagraphIndex(end);
						long pEnd = document.getParagraphs().get(paraEndIndex).getEndOffset();
						if (pEnd != end && (pEnd-1) != end) {
							TextRange endRange = document.getRange(end, document.getDocumentEnd());
							endRange.delete();
						} else {
							document.setOffset(end);
							document.getRange(end).insertParagraph();
							TextRange endRange = document.getRange(pEnd, document.getDocumentEnd());
							endRange.delete();
						}
						startRange.delete();
						if (document.getTables().getCount() > 0) {
							table = document.getTables().getTable(0);
							if (table != null) {
								// 只删除紧挨在正文书签前的表格
								if (body.getStartPosition2() == table.getEndOffset()) {
									table.delete();
								}
							}
						}
						document.getBookmarks().removeBookMark("body");
						document.refresh();
						return true;
					}
				}



			}
			// 按 redheader/redfooter 书签删除红头
			if (! hasRedHeader) {
				boolean needRefesh = false;
				BookMark  redfooter = document.getBookmarks().getBookmark("redfooter");
				if (redfooter != null) {
					redfooter.getRange().delete();
					needRefesh = true;
				}

				BookMark  redheader = document.getBookmarks().getBookmark("redheader");
				if (redheader != null) {
					redheader.getRange().delete();
					needRefesh = true;
				}

				if (needRefesh) {
					document.refresh();
					return true;
				}
			}


			// 判断单段红头
			if (! hasRedHeader) {
				Paragraph para = document.getParagraphs().get(0);
				TextRange range = para.getRange();
				range = document.getRange(range.getStartOffset(), range.getEndOffset() - 1);
				FontAttribute font = range.getFontAttribute();
				Color color = font.getFontForegroundColor();
				if (color != null && color.getRed() == 255 && color.getBlue() == 0 && color.getGreen() == 0) {
					hasRedHeader = true;
					range.delete();
					document.refresh();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 *
	 * applyDesign:(应用 PPT 模板于幻灯片). <br/>
	 *
	 * @param filePath
	 * @param isCurrent
	 */
	public boolean applyDesign(String filePath, boolean isCurrent) {
		// Applies a slide design file to the active presentation. Returns false when there are no
		// slides outside view 5, in view 8, or when the file is missing.
		Workbooks wks = Application.getWorkbooks();
		if (wks != null) {
			Workbook wk = wks.getActiveWorkbook();
			if (wk != null && wk.getPresentations() != null) {
				Presentation prett = wk.getPresentations().getActivePresentation();
				if (prett == null) {
					Application.getDialogs().showMessageDialog("无应用的幻灯片！");
					return false;
				}
				if (prett.getSlideCount() == 0 && prett.getViewType() != 5) {
					Application.getDialogs().showMessageDialog("无应用的幻灯片！");
					return false;
				}
				if (prett.getViewType() == 8) {
					Application.getDialogs().showMessageDialog("备注母版下不可对主题样式进行更改，请切换至其他视图后再进行应用");
					return false;
				}
				// 幻灯片为空时先追加一张再应用模板
				if (prett.getSlideCount() == 0 && prett.getViewType() == 5) {
					prett.getSlides().appendSlide();
					prett.applyTemplate(filePath, 1);
					prett.getSlides().removeSlide(1);
					prett.switchView(0);
					prett.switchView(5);
					new BaseApplet().refreshOfficePane();
				}

				File f = new File(filePath);
				if (!f.exists()) {
					return false;
				}
				// 选择当前幻灯片
				if (isCurrent && prett.getActiveSlide() != null) {
					Slide[] slides = prett.getSelectedRange().getAllSlides();
					for (Slide slide : slides) {
						prett.applyTemplate(filePath, slide.getSlideIndex());
					}
				} else { // 应用整篇幻灯片
					prett.applyTemplate(filePath);
				}
				return true;

			}
		}
		return false;
	}

	/**
	 *
	 * returnDocument:(撤销修改). <br/>
	 *
	 * @param doc
	 * @param isRedHeader
	 * @return
	 */
	public boolean returnDocument(Document doc, boolean isRedHeader) {
		// Undoes template, cover or red-header application on doc. It first tries to cut a red
		// header out in place, and otherwise deletes everything and reinserts the file saved under
		// "redHeadPath" or "tempPath". Refuses protected documents and documents with pending
		// revisions.
		Workbook wk = doc.getWorkbook();

		if (doc.isProtected()) {
			Application.getDialogs().showMessageDialog("请先取消保护文档后再尝试进行撤销操作");
			return false;
		}
		if(isRedHeader) {


			boolean isRevision = false;
			// The revision view type is saved so that tracking can be restored with the same view
			// after the header is cut.
			int viewType = doc.getRevisions().getViewType();

			// Setting isNoticed here makes the calling template method skip its own copy of this
			// warning.
			if (doc.getRevisions().getCount() > 0 || doc.isTrackRevision()) {
				Application.getDialogs().showMessageDialog("修订模式以及文档内存在未处理的修订内容时不支持套红\n套模操作，请先关闭或处理完所有修订后再进行套红套模");
				isNoticed = true;
				return false;
			}

			isNoticed = false;
			if (isRevision = doc.isTrackRevision()) {
				doc.stopTrackRevision();
			}

			// 套红时替换过模板标题的，不按红头删除
			boolean hasTitle =  false;
			// "hasTitle" is set by insertDocument; a substituted title disables in-place
			// red-header cutting.
			Object hasTitleObj = wk.getOtherInfo("hasTitle");
			if (hasTitleObj != null) {
				hasTitle = (boolean) hasTitleObj;
			}

			// A successful in-place cut clears "redHeadPath" so that a later undo does not also
			// reinsert the saved file.
			if (! hasTitle && cancelRedheader(doc)) {
				wk.setOtherInfo("redHeadPath", null);
				if (isRevision) {
					doc.beginTrackRevision();
					doc.getRevisions().setViewType(viewType);
				}
				return true;
			}
		}
		// The saved-file key depends on the mode; in red-header mode a missing key means there is
		// nothing to undo.
		Object tempObj = isRedHeader ? wk.getOtherInfo("redHeadPath") : wk.getOtherInfo("tempPath");
		if (isRedHeader && tempObj == null) {
			return false;
		}

		// 撤销封面模板
		Object isCoverobj = wk.getOtherInfo("isCoverpage");
		if (isCoverobj != null) {
			boolean isCoverpage = Boolean.valueOf((isCoverobj.toString()));
			if (isCoverpage) {
				doc.removeCoverPage();
				wk.setOtherInfo("isCoverpage", null);
				wk.setOtherInfo("tempPath", null);
				return true;
			}
		}

		if (! isRedHeader) {
			// 存在封面页时直接移除
			if (doc.hasCoverPage()) {
				doc.removeCoverPage();
				return true;
			}
			if (tempObj == null) {
				return false;
			}
		}

		Object isNewObj = wk.getOtherInfo("isNew");
		boolean isNew = false;
		if (isNewObj != null) {
			isNew = Boolean.valueOf(isNewObj.toString());
		}


		String docName = doc.getDocumentName();


		// 获取原始工作簿名称
		String bookName = wk.getName();
		// 删掉整个正文
		doc.getContent().delete();
		doc.setOffset(0);
		if (! Typesetting.hasBodyMark) {
			doc.getBookmarks().remove("body");
		}

		// 重新插入套红前保存的原文档
		doc.insertDocument(2, 0, tempObj.toString(), docName, 1, true, true, true);

		// 恢复第一节的文字方向和纸张方向
		Section section = doc.getSection(0);
		WpPageSetup pageSetup = section.getPageSetup();
		pageSetup.setTextDirect(0);
		pageSetup.setOrientation(Typesetting.firstSectionPageDirection);
		section.setPageSetup(pageSetup);

		if (isNew) {
			wk.changeFileTypeToNew(true);

		}

		// Clearing the key makes a repeated undo return false unless there is a cover page to
		// remove.
		if(isRedHeader) {
			wk.setOtherInfo("redHeadPath", null);
		} else {
			wk.setOtherInfo("tempPath", null);
		}

		return true;
	}
	/**
	 *
	 * getFileType:(获取文件类型). <br/>
	 *
	 * @param suffix
	 * @return
	 */
	private int getFileType(String suffix) {
		// Maps a suffix to 1 (doc/docx/dot/dotx), 2 (rtf) or 3 (eio/eit/eid), and anything else to
		// 0. The suffix must not be null, since a string switch on null throws
		// NullPointerException.
		int fileType = 0;
		switch (suffix) {
		case "doc":
		case "docx":
		case "dot":
		case "dotx":
			fileType = 1;
			break;
		case "rtf":
			fileType = 2;
			break;
		case "eio":
		case "eit":
		case "eid":
			fileType = 3;
			break;
		}
		return fileType;

	}

	/**
	 *
	 * dissertationElementSearch:(查找文档核心要素). <br/>
	 *
	 * @param doc 当前文档对象
	 * @return 文档核心要素列表
	 */
	public List<DissertationElement> dissertationElementSearch(Document doc) {
		// Scans each paragraph whose text, with spaces, newlines, tabs and "\b" removed, ends with
		// element name 0, 1, 3, 4 or 5, checked in that order. The element's content runs from the
		// next paragraph to the one before the next paragraph with the same style.
		// getBodyElementContent then adds the body element (name 2).
		if (doc == null) {
			return null;
		}
		List<DissertationElement> elementList = new ArrayList<DissertationElement>();
		Paragraphs paras = doc.getParagraphs();
		int count = paras.getCount();
		for (int i = 0; i < count; i++) {
			Paragraph para = paras.get(i);
			long startOffset = para.getStartoffset();
			long endOffset = para.getEndOffset();
			String paraContent = "";
			// Paragraphs of 2 characters or fewer are not read and keep empty text.
			if(endOffset - startOffset > 2) {
				paraContent = doc.getRange(startOffset, endOffset - 1).getText();
				paraContent = paraContent.replaceAll(" ", "");
				paraContent = paraContent.replaceAll("\n", "");
				paraContent = paraContent.replaceAll("\r", "");
				paraContent = paraContent.replaceAll("\t", "");
				paraContent = paraContent.replaceAll("\b", "");
			}
			System.out.println(i + "----------------------------------------------------------" + paraContent);
			if (paraContent.endsWith(DissertationAttribute.dissertationElementChn[0])) {
				String style = para.getStyle().getName();
				// For example, a heading at paragraph 4 whose next same-style paragraph is 9 gives
				// end index 8 and content from paragraphs 5..8. A -1 result becomes -2, so the
				// range check fails.
				int paraEndIndex = getNestSameStyleParaindex(doc, i + 1, style);
				if (paraEndIndex == -1) {
					paraEndIndex = paraEndIndex - 1;
				}
				String content = "";
				if (i < count && paraEndIndex > i) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), paras.get(paraEndIndex).getEndOffset()).getText();

				}

				content = content.replaceAll("\\p{C}","");
				System.out.println(paraContent);
				// Only heading-styled elements keep their end index; other styles store -1, so
				// they do not move the body boundaries.
				if(style.startsWith("标题")) {
					System.out.println("paraEndIndex=" + paraEndIndex);
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[0], paraEndIndex, content));
				} else {
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[0], -1, content));
					System.out.println("paraEndIndex=" + -1);
				}
				System.out.println(style);
			} else if (paraContent.endsWith(DissertationAttribute.dissertationElementChn[1])) {
				String style = para.getStyle().getName();
				int paraEndIndex = getNestSameStyleParaindex(doc, i + 1, style);
				if (paraEndIndex == -1) {
					paraEndIndex = paraEndIndex - 1;
				}
				String content = "";
				if (i < count && paraEndIndex > i) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), paras.get(paraEndIndex).getEndOffset()).getText();

				}
				System.out.println(paraContent);
				System.out.println(style);
				content = content.replaceAll("\\p{C}","");
				if(style.startsWith("标题")) {
					System.out.println("paraEndIndex=" + paraEndIndex);
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[1], paraEndIndex, content));
				} else {
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[1], -1, content));
					System.out.println("paraEndIndex=" + -1);
				}
			} else if (paraContent.endsWith(DissertationAttribute.dissertationElementChn[3])) {
				String style = para.getStyle().getName();
				int paraEndIndex = getNestSameStyleParaindex(doc, i + 1, style);
				if (paraEndIndex == -1) {
					paraEndIndex = paraEndIndex - 1;
				}
				String content = "";
				if (i < count && paraEndIndex > i) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), paras.get(paraEndIndex).getEndOffset()).getText();

				}
				// For elements 3, 4 and 5, a missing same-style paragraph makes the content run to
				// the document end.
				if (i + 1 < count && paraEndIndex < 0) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), doc.getDocumentEnd()).getText();

				}
				content = content.replaceAll("\\p{C}","");
				System.out.println(paraContent);
				System.out.println(style);
				if(style.startsWith("标题")) {
					System.out.println("paraEndIndex=" + paraEndIndex);
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[3], paraEndIndex, content));
				} else {
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[3], -1, content));
					System.out.println("paraEndIndex=" + -1);
				}
			} else if (paraContent.endsWith(DissertationAttribute.dissertationElementChn[4])) {
				String style = para.getStyle().getName();
				int paraEndIndex = getNestSameStyleParaindex(doc, i + 1, style);
				if (paraEndIndex == -1) {
					paraEndIndex = paraEndIndex - 1;
				}
				String content = "";
				if (i < count && paraEndIndex > i) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), paras.get(paraEndIndex).getEndOffset()).getText();

				}
				if (i + 1 < count && paraEndIndex < 0) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), doc.getDocumentEnd()).getText();

				}
				content = content.replaceAll("\\p{C}","");
				System.out.println(paraContent);
				System.out.println(style);
				if(style.startsWith("标题")) {
					System.out.println("paraEndIndex=" + paraEndIndex);
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[4], paraEndIndex, content));
				} else {
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[4], -1, content));
					System.out.println("paraEndIndex=" + -1);
				}
			} else if (paraContent.endsWith(DissertationAttribute.dissertationElementChn[5])) {
				String style = para.getStyle().getName();
				int paraEndIndex = getNestSameStyleParaindex(doc, i + 1, style);
				if (paraEndIndex == -1) {
					paraEndIndex = paraEndIndex - 1;
				}
				String content = "";
				if (i < count && paraEndIndex > i) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), paras.get(paraEndIndex).getEndOffset()).getText();

				}

				if (i + 1 < count && paraEndIndex < 0) {
					content = doc.getRange(paras.get(i + 1).getStartoffset(), doc.getDocumentEnd()).getText();

				}

				content = content.replaceAll("\\p{C}","");
				System.out.println(paraContent);
				System.out.println(style);
				if(style.startsWith("标题")) {
					System.out.println("paraEndIndex=" + paraEndIndex);
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[5], paraEndIndex, content));
				} else {
					elementList.add(new DissertationElement(i, DissertationAttribute.dissertationElementChn[5], -1, content));
					System.out.println("paraEndIndex=" + -1);
				}
			}
		}

		return getBodyElementContent(doc,elementList);
	}

	/**
	 *
	 * getBodyElementContent:(查找正文). <br/>
	 *
	 * @param doc
	 * @param elementList
	 * @return
	 */
	private List<DissertationElement> getBodyElementContent(Document doc, List<DissertationElement> elementList) {
		// A null list yields a single element 5 holding the whole text.
		if (elementList == null) {
			elementList = new ArrayList<DissertationElement>();
			elementList.add(new DissertationElement(0, DissertationAttribute.dissertationElementChn[5], -1, doc.getText()));
			return elementList;
		}
		// 根据已找到的其他要素确定正文的起止段落
		int size = elementList.size();
		int paraStartIndex = 0;
		int paraEndIndex = -1;
		boolean hasStart = false;
		boolean hasEnd = false;
		// The body starts after the latest end among elements 0 and 1 and ends before the earliest
		// of elements 3, 4 and 5. For example, element 1 ending at 8 with elements 3 at 30 and 5
		// at 40 gives paragraphs 9..29.
		for (int i = 0; i < size; i++) {
			DissertationElement de = elementList.get(i);
			if (de != null) {
				String elementName = de.getElement();
				if (elementName.equals(DissertationAttribute.dissertationElementChn[1]) ||
						elementName.equals(DissertationAttribute.dissertationElementChn[0])) {
					if (paraStartIndex < de.getParaEndIndex() + 1) {
						paraStartIndex = de.getParaEndIndex() + 1;

					}
				}
				if (elementName.equals(DissertationAttribute.dissertationElementChn[3]) ||
						elementName.equals(DissertationAttribute.dissertationElementChn[4]) ||
						elementName.equals(DissertationAttribute.dissertationElementChn[5])) {
					if (paraEndIndex < 0 || paraEndIndex > de.getParaIndex() - 1) {
						paraEndIndex = de.getParaIndex() - 1;

					}
				}
			}
		}

		String content = "";
		Paragraphs paras = doc.getParagraphs();
		long startOffset = paras.get(paraStartIndex).getStartoffset();
		long endOffset = doc.getDocumentEnd();
		// An end index of 0 or less falls back to the document end.
		if (paraEndIndex > 0) {
			endOffset = paras.get(paraEndIndex).getEndOffset();
		}

		TableOfContent tc = doc.getTableOfContent();
		String text = tc.getRange().getText();

		content = doc.getRange(startOffset, endOffset).getText();
		// 存在目录时，正文内容去掉目录部分
		if (text.length() > 0) {
			if (doc.hasCoverPage()) {
			}
			if (tc.getRange().getStartOffset() > 0) {
				String cont = "";
				if (tc.getRange().getStartOffset() > startOffset) {
					cont = doc.getRange(startOffset, tc.getRange().getStart()).getText();
				}
				if (cont.endsWith("目录\n")) {
					cont = cont.replace("目录\n", "");
				}
				if(endOffset > tc.getRange().getEndOffset() && startOffset < tc.getRange().getEndOffset()) {
					content = cont + doc.getRange(tc.getRange().getEndOffset(), endOffset).getText();
					startOffset = tc.getRange().getEndOffset();
				}
				if (cont.length() > 0) {
					content = cont;
				}
			}

		}
		// Page and section break characters are removed from the body text.
		content = content.replaceAll("\b", "");
		content = content.replaceAll("\f", "");
		System.out.println(DissertationAttribute.dissertationElementChn[2] + ":" + content);
		elementList.add(new DissertationElement(paraStartIndex, DissertationAttribute.dissertationElementChn[2], paraEndIndex, content));
		return elementList;
	}

	/**
	 *
	 * getNestSameStyleParaindex:(查找段落). <br/>
	 *
	 * @param doc
	 * @param paraStartIndex
	 * @param style
	 * @return
	 */
	public int getNestSameStyleParaindex(Document doc, int paraStartIndex, String style) {
		// Returns the index just before the first paragraph, from paraStartIndex on, whose style
		// name equals style exactly, or -1. For example, a match at 9 returns 8.
		Paragraphs paras = doc.getParagraphs();
		int count = paras.getCount();
		for (int i = paraStartIndex;i < count; i++) {
			Paragraph para = paras.get(i);
			String styleName = para.getStyle().getName();
			if (styleName.equals(style)) {
				return i - 1;
			}
		}
		return -1;
	}


	/**
	 *
	 * insertTableOfContent:(插入目录). <br/>
	 *
	 * @param book
	 */
	public boolean insertTableOfContent(Workbook book) {
		// Same as the two-argument form with isSet false, which places the table of contents at
		// the document end.
		return this.insertTableOfContent(book, false);
	}

	/**
	 * Deletes an existing table of contents and a three-character paragraph starting with "目录"
	 * just before it; returns false in every case.
	 */
	public boolean checkTableOfContent(Workbook book) {
		if (book == null) {
			return false;
		}
		Document doc = book.getDocuments().getActiveDocument();
		if (doc == null) {
			Document[] docs = book.getDocuments().getAllDocuments();
			if (docs == null || docs[0] == null) {
				return false;
			} else {
				doc = docs[0];
			}
		}


		TableOfContent tc = doc.getTableOfContent();
		String text = tc.getRange().getText();
		if (text.length() > 0) {
			long tocStart = tc.getRange().getStartOffset();
			tc.getRange().delete();
			if (tocStart > 0) {
				// 删除掉之前的目录字样
				Paragraph para = doc.getRange(tocStart - 1).getParagraphs().get(0);
				String tocText = para.getText();
				if(tocText.length() == 3 && tocText.startsWith("目录")) {
					para.getRange().delete();
				}
			}
		}

		return false;
	}

	/**
	 *
	 * insertTableOfContent:(插入目录). <br/>
	 *
	 * @param book
	 * @param isSet  true 从文档开头查找插入位置，并在目录后插入分页
	 */
	public boolean insertTableOfContent(Workbook book, boolean isSet) {
		// Returns false without inserting when a table of contents already exists. Otherwise it
		// inserts a "目录" heading and a new table of contents before the first paragraph starting
		// with element name 1, or at the end.
		if (book == null) {
			return false;
		}
		Document doc = book.getDocuments().getActiveDocument();
		if (doc == null) {
			return false;
		}
		TableOfContent tc = doc.getTableOfContent();
		String text = tc.getRange().getText();
		if (text.length() > 0) {
			tc.setFormat(0);
			return false;
		}
		tc.setFormat(0);

		// With isSet false the search starts at the document end, so the loop condition fails at
		// once and the table goes at the end.
		long offset = isSet ? 0 : doc.getDocumentEnd();
		long paraOffset = offset;
		Paragraph xulunPara = doc.getRange(paraOffset).getParagraphs().get(0);
		while (xulunPara != null && paraOffset < doc.getDocumentEnd()) {
			String xunluntext = xulunPara.getRange().getText();
			if (xunluntext.startsWith(DissertationAttribute.dissertationElementChn[1])) {
				offset = xulunPara.getStartoffset();
				break;
			}
			paraOffset = xulunPara.getEndOffset();
			xulunPara = doc.getRange(xulunPara.getEndOffset()).getParagraphs().get(0);

		}
		// Two newlines followed by the heading at offset+1 put the table at offset+3, just past
		// the two-character heading. For example, offset 100 gives a table at 103.
		doc.getRange(offset).insertText("\n");
		doc.getRange(offset).insertText("\n");
		doc.getRange(offset + 1).insertText("目录");

		// 插入目录
		doc.insertTableOfContent(offset + 3, tc);

		// The heading paragraph gets "标题 1" plus explicit fonts, size 16, bold and black.
		Paragraph tocPara = doc.getRange(offset + 1).getParagraphs().get(0);
		tocPara.getRange().setStyle("标题 1");
		FontAttribute fontAttr = tocPara.getRange().getFontAttribute();
		fontAttr.setAsianFontFamily("黑体");
		fontAttr.setFontFamily("Times New Roman");
		fontAttr.setBold(true);
		fontAttr.setFontSize(16);
		fontAttr.setFontForegroundColor(Color.black);
		tocPara.getRange().setFontAttribute(fontAttr);

		// After the refreshed table's end, a break of type 0 is inserted.
		if (isSet) {
			tc = doc.getTableOfContent();
			 offset = tc.getRange().getEndOffset() + 1;
			 doc.insertBreak(offset, 0);
		}

		doc.refresh();
		return true;
	}

	/**
	 *
	 * insertDissertationElement:(设置文档核心要素). <br/>
	 *
	 * @param book
	 * @param elementName
	 * @param de
	 * @param elementList
	 * @param webElementList
	 * @param isSet
	 */
	private boolean insertDissertationElement(Workbook book, String elementName, DissertationElement de, List<DissertationElement> elementList, List<DissertationElement> webElementList, boolean isSet) {
		// Finds an existing paragraph ending with elementName, or else inserts title and content
		// paragraphs at a position chosen from isSet. The content comes from de, or from
		// webElementList when de is empty or isSet is false. Exceptions are printed and return
		// false.
		try {
			if (book == null) {
				return false;
			}
			Document doc = book.getDocuments().getActiveDocument();

			if (doc == null) {
				return false;
			}

			doc.getSelectionRange().copy();

			Paragraphs paras = doc.getParagraphs();
			boolean isBody = elementName.equals(DissertationAttribute.dissertationElementChn[2]);
			// The search for an existing title paragraph is skipped for the body element.
			for (int i = 0; i < paras.getCount() && ! isBody; i++) {
				Paragraph para = paras.get(i);
				String content = para.getRange().getText();
				content = content.replaceAll("\n", "");
				content = content.replaceAll("\r", "");
				content = content.replaceAll(" ", "");
				if (content.endsWith(elementName)) {
					Style style = para.getStyle();
					String styleName = style.getName();
					String basicName = style.getBaseStyle() == null ? "" : style.getBaseStyleName();

					basicName = basicName.replaceAll(" ", "");
					styleName = styleName.replaceAll(" ", "");
					// The title becomes "标题 1" unless its style or base style already contains
					// "标题1" (spaces removed) or it lies in a table.
					if (! styleName.contains("标题1") && ! basicName.contains("标题1") && ! this.isInTable(doc, para)) {
						para.setStyle("标题 1");
					}
					String value = de == null ? "" : de.getContent();
					// 已经有占位符，按照占位符插入核心要素的值
					if (!isSet || de == null || de.getContent() == null || de.getContent().length() == 0) {
						// 查找对核心要素的内容
						value = getElementContent(doc, elementName, webElementList);
						this.insertText(doc, para.getEndOffset(), "\n", false);
						if (value.length() > 0) {
							this.insertText(doc, para.getEndOffset(), value, false);
							doc.getRange(para.getEndOffset(), para.getEndOffset() + value.length()).setStyle("正文");
							doc.refresh();
						}
					}
					System.out.println("设置标题内容content：" + content);
					this.setElementFormat(doc, elementName, value, para.getStartoffset());
					doc.refresh();
					return true;
				}
			}

			// 查找对核心要素的内容
			String value =de == null ? "" : de.getContent();
			if (!isSet || de == null || de.getContent() == null || de.getContent().length() == 0) {
				value = getElementContent(doc, elementName, webElementList);
			}


			// 保证正文只有一段
			if (isBody && de != null &&
					de.getContent() != null && de.getContent().length() > 0) {
				// 说明是正常正文
				if (de.getElement().equals(DissertationAttribute.dissertationElementChn[2])) {
					setElementFormat(doc, elementName, value, doc.getDocumentEnd() - de.getContent().length());
				}
				return false;
			}


			long offset = doc.getDocumentEnd();

			// With isSet, elements 0 and 1 go to offset 0. Element 1 goes after an existing table
			// of contents: for example, with the table ending at 300, a paragraph ending at 301
			// gives 301, and one ending at 320 gives 300.
			if (isSet && (elementName.equals(DissertationAttribute.dissertationElementChn[0])
					|| elementName.equals(DissertationAttribute.dissertationElementChn[1]))) {
				offset = 0;

				TableOfContent tc = doc.getTableOfContent();
				String text = tc.getRange().getText();
				// 存在目录时，插入到目录之后
				if (text.length() > 0 && elementName.equals(DissertationAttribute.dissertationElementChn[1])) {
					tc.setFormat(0);
					long endOffset = tc.getRange().getEndOffset();
					long end = doc.getRange(endOffset).getParagraphs().get(0).getEndOffset();
					if (end - endOffset > 1) {
						offset = endOffset;
					} else if (end - endOffset == 1) {
						offset = end;
					}

				}

			} else if (isSet && isBody && elementList != null && elementList.size() > 0) {
				// 正文插入到前置要素内容之后
				int size = elementList.size();
				for (int i = 0; i < size;i++ ) {
					DissertationElement ode = elementList.get(i);
					if (ode != null) {
						if (DissertationAttribute.dissertationElementChn[1].equals(ode.getElement())) {

							int endIndex = ode.getParaEndIndex();
							if (endIndex > 0) {
								offset = doc.getParagraphs().get(endIndex).getEndOffset() - 1;
								this.insertText(doc, offset, "\n", false);
							}

						}
					}
				}


			}
			// For a non-body element at offset 500, "\n\n" fills 500..501, the value goes at 502
			// and the title at 501, giving a title line followed by a value line. The body gets
			// one newline and its value at 501.
			if (!isBody) {
				this.insertText(doc, offset, "\n", false);
			}
			// 插入核心要素内容
			this.insertText(doc, offset, "\n", false);

			if (value.length() > 0) {
				this.insertText(doc, offset + (isBody ? 1 : 2), value, false);
				doc.refresh();
			} else {
				this.insertText(doc, offset + (isBody ? 1 : 2), "\n", false);
				doc.refresh();
			}

			// 非正文时插入要素标题
			if (!isBody) {

				// 插入核心要素标题
				this.insertText(doc, offset + 1, elementName, true);

				doc.refresh();
				Paragraph pa = doc.getRange(offset + 1).getParagraphs().get(0);
				// 将核心要素标题，都设置为标题1
				pa.getRange().setStyle("标题 1");
				FontAttribute fontAttr = pa.getRange().getFontAttribute();
				// != compares Color references, so black is set unless the returned object is the
				// Color.black instance itself.
				if (fontAttr.getFontForegroundColor() != Color.black) {
					fontAttr.setFontForegroundColor(Color.black);
				}
				if (fontAttr.getFontSize() != 16) {
					fontAttr.setFontSize(16);
				}
				pa.getRange().setFontAttribute(fontAttr);
				doc.refresh();
			}


			String content = doc.getRange(offset + 1, offset + 1 + elementName.length()).getText();
			System.out.println(elementName + ";  =" + content);

			this.setElementFormat(doc, elementName, value, offset + 1);
			doc.refresh();
			// Element 0 gets a break after the title, the value and 3 inserted characters; for
			// example, a 2-character title and a 100-character value give offset+105.
			if (elementName.equals(DissertationAttribute.dissertationElementChn[0])) {
				offset = offset + elementName.length() + value.length() + 3;
				doc.insertBreak(offset, 0);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 *
	 * isInTable:(判断段落是否在表格). <br/>
	 *
	 * @param doc
	 * @param para
	 * @return
	 */
	private boolean isInTable(Document doc, Paragraph para) {
		// A null paragraph counts as outside any table.
		if (para == null) {
			return false;
		}
		return isInTable(doc, para.getStartoffset());
	}

	/**
	 *
	 * isInTable:(判断位置是否在表格). <br/>
	 *
	 * @param doc
	 * @param paraStart
	 * @return
	 */
	private boolean isInTable(Document doc, long paraStart) {
		// Tables are half-open ranges: for a table spanning 40..80, offset 40 is inside and 80 is
		// not.
		if (doc == null) {
			return false;
		}
		int count = doc.getTablesCount();

		Tables tables = doc.getTables();
		for (int i = 0; i < count; i++) {
			Table table = tables.getTable(i);
			long tStart = table.getStartOffset();
			long tEnd = table.getEndOffset();
			if (paraStart >= tStart && paraStart < tEnd) {
				return true;
			}
		}

		return false;
	}

	/**
	 *
	 * setElementFormat:(描述核心信息内容体格式及样式). <br/>
	 *
	 * @param doc
	 * @param elementName
	 * @param value
	 * @param titleParaOffset
	 */
	private void setElementFormat(Document doc, String elementName, String value, long titleParaOffset) {
		// Sets fonts for the inserted element and then assigns heading levels to the following
		// paragraphs from their numbering, until the characters scanned exceed value's length.
		// Exceptions are only printed.
		try {
			int count = doc.getParagraphs().getCount();
			System.out.println(elementName + ": " + count);

			// Element 5: bold 12-point title, then 10.5-point content over value's length, or 1
			// character when value is empty.
			if (elementName.equals(DissertationAttribute.dissertationElementChn[5])) {
				Paragraph para = doc.getRange(titleParaOffset).getParagraphs().get(0);
				FontAttribute fontAttr = para.getRange().getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				fontAttr.setFontSize(12);
				fontAttr.setBold(true);
				para.getRange().setFontAttribute(fontAttr);

				TextRange range = null;
				Paragraph cpara = doc.getRange(para.getEndOffset() + 1).getParagraphs().get(0);
				long contentOffset = cpara.getStartoffset();
				if (value.length() == 0) {
					range = doc.getRange(contentOffset, contentOffset + 1);
				} else {
					range = doc.getRange(contentOffset, contentOffset + value.length());
				}
				System.out.println(elementName + ": " + contentOffset + ": " + (contentOffset + value.length()));
				FontAttribute conFontAttr = range.getFontAttribute();
				conFontAttr.setAsianFontFamily("宋体");
				conFontAttr.setFontFamily("Times New Roman");
				conFontAttr.setFontSize(10.5);
				range.setFontAttribute(conFontAttr);

			} else if(elementName.equals(DissertationAttribute.dissertationElementChn[4])) {
				Paragraph titlePara = doc.getRange(titleParaOffset).getParagraphs().get(0);
				long offset = titlePara.getEndOffset() + 1;

				Paragraph para = doc.getRange(offset).getParagraphs().get(0);
				long length = 0;
				while (para != null) {
					String text = para.getRange().getText();
					length += text.length();
					if (length > value.length()) {
						System.out.println("-------------------------------------");
						break;
					}
					offset = para.getEndOffset();
					para = doc.getRange(offset).getParagraphs().get(0);

				}

			} else if(elementName.equals(DissertationAttribute.dissertationElementChn[0])) {
				Paragraphs paras = doc.getParagraphs();
				int length = 0;
				// 摘要
				Paragraph titlePara = doc.getRange(titleParaOffset).getParagraphs().get(0);
				int titieParaIndex = titlePara.getIndex();


				for (int i = titieParaIndex + 1; i < paras.getCount(); i++) {
					System.out.println("i=" + i);
					Paragraph para =  paras.get(i);

					String text = para.getRange().getText();
					length += text.length();
					if(text.startsWith("关键词")) {
						System.out.println("关键词内容[" + i + "]：" + doc.getRange(para.getStartoffset(), para.getStartoffset() + 4).getText());

						TextRange range = doc.getRange(para.getStartoffset(), para.getStartoffset() + 4);
						FontAttribute conFontAttr = range.getFontAttribute();
						conFontAttr.setAsianFontFamily("黑体");
						conFontAttr.setFontFamily("Times New Roman");
						conFontAttr.setFontSize(12);
						conFontAttr.setBold(true);
						range.setFontAttribute(conFontAttr);

						break;
					}
					if(value.length() > 0) {
						para.getRange().setStyle("正文");
					}
					if (length > value.length()) {
						System.out.println("-------------------------------------");
						break;
					}
					System.out.println("摘要段落内容[" + i + "]：" + text);

				}
			} else {
				doc.refresh();
				Paragraphs paras = doc.getParagraphs();
				Paragraph para = doc.getRange(titleParaOffset).getParagraphs().get(0);
				if (!elementName.equals(DissertationAttribute.dissertationElementChn[2])) {
					FontAttribute fontAttr = para.getRange().getFontAttribute();
					fontAttr.setAsianFontFamily("黑体");
					fontAttr.setFontFamily("Times New Roman");
					fontAttr.setFontSize(16);
					para.getRange().setFontAttribute(fontAttr);

				}
				int length = 0;
				if (value.length() > 0) {

					// 设置正文样式展示
					String paraText = para.getText();
					paraText = paraText.replaceAll("\n", "");
					paraText = paraText.replaceAll("\r", "");

					boolean isElement = (DissertationAttribute.dissertationElementChn[0].equals(paraText)
							|| DissertationAttribute.dissertationElementChn[1].equals(paraText)
							|| DissertationAttribute.dissertationElementChn[3].equals(paraText)
							|| DissertationAttribute.dissertationElementChn[4].equals(paraText)
							|| DissertationAttribute.dissertationElementChn[5].equals(paraText));

					// For the body, formatting starts at the given paragraph itself unless its
					// text is an element name, in which case it starts after it.
					long endOffset = (elementName.equals(DissertationAttribute.dissertationElementChn[2]) && !isElement ) ? para.getStartoffset() : para.getEndOffset();

					para = doc.getRange(endOffset).getParagraphs().get(0);
					while (endOffset > 0 && para != null) {
						String text = para.getRange().getText();
						length += text.length();
						FontAttribute fontAttr = para.getRange().getFontAttribute();
						fontAttr.setAsianFontFamily("宋体");
						fontAttr.setFontFamily("Times New Roman");
						fontAttr.setFontSize(12);
						para.getRange().setStyle("正文");
						try {
							para.getRange().setFontAttribute(fontAttr);
						} catch (Exception e) {
							System.out.println("...");
						}

						if (length > value.length()) {
							System.out.println("-------------------------------------");
							break;
						}
						endOffset = para.getEndOffset();
						para = doc.getRange(endOffset).getParagraphs().get(0);

					}
				}
			}

			doc.getParagraphs();
			int length = 0;
			// 按编号格式为后续段落设置标题级别
			TableOfContent toc = doc.getTableOfContent();
			long tocStart = -1;
			long tocEnd = -1;
			if (toc != null) {
				String tocText = toc.getRange().getText();
				if (tocText.length() > 0) {
					tocStart = toc.getRange().getStartOffset();
					tocEnd = toc.getRange().getEndOffset();
				}
			}
			Paragraph titlePara = doc.getRange(titleParaOffset).getParagraphs().get(0);
			while (titlePara != null) {
				String text = titlePara.getRange().getText();
				length += text.length();

				String paraContent = text.replaceAll(" ", "");
				paraContent = paraContent.replaceAll("\n", "");
				paraContent = paraContent.replaceAll("\r", "");
				paraContent = paraContent.replaceAll("\t", "");
				String regexL = "^[\u3000*|\\s*]*";  //去除前面的全半角空格
				String regexR = " [\u3000*|\\s*]* $";   // 去除后面的全半角空格
				paraContent = paraContent.replaceAll(regexL,"").replaceAll(regexR,"");
				String reg = "\\d+\\.\\d+";
				String reg1 = "\\d+\\.\\d\\.\\d+";
				String reg7 = "\\d+\\.\\d\\.\\d\\.\\d+";
				String reg2 = "第(\\d*|[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]*)章+";
				String reg3 = "[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\、+";
				String reg4 = "\\([\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\)+";
				String reg5 = "\\（[\\u4e00-\\u9fa5\\u767e\\u5343\\u96f6]\\）+";
				String reg6 = "\\d+\\、+";

				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(paraContent);
				// "n.n" numbering gives "标题 2" for cleaned text longer than 4 characters.
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if (paraContent.length() > 4) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 2");
							}
						}

					}
				}

				pattern = Pattern.compile(reg1);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(paraContent.length() > 4) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 3");
							}
						}
					}
				}

				pattern = Pattern.compile(reg6);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(paraContent.length() > 4) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 3");
							}
						}
					}
				}

				// A "第…章" prefix gives "标题 1" only when the raw text is under 40 characters and
				// the cleaned text is longer than 5.
				pattern = Pattern.compile(reg2);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(text.length() < 40) {
							if(paraContent.length() > 5) {
								if (! this.isInTable(doc, titlePara)) {
									titlePara.setStyle("标题 1");
								}
							}

						}
					}
				}
				pattern = Pattern.compile(reg3);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(text.length() < 40) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 1");
							}
						}

					}
				}
				pattern = Pattern.compile(reg4);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(text.length() < 40) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 2");
							}
						}


					}
				}

				pattern = Pattern.compile(reg5);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(text.length() < 40) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 2");
							}
						}
					}
				}

				pattern = Pattern.compile(reg7);
				matcher = pattern.matcher(paraContent);
				if(matcher.find()) {
					String gourp = matcher.group();
					if(paraContent.startsWith(gourp)) {
						if(text.length() < 40) {
							if (! this.isInTable(doc, titlePara)) {
								titlePara.setStyle("标题 4");
							}
						}
					}
				}


				// The scan stops once the cumulative text length exceeds value's length, so an
				// empty value checks only the first paragraph.
				if (length > value.length()) {
					System.out.println("-------------------------------------");
					break;
				}
				long endOffset = titlePara.getEndOffset();
				titlePara = doc.getRange(endOffset).getParagraphs().get(0);

			}
			doc.refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * insertElements:(插入核心要素). <br/>
	 *
	 * @param book 工作簿
	 * @param elementName 核心要素名称
	 * @param elementList 文档核心要素
	 * @param weElementList 用户自定义核心要素
	 *
	 * @return
	 */
	public boolean insertDissertationElements(Workbook book, String elementName, List<DissertationElement> elementList, List<DissertationElement> weElementList) {
		return this.insertDissertationElements(book, elementName, elementList, weElementList, false);
	}

	/**
	 *
	 * insertElements:(插入核心要素). <br/>
	 *
	 * @param book 工作簿
	 * @param elementName 核心要素名称
	 * @param elementList 文档核心要素
	 * @param weElementList 用户自定义核心要素
	 * @param isSet 是否智能插入
	 *
	 * @return
	 */
	public boolean insertDissertationElements(Workbook book, String elementName, List<DissertationElement> elementList, List<DissertationElement> weElementList, boolean isSet) {
		// The first element whose name matches and whose content is non-null is passed on; if
		// there is none, or the list is null, the element is inserted without stored content.
		try {
			if (elementList == null) {
				return this.insertDissertationElement(book, elementName, null, elementList, weElementList, isSet);
			}

			int size = elementList.size();
			// 轮询核心信息列表
			for (int i = 0; i < size; i++) {
				DissertationElement de = elementList.get(i);
				String content = de.getContent();
				if (content == null || ! de.getElement().equals(elementName)) {
					continue;
				}
				if (content == null) {
					return this.insertDissertationElement(book, elementName, null, elementList, weElementList, isSet);
				}
				return this.insertDissertationElement(book, elementName, de, elementList, weElementList, isSet);

			}
			return this.insertDissertationElement(book, elementName, null, elementList, weElementList, isSet);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;



	}

	/**
	 *
	 * insertPageNumber:(插入页码). <br/>
	 *
	 * @param doc
	 */
	public void insertPageNumber(Document doc) {
		// Restarts numbering at 1 in section 0 and in the section right after the one containing
		// the table of contents; every other section continues. The caret is saved and restored
		// around the changes.
		long offset = doc.getOffset();
		int secCount = doc.getSectionCount();
		System.out.println("章节数：" + secCount);


		long tocStart = -1;
		long tocEnd = -1;
		TableOfContent toc = doc.getTableOfContent();
		if (toc != null) {
			String tocText = toc.getRange().getText();
			if (tocText.length() > 0) {
				tocStart = toc.getRange().getStartOffset();
				tocEnd = toc.getRange().getEndOffset();
			}
		}

		System.out.println("目录位置：" + tocStart + ";  " + tocEnd);

		int tocSection = -1;
		for(int i = 0; i < secCount; i++) {
			Section section = doc.getSection(i);
			PageNumbers pageNumbers = section.getPageNumbers();

			System.out.println("章节开始位置：" + section.getBaseText().getStartOffset());

			// The table-of-contents start must lie strictly inside a section's range; a table in
			// section 0 leaves tocSection at 0, and no later restart happens.
			if(tocStart > section.getBaseText().getStartOffset() && tocStart < section.getBaseText().getEndOffset()) {
				tocSection = i;
			}

			// 首节及目录后一节从 1 重新编号，其余续接前一节
			if(i == 0 || (tocSection > 0 && tocSection + 1 == i)) {
				pageNumbers.setStartingNumber(1);
				pageNumbers.setContinueSection(false);
			} else {
				pageNumbers.setContinueSection(true);
			}
			// 设置页码格式
			if(tocSection != -1 && i > tocSection) {
				pageNumbers.setPageNumberFormat(1);
			} else {
				pageNumbers.setPageNumberFormat(4);
			}

			if (i == 0) {

				// 首节添加页码
				pageNumbers.addPageNumber(1,1,true);

			}
		}
		doc.setOffset(offset);
	}

	/**
	 *
	 * setCaptionLabel:(设置图题). <br/>
	 *
	 * @param doc
	 */
	public void setCaptionLabel(Document doc) {
		Workbook book = doc.getWorkbook();

		// 遍历形状
		Shapes shapes = book.getActiveShapes();
		Shape[] allShapes = shapes.getAllShapes();
		for (int i = 0; i < allShapes.length; i++) {
			if (allShapes[i].isPicture()) {
			}
		}

		doc.getCaptionLabels();

	}

	/**
	 *
	 * updateTableOfContent:(更新目录). <br/>
	 *
	 * @param doc
	 */
	public void updateTableOfContent(Document doc) {
		// Null documents are ignored; otherwise the table of contents is refreshed in place.
		if (doc == null) {
			return;
		}

		doc.updateToc(true);

		return;
	}
	/**
	 *
	 * setDocFormat:(设置文档格式（页边距、样式））. <br/>
	 *
	 * @param doc
	 */
	public void setDocFormat(Document doc) {
		// Margins are raised first and styles applied second.
		this.pageSetup(doc);
		this.setDocStyles(doc);

	}

	/**
	 *
	 * pageSetup:(页面设置). <br/>
	 *
	 * @param doc
	 * @return
	 */
	public boolean pageSetup(Document doc) {
		// Raises each margin to its minimum (top and bottom 70.875, left and right 56.7, header
		// and footer 42.525) and keeps larger values. For example, a top margin of 50 becomes
		// 70.875 and the method returns true; if all margins are already large enough it returns
		// false and writes nothing.
		if (doc == null) {
			return false;
		}
		WpPageSetup pageSetup = doc.getPageSetup();
		float topMargin = pageSetup.getPageTopMargin();
		// 判断页面上边距
		if (topMargin < 70.875) {
			pageSetup.setPageTopMargin(70.875);
		}
		// 判断下边距
		float bottomMargin = pageSetup.getPageBottomMargin();
		if (bottomMargin < 70.875) {
			pageSetup.setPageBottomMargin(70.875);
		}
		// 判断左边距
		float leftMargin = pageSetup.getPageLeftMargin();
		if (leftMargin < 56.7) {
			pageSetup.setPageLeftMargin(56.7);
		}
		// 判断右边距
		float rightMargin = pageSetup.getPageRightMargin();
		if (rightMargin < 56.7) {
			pageSetup.setPageRightMargin(56.7);
		}

		// 判断页眉边距
		double headerMargin = pageSetup.getHeaderPosition();
		if (headerMargin < 42.525) {
			pageSetup.setHeaderPosition(42.525);
		}
		// 判断页脚边距
		double footerMargin = pageSetup.getFooterPosition();
		if (footerMargin < 42.525) {
			pageSetup.setFooterPosition(42.525);
		}

		if (footerMargin < 42.525 || headerMargin < 42.525 || rightMargin < 56.7 || leftMargin < 56.7 || bottomMargin < 70.875 || topMargin < 70.875) {
			doc.setPageSetup(pageSetup);
			return true;
		}
		return false;

	}

	/**
	 *
	 * setDocStyles:(设置文档样式). <br/>
	 *
	 * @param doc
	 */
	public boolean setDocStyles(Document doc) {
		// Style names are compared with spaces removed, so "标题 1" matches "标题1". Fixed fonts and
		// indents are set for each matching style, and the method always returns false.
		if (doc == null) {
			return false;
		}
		Styles styles = doc.getStyles();
		// 获取所有样式
		Style[] sls = styles.getAllStyles();
		for (int i = 0; i < sls.length; i++) {
			String name = sls[i].getName();

			name = name.replaceAll(" ", "");
			// 目录1
			if(name.equals("目录1")) {
				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				// 12号
				fontAttr.setFontSize(12);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				// 取消首行缩进
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}
			// 目录2 3 4【字号12，中文字体宋体，西文字体Times New Roman】
			if(name.equals("目录2") || name.equals("目录3") || name.equals("目录4")) {
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("宋体");
				fontAttr.setFontFamily("Times New Roman");
				// 12号
				fontAttr.setFontSize(12);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				// 取消首行缩进
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");

			}
			// 标题1（中文字体：黑体，字号：三号，西文字体：Times new Roman）段落：居中展示
			if (name.equals("标题1")) {


				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				// 16号
				fontAttr.setFontSize(16);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				paraAttr.setAlignment(1);
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}
			// 标题2（黑体，15）
			if (name.equals("标题2")) {
				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				// 15号
				fontAttr.setFontSize(15);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				// 取消首行缩进
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}

			// 标题3（黑体，14）
			if (name.equals("标题3")) {
				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				// 14号
				fontAttr.setFontSize(14);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				// 取消首行缩进
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}

			// 标题4（黑体，12）
			if (name.equals("标题4")) {
				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("黑体");
				fontAttr.setFontFamily("Times New Roman");
				// 12号
				fontAttr.setFontSize(12);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				// 取消首行缩进
				paraAttr.setFirstLineIndentOfChar(0);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}

			// 正文（中文字体：宋体，字号：小四，西文字体：Times new Roman；首行缩进2字符）
			if (name.equals("正文")) {
				// 字体样式（中文字体、西文字体、字号）
				FontAttribute fontAttr = sls[i].getFontAttribute();
				fontAttr.setAsianFontFamily("宋体");
				fontAttr.setFontFamily("Times New Roman");
				// 12号
				fontAttr.setFontSize(12);
				sls[i].setFontAttribute(fontAttr);
				// 段落样式
				ParagraphAttribute paraAttr = sls[i].getParagraphAttribute();
				paraAttr.setFirstLineIndentOfChar(2);
				sls[i].setParagraphAttribute(paraAttr);
				System.out.println(name + "--------------------------------");
			}

		}

		return false;
	}

	/**
	 *
	 * checkCoverPage:(检测封面页并清除). <br/>
	 *
	 * @param doc
	 * @param elementList
	 */
	public void checkCoverPage(Document doc, List<DissertationElement> elementList) {
		// An explicit cover page is removed on its own. Otherwise every paragraph before the
		// earliest element is deleted: for example, an earliest index of 3 deletes paragraphs
		// 0..2.
		if (doc.hasCoverPage()) {
			doc.removeCoverPage();
			return;
		}
		int size = elementList.size();
		int paraStartIndex = -1;
		boolean hasStart = false;
		boolean hasEnd = false;
		for (int i = 0; i < size; i++) {
			DissertationElement de = elementList.get(i);
			if (de != null) {
				int paraIndex = de.getParaIndex();

				if (paraStartIndex > paraIndex || paraStartIndex == -1) {
					// 找到最前边的要素段落，之前的段落视为封面
					paraStartIndex = paraIndex;
				}
			}
		}

		if (paraStartIndex > 0) {
			doc.getRange(0, doc.getParagraphs().get(paraStartIndex - 1).getEndOffset()).delete();
			doc.refresh();
		}
		return;
	}

	/**
	 *
	 * setTableFormat:(设置文中正文中的表格样式). <br/>
	 *
	 * @param doc
	 */
	public void setTableFormat(Document doc) {
		// Every table gets "正文" style, a 10.5-point font with no first-line indent, 1.5-wide lines
		// on border indices 0 to 3 and 0.5-wide lines on indices 4 and 5.
		Tables tables = doc.getTables();
		int count = tables.getCount();

		for (int i = 0; i < count; i++) {
			Table table = tables.getTable(i);
			// 样式（正文）
			table.getRange().setStyle("正文");
			// 字体样式（中文字体、西文字体、字号）
			FontAttribute fontAttr = table.getRange().getFontAttribute();
			fontAttr.setAsianFontFamily("宋体");
			fontAttr.setFontFamily("Times New Roman");
			// 五号
			fontAttr.setFontSize(10.5d);
			table.getRange().setFontAttribute(fontAttr);
			// 段落样式
			ParagraphAttribute paraAttr = table.getRange().getParagraphAttribute();
			// 取消首行缩进
			paraAttr.setFirstLineIndent(0);
			table.getRange().setParagraphAttribute(paraAttr);

			TableAttribute tableAttr = table.getTableAttribute();
			// 边框类型
			BorderAttribute borderAttr = tableAttr.getBorderAttribute();
			borderAttr.setBorderType(3);
			borderAttr.setBorderLineType(1, 0);
			borderAttr.setBorderLineType(0, 0);
			borderAttr.setBorderLineType(2, 0);
			borderAttr.setBorderLineType(3, 0);

			borderAttr.setBorderLineType(4, 0);
			borderAttr.setBorderLineType(5, 0);

			borderAttr.setBorderLineWidth(1, (float) 1.5);
			borderAttr.setBorderLineWidth(0, (float) 1.5);
			borderAttr.setBorderLineWidth(2, (float) 1.5);
			borderAttr.setBorderLineWidth(3, (float) 1.5);

			borderAttr.setBorderLineWidth(4, (float) 0.5);
			borderAttr.setBorderLineWidth(5, (float) 0.5);
			borderAttr.setApplyType(3);
			tableAttr.setBorderAttribute(borderAttr);


			table.setTableAttribute(tableAttr);
		}

	}

	/**
	 * Returns the content of the first list entry named elementName, only when that name is one of
	 * the known element names; otherwise returns "". Null content is returned as "".
	 */
	public String getElementContent(Document doc, String elementName,  List<DissertationElement> elementList) {
		if (elementList == null) {
			return "";
		}

		for (int i = 0; i < DissertationAttribute.dissertationElementChn.length; i++) {
			if (elementName.equals(DissertationAttribute.dissertationElementChn[i])) {
				for(int j= 0; j < elementList.size(); j++) {
					DissertationElement de = elementList.get(j);
					// 查找对核心要素的内容
					if ( de != null && de.getElement().equals(DissertationAttribute.dissertationElementChn[i])) {
						return de.getContent() == null ? "" : de.getContent();
					}

				}
			}
		}

		return "";

	}

	/**
	 *
	 * setElementContent:(描述对某核心要素部分内容赋值). <br/>
	 *
	 * @param elementName
	 * @param value
	 * @param elementList
	 * @return
	 */
	public List<DissertationElement> setElementContent(String elementName,  String value, List<DissertationElement> elementList) {
		// A null list is first filled with one empty placeholder (index -1) per known name. The
		// first entry with the name gets value; if none has it, a new entry is appended. Returns
		// that list, which may be a new one.
		if (elementList == null) {
			elementList = new ArrayList<DissertationElement>();
			for (int i = 0; i < DissertationAttribute.dissertationElementChn.length; i++) {
				DissertationElement de = new DissertationElement(-1,
						DissertationAttribute.dissertationElementChn[i], -1, "");
				elementList.add(de);
			}
		}
		boolean setted = false;
		for(int j= 0; j < elementList.size(); j++) {
			DissertationElement de = elementList.get(j);
			// 查找对核心要素的内容
			if ( de.getElement().equals(elementName)) {
				setted = true;
				de.setContent(value);
				break;
			}
		}

		if (! setted) {
			DissertationElement de = new DissertationElement(-1,
					elementName, -1, value);
			elementList.add(de);
		}
		return elementList;
	}

	/**
	 *
	 * insertText:(插入文本). <br/>
	 *
	 * @param doc
	 * @param offset
	 * @param value
	 * @param isElement
	 * @return
	 */
	private long insertText(Document doc, long offset, String value, boolean isElement) {
		// Returns the offset actually used. Titles go before a table and other text after it: for
		// example, with a table spanning 40..80 and offset 60, a title goes to 39 and a value to
		// 80.
		if (this.isInTable(doc, offset)) {
			Table table = doc.getTables().getTable(offset);
			// 要素标题插入到表格最前边，正文内容插入到表格最后边
			if(isElement) {

				// A table at offset 0 keeps getting newlines inserted at the front until offset 0
				// is no longer inside it.
				if(table.getStartOffset() == 0) {
					doc.getRange(0).insertText("\n");
					offset = 0;
					// 检测是否还在 表格中
					while (this.isInTable(doc, offset)) {
						doc.getRange(0).insertTextBefore("\n");
					}
				} else {
					offset = table.getStartOffset() - 1;
				}
			} else {
				offset = table.getEndOffset();

			}
		}
		doc.getRange(offset).insertText(value);

		return offset;
	}

	/**
	 *
	 * getDocumentTitle:(获取文档标题). <br/>
	 *
	 * @return
	 */
	public String getDocumentTitle(Document doc) {
		// 第一段为标题样式时作为文档标题
		Paragraph para = doc.getParagraphs().getParagraph(0);
		// Returns the first paragraph's text when its style name starts with "标题", and otherwise
		// null.
		if (para != null && para.getStyle().getName().startsWith("标题")) {
			return para.getText();
		}

		return null;
	}

	/**
	 * Right-aligns the "发文单位" block and the "印发日期" line against each other. A two-line block first
	 * gets its narrower line widened to the wider fit width.
	 */
	public void setSignOff(Document doc) {
		BookMarks bks = doc.getBookmarks();
		// 发文单位
		BookMark sendOrg = bks.get("发文单位");
		if (sendOrg != null) {
			TextRange range = sendOrg.getRange();
			long start = range.getStartOffset();
			long end = range.getEndOffset();
			range.getFitTextWidthOfChar();
			String signOffText = range.getText();
			int breakIndex = signOffText.indexOf("\n");
			System.out.println("signOffText:" + signOffText);
			float signOffChar = 0;
		    if (breakIndex != -1) {
		    	TextRange range1 = doc.getRange(start, start + breakIndex);
		    	TextRange range2 = doc.getRange(start + breakIndex + 1, end);
		    	float range1char = range1.getFitTextWidthOfChar();
		    	float range2char = range2.getFitTextWidthOfChar();
		    	if (range1char > range2char) {
		    		range2.setFitTextWidthOfChar(range1char);
		    		signOffChar = range1char;
		    	} else {
		    		range1.setFitTextWidthOfChar(range2char);
		    		signOffChar = range2char;
		    	}
		    } else {
		    	signOffChar = range.getFitTextWidthOfChar();
		    }

		    // 印发日期
		    BookMark printSendDate = bks.get("印发日期");
		    if (printSendDate != null) {
		    	TextRange dateRange = printSendDate.getRange();
		    	float dateChar = dateRange.getFitTextWidthOfChar();
		    	// The wider of the two gets indent 2 and the narrower is offset by the difference.
		    	// For example, a 10-wide block and an 8-wide date both get indent 2, while a
		    	// 6-wide block and an 8-wide date give the date 2 and the block 6.
		    	if (signOffChar > dateChar) {
		    		ParagraphAttribute siginparaAttr = range.getParagraphAttribute();
		    		siginparaAttr.setAlignment(2);
		    		siginparaAttr.setRightIndentOfChar(2);
		    		range.setParagraphAttribute(siginparaAttr, true);

		    		ParagraphAttribute dateParaAttr = dateRange.getParagraphAttribute();
		    		dateParaAttr.setAlignment(2);
		    		dateParaAttr.setRightIndentOfChar(signOffChar - dateChar);
		    		dateRange.setParagraphAttribute(dateParaAttr, true);

		    	} else {
		    		ParagraphAttribute dateParaAttr = dateRange.getParagraphAttribute();
		    		dateParaAttr.setAlignment(2);
		    		dateParaAttr.setRightIndentOfChar(2);
		    		dateRange.setParagraphAttribute(dateParaAttr, true);

		    		ParagraphAttribute siginparaAttr = range.getParagraphAttribute();
		    		siginparaAttr.setAlignment(2);
		    		siginparaAttr.setRightIndentOfChar(dateChar - signOffChar + 4);
		    		range.setParagraphAttribute(siginparaAttr, true);
		    	}


		    }


		}




	}

	/**
	 * Finds the date value picked from the text, matches it against a paragraph from the end
	 * backwards (never paragraph 0), then right-aligns that paragraph and the one before it as
	 * date and signature.
	 */
	public void applyOfficialDocumentFormat(Document doc) {

		DocumentElementUtil deu = new DocumentElementUtil();
		deu.pickList(doc.getText());
		List<Map> list = deu.getElementValueList();
		if (list == null || list.isEmpty())
			return;

		for (Map<String, String> map : list) {
			if (map.get("label").equals("成文日期")) {
				// 署名和成文日期段落居右
				Paragraph[] ps = doc.getParagraphs().getAllParagraphs();
				for (int i = ps.length - 1; i > 0; i--) {
					if (map.get("value").equals(ps[i].getText().trim())) {
						Paragraph yfjgPH = ps[i - 1];//签名段
						Paragraph cwrqPH = ps[i];//日期段

						ParagraphAttribute yfjgPA = yfjgPH.getParagraphAttribute();
						ParagraphAttribute cwrqPA = cwrqPH.getParagraphAttribute();

						//设置为右对齐
						yfjgPA.setAlignment(2);
						cwrqPA.setAlignment(2);

						//计算居右偏移
						//中文占2个字符
						float dateLen = (float) (cwrqPH.getText().trim().replace("年", "").replace("月", "").replace("日",
								"").length() / 2.0) + 3 + 1.5f;
						float govLen = (float) (yfjgPH.getText().trim().length() * 1.0);


						if (govLen > dateLen) {//落款机关长度大于日期长度
							float length2 = (float) ((govLen - dateLen) / 2.0);//前偏移
							yfjgPA.setRightIndentOfChar(2.0f);
							yfjgPH.setParagraphAttribute(yfjgPA);

							cwrqPA.setRightIndentOfChar(2.0f + length2);
							cwrqPH.setParagraphAttribute(cwrqPA);
						} else {
							// When the signature is not longer, length2 = 10 + (date length - 10)
							// / 2. For example, a 12-character date gives 11, so the date gets
							// indent 2 and a 6-character signature gets 7.
							float length2 = (float) (10 + (cwrqPH.getText().length() - 10f) / 2.0);
							cwrqPA.setRightIndentOfChar(2.0f);
							cwrqPH.setParagraphAttribute(cwrqPA);

							yfjgPA.setRightIndentOfChar((2.0f + length2) - yfjgPH.getText().length());
							yfjgPH.setParagraphAttribute(yfjgPA);
						}

						//判断是否缺失空行
						int missingBlankLineNums = doc.getRange(yfjgPH.getStartoffset() - 4, yfjgPH.getStartoffset()).getText().trim().length();
						while (missingBlankLineNums > 0){
							doc.getRange(yfjgPH.getStartoffset()).insertText("\n");
							missingBlankLineNums--;
						}
						break;
					}
				}
			}
		}
	}
}
