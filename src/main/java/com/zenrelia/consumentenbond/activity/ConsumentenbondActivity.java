/*
 * Home screen that lists product groups from a server request. A header holds the search button
 * and a loading or error cell, and the layout has news, logout, debug and clear-cache buttons.
 * When the cache database isn't open yet, onCreate hands off to LoadingActivity and finishes.
 * Otherwise it records first launch, may show the rating prompt, checks app state, starts a load
 * via refresh and checks for unread news. refresh, onLoaded and refreshProductGroupList share
 * productGroupsResponse: refresh nulls it, onLoaded fills it, and refreshProductGroupList copies
 * it into the adapter.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.AppRater;
import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ConsumentenbondApplication;
import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenHolder;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.AppGlobals;
import com.zenrelia.consumentenbond.api.core.ProductGroupsRequest;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductGroupsResponse;
import com.zenrelia.consumentenbond.cache.CacheDatabaseHelper;
import com.zenrelia.consumentenbond.cache.ProductSearchIndex;
import com.zenrelia.consumentenbond.debug.TestActivity;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.consumentenbond.product.ProductGroupAdapter;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.db.RequestCache;

import java.io.IOException;

public class ConsumentenbondActivity extends BaseProductGroupsActivity
		implements View.OnClickListener, LoadCallback {

	private static String logTag = ConsumentenbondActivity.class.getName();

	protected Button newsButton;
	protected Button logoutButton;
	protected Button debugButton;
	protected Button clearCacheButton;
	protected LinearLayout headerLayout;
	protected View searchButton;
	protected ProductGroupAdapter adapter;
	/**
	 * Last loaded response. It is null while a load is pending or after it returned no data, and
	 * in that case the list shows no groups.
	 */
	protected ProductGroupsResponse productGroupsResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(logTag, "onCreate");
		// While the database isn't opened yet, show the loading screen first.
		CacheDatabaseHelper database = (CacheDatabaseHelper) AppHelper
				.getDatabase();

		// In this branch only onCreateBase runs, not super.onCreate. The activity then finishes,
		// so none of the setup in the else branch happens until LoadingActivity reopens this
		// screen.
		if (!database.isOpened()) {
			// Do initialization always required.
			onCreateBase(savedInstanceState);

			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Call the base implementation.
			super.onCreate(savedInstanceState);

			// Debug: count the search term entries.
			ProductSearchIndex.countEntries();

			// Initialize config.
			initConfig();

			// Check if this is the first time open (after install).
			SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
			// The flag defaults to true when it is missing. The first launch tracks home with true
			// and then stores false, so every later launch passes false. These are this activity's
			// private preferences.
			boolean firstTime = preferences.getBoolean("FirstTime", true);
			OmnitureTracker.trackHome(this.getApplication(), firstTime);

			if (firstTime) {
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("FirstTime", false);
				edit.commit();
			}

			// Check if we should show the user to rate this app.
			AppRater rater = new AppRater(this, R.string.rate_title,
					R.layout.apprater);
			rater.checkAndShow();

			// Check the app state.
			ConsumentenbondApplication.appState.check();

			// Load the product groups.
			refresh();

			// Check for new news
			NewsActivity.checkForNewNews(this);
		}
	}

	/**
	 * Do init stuff which isn't really interesting.
	 */
	public void initConfig() {
		try {
			// Any exception from the cache transaction is logged and swallowed, so startup carries
			// on.
			RequestCache.getInstance(this).runTransaction(
					new ClearEmptyRequestsTask(this));
		} catch (Exception e) {
			AppHelper.getLogger().logException(e);
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		ListView list = getListView();
		AbsListView.LayoutParams params;

		headerLayout = new LinearLayout(this);
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(params);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		// The container is added as a non-selectable header, so taps on the search row or loading
		// cell aren't reported as list item clicks.
		list.addHeaderView(headerLayout, null, false);

		View header = this.getLayoutInflater().inflate(
				R.layout.productgroupheader, list, false);
		headerLayout.addView(header);

		searchButton = header.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		View loadingCell = this.getLayoutInflater().inflate(
				R.layout.productgrouploading, list, false);
		// The loading cell sits under the search row. refresh and onFailed find it again by
		// R.id.productgrouploading to switch between spinner, loading text and error text.
		headerLayout.addView(loadingCell);

		View footer = this.getLayoutInflater().inflate(
				R.layout.productgroupfooter, list, false);
		list.addFooterView(footer, null, false);

		// These buttons come from the activity layout, not from the header or footer inflated
		// above.
		newsButton = (Button) findViewById(R.id.news_button);
		newsButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		debugButton = (Button) findViewById(R.id.debug_button);
		debugButton.setOnClickListener(this);
		clearCacheButton = (Button) findViewById(R.id.clear_cache_button);
		clearCacheButton.setOnClickListener(this);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.main;
	}

	@Override
	public ListAdapter createAdapter() {
		// Repeated calls return the same instance, so the adapter filled by
		// refreshProductGroupList is the one the list shows.
		if (adapter != null) {
			return adapter;
		}

		ListView list = getListView();
		adapter = new ProductGroupAdapter(this, new BitmapCache(this), list);
		return adapter;
	}

	/**
	 * Fills the user-name line through a format string with the logged-in name, or clears it when
	 * TokenManager has no login.
	 */
	private void updateCurrentUserName() {
		TokenHolder th = TokenManager.getInstance(this).getLogin();
		TextView nameView = (TextView) this.findViewById(R.id.current_user_name);

		if (th == null) {
			nameView.setText(null);
		} else {
			String format = this.getResources().getString(
					R.string.productgroups_current_username);
			nameView.setText(String.format(format, th.getName()));
		}
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		// The loader result is cast straight to ProductGroupsResponse. With a null result the base
		// image URL is left as it was, and the list ends up empty.
		productGroupsResponse = (ProductGroupsResponse) loader.getResultData();

		if (productGroupsResponse != null) {
			Log.i(logTag, "Got base url: "
					+ productGroupsResponse.baseImageURL);
			AppGlobals.setBaseUrl(productGroupsResponse.baseImageURL);
		}

		refreshProductGroupList();
	}

	@Override
	public void onFailed(IOException e,
			RequestLoader loader) {
		// The loading cell is reused to show the failure: its spinner is hidden and its text
		// swapped. The search button keeps the visibility that refresh gave it.
		super.onFailed(e, loader);

		// Show error in loading cell.
		View loadingCell = this.findViewById(R.id.productgrouploading);
		loadingCell.setVisibility(View.VISIBLE);
		loadingCell.findViewById(R.id.progress).setVisibility(View.GONE);
		((TextView) loadingCell.findViewById(R.id.loading))
				.setText(R.string.productgroups_failed);
	}

	/**
	 * Rebuilds the adapter from productGroupsResponse, or only empties it when that is null. It
	 * always makes the search button visible, and refresh hides the button again right after when
	 * the list is empty.
	 */
	protected void refreshProductGroupList() {
		adapter.clear();
		Log.i(logTag, "Cleared group list");

		// Add the product groups we loaded.
		if (productGroupsResponse != null) {
			for (ProductGroup g : productGroupsResponse.productGroups) {
				adapter.add(g);
			}
		}

		Log.i(logTag, "Adapter has " + adapter.getCount() + " items.");
		adapter.notifyDataSetChanged();

		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh() {
		productGroupsResponse = null;
		refreshProductGroupList();

		updateCurrentUserName();

		View loadingCell = this.findViewById(R.id.productgrouploading);

		// The response was just nulled and the adapter cleared, so this branch normally runs on
		// each refresh. It shows the spinner with the loading text and hides search until a
		// callback arrives.
		if (adapter == null || adapter.getCount() == 0) {
			loadingCell.setVisibility(View.VISIBLE);
			loadingCell.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			((TextView) loadingCell.findViewById(R.id.loading))
					.setText(R.string.productgroups_loading);
			searchButton.setVisibility(View.GONE);
		}

		ProductGroupsRequest productGroupsReq = new ProductGroupsRequest();
		RequestLoader groupLoader = new RequestLoader(
				productGroupsReq, this, this);
		groupLoader.setView(loadingCell);
		groupLoader.load();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in setupViews. Logout only clears
		// tokens and doesn't update the shown name. Clear cache empties every registered cache and
		// then reloads the groups.
		if (v == logoutButton) {
			TokenManager.getInstance(this).clearTokens();
		} else if (v == clearCacheButton) {
			CacheRegistry.clearAll();
			refresh();
		} else if (v == searchButton) {
			onSearchRequested();
		} else if (v == newsButton) {
			startActivity(NewsActivity.createIntent(this, null));
		} else if (v == debugButton) {
			startActivity(new Intent(this, TestActivity.class));
		}
	}

	@Override
	public void onGroupSelected(ProductGroup group) {
		// Hands the chosen group's id to the base class to open its subgroups.
		openSubgroups(group.id);
	}
}
