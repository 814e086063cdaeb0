/*
 * Static helpers that build a request for one product, product group or product details. Each runs
 * the request through a RequestLoader and returns the response cast to the wanted model class.
 */
package com.zenrelia.consumentenbond.api;

import android.content.Context;

import com.zenrelia.consumentenbond.api.offline.ProductGroupRequest;
import com.zenrelia.consumentenbond.api.offline.ProductRequest;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.io.RequestLoader;

public class ProductLoader {

	public static ProductGroup fetchProductGroup(Context context, String groupId) {
		ProductGroupRequest request = new ProductGroupRequest(groupId);
		RequestLoader loader = new RequestLoader(request, context);
		return loader.getResponseAs(ProductGroup.class);
	}


	public static Product fetchProduct(Context context, String productId) {
		ProductRequest request = new ProductRequest(productId);
		RequestLoader loader = new RequestLoader(request, context);
		return loader.getResponseAs(Product.class);
	}


	/**
	 * Walks up the parent chain, one fetch per level, until a group has no parent. Example: group
	 * 7 has parent 3, and 3 has none, so the result is group 3. If any fetch along the way yields
	 * null, the result is null.
	 */
	public static ProductGroup fetchRootGroup(Context context, String groupId) {
		ProductGroup group = fetchProductGroup(context, groupId);
		if (group == null)
			return null;

		String parentId = group.getParentGroup();
		if (parentId != null)
			return fetchRootGroup(context, parentId);
		else
			return group;
	}


	public static ProductDetailsResponse fetchProductDetails(Context context, String productId) {
		ProductDetailsRequest request = new ProductDetailsRequest(productId);
		RequestLoader loader = new RequestLoader(request, context);
		return loader.getResponseAs(ProductDetailsResponse.class);
	}
}
