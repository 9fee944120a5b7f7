/*
 * Signals missing permission for a document operation; each constructor passes its message and
 * cause unchanged to OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 没有文档操作权限异常
 */
public class NoAccessPermissionException extends OfficeApiException {
	public NoAccessPermissionException() {
	}

	public NoAccessPermissionException(String message) {
		super(message);
	}

	public NoAccessPermissionException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoAccessPermissionException(Throwable cause) {
		super(cause);
	}
}
