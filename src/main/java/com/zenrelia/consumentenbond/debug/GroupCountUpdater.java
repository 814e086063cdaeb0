/*
 * Posted to the UI thread: counts one more synced group and redraws the status line.
 */
package com.zenrelia.consumentenbond.debug;

class GroupCountUpdater implements Runnable {
	final TestActivity activity;

	GroupCountUpdater(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.groupCount++;
		activity.updateStatus();
	}
}
