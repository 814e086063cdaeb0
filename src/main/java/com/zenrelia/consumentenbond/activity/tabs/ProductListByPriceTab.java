/*
 * Shows a group's products in a flat list sorted by price under the tab tag "price". attach binds
 * a ProductAdapter with the price row layout and sends item clicks to the activity.
 * onProductsLoaded replaces the adapter contents with the sorted list, and a failed load shows an
 * error message.
 */
package com.zenrelia.consumentenbond.activity.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.comparator.ProductPriceComparator;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;
import com.zenrelia.consumentenbond.widgets.TabView;

import java.io.IOException;
import java.util.List;

public class ProductListByPriceTab extends ProductListPage implements RefreshListener {

	public static final String CLASS_NAME = ProductListByPriceTab.class.getName();

	ProductAdapter adapter;

	@Override
	public void attach(ProductsInGroupListActivity activity, FavoritesTable favorites) {
		super.attach(activity, favorites);

		// Set before getListView, which looks the list up inside this container.
		container = (ViewGroup) activity.findViewById(R.id.productlist_price);
		ListView listView = getListView();

		adapter = new ProductAdapter(activity, R.layout.productlistitem_price, activity.getBitmapCache(),
		        listView, favorites);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.getScrollListener());
		// The activity handles item clicks for this tab as well.
		listView.setOnItemClickListener(activity);

		showMessage(null, R.string.productlist_loading, true);
	}

	@Override
	public void onProductsLoaded(ProductsResponse result) {
		super.onProductsLoaded(result);
		// The activity sorts its loaded products with the price comparator; showMessage keeps that
		// list as this tab's current products.
		List<Product> products = activity.getSortedProducts(new ProductPriceComparator());
		showMessage(products, null, false);

		// Clearing first stops a reload from appending a second copy of every product.
		adapter.clear();

		for (Product p : products) {
			adapter.add(p);
		}

		// Redraws the list once after all adds rather than per product.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(IOException e, RequestLoader loader) {
		super.onFailed(e, loader);
		showMessage(null, R.string.productlist_failed, false);
	}

	@Override
	public TabHost.TabSpec createTabSpec(TabHost tabHost) {
		TabHost.TabSpec tab = tabHost.newTabSpec("price");
		tab.setIndicator(new TabView(container.getContext(), R.string.productlist_tab_price, R.drawable.ic_tab_price));
		tab.setContent(container.getId());
		return tab;
	}

	@Override
	protected ListView getListView() {
		return (ListView) container.findViewById(R.id.productlist_byprice_list);
	}

	@Override
	protected View getEmptyView() {
		return container.findViewById(R.id.productlist_byprice_empty);
	}

	@Override
	ProductAdapter getAdapter() {
		return adapter;
	}

	@Override
	public String getTabTag() {
		return "price";
	}

    @Override
    public void refresh() {
        super.refresh();
        
        ProductAdapter adapter = getAdapter();
        // Reverts to the loading message only when no products are listed yet.
        if (adapter == null || adapter.getCount() == 0) {
            showMessage(null, R.string.productlist_loading, true);
        }        
    }

}
