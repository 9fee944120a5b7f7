/*
 * Checked exception for failing to open IE; constructors delegate to OfficeApiException and add
 * nothing.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 打开IE失败的异常
 */
public class OpenIEFailException extends OfficeApiException {
	public OpenIEFailException() {
	}

	/**
	 * Cause stays unset, so getCause returns null.
	 */
	public OpenIEFailException(String message) {
		super(message);
	}

	public OpenIEFailException(String message, Throwable cause) {
		super(message, cause);
	}

	public OpenIEFailException(Throwable cause) {
		super(cause);
	}
}
