/*
 * Defines draft status constants whose values are the Chinese labels themselves, so any check
 * against a status must use this exact text.
 */
package com.evbetro.java.web.api.office.draft;

/**
 * Only static strings live here; editing a value changes what text equals that status, while the
 * Java constant name stays the same.
 */
public class DraftStatus {

	/**
	 * 借阅稿
	 */
	public static final String LOAN_DRAFT = "借阅稿";

	/**
	 * 主稿
	 */
	public static final String COOPERATION_MAIN = "主稿";

	/**
	 * 分稿
	 */
	public static final String COOPERATION_SUB = "分稿";

	/**
	 * 代拟稿
	 */
	public static final String BEGIN_DRAFT_INSTEAD = "代拟稿";

	/**
	 * 初始稿
	 */
	public static final String BEGIN_DRAFT = "初始稿";

	/**
	 * 修改稿
	 */
	public static final String MODIFY_DRAFT = "修改稿";

	/**
	 * 审核稿
	 */
	public static final String CHECK_DRAFT = "审核稿";

	/**
	 * 终稿
	 */
	public static final String FINAL_DRAFT = "终稿";

	/**
	 * 发文终稿
	 */
	public static final String FINAL_DRAFT_DOC = "发文终稿";

	/**
	 * 讲话终稿
	 */
	public static final String FINAL_DRAFT_TALK = "讲话终稿";

	/**
	 * 新闻稿
	 */
	public static final String FINAL_NEWS_DOC = "新闻稿";

	/**
	 * 录音整理稿
	 */
	public static final String FINAL_RECORD_DOC = "录音整理稿";

}
