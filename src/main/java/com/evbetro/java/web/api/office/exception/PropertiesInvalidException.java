/*
 * Checked exception for an invalid property value, carrying only the message and cause it is
 * given.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 属性值无效异常
 */
public class PropertiesInvalidException extends OfficeApiException {
	/**
	 * Message and cause both stay null.
	 */
	public PropertiesInvalidException() {
	}

	public PropertiesInvalidException(String message) {
		super(message);
	}

	public PropertiesInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

	public PropertiesInvalidException(Throwable cause) {
		super(cause);
	}
}
