/*
 * Checked exception signalling a draft is already open; each constructor hands its message and
 * cause straight to OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 稿件已打开异常。
 */
public class DraftAlreadyOpenedException extends OfficeApiException {
	public DraftAlreadyOpenedException() {
	}

	public DraftAlreadyOpenedException(String message) {
		super(message);
	}

	public DraftAlreadyOpenedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Message becomes cause.toString(), or null for a null cause.
	 */
	public DraftAlreadyOpenedException(Throwable cause) {
		super(cause);
	}
}
