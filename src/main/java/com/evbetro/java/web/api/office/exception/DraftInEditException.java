/*
 * Checked exception for a chosen draft that is still being edited; constructors only forward to
 * OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 选中的稿件正处于编辑中
 */
public class DraftInEditException extends OfficeApiException {
	/**
	 * Message and cause both stay null.
	 */
	public DraftInEditException() {
	}

	public DraftInEditException(String message) {
		super(message);
	}

	public DraftInEditException(String message, Throwable cause) {
		super(message, cause);
	}

	public DraftInEditException(Throwable cause) {
		super(cause);
	}
}
