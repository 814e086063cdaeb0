package com.zenrelia.consumentenbond.debug;

import android.content.Context;

import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.Token;

import java.io.IOException;

/**
 * Logs in by running the login request on a separate thread and waiting on lock until that thread
 * notifies.
 */
public class TokenFetcher {

	static ApiResponse response;
	static Object lock = new Object();
	
	public static void fetchToken(Context context) throws IOException, InterruptedException {
		Runnable run = new TokenFetchTask(context);
		Thread t = new Thread(run);
		// Started while holding the lock, so the task can only notify once this thread waits.
		synchronized (lock) {
			t.start();
			lock.wait();	
		}
		
		// A login error is thrown here as an IOException before the token is read.
		response.throwIfError();
		final Token token = (Token) response.getData();
		TokenManager.getInstance(context).login("<removed>", token);
	}
}
