/*
 * Enumerates the sixteen document elements, each carrying a fixed display name, a short mark used
 * as a lookup key, and an integer type code. Because enum constants are single shared instances, a
 * value stored with setElementValue is seen by every caller holding that constant until it is
 * overwritten.
 */
package com.evbetro.quicktypeset;

public enum DocumentElement {
	WZ_R("文种","wz",0),FH_R("份号","fh",0),MJ_R("密级","mj",1),MJQX_R("密级期限","mjqx",0),JJCD_R("紧急程度","jjcd",1),FWJGBZ_R("发文机关标志","fwjgbz",2),
	BT_R("标题","bt",0),ZSJG_R("主送机关","zsjg",0),ZW_R("正文","zw",0),FWJG_R("发文机关署名","fwjg",0),CWRQ_R("成文日期","cwrq",3),CSJG_R("抄送机关","csjg",2),
	YFJG_R("印发机关","yfjg",2),YFRQ_R("印发日期","yfrq",3),FWZH_R("发文字号","fwzh",0),QFR_R("签发人","qfr",2);

	private String elemenetName;
	private String elementMark;
	private int elementType;

	//元素值
	private String elementValue;

	//元素总数
	public static int ELEMENT_COUNT=16;

	DocumentElement(String elemenetName, String elementMark, int elementType){
		this.elemenetName=elemenetName;
		this.elementMark=elementMark;
		this.elementType=elementType;
	}

	public String getElemenetName() {
		return elemenetName;
	}

	public String getElementMark() {
		return elementMark;
	}

	public int getElementType() {
		return elementType;
	}

	public String getElementValue() {
		return elementValue;
	}

	public void setElementValue(String elemenetValue) {
		this.elementValue=elemenetValue;
	}

}
