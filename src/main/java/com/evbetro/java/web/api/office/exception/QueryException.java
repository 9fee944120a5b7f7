/*
 * Signals a failed query; every constructor hands its message and cause straight to
 * OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 查询异常
 */
public class QueryException extends OfficeApiException {
	public QueryException() {
	}

	public QueryException(String message) {
		super(message);
	}

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryException(Throwable cause) {
		super(cause);
	}
}
