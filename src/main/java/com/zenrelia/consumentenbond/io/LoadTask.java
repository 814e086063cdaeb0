package com.zenrelia.consumentenbond.io;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;

/**
 * AsyncTask used internally by RequestLoader.
 */
class LoadTask extends AsyncTask<Void, Void, ApiResponse> {
	
	final RequestLoader owner;
	boolean cacheHit = false;
	
	LoadTask(RequestLoader owner) {
		this.owner = owner;
	}
	
	@Override
	protected ApiResponse doInBackground(Void... params) {
		return fetchResponse(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		deliver(result);
	}
	
	/**
	 * Runs on the UI thread before the background fetch. A cached response is delivered at once.
	 * Without a network the task is cancelled, and an error is delivered only when nothing came
	 * from the cache.
	 */
	@Override
	protected void onPreExecute() {
		// check cache
		if (!owner.forceRefresh) {
			try {
				ApiResponse cachedResponse = owner.getCachedResponse();
				if (cachedResponse != null) {
					deliver(cachedResponse);
					cacheHit = true;
				}
			} catch (Exception e) {
				// ignore
				AppHelper.getLogger().logException(e);
				Log.e(RequestLoader.TAG, "Exception trying to get cached value", e);
			}
			
			// If in-cache data is enough, cancel and don't ask for more...
			if (cacheHit && !owner.useCache) {
				cancel(false);
				return;
			}
		}
		
		// ensure we have a network connection
		if (!Utils.isNetworkAvailable(owner.context)) {
			cancel(false);
			if (!cacheHit) {
				deliver(new ApiResponse(new NoConnectionException()));
			}
		}
	}

	protected ApiResponse fetchResponse(Void... params) {
		return owner.request.execute(owner.context);
	}

	/**
	 * May run twice, first with the cached response and then with the network one. A cancelled
	 * result after a cache hit is dropped; otherwise it is replaced by the cached copy, which a
	 * request running alongside may have stored after onPreExecute looked.
	 */
	protected void deliver(ApiResponse result) {
		// if the response brings no new data and we already delivered a cached result, ignore
		if (result.isCancelled() && cacheHit) {
			return;
		}
		
		if (result.isCancelled()) {
			result = owner.getCachedResponse();
		}
		
		// hide progress view now we are done.
		if (owner.view != null) {
			owner.view.setVisibility(View.GONE);
		}
		
		// if loader had error, report that.
		try {
			// On error the previous owner.response is kept, and onFailed is called instead of
			// onLoaded.
			result.throwIfError();
		} catch (IOException e) {
			owner.callback.onFailed(e, owner);
			return;
		}

		owner.response = result;
		owner.callback.onLoaded(owner);
	}
	
}
