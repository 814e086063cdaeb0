/*
 * Posted to the UI thread: counts one more synced product and redraws the status line.
 */
package com.zenrelia.consumentenbond.debug;

class ProductCountUpdater implements Runnable {
	final TestActivity activity;

	ProductCountUpdater(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.productCount++;
		activity.updateStatus();
	}
}
