package com.zenrelia.consumentenbond.io.cache;

import com.zenrelia.consumentenbond.api.core.ApiRequest;

/**
 * Default for providers that keep no ETag: the request's ETag is left untouched.
 */
public abstract class BaseCacheProvider implements CacheProvider {

	@Override
	public void loadEtag(ApiRequest request) {
		// Do nothing
	}
}
