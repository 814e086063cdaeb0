/*
 * Logger that writes each exception or message to logcat as a warning and also sends it through
 * ACRA as a silent report.
 */
package com.zenrelia.consumentenbond.reporting;

import android.util.Log;

import com.zenrelia.lib.log.Logger;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public class SilentErrorReporter implements Logger {

    ErrorReporter errorReporter;

    public SilentErrorReporter() {
        this.errorReporter = ACRA.getErrorReporter();
    }

    @Override
    public void logException(Throwable e) {
        Log.w("ACRA", "Silent error: ", e);
        errorReporter.handleSilentException(e);
    }

    @Override
    public void logMessage(String message) {
        Log.w("ACRA", "Silent message: " + message);
        // Wrapping the message in an Exception gives the report a stack trace that points here.
        errorReporter.handleSilentException(new Exception(message));
    }
}
