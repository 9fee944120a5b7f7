/*
 * Checked base class that the draft, login, properties and upload exceptions extend, so one catch
 * covers them.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 所有异常的基类
 */
public class OfficeApiException extends Exception {
	/**
	 * Message and cause stay null.
	 */
	public OfficeApiException() {
	}

	public OfficeApiException(String message) {
		super(message);
	}

	public OfficeApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public OfficeApiException(Throwable cause) {
		super(cause);
	}
}
