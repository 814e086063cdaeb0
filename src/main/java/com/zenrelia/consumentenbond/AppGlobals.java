package com.zenrelia.consumentenbond;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrelia.consumentenbond.api.data.Product;

import java.util.List;

/**
 * Process-wide values: the "globals" preferences, the product list the details screen pages
 * through and the image base URL the server sent with the product groups.
 */
public class AppGlobals {

	private static List<Product> products;
	private static String baseUrl;

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("globals", Context.MODE_PRIVATE);
	}

	public static List<Product> getProducts() {
		return products;
	}

	public static void setProducts(List<Product> products) {
		AppGlobals.products = products;
	}

	/**
	 * Null until the product groups have been loaded once in this process.
	 */
	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		AppGlobals.baseUrl = baseUrl;
	}
}
