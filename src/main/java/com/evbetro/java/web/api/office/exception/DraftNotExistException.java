/*
 * Checked exception for a draft that cannot be found, with the four usual constructors delegating
 * upward.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 稿件不存在异常。
 */
public class DraftNotExistException extends OfficeApiException {
	public DraftNotExistException() {
	}

	public DraftNotExistException(String message) {
		super(message);
	}

	public DraftNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Message defaults to cause.toString() when cause is non-null.
	 */
	public DraftNotExistException(Throwable cause) {
		super(cause);
	}
}
