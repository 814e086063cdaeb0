package com.zenrelia.consumentenbond.io;

import java.io.IOException;

/**
 * Thrown when no internet connection is available at all.
 * 
 */
@SuppressWarnings("serial")
public class NoConnectionException extends IOException {
	/**
	 * LoadTask delivers this when no network is available and no cached response was delivered.
	 */
	public NoConnectionException() {
		super("No Internet connection available");
	}
}
