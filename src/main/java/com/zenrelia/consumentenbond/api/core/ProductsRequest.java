/*
 * GET request for the products of one group at products/<groupId>, cached in memory and database.
 * ProductsSaveTask does the saving in a database transaction and also passes the products to
 * ProductCacher.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.db.RequestCache;

public class ProductsRequest extends ApiRequest {

	String groupId;


	public ProductsRequest(String groupId) {
		this.groupId = groupId;
		path = "products/" + groupId;
		cache = defaultCache;
	}

	
	public String getGroupId() {
		return groupId;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductsResponse.class;
	}


	@Override
	public void saveResponse(ApiResponse apiResponse, String json) {
		// Unlike ProductGroupsRequest, this starts the transaction even when the parsed data is
		// null.
		RequestCache rc = RequestCache.getInstance(ConsumentenbondApplication.instance);
		ProductsSaveTask task = new ProductsSaveTask(this, apiResponse, json);
		rc.runTransaction(task);
	}
}
