/*
 * Lists the buying tips of one product group, whose id is the last segment of the launching URI,
 * and opens BuyingTipDetailsActivity at the tapped tip. The tips are requested asynchronously with
 * this activity as callback, and onLoaded replaces the adapter contents in one batch.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.core.BuyingTipsRequest;
import com.zenrelia.consumentenbond.api.data.BuyingTip;
import com.zenrelia.consumentenbond.api.data.BuyingTipsResponse;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.BuyingTipAdapter;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;

public class BuyingTipsActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadCallback {

	public static final String TAG = BuyingTipsActivity.class.getName();

	public static void start(Activity activity, String productGroupId) {
		Intent intent = new Intent(activity, BuyingTipsActivity.class);
		intent.setData(Uri.withAppendedPath(BuyingTip.CONTENT_URI, productGroupId));
		activity.startActivity(intent);
	}
	
	ToolBar toolbar;
	
	String groupId;
	ListView listView;
	BuyingTipAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The adapter is built before super.onCreate. Automatic change notification is turned off,
		// so the clear and the adds in onLoaded lead to a single update through the explicit
		// notifyDataSetChanged.
		adapter = new BuyingTipAdapter(this);
		adapter.setNotifyOnChange(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyingtips);
		
		listView = (ListView) findViewById(android.R.id.list);
		// The padding header and footer are not selectable, and the header shifts every position
		// by one in onItemClick.
		listView.addHeaderView(new GroupedListVerticalPaddingView(this), null, false);
		listView.addFooterView(new GroupedListVerticalPaddingView(this), null, false);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		toolbar = (ToolBar) findViewById(R.id.toolbar);
		
		Uri uri = getIntent().getData();
		groupId = uri.getLastPathSegment();
		Log.i(TAG, "Got group id: " + groupId);
		
		loadTips();
	}
	
	public void loadTips() {
		BuyingTipsRequest request = new BuyingTipsRequest(groupId);
		RequestLoader loader = new RequestLoader(request, this, this);
		loader.load();
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		adapter.clear();
		// Assumes the result data is a BuyingTipsResponse with a non-null tips list; the tips are
		// appended in order.
		BuyingTipsResponse data = (BuyingTipsResponse) loader.getResultData();
		for (BuyingTip item : data.tips) {
			Log.i(TAG, "Adding tip");
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adp, View view, int position, long arg3) {
		// With the single padding header, position 1 is tip index 0. That index is passed to the
		// detail screen, which resolves it against the same group's tips.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < adapter.getCount()) {
			BuyingTipDetailsActivity.start(this, groupId, Integer.valueOf(index));
		}
	}
}
