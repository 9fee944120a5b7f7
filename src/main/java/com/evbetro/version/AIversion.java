/*
 * Int version codes used as switch labels in AIFunctions.getFunctions, plus a version string.
 */
package com.evbetro.version;

public class AIversion {
	private static int CURRENT_VERSION = 0;
	public static final int AI_ASSISTANT = 1;
	public static final int DISSERTATION_ASSISTANT_VERSION = 2;
	public static final int OFFICAL_DOC_ASSISTANT_VERSION = 3;
	public static final int KAIYI_VERSION = 4;
	public static final int JILIN_UNIVERSITY_VERSION = 5;
	public static final int OFFICE_NORMAL_VERSION = 6;
	public static final int CHECKWORD_LOGINSHENJIAO_VERSION = 7;
	public static final int CHECKWORD_OFFICEREVIEW_VERSION = 8;
	public static final int YOZO_AI_VERSION = 9;

	/**
	 * Not final, so any code can replace it at runtime.
	 */
	public static String AICURRENT_VERSION = "9.0.1.1";
}
