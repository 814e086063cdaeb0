/*
 * Posted to the UI thread when a sync finishes: clears the progress text, then shows a Success
 * dialog.
 */
package com.zenrelia.consumentenbond.debug;

import android.app.AlertDialog;

class SyncSuccessDialog implements Runnable {
	final SyncRunnable parent;

	SyncSuccessDialog(SyncRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.statusView.setText("");
		AlertDialog.Builder dialog = new AlertDialog.Builder(parent.activity);
		dialog.setMessage("Success");
		dialog.create().show();
	}
}
