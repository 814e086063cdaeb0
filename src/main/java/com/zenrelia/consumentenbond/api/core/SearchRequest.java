/*
 * POST to search with the search string and an optional product group, parsed into
 * ProductsResponse. Its cache is the ProductSearchIndex provider. SearchSaveTask does the saving
 * in a database transaction: it stores the response there and passes the found products to
 * ProductCacher.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.cache.ProductSearchIndex;
import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.lib.db.RequestCache;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends ApiRequest {

	String searchString;
	String productGroup;


	public SearchRequest(String searchString) {
		this.searchString = searchString;
		// Set after the base constructor, which left cache null because the method is POST.
		this.cache = CacheRegistry.getProvider(ProductSearchIndex.class);
	}


	@Override
	public String getPath() {
		return "search";
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}


	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductsResponse.class;
	}


	@Override
	public Object buildBody() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("searchString", searchString);
		// The key is added only once setProductGroup has been called before the body is built.
		// Example: search tv with group 12 gives {"searchString":"tv","productGroup":"12"}; with
		// no group, only searchString is sent.
		if (productGroup != null)
			result.put("productGroup", productGroup);
		return result;
	}


	public String getSearchString() {
		return searchString;
	}


	@Override
	public void saveResponse(ApiResponse apiResponse, String json) {
		RequestCache rc = RequestCache.getInstance(ConsumentenbondApplication.instance);
		SearchSaveTask task = new SearchSaveTask(this, apiResponse, json);
		rc.runTransaction(task);
	}
}
