/*
 * Receives messages and exceptions that callers log and then continue past.
 */
package com.zenrelia.lib.log;

public interface Logger {

	public abstract void logMessage(String message);

	public abstract void logException(Throwable t);

}
