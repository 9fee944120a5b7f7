/*
 * Checked exception for a failed collaborative office login; its constructors forward to
 * OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 协作办公登录失败时，抛出的异常
 */
public class OfficeLoginException extends OfficeApiException {
	public OfficeLoginException() {
	}

	public OfficeLoginException(String message) {
		super(message);
	}

	public OfficeLoginException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Message becomes cause.toString(), or null for a null cause.
	 */
	public OfficeLoginException(Throwable cause) {
		super(cause);
	}
}
