/*
 * Shows a group's products sorted by name in an expandable list. Each run of consecutive products
 * with the same brand forms one group. attach wires the list, adapter and listeners and shows a
 * loading message. onProductsLoaded builds the brand groups and expands them all, group clicks are
 * consumed so groups stay open, and child clicks open the product.
 */
package com.zenrelia.consumentenbond.activity.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.comparator.ProductNameComparator;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;
import com.zenrelia.consumentenbond.product.ProductExpandableAdapter;
import com.zenrelia.consumentenbond.widgets.TabView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductListByNameTab extends ProductListPage implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, TabSpecFactory, RefreshListener {

    public static final String CLASS_NAME = ProductListByNameTab.class.getName();

    ExpandableListView listView;

    ProductExpandableAdapter adapter;

    @Override
    public void attach(ProductsInGroupListActivity activity, FavoritesTable favorites) {
        super.attach(activity, favorites);

        // container must be set first, because getListView and getEmptyView search inside it.
        container = (ViewGroup) activity.findViewById(R.id.productlist_name);
        listView = (ExpandableListView) getListView();

        adapter = new ProductExpandableAdapter(activity, activity.getBitmapCache(), listView, favorites);
        listView.setAdapter(adapter);
        // Scrolling is routed to the inner flat adapter's listener, the same adapter getAdapter
        // exposes for loading state.
        listView.setOnScrollListener(adapter.getChildAdapter().getScrollListener());
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);

        // Until products arrive, the empty view shows the loading text with a spinner.
        showMessage(null, R.string.productlist_loading, true);
    }

    @Override
    public void onProductsLoaded(ProductsResponse result) {
        super.onProductsLoaded(result);
        List<Product> products = activity.getSortedProducts(new ProductNameComparator());
        showMessage(products, null, false);

        // Group consecutive products with the same brand
        ArrayList<ArrayList<Product>> groups = new ArrayList<ArrayList<Product>>();
        ArrayList<Product> group = new ArrayList<Product>();
        // prevBrand holds the brand of the previous product; null means none yet or a product
        // without a brand.
        String prevBrand = null;

        for (Product p : products) {
            // A new group starts only when both brands are known and differ. Brands A, A, B, null,
            // C give [A, A] and [B, null, C]: the null product sets prevBrand to null, so C does
            // not split.
            if (prevBrand != null && p.brand != null && !p.brand.equals(prevBrand)) {
                groups.add(group);
                group = new ArrayList<Product>();
            }

            group.add(p);
            prevBrand = p.brand;
        }

        // An empty product list leaves this group empty, so no groups are added at all.
        if (!group.isEmpty()) {
            groups.add(group);
        }

        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();

        ExpandableListView elv = (ExpandableListView) getListView();
        // Every group is expanded after each load, because group clicks are consumed and cannot
        // open them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elv.expandGroup(i);
        }
    }

    @Override
    public void onFailed(IOException e, RequestLoader loader) {
        super.onFailed(e, loader);
        showMessage(null, R.string.productlist_failed, false);
    }

    @Override
    public TabHost.TabSpec createTabSpec(TabHost tabHost) {
        TabHost.TabSpec tab = tabHost.newTabSpec("name");
        tab.setIndicator(new TabView(container.getContext(), R.string.productlist_tab_name, R.drawable.ic_tab_atoz));
        tab.setContent(container.getId());
        return tab;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        Product product = adapter.getChild(groupPosition, childPosition);
        activity.openProduct(product);
        // Returning true tells the list the click is handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView view, View v, int groupPosition, long id) {
        // Consuming every group click stops the list from collapsing or expanding groups.
        return true;
    }

    @Override
    protected ListView getListView() {
        return (ListView) container.findViewById(R.id.productlist_byname_list);
    }

    @Override
    protected View getEmptyView() {
        return container.findViewById(R.id.productlist_byname_empty);
    }

    @Override
    ProductAdapter getAdapter() {
        // Loading state and item counts come from the inner flat adapter, not the expandable
        // wrapper.
        return adapter.getChildAdapter();
    }

    @Override
    public String getTabTag() {
        return "name";
    }
    
    @Override
    public void refresh() {
        super.refresh();
        
        ProductAdapter adapter = getAdapter();
        // The loading message returns only while nothing is listed, so products already shown stay
        // visible during a refresh.
        if (adapter == null || adapter.getCount() == 0) {
            showMessage(null, R.string.productlist_loading, true);
        }        
    }

}
