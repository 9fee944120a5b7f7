/*
 * Checked exception for failing to read a draft's file stream; constructors pass message and cause
 * upward.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 读取稿件文件流失败的异常。
 */
public class ReadDraftInputStreamException extends OfficeApiException {
	public ReadDraftInputStreamException() {
	}

	public ReadDraftInputStreamException(String message) {
		super(message);
	}

	/**
	 * Both message and cause are kept as given.
	 */
	public ReadDraftInputStreamException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReadDraftInputStreamException(Throwable cause) {
		super(cause);
	}
}
