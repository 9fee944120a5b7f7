/*
 * Checked exception for a failed draft send; it adds no fields and each constructor delegates to
 * OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 稿件发送失败异常
 */
public class DraftSendFailException extends OfficeApiException {
	public DraftSendFailException() {
	}

	public DraftSendFailException(String message) {
		super(message);
	}

	public DraftSendFailException(String message, Throwable cause) {
		// Keeps the given message rather than deriving one from cause.
		super(message, cause);
	}

	public DraftSendFailException(Throwable cause) {
		super(cause);
	}
}
