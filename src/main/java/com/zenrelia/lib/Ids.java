/*
 * Exposes the library's ok and cancel view ids as constants.
 */
package com.zenrelia.lib;

public final class Ids {
	
	public static final int ok = com.zenrelia.lib.R.id.ok;
	public static final int cancel = com.zenrelia.lib.R.id.cancel;
	
}
