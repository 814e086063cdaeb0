/*
 * Base for product list screens; subclasses supply the adapter. A tap copies every product
 * currently in the adapter and opens the detail screen at the tapped one, so the details can page
 * through the same list.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.product.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected ListView listView;
	protected ProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finds the list only if a content view was set before this runs.
		listView = (ListView) findViewById(android.R.id.list);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = adapter.getCount();
		// Positions include header rows; with one header, position 3 maps to product index 2.
		// Header and footer taps fall outside the range and do nothing.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < count) {
			List<Product> products = new ArrayList<Product>(count);
			for (int i = 0; i < count; i++) {
				products.add(adapter.getItem(i));
			}
			ProductDetailsActivity.launchAtIndex(this, products, index);
		}

	}
}
