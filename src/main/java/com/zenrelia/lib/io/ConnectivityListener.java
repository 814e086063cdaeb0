/*
 * Callback given the new connection state whenever it flips.
 */
package com.zenrelia.lib.io;

public interface ConnectivityListener {
	public void onConnectivityChanged(boolean connected);
}
