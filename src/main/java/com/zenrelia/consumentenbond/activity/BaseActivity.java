/*
 * Shared base for the app's screens. It routes the options menu through MenuHandler, prepares the
 * cache database and token session on creation, and offers static helpers for error dialogs and
 * for opening product details. Subclasses that call super.onCreate get the database ensured and
 * the session set; onCreateBase skips both by calling the library base directly.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zenrelia.consumentenbond.MenuHandler;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.cache.CacheDatabaseHelper;
import com.zenrelia.consumentenbond.cache.RecentsTable;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.dialog.Dialogs;

import java.io.IOException;

/**
 * Base Activity from the lib project, with a couple of handy
 * helper methods added.
 */

public class BaseActivity extends com.zenrelia.lib.BaseActivity {

	private static final String LOG_TAG = BaseActivity.class.getName();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHandler.createMenu(this, menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return MenuHandler.prepareMenu(this, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHandler.handleMenuItem(this, item);
	}
	
	public static void showNetworkError(Activity a) {
		showNetworkError(a, false);
	}

	/**
	 * Set in onCreate; it stays null in subclasses that call onCreateBase instead.
	 */
	protected TokenManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// Assumes AppHelper's database is a CacheDatabaseHelper, and the cast throws otherwise.
		// The tables are ensured before any subclass code that runs after super.onCreate.
		CacheDatabaseHelper db = (CacheDatabaseHelper) AppHelper.getDatabase();
		db.ensureCreated();

		session = TokenManager.getInstance(this);
	}
	
	/**
	 * Runs only the library base's onCreate and bypasses the database and session setup.
	 */
	protected void onCreateBase(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public static void showNetworkError(Activity a, boolean cancellable) {
		Dialogs.showMessage(a, a.getText(R.string.network_error_title), a
				.getText(R.string.network_error_message), cancellable);
	}

	public void showError(CharSequence subject, CharSequence message) {
		showError(this, subject, message);
	}

	public static void showError(Activity a, CharSequence subject,
			CharSequence message) {
		Dialogs.showMessage(a, subject, message, false);
	}
	
	/**
	 * Calls touch on the recents table for this product before building the intent, so merely
	 * creating the intent updates that table even if it is never started. The data URI is the
	 * product group content URI with the product id appended.
	 */
	public static Intent createProductDetailsIntent(Context context, String productId) {
		new RecentsTable().touch(productId);
		Intent intent = new Intent(context, ProductDetailsActivity.class);
		// Launch an intent for the data URI.
		Uri uri = Uri.withAppendedPath(ProductGroup.CONTENT_URI, productId);
		intent.setData(uri);
		return intent;
	}
	
	public static void startProductDetails(Context context, String productId) {
		context.startActivity(createProductDetailsIntent(context, productId));
	}

	/**
	 * Shows the network error dialog only while the activity is active and the loader has no
	 * response to fall back on. Otherwise the failure is neither logged nor shown.
	 */
	public void onFailed(IOException exception, RequestLoader loader) {
		if (isActive() && !loader.hasResponse()) {
			Log.e(LOG_TAG, "Request failed: " + loader.getRequest().getPath(), exception);
			BaseActivity.showNetworkError(this);
		}
	}

}
