/*
 * Requests the whole product catalogue through a caching ApiRequester and reports progress to a
 * SyncListener. sync must be called first: it resets the database, favorites, recents, request
 * cache and search index, then, when fetchProducts is set, logs in through TokenFetcher and waits
 * for that to finish. syncGroups then fetches the group tree and visits it depth-first. For each
 * group it lists the products and, with fetchProducts set, requests each product's details and
 * prices. Every step reports failure by throwing, so the first failed request ends the whole walk.
 */
package com.zenrelia.consumentenbond.debug;

import android.content.Context;
import android.util.Log;

import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductGroupsResponse;
import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.core.ProductGroupsRequest;
import com.zenrelia.consumentenbond.api.core.ProductPriceRequest;
import com.zenrelia.consumentenbond.api.core.ProductsRequest;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.cache.ProductSearchIndex;
import com.zenrelia.consumentenbond.cache.RecentsTable;
import com.zenrelia.consumentenbond.io.ApiRequester;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.db.PrecachedDbHelper;
import com.zenrelia.lib.db.RequestCache;

import java.io.IOException;
import java.util.List;

public class ProductSyncer {

	protected String TAG = ProductSyncer.class.getName();

	protected ApiRequester api;
	protected Context context;
	/**
	 * Off by default. When off, groups and their product lists are still fetched, but login,
	 * details and prices are skipped.
	 */
	protected boolean fetchProducts;
	/**
	 * Called on whichever thread runs syncGroups; when null, no progress is reported.
	 */
	protected SyncListener listener;

	public ProductSyncer(Context context) {
		this.context = context;
		// The cache is enabled, so each response is stored, and request answers a not-modified
		// reply from that cache.
		this.api = new ApiRequester(context, true);
	}

	public void setFetchProducts(boolean fetchProducts) {
		this.fetchProducts = fetchProducts;
	}

	public void setListener(SyncListener listener) {
		this.listener = listener;
	}

	/**
	 * Resets the local data and, when products are fetched, logs in with a test token.
	 */
	public void sync() throws IOException, InterruptedException {
		// reset DB
		ConsumentenbondApplication.initialize(context);
		((PrecachedDbHelper)(AppHelper.getDatabase())).ensureCreated();
		
		// Cleared only after ensureCreated, so the tables exist before their rows are deleted.
		new FavoritesTable().deleteAll();
		new RecentsTable().deleteAll();
		RequestCache.getInstance(context).clear();
		new ProductSearchIndex().clear();

		// fetch token
		if (fetchProducts)
			TokenFetcher.fetchToken(context);
	}
	
	public void syncGroups() throws Exception {
		final ProductGroupsRequest groupsReq = new ProductGroupsRequest();

		// request product groups tree.
		ApiResponse response = api.request(groupsReq);
		// Any error response is thrown here and ends the sync; no later group is tried.
		response.throwIfError();
		if (response.getData() == null) {
			throw new Exception("Empty response for productgroups");
		}
		final List<ProductGroup> groups = ((ProductGroupsResponse)(response.getData())).productGroups;

		for (ProductGroup group : groups) {
			syncGroup(group);
		}
	}

	private void syncGroup(ProductGroup group) throws Exception {
		Log.i(TAG, "Group: " + group.name + ", products: " + group.productCount);

		// request products for group:
		final ProductsRequest prodsReq = new ProductsRequest(group.id);
		ApiResponse response = api.request(prodsReq);
		response.throwIfError();
		if (response.getData() == null) {
			throw new Exception("Empty response for group " + group.id);
		}
		final List<Product> products = ((ProductsResponse)(response.getData())).products;

		for (Product p : products) {
			if (fetchProducts)
				syncProduct(p);
		}
		// Fires once per group, after its products and before its subgroups. With the stub tree of
		// two top groups and no subgroups it fires twice.
		if (listener != null) listener.onGroupSynced();

		// An empty subgroup list, as the stubs return, simply ends the recursion here.
		if (group.subGroups != null) {
			for (ProductGroup sub : group.subGroups) {
				syncGroup(sub);
			}
		}
	}
	
	private void syncProduct(Product prod) throws Exception {
		Log.i(TAG, "... prod: " + prod.getName());

		// request details
		final ProductDetailsRequest pdReq = new ProductDetailsRequest(prod.id);
		ApiResponse response = api.request(pdReq);
		response.throwIfError();
		if (response.getData() == null) {
			throw new Exception("Empty response for product " + prod.id);
		}
		
		final ProductDetailsResponse details = (ProductDetailsResponse)(response.getData());
		// Missing detail parts are only logged; they never stop the sync.
		if (details.summary == null || details.summary.length() <= 0)
			Log.e(TAG, " ********* EMPTY SUMMARY! " + details.summary);
		if (details.pros == null || details.pros.size() == 0)
			Log.e(TAG, " ********* NO PROS! " + details.pros);
		if (details.cons == null || details.cons.size() == 0)
			Log.e(TAG, " ********* NO CONS!" + details.cons);
		if (details.shortSummary == null || details.shortSummary.size() == 0)
			Log.e(TAG, " ********* NO SHORT SUMMARY!" + details.shortSummary);
		
		// Reported before prices are requested, so a product whose price request then fails is
		// still counted.
		if (listener != null) listener.onProductSynced();

		// request prices
		syncPrices(prod);
	}
	
	private void syncPrices(Product prod) throws IOException {
		final ProductPriceRequest ppReq = new ProductPriceRequest(prod.id);
		ApiResponse response = api.request(ppReq);
		// A price error propagates as IOException through syncProduct and syncGroup and ends the
		// whole sync.
		response.throwIfError();
		ProductPricesResponse prices = (ProductPricesResponse)(response.getData());
		if (prices == null) {
		}
	}
}
