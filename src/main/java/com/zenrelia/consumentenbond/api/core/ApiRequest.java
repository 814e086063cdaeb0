/*
 * Base of every API request: a subclass supplies the path, HTTP method, body, token need and the
 * model class to parse into. execute hands the request to ApiRequester, and handleResponse writes
 * the parsed result back through the request's cache provider. GET requests start with the
 * database cache; others start with none and fall back to NoCache unless a subclass assigns a
 * provider.
 */
package com.zenrelia.consumentenbond.api.core;

import android.content.Context;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.io.ApiRequester;
import com.zenrelia.consumentenbond.io.cache.CacheProvider;
import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.consumentenbond.io.cache.CompositeCacheProvider;
import com.zenrelia.consumentenbond.io.cache.DbCache;
import com.zenrelia.consumentenbond.io.cache.MemoryCache;
import com.zenrelia.consumentenbond.io.cache.NoCache;

import org.json.JSONException;

public abstract class ApiRequest {

	/**
	 * Static, so every request that assigns it shares one provider that combines MemoryCache and
	 * DbCache.
	 */
	protected static final CacheProvider defaultCache = new CompositeCacheProvider(MemoryCache.class, DbCache.class);

	protected String path;
	protected CacheProvider cache;
	protected String etag;


	public ApiRequest() {
		// getMethod is an overridable call made from the constructor, so a subclass override
		// answers before the subclass constructor runs; overrides that return a constant, as all
		// shown ones do, behave as expected. Subclass constructors that assign cache replace this
		// choice.
		if (getMethod() == HttpMethod.GET)
			cache = CacheRegistry.getProvider(DbCache.class);
	}


	public String getPath() {
		return path;
	}


	public String getEtag() {
		return etag;
	}


	public void setEtag(String etag) {
		this.etag = etag;
	}


	/**
	 * Override this if you use a different HTTP method.
	 */
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}


	public Object buildBody() throws JSONException {
		return null;
	}


	/**
	 * By default, this request does not require a token
	 */
	public boolean requiresToken() {
		return false;
	}


	public abstract Class<? extends JsonModel> getResponseClass();


	public ApiResponse execute(Context context) {
		return new ApiRequester(context).fetch(this);
	}


	public void saveResponse(ApiResponse apiResponse, String json) {
		getCache().store(this, apiResponse, json);
	}


	/**
	 * The parsed model is turned back into JSON text for storage; null data is stored as an empty
	 * string.
	 */
	public void handleResponse(ApiResponse apiResponse) {
		JsonModel responseObject = apiResponse.getData();
		String json;
		if (responseObject == null) {
			json = "";
		} else {
			json = responseObject.getJson().toString();
		}
		
		saveResponse(apiResponse, json);
	}


	/**
	 * Get this request's cache
	 */
	public CacheProvider getCache() {

		// A null cache, as in any non-GET request that sets none, means the NoCache provider is
		// used.
		if (cache == null)
			return CacheRegistry.getProvider(NoCache.class);

		return cache;
	}
}
