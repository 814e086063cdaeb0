/*
 * GET request for the full product group tree, cached in memory and database. Saving runs in one
 * database transaction through ProductGroupsSaveTask, which stores the whole response and then
 * each group on its own. saveGroups walks the tree depth first so that every subgroup gets its
 * parent set before it is saved.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.offline.ProductGroupRequest;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductGroupsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.io.cache.CacheProvider;
import com.zenrelia.lib.db.RequestCache;

import java.util.ArrayList;

public class ProductGroupsRequest extends ApiRequest {

	public ProductGroupsRequest() {
		path = "productgroups";
		cache = defaultCache;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductGroupsResponse.class;
	}


	@Override
	public void saveResponse(ApiResponse apiResponse, String json) {
		
		RequestCache rc = RequestCache.getInstance(ConsumentenbondApplication.instance);
		final CacheProvider cache = getCache();
		ProductGroupsResponse pgr = (ProductGroupsResponse) apiResponse.getData();
		
		// With no parsed data, nothing is stored at all, not even the raw response.
		if (pgr != null) {
			ProductGroupsSaveTask task = new ProductGroupsSaveTask(this, apiResponse, json, cache, pgr);
			rc.runTransaction(task);
		}
	}


	/**
	 * Save the given list of product groups, setting their parentGroup to the given value
	 * and recursively saving their sub groups.
	 * Should be run within a transaction
	 */
	final void saveGroups(CacheProvider cacheProvider, ProductGroup parentGroup, ArrayList<ProductGroup> groups) {
		
		// A null list ends the recursion for that branch; an empty one adds no further levels.
		if (groups != null) {
			
			for (ProductGroup group : groups) {
				ProductGroupRequest request = new ProductGroupRequest(group.id);
				// Top-level groups are passed a null parent and keep whatever parent they already
				// carry.
				if (parentGroup != null)
					group.setParentGroup(parentGroup);
				// The parent is set before the JSON is taken, so any change setParentGroup makes
				// is in the saved text. ProductLoader.fetchRootGroup later follows that parent
				// link.
				request.saveResponse(new ApiResponse(group), group.getJson().toString());
				
				// Subgroups
				saveGroups(cacheProvider, group, group.subGroups);
			}
		}
	}
}
