/*
 * Builds a tree of AI menu entries, each with a module letter, display name, icon path, action
 * class name and action index, where title entries group child entries. getFunctions selects the
 * top-level entries for a version code from AIversion, and getText serializes an entry and its
 * children depth-first into comma-separated lines. The indices written by getText come from a
 * per-thread counter rather than from actionIndex, so a caller must set a starting Integer on
 * geThreadLocal() before serializing. The YOZO_AI_VERSION branch assigns attributes to shared enum
 * constants, and those values stay set for later output.
 */
package com.evbetro.version;

public enum AIFunctions {


	/**
	 * 极简Ai版-标题区：起草（这里是专属子节点）
	 */
	//两个子节点“DHL”，用于分组
	YOZO_AI_SCREEN_OCR("b", "屏幕截图", "", "com.evbetro.ocr.OCRWithoutPaneAction", 1),
	YOZO_AI_SCREEN_HIDE_OCR("b", "截图时隐藏当前窗口", "", "com.evbetro.ocr.OCRWithoutPaneAction", 2),
	/**
	 * With an empty name and image, a null action class and index -1, getText writes just
	 * "app=b,,\n" and leaves the counter unchanged.
	 */
	YOZO_AI_SEPARATOR("b", "", "", null, -1), // 分割线1
	YOZO_AI_UPLOAD_PICTURES_OCR("b", "上传图片", "", "com.evbetro.ocr.OCRWithoutPaneAction", 3),
	//OCR识别
	YOZO_AI_OCR("b", "截图取字", "img/smartOCR.svg", "com.evbetro.ocr.OCRWithoutPaneAction", 19,
			new AIFunctions[]{
					YOZO_AI_SCREEN_OCR,
					YOZO_AI_SCREEN_HIDE_OCR,
					YOZO_AI_SEPARATOR,
					YOZO_AI_UPLOAD_PICTURES_OCR,
			}),
	//语音输入
	YOZO_AI_VOICE_INPUT("b", "语音输入", "", "com.evbetro.intellectvoice.jietong.JietongVoiceAction", 1),
	//语音朗读
	YOZO_AI_VOICE_READ("b", "语音朗读", "", "com.evbetro.intellectvoice.ReadVoiceAction", 2),
	//语音
	//名称为语音输入
	YOZO_AI_VOICE("b", "语音输入", "img/voiceinput.svg", "", 20,
			new AIFunctions[]{
					YOZO_AI_VOICE_INPUT,
					YOZO_AI_VOICE_READ
			}),
	//文韵
	YOZO_AI_WENYUN("b", "文韵", "img/wenyun.svg", "com.evbetro.aianswer.action.AiAnswerAction", 21),


	/**
	 * 极简AI版-标题区：润色模块
	 */
	YOZO_AI_POLISH_REWRITE("b", "改写", "img/rewrite.svg", "com.evbetro.aianswer.action.AiAnswerAction", 22),
	YOZO_AI_POLISH_EXPAND_ARTICLE("b", "扩写", "img/expandArticle.svg", "com.evbetro.aianswer.action.AiAnswerAction", 23),
	YOZO_AI_POLISH_CONTINUATION("b", "续写", "img/continuation.svg", "com.evbetro.aianswer.action.AiAnswerAction", 24),
	YOZO_AI_POLISH_ABBREVIATION("b", "缩写", "img/abbreviation.svg", "com.evbetro.aianswer.action.AiAnswerAction", 25),


	/**
	 * Ai版-标题区:智能起草
	 */
	//智能写作
	YOZO_AI_DRAFT_WRITE("b", "智能写作", "img/aiWrite.svg", "com.evbetro.aianswer.action.AiAnswerAction", 26),

	/**
	 * 极简版Ai专属：提炼
	 */
	YOZO_AI_EXTRACT_OUTLINE("b", "文章大纲", "img/aiOutline.svg", "com.evbetro.aianswer.action.AiAnswerAction", 27),
	YOZO_AI_EXTRACT_ANSWER("b", "内容问答", "img/aiExtractAnswer.svg", "com.evbetro.aianswer.action.AiAnswerAction", 28),
	YOZO_AI_EXTRACT_DIGEST("b", "文章摘要", "img/aiDigest.svg", "com.evbetro.aianswer.action.AiAnswerAction", 29),
	YOZO_AI_EXTRACT_CORE_POINT("b", "核心观点", "img/aiCorePoint.svg", "com.evbetro.aianswer.action.AiAnswerAction", 30),

