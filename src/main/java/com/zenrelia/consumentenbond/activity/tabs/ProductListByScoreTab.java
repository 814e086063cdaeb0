/*
 * Shows a group's products ranked by test result, with a buy-access view as the list header. When
 * the activity reports best results unavailable, the view is shown and products are sorted by name
 * instead. attach moves the buy-access view out of the layout into a header frame, locks the
 * adapter and refreshes. refresh toggles the view and sets its root group title.
 */
package com.zenrelia.consumentenbond.activity.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.comparator.ProductNameComparator;
import com.zenrelia.consumentenbond.api.data.comparator.ProductResultComparator;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;
import com.zenrelia.consumentenbond.widgets.BuyAccessView;
import com.zenrelia.consumentenbond.widgets.TabView;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public class ProductListByScoreTab extends ProductListPage implements RefreshListener {

	public static final String CLASS_NAME = ProductListByScoreTab.class.getName();

	ProductAdapter adapter;
	FrameLayout headerView;

	BuyAccessView buyAccessView;

	@Override
	public void attach(ProductsInGroupListActivity activity, FavoritesTable favorites) {
		super.attach(activity, favorites);
		// Set before getListView and the buy-access lookup, which both search this container.
		container = (ViewGroup) activity.findViewById(R.id.productlist_score);
		ListView listView = getListView();

		buyAccessView = (BuyAccessView) container.findViewById(R.id.buyaccess);
        // Buy access is tied to the root group of the shown group, not the group itself. A root
        // group that cannot be loaded leaves the view without one.
        ProductGroup topGroup = ProductLoader.fetchRootGroup(activity, activity.getGroup().id);
        if (topGroup != null)
            buyAccessView.setProductId(topGroup.id);
        
		// The frame gets list layout params because it becomes a list header row, and the
		// buy-access view will fill it.
		headerView = new FrameLayout(activity);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
		        AbsListView.LayoutParams.WRAP_CONTENT));

		// A view may have only one parent, so it leaves the layout before it can go into the
		// header frame.
		container.removeView(buyAccessView);
		buyAccessView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
		        FrameLayout.LayoutParams.FILL_PARENT));

		// We need this for the buy access view:
		listView.addHeaderView(headerView, null, false);

		adapter = new ProductAdapter(activity, R.layout.productlistitem_score, activity.getBitmapCache(),
		        listView, favorites);
		adapter.setLocked(true);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.getScrollListener());
		listView.setOnItemClickListener(activity);

		showMessage(null, R.string.productlist_loading, true);

		// refresh sets visibility and title on the still-detached view; these settings carry over
		// when it is added below.
		refresh();

		// The header frame was registered before setAdapter, and now receives the view it hosts.
		headerView.addView(buyAccessView);
	}

	@Override
	ProductAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void refresh() {
		super.refresh();

		// With best results available the header view is hidden. Otherwise it shows the root
		// group's name, and the title is left unchanged when no root group loads.
		if (activity.isBestAvailable()) {
			buyAccessView.setVisibility(View.GONE);
		} else {
			ProductGroup group = activity.getGroup();
			ProductGroup topGroup = ProductLoader.fetchRootGroup(activity, group.id);
			if (topGroup != null)
				buyAccessView.setGroupTitle(topGroup.name);
			buyAccessView.setVisibility(View.VISIBLE);
		}

		ProductAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			showMessage(null, R.string.productlist_loading, true);
		}
	}

	@Override
	public void onProductsLoaded(ProductsResponse result) {
		super.onProductsLoaded(result);
		Comparator<Product> comparator;
		// Available results sort products by result; otherwise they are listed by name.
		comparator = (activity.isBestAvailable() ? new ProductResultComparator() : new ProductNameComparator());
		List<Product> products = activity.getSortedProducts(comparator);
		showMessage(products, null, false);

		// Cleared so a reload replaces the rows instead of appending them.
		adapter.clear();

		for (Product p : products) {
			adapter.add(p);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(IOException e, RequestLoader loader) {
		super.onFailed(e, loader);
		// The failure text replaces the list, with no spinner.
		showMessage(null, R.string.productlist_failed, false);
	}

	@Override
	public TabHost.TabSpec createTabSpec(TabHost tabHost) {
		TabHost.TabSpec tab = tabHost.newTabSpec("score");
		tab.setIndicator(new TabView(container.getContext(), R.string.productlist_tab_score, R.drawable.ic_tab_score));
		tab.setContent(container.getId());
		return tab;
	}

	@Override
	protected ListView getListView() {
		return (ListView) container.findViewById(R.id.productlist_byscore_list);
	}

	@Override
	protected View getEmptyView() {
		return container.findViewById(R.id.productlist_byscore_empty);
	}

	@Override
	public String getTabTag() {
		return "score";
	}
}
