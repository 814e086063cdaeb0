package com.zenrelia.consumentenbond.activity;

import android.app.SearchManager;
import android.os.Bundle;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.core.SearchRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductAdapter;
import com.zenrelia.consumentenbond.widgets.ToolBar;

/**
 * The searchable activity: lists the products found for the query of an ACTION_SEARCH intent,
 * first from the search index, then from the server.
 */
public class SearchActivity extends BaseProductListActivity implements LoadCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.subgroups);
		super.onCreate(savedInstanceState);

		String query = getIntent().getStringExtra(SearchManager.QUERY);
		((ToolBar) findViewById(R.id.toolbar)).setTitle(query);

		adapter = new ProductAdapter(this, R.layout.productlistitem_score,
				new BitmapCache(this), listView, new FavoritesTable());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.getScrollListener());
		listView.setOnItemClickListener(this);

		new RequestLoader(new SearchRequest(query), this, this).load();
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		// Called with the index's matches first, then with the server's; the last one replaces them.
		ProductsResponse result = (ProductsResponse) loader.getResultData();
		adapter.clear();
		for (Product p : result.products) {
			adapter.add(p);
		}
		adapter.notifyDataSetChanged();
	}
}
