/*
 * Template for screens that list product groups. onCreate loads the subclass layout, calls
 * setupViews, installs the adapter from createAdapter and then calls onListReady, so the hooks see
 * the list before and after it has an adapter. A tapped row becomes a ProductGroup handed to
 * onGroupSelected. Subclasses open either the subgroups or the products of a group through the
 * intent helpers, both of which put the group id on the product group content URI. Each instance
 * stays registered as a refresh listener until it is destroyed.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.data.ProductGroup;

/**
 * Base class for activities that display a list of product groups.
 */
public abstract class BaseProductGroupsActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListener {

	private static String TAG = BaseProductGroupsActivity.class.getName();
	protected ListView listView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(getLayoutResId());
		listView = (ListView)findViewById(android.R.id.list);
		setupViews();
		ListAdapter adapter = createAdapter();
		listView.setAdapter(adapter);
		// An adapter that also implements the scroll listener interface receives the list's scroll
		// events.
		if (adapter instanceof AbsListView.OnScrollListener) {
			listView.setOnScrollListener((AbsListView.OnScrollListener)adapter);
		}
		onListReady();
		listView.setOnItemClickListener(this);
		// The listener is removed again in onDestroy, so the registry does not keep destroyed
		// activities.
		ListenerRegistry.getInstance().addListener(this);
	}
	
	@Override
	protected void onDestroy() {
		ListenerRegistry.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	public ListView getListView() {
		return listView;
	}
	
	protected void setupViews() {
	}

	protected void onListReady() {
	}

	@Override
	public void onItemClick(AdapterView<?> l, View av, int pos, long id) {
		// createAdapter is called again here and the group is read from that result, so it must
		// present the same items in the same order as the adapter on the list. Header rows are
		// subtracted from the position, and taps outside the adapter's range are ignored.
		ListAdapter adapter = createAdapter();
		int index = pos - getListView().getHeaderViewsCount();
		if (index >= 0 && index < adapter.getCount()) {
			onGroupSelected((ProductGroup) adapter.getItem(index));
		}
	}

	protected void openSubgroups(String productGroupId) {
		Intent intent = new Intent(this, SubgroupsActivity.class);
		Uri uri = ProductGroup.CONTENT_URI.buildUpon().appendPath(
				productGroupId).build();
		intent.setData(uri);
		startActivity(intent);
	}

	public void openProductsInGroup(String productGroupID) {

		Intent intent = new Intent(this, ProductsInGroupListActivity.class);
		Uri uri = ProductGroup.CONTENT_URI.buildUpon().appendPath(productGroupID).build();
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void refresh() {
		// Default behaviour is to do nothing, override if required.
	}
	
	public abstract void onGroupSelected(ProductGroup pg);
	
	public abstract int getLayoutResId();
	
	public abstract ListAdapter createAdapter();

}
