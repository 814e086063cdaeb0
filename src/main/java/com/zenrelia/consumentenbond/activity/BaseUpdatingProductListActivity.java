/*
 * Product list that shows the products in productIds at once and then asks for fresh details of
 * each one. Each completed request replaces its product at the old position, or appends it if it
 * was absent. The activity is also a refresh listener, so any registry-wide refresh repeats this
 * two-phase load.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;

import java.io.IOException;
import java.util.List;

public abstract class BaseUpdatingProductListActivity extends BaseProductListActivity
implements MenuItem.OnMenuItemClickListener, LoadCallback, RefreshListener {

	public static final String TAG = BaseUpdatingProductListActivity.class.getName();
	/**
	 * Product ids to display, in order. A subclass must set this before refresh or refreshProducts
	 * runs.
	 */
	protected List<String> productIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new ProductAdapter(this, R.layout.productlistitem_score,
				new BitmapCache(this), listView, new FavoritesTable());

		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.getScrollListener());
		listView.setOnItemClickListener(this);
		ListenerRegistry.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerRegistry.getInstance().removeListener(this);
	}
	
	@Override
	public void refresh() {
		refreshProducts();
	}
	
	protected void refreshProducts() {
		adapter.clear();
		
		// The first pass fills the list from ProductLoader and skips ids it returns null for, so
		// the screen is populated before any request completes.
		for (String productId : productIds) {
			Product product = ProductLoader.fetchProduct(this, productId);
			if (product != null)
				adapter.add(product);
		}
		adapter.notifyDataSetChanged();

		// The second pass forces a fresh details request for each id, with this activity as both
		// context and callback. Results arrive one by one in onLoaded.
		for (String productId : productIds) {
			ProductDetailsRequest request = new ProductDetailsRequest(productId);
			RequestLoader loader = new RequestLoader(request, this, this);
			loader.setForceRefresh(true);
			loader.load();
		}			
	}
	
	@Override
	public void onLoaded(RequestLoader loader) {
		String productId = ((ProductDetailsRequest)loader.getRequest()).getProductId();
		// A cancelled response is logged as needing no update and changes nothing.
		if (loader.getResponse().isCancelled()) {
			Log.i(TAG, "Product " + productId + " does not need updating.");
		} else { 
			Product product = ProductLoader.fetchProduct(this, productId);
			if (product != null) {
				// getPosition relies on Product equality, so the refreshed copy finds the old
				// copy's slot only if equals matches them. Removing and then inserting at the same
				// index keeps the row order.
				int index = adapter.getPosition(product);
				if (index == -1) {
					// If not found, add it (might be the first time).
					adapter.add(product);
				} else {
					Log.i(TAG, "Got updated version for: " + productId);
					adapter.remove(product);
					adapter.insert(product, index);
				}
				adapter.notifyDataSetChanged();
			}
		}		
	}

	@Override
	public void onFailed(IOException ex, RequestLoader loader) {
		// A failure for one product is only logged. Whatever that product's row showed stays, and
		// no dialog appears, unlike BaseActivity.onFailed.
		Log.e(TAG, "Cannot fetch details of product: ", ex);
	}
}
