/*
 * Progress callbacks from ProductSyncer, invoked on the thread running the sync.
 */
package com.zenrelia.consumentenbond.debug;

public interface SyncListener {

	void onProductSynced();

	void onGroupSynced();

}
