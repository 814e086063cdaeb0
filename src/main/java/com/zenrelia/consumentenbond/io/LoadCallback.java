/*
 * Receives a RequestLoader's outcome: either the loader holding its response, or the failure.
 */
package com.zenrelia.consumentenbond.io;

import java.io.IOException;

/**
 * Callback interface for loaders.
 * 
 */
public interface LoadCallback {
	void onLoaded(RequestLoader loader);
	void onFailed(IOException err, RequestLoader loader);
}