	//语音输入
	YOZO_AI_DRAFT_VOICE_INPUT("b", "语音输入", "img/voiceinput.svg", "com.evbetro.intellectvoice.jietong.JietongVoiceAction", 31),
	//语音朗读
	YOZO_AI_DRAFT_VOICE_READ("b", "语音朗读", "img/voiceRead.svg", "com.evbetro.intellectvoice.ReadVoiceAction", 32),

	/*
	 * Ai标题共用函数
	 */
	//校对
	CHECK_WORD("b", "智能校对", "img/smartCheck.svg", "com.evbetro.checkword.CheckWordAction", 1),
	//智能推荐
	SMART_PUSH("b", "智能推荐", "img/smartPush.svg", "com.evbetro.writepush.WritePushAction", 2),
	//摘要
	SMART_SUMMARY("b", "智能摘要", "img/smartSummary.svg", "com.evbetro.summary.SummaryAction", 3),
	//OCR识别
	SMART_OCR("b", "截图取字", "img/smartOCR.svg", "com.evbetro.ocr.OCRAction", 4),
	//智能排版
	SMART_TYPESET("b", "智能排版", "img/smartTypeset.svg", "com.evbetro.typeset.TypesetAction", 5),
	//语音输入
	SMART_VOICE("b", "语音输入", "img/voiceinput.svg", "com.evbetro.intellectvoice.VoiceAction", 6),
	//审阅和比对
	SMART_REVIEW("b", "智能审阅", "img/reviewTools.svg", "com.evbetro.review.ReviewAction", 7),
	SMART_COMPARE("b", "智能比对", "img/compare.svg", "com.evbetro.compare.CompareOnlineAction", 8),
	//智能写作
	SMART_WRITE("b", "智能写作", "img/智能写作.svg", "com.evbetro.write.WriteAction", 9),
	//拟稿和合稿
	SMART_DRAFT("b", "拟稿", "img/draft.svg", "com.evbetro.docoffical.draft.DraftOfficalAction", 10),
	SMART_MARGE("b", "合稿", "img/merge.svg", "com.evbetro.docoffical.merge.MergeFileAction", 11),
	//文献翻译
	SMART_LITERATURE("b", "文献翻译", "img/literature.svg", "com.evbetro.translate.TranslateAction", 12),
	//论文查重
	SMART_DUPLICATE("b", "论文查重", "img/duplicate.svg", "com.evbetro.duplicate.DuplicateAction", 13),

	//智能美化
	SMART_BEAUTIFY("c", "智能美化", "img/beautify.svg", "com.evbetro.beautify.BeautifyAction", 14),
	//智能助手
	SMART_ERNIEBOT("c", "智能助手", "img/erniebot.svg", "com.evbetro.aidialog.ErnieBotAction", 15),
	//智能简报
	SMART_ERNIEBOT_PPT("c", "智能简报", "img/beautify.svg", "com.evbetro.aidialog.ErnieBotAction", 19),

	//来自文件
	SMART_FROMFILE("a", "来自文件", "img/FromFile.svg", "com.evbetro.OCR2Excel.FromFile", 16),
	//来自扫描仪
	SMART_FROMSCANNER("a", "来自扫描仪", "img/FromScanner.svg", "com.evbetro.OCR2Excel.FromScanner", 17),
	//来自照相机
	SMART_FROMCAMERA("a", "照相机", "img/FromCamera.svg", "com.evbetro.OCR2Excel.FromCamera", 18),

	/**
	 * Title entries write one header line of name, first child's icon and child count, e.g.
	 * "即拍即成表,img/FromFile.svg,3\n", followed by the three child lines.
	 */
	AI_TABLE("a", "即拍即成表", new AIFunctions[]{
			SMART_FROMFILE,
			SMART_FROMSCANNER,
			SMART_FROMCAMERA
	}),

	AI_BULLETIN("c", "简报助手", new AIFunctions[]{
			SMART_BEAUTIFY,
			SMART_ERNIEBOT
	}),



	/**
	 * 极简专属一级结构——标题区
	 */


	YOZO_AI_TITLE_DRAFT_C("c", "起稿", new AIFunctions[]{
			SMART_ERNIEBOT_PPT
	}),

