/*
 * Debug screen whose button runs a full catalogue sync and shows running group and product counts.
 * The counters change only on the UI thread, because listener callbacks from the worker thread
 * post updaters instead of changing the counters directly.
 */
package com.zenrelia.consumentenbond.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;

public class TestActivity extends Activity implements View.OnClickListener, SyncListener {
	
	protected static final String TAG = TestActivity.class.getName();
	
	TextView statusView;
	int productCount;
	int groupCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		
		Button reqBtn = (Button) findViewById(R.id.btn_request_all);
		reqBtn.setOnClickListener(this);
		
		statusView = (TextView) findViewById(R.id.txt_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_request_all:
			startSync();
			break;
		}
	}
	
	protected void startSync() {
		// Reset so that a repeated run counts from zero.
		productCount = 0;
		groupCount = 0;
		updateStatus();
		
		final ProductSyncer syncer = new ProductSyncer(this);
		syncer.setListener(this);
		syncer.setFetchProducts(true);
		try {
			// Runs on the UI thread and finishes the reset and login before the worker starts, so
			// no group request runs before them. A failure here is rethrown unchecked.
			syncer.sync();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		Runnable run = new SyncRunnable(this, syncer);
		Thread t = new Thread(run, "bg");
		t.start();
	}
	
	protected void updateStatus() {
		statusView.setText("Groups: " + groupCount + ", products: " + productCount);
	}

	@Override
	public void onProductSynced() {
		runOnUiThread(new ProductCountUpdater(this));
	}

	@Override
	public void onGroupSynced() {
		runOnUiThread(new GroupCountUpdater(this));
	}
}
