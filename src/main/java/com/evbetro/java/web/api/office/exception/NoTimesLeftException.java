/*
 * Checked exception for a remaining count of zero; the constructors just pass arguments up the
 * chain.
 */
package com.evbetro.java.web.api.office.exception;

/** 剩余次数为0次异常。 */
public class NoTimesLeftException extends OfficeApiException {
	/**
	 * Leaves message and cause null.
	 */
	public NoTimesLeftException() {
	}

	public NoTimesLeftException(String message) {
		super(message);
	}

	public NoTimesLeftException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoTimesLeftException(Throwable cause) {
		super(cause);
	}
}