	//起稿
	YOZO_AI_TITLE_DRAFT("b", "起稿", new AIFunctions[]{
			YOZO_AI_DRAFT_WRITE,        // 智能写作
			SMART_PUSH,                 // 智能推荐
			YOZO_AI_OCR,
			YOZO_AI_DRAFT_VOICE_INPUT,
			YOZO_AI_DRAFT_VOICE_READ,
	}),

	//润色
	YOZO_AI_TITLE_POLISH("b", "润色", new AIFunctions[]{
			YOZO_AI_POLISH_CONTINUATION,
			YOZO_AI_POLISH_EXPAND_ARTICLE,
			YOZO_AI_POLISH_REWRITE,
			YOZO_AI_POLISH_ABBREVIATION
	}),

	//提炼
	YOZO_AI_TITLE_EXTRACT("b", "提炼", new AIFunctions[]{
			YOZO_AI_EXTRACT_DIGEST,         // 文章摘要
			YOZO_AI_EXTRACT_CORE_POINT,     // 核心观点
			YOZO_AI_EXTRACT_OUTLINE,        // 文章大纲
			YOZO_AI_EXTRACT_ANSWER,         // 内容问答
	}),

	//检查
	YOZO_AI_TITLE_EXAMINE("b", "检查", new AIFunctions[]{
			CHECK_WORD,
			SMART_COMPARE,
			SMART_REVIEW
	}),

	//排版
	YOZO_AI_TITLE_COMPOSE("b", "排版", new AIFunctions[]{
			SMART_TYPESET
	}),
	//教育
	YOZO_AI_TITLE_EDUCATION("b", "教育", new AIFunctions[]{
			SMART_LITERATURE,
			SMART_DUPLICATE
	}),
	//文韵
	YOZO_AI_TITLE_WENYUN("b", "文韵", new AIFunctions[]{
			YOZO_AI_WENYUN
	}),

	;


	private String appType;  // 模块类型 a b c d ...
	private String name;      // 函数名称
	private String img;     // 图片路径
	private String actionClass; // 运行类
	private AIFunctions[] aiFunctions; // 其子节点
	private boolean isTitle = false; // 是否为标题
	/**
	 * Written just before the $1 marker in getText; empty unless setAttribute changes it.
	 */
	private String attribute = "";
	/**
	 * getText never writes this number; any value other than -1 only switches on the counter
	 * output.
	 */
	private int actionIndex; // 动作序号，-1表示无

	/**
	 * No initial value is supplied, so get() returns null on a thread until set, and getText's
	 * unboxing of it would then throw.
	 */
	private static final ThreadLocal<Integer> threadLocal = new ThreadLocal();

	private AIFunctions(String appType, String name, String img, String actionClass, int actionIndex) {
		this.appType = appType;
		this.name = name;
		this.img = img;
		this.actionClass = actionClass;
		this.actionIndex = actionIndex;
	}

	/**
	 * For leaf entries that also own children, such as YOZO_AI_OCR and YOZO_AI_VOICE; they keep an
	 * action index and isTitle stays false.
	 */
	private AIFunctions(String appType, String name, String img, String actionClass, int actionIndex, AIFunctions[] aiFunctions) {
		this(appType, name, img, actionClass, actionIndex);
		this.aiFunctions = aiFunctions;
	}

	/**
	 * Title entries have no image or action class and index -1.
	 */
	private AIFunctions(String appType, String name, AIFunctions[] aiFunctions) {
		this.appType = appType;
		this.name = name;
		this.actionIndex = -1;
		this.aiFunctions = aiFunctions;
		this.isTitle = true;
	}

