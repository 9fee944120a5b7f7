/*
 * Checked exception for a missing properties file; all four constructors forward their arguments
 * to OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 属性文件不存在异常。
 */
public class PropertiesFileNotExistException extends OfficeApiException {
	public PropertiesFileNotExistException() {
	}

	public PropertiesFileNotExistException(String message) {
		super(message);
	}

	public PropertiesFileNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Message is derived from cause.toString() when cause is non-null.
	 */
	public PropertiesFileNotExistException(Throwable cause) {
		super(cause);
	}
}
