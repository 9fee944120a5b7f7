/*
 * Plain bean holding one exported row as two strings, whose Excel columns are headed by the
 * ExcelRow names key and value.
 */
package com.evbetro.importdata;

/**
 * 导出到Excel的一行：key、value两列
 */
@EnableExcel
public class DataEntity {

	@ExcelRow(name = "key")
	private String key;

	@ExcelRow(name = "value")
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
