/*
 * Sends the login request, uncached, on its own thread and leaves the response in TokenFetcher.
 * Notifying inside finally wakes the waiting thread even if fetch throws.
 */
package com.zenrelia.consumentenbond.debug;

import android.content.Context;

import com.zenrelia.consumentenbond.api.core.LoginRequest;
import com.zenrelia.consumentenbond.io.ApiRequester;

final class TokenFetchTask implements Runnable {
	final Context context;

	TokenFetchTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			final LoginRequest req = new LoginRequest("<removed>", "<removed>");
			TokenFetcher.response = new ApiRequester(context, false).fetch(req);
		} finally {
			synchronized (TokenFetcher.lock) {
				TokenFetcher.lock.notify();
			}
		}
	}
}
