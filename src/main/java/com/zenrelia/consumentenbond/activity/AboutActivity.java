/*
 * Shows the About screen: a logo, a header carrying the installed version name, and a sectioned
 * list of About topics. onItemClick switches on each row's id as a string resource id. Tapping a
 * topic, or the logo, maps that id to a page address and opens it in AboutDetailActivity through
 * the intent's data URI. If the version lookup fails, the error is logged and the version text is
 * left as the layout provides it.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.product.SectionedListAdapter;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.lib.AppHelper;

public class AboutActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static String TAG = AboutActivity.class.getName();
	private TextView versionView;
	private ListView listView;
	private SectionedListAdapter adapter;
	private ToolBar toolbar;
	private ImageView logoView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);
		
		toolbar = (ToolBar) findViewById(R.id.toolbar);

		listView = (ListView) findViewById(android.R.id.list);
		
		logoView = (ImageView)findViewById(R.id.logo);
		logoView.getDrawable().setDither(false);
		logoView.setOnClickListener(this);
		// Use the header view to display some extra info.
		View header = findViewById(R.id.header);
		// The header is declared inside the layout, so it gets list-compatible layout params and
		// is detached from its parent before being added as a list header; a view that already has
		// a parent cannot be added to the list.
		header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
		((ViewGroup)header.getParent()).removeView(header);
		versionView = (TextView)header.findViewById(R.id.version);
		// The header is not selectable, so taps on it never reach onItemClick.
		listView.addHeaderView(header, null, false);
		
		// Add some padding at the end of the list.
		listView.addFooterView(new GroupedListVerticalPaddingView(this), null, false);

		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppHelper.getLogger().logException(e);
			Log.e(TAG, "Unable to get package info.", e);
		}

		if (pi != null) {
			versionView.setText(pi.versionName);
		}

		adapter = new SectionedListAdapter(this, listView);
		// Each topic is given by its label's string resource id, and onItemClick relies on the
		// adapter reporting that id as the row id.
		adapter.addItems(new int[] {
				R.string.about_item_cb,
				R.string.about_item_app,
				R.string.about_item_access,
				R.string.about_item_feedback,
				R.string.about_item_disclaimer,
				R.string.about_item_licenses,
				R.string.about_item_privacy
		}, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// Reports the About screen view through the tracker on every creation, including
		// recreation after a configuration change.
		OmnitureTracker.trackAbout(this.getApplication());

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View av, int pos, long id) {
		// The row id, not the position, picks the page, so header offsets and the logo path
		// (position -1) are handled the same way. An id outside the listed topics leaves url null
		// and starts nothing.
		String url = null;
		switch ((int) id) {
		case R.string.about_item_cb:
			url = "file:///android_asset/about0.html";
			break;
		case R.string.about_item_app:
			url = "file:///android_asset/about1.html";
			break;
		case R.string.about_item_access:
			url = "file:///android_asset/about2.html";
			break;
		case R.string.about_item_feedback:
			url = "file:///android_asset/about3.html";
			break;
		case R.string.about_item_disclaimer:
			url = "file:///android_asset/about4.html";
			break;
		case R.string.about_item_licenses:
			url = "file:///android_asset/about5.html";
			break;
		case R.string.about_item_privacy:
			url = "http://www.consumer-org.example/privacy";
			break;
		}

		if (url != null) {
			final Intent intent = new Intent(this,
					AboutDetailActivity.class);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// A logo tap reuses the list handler with the first topic's id and a dummy position of -1;
		// the handler reads only the id.
		if (v == logoView) {
			onItemClick(listView, null, -1, R.string.about_item_cb);
		}
	}
	
}
