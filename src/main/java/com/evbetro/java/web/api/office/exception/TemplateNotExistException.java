/*
 * Signals that a requested document template does not exist; the constructors forward message and
 * cause unchanged to OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 公文模板不存在异常
 */
public class TemplateNotExistException extends OfficeApiException {
	public TemplateNotExistException() {
	}

	public TemplateNotExistException(String message) {
		super(message);
	}

	public TemplateNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public TemplateNotExistException(Throwable cause) {
		super(cause);
	}
}
