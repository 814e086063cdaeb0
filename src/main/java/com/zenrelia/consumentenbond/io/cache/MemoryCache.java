/*
 * Keeps response objects in a map keyed by request path until clear, with no size limit or
 * eviction; the JSON passed to store is not kept.
 */
package com.zenrelia.consumentenbond.io.cache;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;

import java.util.HashMap;

public class MemoryCache extends BaseCacheProvider {
    protected HashMap<String, ApiResponse> entries = new HashMap<String, ApiResponse>();

    @Override
    public ApiResponse load(ApiRequest request) {
        return entries.get(request.getPath());
    }

    @Override
    public void store(ApiRequest request, ApiResponse response, String json) {
        entries.put(request.getPath(), response);
    }

    @Override
    public void clear() {
        entries.clear();
    }
}
