package com.zenrelia.consumentenbond.io;

import java.io.IOException;

/**
 * IOException carrying the HTTP status code. ApiRequester treats status 304 as not modified.
 */
public class HttpStatusException extends IOException {
	int statusCode;
	String body;
	
	/**
	 * this constructor can be used when an exception is created because of
	 * an unexpected http status code.
	 * 
	 * @param statusCode
	 * @param body
	 * @param message
	 */
	public HttpStatusException(int statusCode, String body, String message) {
		super(message);
		this.statusCode = statusCode;
		this.body = body;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
