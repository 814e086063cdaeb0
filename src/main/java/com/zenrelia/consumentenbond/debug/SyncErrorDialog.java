/*
 * Runs on the UI thread after SyncRunnable posts it, and shows a dialog on the sync's activity
 * with the failing exception's simple class name and message.
 */
package com.zenrelia.consumentenbond.debug;

import android.app.AlertDialog;

class SyncErrorDialog implements Runnable {
	final SyncRunnable parent;
	final Exception exception;

	SyncErrorDialog(SyncRunnable parent, Exception exception) {
		this.parent = parent;
		this.exception = exception;
	}

	@Override
	public void run() {
		// add dialog in UI thread
		AlertDialog.Builder dialog = new AlertDialog.Builder(parent.activity);
		dialog.setMessage(exception.getClass().getSimpleName() + "\n" + exception.getMessage());
		dialog.create().show();
	}
}
