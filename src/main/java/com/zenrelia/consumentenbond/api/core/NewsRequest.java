/*
 * Fetches news. With no id it fetches the list at news/get, which always goes to NoCache; with an
 * id it fetches one item at news/get/<id>, cached under the base rules.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.NewsItem;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.io.cache.CacheProvider;
import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.consumentenbond.io.cache.NoCache;

public class NewsRequest extends ApiRequest {

	String newsId;


	public NewsRequest(String newsId) {
		this.newsId = newsId;
	}


	@Override
	public String getPath() {
		// Example: id 42 gives news/get/42.
		if (newsId == null) {
			return "news/get";
		} else {
			return "news/get/" + newsId;
		}
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return NewsItem.class;
	}


	@Override
	public CacheProvider getCache() {
		if (newsId == null) {
			return CacheRegistry.getProvider(NoCache.class);
		} else {
			return super.getCache();
		}
	}
}
