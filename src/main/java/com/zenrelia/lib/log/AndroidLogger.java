/*
 * Default Logger that writes both exceptions and messages to logcat at error level.
 */
package com.zenrelia.lib.log;

import android.util.Log;

public class AndroidLogger implements Logger {

	@Override
	public void logException(Throwable t) {
		Log.e("Error", "Silent exception", t);
	}

	@Override
	public void logMessage(String message) {
		Log.e("Error", "Silent message: " + message);
	}

}
