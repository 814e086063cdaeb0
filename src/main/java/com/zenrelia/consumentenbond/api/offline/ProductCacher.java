/*
 * Saves each product of a products response as the stored response of a ProductRequest for its id,
 * then adds that product to the search index.
 */
package com.zenrelia.consumentenbond.api.offline;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.cache.ProductSearchIndex;

public class ProductCacher {
	public static void cacheProducts(ProductsResponse productsResponse) {
		// A null response or a null product list is skipped without error.
		if (productsResponse != null && productsResponse.products != null) {
			for (Product product : productsResponse.products) {
				new ProductRequest(product.id).saveResponse(
						new ApiResponse(product), product.getJson().toString());
				ProductSearchIndex.getInstance().index(product);
			}
		}
	}
}
