/*
 * Holds one API request together with its context, callback and optional progress view. load
 * starts a LoadTask, which reads and writes these package-private fields. The task may deliver
 * twice, first a cached response and then a network one, and each successful delivery stores its
 * response here before onLoaded is called.
 */
package com.zenrelia.consumentenbond.io;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.core.ApiRequest;

public class RequestLoader {

	static final String TAG = RequestLoader.class.getName();
	
	View view;
	Context context;
	LoadCallback callback;
	ApiRequest request;
	ApiResponse response;
	/**
	 * While true, a cache hit is delivered and the network is still asked; when false, a hit ends
	 * the load.
	 */
	boolean useCache = true;
	boolean forceRefresh = false;
	
	public RequestLoader(ApiRequest req, Context context) {
		this.request = req;
		this.context = context;
	}
	
	public RequestLoader(ApiRequest req, Context context, LoadCallback callback) {
		this.request = req;
		this.callback = callback;
		this.context = context;
	}
	
	public ApiRequest getRequest() {
		return request;
	}
	
	public ApiResponse getResponse() {
		return response;
	}
	
	public JsonModel getResultData() {
		return response == null ? null : response.getData();
	}
	
	public boolean hasResponse() {
		return response != null;
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getResponseAs(Class<? extends T> cls) {
		// Reads the request's cache rather than the stored response, so it can return data before
		// load runs or without it.
		ApiResponse resp = getCachedResponse();
		return resp != null ? (T) resp.getData() : null;
	}
	
	protected ApiResponse getCachedResponse() {
		return request.getCache().load(request);
	}
	
	public AsyncTask<Void, Void, ApiResponse> load() {
		return new LoadTask(this).execute();
	}
}
