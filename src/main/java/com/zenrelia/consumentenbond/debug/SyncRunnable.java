/*
 * Runs ProductSyncer.syncGroups off the UI thread. It then posts a success dialog, or, after
 * logging any exception, an error dialog instead.
 */
package com.zenrelia.consumentenbond.debug;

import android.util.Log;

class SyncRunnable implements Runnable {
	final TestActivity activity;
	final ProductSyncer syncer;

	SyncRunnable(TestActivity activity, ProductSyncer syncer) {
		this.activity = activity;
		this.syncer = syncer;
	}

	@Override
	public void run() {
		// doing request in worker thread
		try {
			syncer.syncGroups();
		} catch (Exception e) {
			Log.e(TestActivity.TAG, "Got exception", e);
			activity.runOnUiThread(new SyncErrorDialog(this, e));
			// Returning here keeps the success dialog from following the error dialog.
			return;
		}
		// we are done!
		activity.runOnUiThread(new SyncSuccessDialog(this));
	}
}
