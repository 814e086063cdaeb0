/*
 * Base for the product list tabs. It holds the owning activity, the tab's container view and the
 * products last shown. It switches each tab between its list and an empty view carrying a message
 * and progress spinner. Subclasses supply the adapter, list, empty view and tab tag, and set
 * container after calling attach.
 */
package com.zenrelia.consumentenbond.activity.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;
import com.zenrelia.consumentenbond.widgets.CBTextView;

import java.io.IOException;
import java.util.List;

public abstract class ProductListPage implements TabSpecFactory, RefreshListener {
	protected ProductsInGroupListActivity activity;
	protected ViewGroup container;
	protected List<Product> products;

	public void attach(ProductsInGroupListActivity activity, FavoritesTable favorites) {
		// Only the activity is stored; each subclass finds its own container.
		this.activity = activity;
	}

	@Override
	public void refresh() {
		// Pending with best results available sets the adapter to loading. Pending without them
		// clears loading and redraws the rows. No pending refresh just clears loading.
		boolean statePending = activity.isRefreshPending() && activity.isBestAvailable();
		getAdapter().setLoading(statePending);
		if (!activity.isBestAvailable() && activity.isRefreshPending()) {
			getAdapter().notifyDataSetChanged();
		}
	}

	public void onProductsLoaded(ProductsResponse products) {
		// A finished load, successful or failed, always ends the adapter's loading state.
		getAdapter().setLoading(false);
	}

	public void onFailed(IOException e, RequestLoader loader) {
		getAdapter().setLoading(false);
	}

	protected void showMessage(List<Product> products, int resId, boolean loading) {
		// Resolves the resource text through the activity, then takes the CharSequence path.
		showMessage(products, activity.getText(resId), loading);
	}

	protected void showMessage(List<Product> products, CharSequence message, boolean loading) {
		this.products = products;

		ListView list = getListView();
		View empty = getEmptyView();
		CBTextView messageText = (CBTextView) empty.findViewById(R.id.message);
		ProgressBar progress = (ProgressBar) empty.findViewById(R.id.progress);

		// null products shows the given message, with the spinner only if loading. An empty list
		// shows a no-items text chosen by isShowingBest. Any products show the list and hide the
		// empty view.
		if (list == null || empty == null) {
			return;
		} else if (products == null) {
			messageText.setText(message);
			list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		} else if (products.size() == 0) {
			if (activity.isShowingBest()) {
				messageText.setText(R.string.productlist_noitems_best);
			} else {
				messageText.setText(R.string.productlist_noitems);
			}
			list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} else {
			// Clears any earlier message so it cannot reappear with the empty view later.
			messageText.setText("");
			list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns what the last showMessage stored: null while loading or after a failure, otherwise
	 * the sorted list.
	 */
	public List<Product> getProducts() {
		return products;
	}

	abstract ProductAdapter getAdapter();

	protected abstract ListView getListView();

	protected abstract View getEmptyView();

	public abstract String getTabTag();
}
