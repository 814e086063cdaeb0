/*
 * GET request for a product's details at productdetails/<id>. After the details are stored, their
 * result part is copied into the cached product's JSON under the key result. That product is then
 * written back through a ProductRequest.
 */
package com.zenrelia.consumentenbond.api.core;

import android.util.Log;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.offline.ProductRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.AppHelper;

import org.json.JSONException;

public class ProductDetailsRequest extends ApiRequest {

	String productId;


	public ProductDetailsRequest(String productId) {
		this.productId = productId;
		path = "productdetails/" + productId;
	}


	/**
	 * Retrieve the ID of the product that this request is for
	 */
	public String getProductId() {
		return productId;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductDetailsResponse.class;
	}


	/**
	 * Overridden so we can inject the result JSON object into the Product JSON stored in cache
	 */
	@Override
	public void saveResponse(ApiResponse apiResponse, String json) {
		// The details response itself is stored first, in the base request's cache.
		super.saveResponse(apiResponse, json);

		// Inject the results
		ProductDetailsResponse response = (ProductDetailsResponse) apiResponse.getData();
		if (response != null) {
			// Reads the product through ProductLoader. With no product there is nothing to update,
			// and only the details stay stored.
			Product cachedProduct = ProductLoader.fetchProduct(ConsumentenbondApplication.instance, productId);
			if (cachedProduct != null) {
				try {
					cachedProduct.getJson().put("result", response.result);
					ProductRequest request = new ProductRequest(productId);
					// handleResponse serializes the modified JSON and saves it through the
					// ProductRequest's own saveResponse.
					request.handleResponse(new ApiResponse(cachedProduct));
				} catch (JSONException e) {
					AppHelper.getLogger().logException(e);
					Log.e("", "Unexpected JSONException", e);
				}
			}
		}
	}
}
