/*
 * Never caches: every load misses, stores and clears do nothing; CacheRegistry returns it when
 * another provider cannot be created.
 */
package com.zenrelia.consumentenbond.io.cache;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;

public class NoCache extends BaseCacheProvider {

	@Override
	public ApiResponse load(ApiRequest request) {
		return null;
	}

	@Override
	public void store(ApiRequest request, ApiResponse response, String json) {
		// do nothing
	}

	@Override
	public void clear() {
		// do nothing
	}
}