	public String getAppType() {
		return appType;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getActionClass() {
		return actionClass;
	}

	public AIFunctions[] getAiFunctions() {
		return aiFunctions;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public int getActionIndex() {
		return actionIndex;
	}

	public String getAttribute() {
		return attribute;
	}

	/**
	 * Enum constants are single shared instances, so the new attribute is seen by every later
	 * caller on any thread.
	 */
	public AIFunctions setAttribute(String attribute) {
		this.attribute = attribute;
		return this;
	}

	//其中的标题只负责显示，供参数使用
	public static AIFunctions[] getFunctions(int version) {
		// Each call builds a new array; versions 4, 5, 6 and any other unlisted code reach default
		// and return null.
		AIFunctions[] funcs = null;
		switch (version) {
			case AIversion.AI_ASSISTANT:
				funcs = new AIFunctions[]{CHECK_WORD, SMART_PUSH, SMART_SUMMARY, SMART_OCR, SMART_TYPESET, SMART_VOICE, SMART_REVIEW, SMART_COMPARE, SMART_WRITE, SMART_BEAUTIFY,
						SMART_ERNIEBOT, SMART_FROMFILE, SMART_FROMSCANNER, SMART_FROMCAMERA};
				break;
			case AIversion.DISSERTATION_ASSISTANT_VERSION:  // 论文助手
				funcs = new AIFunctions[]{CHECK_WORD, SMART_OCR, SMART_TYPESET, SMART_LITERATURE, SMART_DUPLICATE};
				break;
			case AIversion.OFFICAL_DOC_ASSISTANT_VERSION:   // 公文助手
				funcs = new AIFunctions[]{SMART_DRAFT, CHECK_WORD, SMART_OCR, SMART_TYPESET, SMART_MARGE, SMART_COMPARE};
				break;
			case AIversion.CHECKWORD_LOGINSHENJIAO_VERSION:
			case AIversion.CHECKWORD_OFFICEREVIEW_VERSION:
				funcs = new AIFunctions[]{
						CHECK_WORD,
				};
				break;
			// Only titles are listed; their children are reached through getText recursion.
			case AIversion.YOZO_AI_VERSION:
				//标识不同分组
				YOZO_AI_SCREEN_OCR.setAttribute("DHL");
				YOZO_AI_SCREEN_HIDE_OCR.setAttribute("DHL");
				YOZO_AI_DRAFT_VOICE_INPUT.setAttribute("CH");
				YOZO_AI_DRAFT_VOICE_READ.setAttribute("CH");
				funcs = new AIFunctions[]{
						// 起稿
						YOZO_AI_TITLE_DRAFT,
						// 润色
						YOZO_AI_TITLE_POLISH,
						// 提炼
						YOZO_AI_TITLE_EXTRACT,
						// 检查
						YOZO_AI_TITLE_EXAMINE,
						// 排版
						YOZO_AI_TITLE_COMPOSE,
						// 教育
						YOZO_AI_TITLE_EDUCATION,
						// 文韵
						YOZO_AI_TITLE_WENYUN,

						// 简报
						YOZO_AI_TITLE_DRAFT_C,


				};
				break;
			default:
				break;
		}

		return funcs;
	}






	/**
	 * For SMART_OCR with the counter at 0 this yields
	 * "app=b,截图取字,img/smartOCR.svg,com.evbetro.ocr.OCRAction,$1,0\n" and leaves the counter at 1.
	 */
	public String getText() {
		StringBuilder builder = new StringBuilder();
		if (isTitle()) {
			// A title with no children writes no header line.
			if (aiFunctions != null && aiFunctions.length > 0) {
				builder.append(getName())
						.append(",").append(getAiFunctions()[0].getImg())
						.append(",").append(aiFunctions.length).append("\n");
			}
		} else {
			if (appType != null) builder.append("app=").append(getAppType());
			if (name != null) builder.append(",").append(getName());
			if (img != null) builder.append(",").append(getImg());
			// Marks a leaf that has children, e.g. YOZO_AI_VOICE gives
			// "app=b,语音输入,img/voiceinput.svg,-10,2,,$1,n" since its empty action class still adds
			// a comma.
			if (aiFunctions != null && aiFunctions.length > 0)
				builder.append(",").append("-10").append(",").append(aiFunctions.length);
			if (actionClass != null) builder.append(",").append(getActionClass());
			if (actionIndex != -1) {
				// Read-then-increment numbers the entries in depth-first order across the whole
				// tree on this thread.
				ThreadLocal<Integer> threadLocal = AIFunctions.geThreadLocal();
				Integer integer = threadLocal.get();
				threadLocal.set(integer + 1);
				builder.append(",").append(getAttribute()).append("$1,").append(integer);
			}
			builder.append("\n");
		}
		// Children follow their parent line directly, giving a pre-order listing.
		if (aiFunctions != null && aiFunctions.length > 0) {
			for (int i = 0; i < aiFunctions.length; i++) {
				builder.append(getAiFunctions()[i].getText());
			}
		}
		return builder.toString();
	}

	public static ThreadLocal<Integer> geThreadLocal() {
		return threadLocal;
	}
}
