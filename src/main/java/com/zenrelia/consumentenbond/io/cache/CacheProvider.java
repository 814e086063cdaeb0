package com.zenrelia.consumentenbond.io.cache;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;

/**
 * load returns null on a miss. loadEtag may set the request's ETag from stored data.
 */
public interface CacheProvider {

	public ApiResponse load(ApiRequest apiRequest);
	
	public void loadEtag(ApiRequest apiRequest);
	
	public void store(ApiRequest apiRequest, ApiResponse response, String json);

	public void clear();
}
