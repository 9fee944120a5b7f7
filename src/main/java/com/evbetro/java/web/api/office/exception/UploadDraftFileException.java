/*
 * Checked exception for a failed upload to the server; its constructors forward to
 * OfficeApiException.
 */
package com.evbetro.java.web.api.office.exception;

/**
 * 上传发送到服务器失败时，抛出异常。
 */
public class UploadDraftFileException extends OfficeApiException {
	public UploadDraftFileException() {
	}

	public UploadDraftFileException(String message) {
		super(message);
	}

	public UploadDraftFileException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Message becomes cause.toString() for a non-null cause.
	 */
	public UploadDraftFileException(Throwable cause) {
		super(cause);
	}
}
