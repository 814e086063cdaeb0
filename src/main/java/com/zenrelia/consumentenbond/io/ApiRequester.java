package com.zenrelia.consumentenbond.io;

import android.content.Context;
import android.util.Log;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.io.cache.ImageCache;
import com.zenrelia.consumentenbond.io.rest.ApiHttpClient;
import com.zenrelia.consumentenbond.io.http.HttpImageFetcher;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Requests documents from the webservice API.
 */
public class ApiRequester {
	
	private static final String TAG = ApiRequester.class.getName();
	private final Context context;
	
	/** Set to true if stubs should be used instead of calling the webservice. -D flag. */
	public static boolean stubsEnabled = false;
	
	/** Set to false to disable the API response cache, for testing. */
	public boolean cacheEnabled = true;
	
	// init static vars
	static {
		// Read once when the class loads. Setting the property later has no effect unless
		// stubsEnabled is assigned directly.
		if (System.getProperty("consumentenbond.usestubs") != null) {
			stubsEnabled  = true;
			Log.w("", "Using stubs for ExampleOrg webservice");
		}
	}
	
	public ApiRequester(Context context) {
		super();
		// Keeps the application context so the requester does not hold on to an activity.
		this.context = context.getApplicationContext();
	}
	
	public ApiRequester(Context context, boolean enableCache) {
		super();
		// Keeps the given context as is, unlike the one-argument constructor.
		this.context = context;
		this.cacheEnabled = enableCache;
	}
	
	public ApiResponse request(ApiRequest request) {
		// fetch marks a 304 response as cancelled, and the stored copy is returned in that case.
		ApiResponse response = fetch(request);
		if (response.isCancelled()) {
			// load from cache
			response = request.getCache().load(request);
		}
		return response;
	}
	
	/**
	 * Network and parse failures come back as an error response, not as exceptions. With stubs
	 * enabled, none of the ETag or timing logic runs; the response is cached as a fetched one is.
	 */
	public ApiResponse fetch(ApiRequest request) {
		ApiResponse response;
		if (stubsEnabled) {
			// dev stubs, use hard-coded data instead of REST API
			StubApiClient client = new StubApiClient(context);
			response = client.execute(request);
			// cache response
			if (cacheEnabled && response.getData() != null)
				request.handleResponse(response);
		} else {
			long startTotal = System.currentTimeMillis();
			
			// check for ETAG for this request
			if (this.cacheEnabled)
				request.getCache().loadEtag(request);
			
			// send request
			String json;
			ApiHttpClient client = new ApiHttpClient(context);
			response = new ApiResponse();
			try {
				json = client.sendRequest(request);
			} catch (HttpStatusException e) {
				// handle 304 special case: not modified
				if (cacheEnabled && e.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
					json = "";
					response.setCancelled(true);
				} else {
					return new ApiResponse(e);
				}
			} catch (IOException e) {
				return new ApiResponse(e);
			} finally {
				// Runs on every path, including the early error returns, so network time is always
				// logged.
				long durationNetwork = System.currentTimeMillis() - startTotal;
				Log.d(TAG, "Time spent network: " + durationNetwork + " ms.");
			}
			
			long startJson = System.currentTimeMillis();
			
			// attempt to parse response JSON
			try {
				// DbCache stores the client's ETag in the etag column and the json passed to
				// saveResponse as the body.
				response.setEtag(client.getValue());
				response.parseResponse(json, request);
			} catch (JSONException e) {
				AppHelper.getLogger().logException(e);
				response.setError(new IOException("Could not parse JSON: " + e.getMessage() + ", json=\n" + json));
				return response;
			}
			
			long durationJson = System.currentTimeMillis() - startJson;
			Log.d(TAG, "Time spent parse: " + durationJson + " ms.");
			
			long startStore = System.currentTimeMillis();
			// cache response
			if (cacheEnabled && !response.isCancelled() && response.getData() != null) {
				try {
					request.saveResponse(response, json);
				} catch (Exception e) {
					AppHelper.getLogger().logException(e);
				}
			}
			
			long durationStore = System.currentTimeMillis() - startStore;
			Log.d(TAG, "Time spent store: " + durationStore + " ms.");
		}
		return response;
	}

	
	/**
	 * Returns an ImageStreamSource instance that fetches from the server,
	 * stored in a local cache on the device when a context is available.
	 * 
	 */
	public ImageStreamSource getStorage() {
		HttpImageFetcher httpFetcher = new HttpImageFetcher();
		// Without a context, images come straight from HTTP. With one, they go through an
		// ImageCache wrapping the HTTP fetcher.
		if (context != null) {
			return new ImageCache(httpFetcher, context);
		}
		return httpFetcher;
	}

}
