/*
 * Offline request for one product at path product/<id>, parsed into Product; unlike the group
 * request, it sets no cache.
 */
package com.zenrelia.consumentenbond.api.offline;

import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class ProductRequest extends BaseRequest {
	String productId;
	
	public ProductRequest(String productId) {
		super();
		this.productId = productId;
		path = "product/" + productId;
		// Do not set a default cache
	}
	
	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return Product.class;
	}
}
