/*
 * Plain holder for one recently viewed product.
 */
package com.zenrelia.consumentenbond.cache;

public class RecentItem {
	public String productId;
	/**
	 * Milliseconds: the recent table stores seconds, so values read from it are whole seconds
	 * times 1000.
	 */
	public long lastAccessTime;
}
