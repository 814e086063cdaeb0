/*
 * GET request for a product's prices at productprice/<id>, parsed into ProductPricesResponse. It
 * keeps the id for callers and uses the database cache from the base constructor.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class ProductPriceRequest extends ApiRequest {

	String productId;


	public ProductPriceRequest(String productId) {
		this.productId = productId;
		path = "productprice/" + productId;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductPricesResponse.class;
	}


	public String getProductId() {
		return productId;
	}

}
