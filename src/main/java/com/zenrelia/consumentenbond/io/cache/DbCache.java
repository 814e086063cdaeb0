/*
 * Persists API responses as JSON text in a request-cache database keyed by request path, along
 * with each response's ETag. Loading parses the stored text back into an ApiResponse, and loadEtag
 * hands the stored ETag to the request for a conditional fetch.
 */
package com.zenrelia.consumentenbond.io.cache;

import android.database.SQLException;
import android.util.Log;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.db.RequestCache;

import org.json.JSONException;

public class DbCache extends BaseCacheProvider {

	protected RequestCache db;

	/**
	 * ConsumentenbondApplication.instance must be set before the first instance is made;
	 * CacheRegistry creates it through this constructor.
	 */
	protected DbCache() {
		db = RequestCache.getInstance(ConsumentenbondApplication.instance);
	}

	@Override
	public ApiResponse load(ApiRequest request) {
		String url = request.getPath();
		String json = db.getResponse(url);
		if (json == null) {
			return null;
		}
		ApiResponse response = new ApiResponse();
		try {
			response.parseResponse(json, request);
		} catch (JSONException e) {
			AppHelper.getLogger().logException(e);
			// Removing the unparsable row makes the next load a plain miss instead of failing on
			// the same text again.
			db.remove(url);
			Log.e("DbCache", "Cached data is invalid json: " + json, e);
			return null;
		}

		Log.d("DbCache", "Returning cached data for " + request.getPath());

		return response;
	}

	@Override
	public void store(ApiRequest request, ApiResponse response, String json) {
		try {
			db.store(request.getPath(), response.getEtag(), json);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e("DbCache", "Cannot cache response for " + request.getPath(), e);
		}
	}

	@Override
	public void loadEtag(ApiRequest request) {
		String url = request.getPath();
		String etag = db.getEtag(url);
		if (etag != null) {
			Log.i("DbCache", "Got etag: " + etag + " for " + url);
			// Only a stored ETag replaces the request's ETag; otherwise it keeps its current value.
			request.setEtag(etag);
		}
	}

	@Override
	public void clear() {
		db.clear();
	}
}
