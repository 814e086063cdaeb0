/*
 * Product list response with a base image URL.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class ProductsResponse extends JsonModel {
	
	public static final String TAG = ProductsResponse.class.getName();

	public ArrayList<Product> products;
	public String baseImageUrl;
	
	public void fromObject(Object json) {
		super.fromObject(json);
		
		// An absent product list becomes an empty one, so callers can iterate without a null
		// check.
		if (products == null) {
			products = new ArrayList<Product>();
		}
	}
}
