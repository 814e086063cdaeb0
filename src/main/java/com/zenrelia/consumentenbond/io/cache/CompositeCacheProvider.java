/*
 * Chains cache providers in the order given: loads go down the chain until one hits, while ETag
 * lookups, stores and clears go to every provider.
 */
package com.zenrelia.consumentenbond.io.cache;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;

public class CompositeCacheProvider implements CacheProvider {

	CacheProvider[] providers;

	public CompositeCacheProvider(Class<? extends CacheProvider>... classes) {
		providers = new CacheProvider[classes.length];
		for (int i = 0; i < providers.length; i++) {
			providers[i] = CacheRegistry.getProvider(classes[i]);
		}
	}

	@Override
	public ApiResponse load(ApiRequest request) {
		int i = 0;
		for (; i < providers.length; i++) {
			ApiResponse response = providers[i].load(request);
			if (response != null) {
				// A hit from a later provider is copied, with null JSON, into every provider
				// before it, so the next load stops earlier; with MemoryCache then DbCache, a
				// DbCache hit is put into MemoryCache.
				for (int x = 0; x < i; x++) {
					providers[x].store(request, response, null);
				}
				return response;
			}
		}
		return null;
	}

	@Override
	public void loadEtag(ApiRequest request) {
		for (CacheProvider provider : providers) {
			provider.loadEtag(request);
		}
	}

	@Override
	public void store(ApiRequest request, ApiResponse response, String json) {
		for (CacheProvider provider : providers) {
			provider.store(request, response, json);
		}
	}

	@Override
	public void clear() {
		for (CacheProvider provider : providers) {
			provider.clear();
		}
	}

}
