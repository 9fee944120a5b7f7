/*
 * Holds command strings: KEY names the field that carries a command, and each other constant is
 * one command value placed under it.
 */
package com.evbetro.java.web.api.office.draft;

public class CommandType {
	/**
	 * 命令标识（key）
	 */
	public static final String KEY = "commandType";

	/** 创建新稿件命令（value）</br>创建新稿件*/
	public static final String WEB_NEW = "web_new";
	/** 打开稿件命令（value）</br>打开稿件*/
	public static final String WEB_OPEN_DRAFT = "web_open_draft";
	/** 打开模板命令（value）</br>打开模板*/
	public static final String WEB_OPEN_TEMPLATE = "web_open_template";

	/**
	 * 本地打开稿件命令（value）
	 */
	public static final String WEB_NATIVE_OPEN = "web_native_open";
}
