/*
 * Shows one news item in a WebView. It tracks the last received and last read news ids in the
 * "globals" shared preferences under news_last_received and news_last_read. checkForNewNews opens
 * this screen for the last received id when it differs from the last read one. onCreate marks a
 * given id as read, then refresh requests the item. onLoaded adopts the returned item's id, marks
 * it read, sets the toolbar title and renders the content through a template. A failure or an
 * empty result shows the error text instead.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.core.NewsRequest;
import com.zenrelia.consumentenbond.api.data.NewsItem;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.dialog.Templates;

import java.io.IOException;

public class NewsActivity extends BaseActivity
implements
		MenuItem.OnMenuItemClickListener,
		LoadCallback,
		RefreshListener {

	/**
	 * Stores the newest received id; checkForNewNews compares it with the id that markNewsAsRead
	 * saves.
	 */
	public static void saveLastReceivedNews(Context context, String id) {
		final SharedPreferences settings = context.getSharedPreferences(
				"globals", Context.MODE_PRIVATE);

		Log.i("news", "Settings news_last_received to " + id);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("news_last_received", id);
		editor.commit();
	}

	public static void checkForNewNews(Context context) {
		final SharedPreferences settings = AppHelper.getContext().getSharedPreferences(
				"globals", Context.MODE_PRIVATE);
		String lastRead = settings.getString("news_last_read", null);
		String lastReceived = settings.getString("news_last_received", null);
		Log.i("news", "lastRead = " + lastRead + ", lastReceived = " + lastReceived);
		// Example: received "b" with read "a" or with nothing read opens the screen for "b".
		// Received equal to read, or nothing received at all, opens nothing.
		if (lastReceived != null && (lastRead == null || !lastRead.equals(lastReceived))) {
			context.startActivity(createIntent(context, lastReceived));
		}
	}

	public static Intent createIntent(Context context, String newsId) {
		Intent intent = new Intent(context, NewsActivity.class);
		intent.putExtra("news_id", newsId);
		return intent;
	}

	WebView webView;
	ToolBar toolBar;
	TextView errorText;
	LinearLayout webViewLayout;
	View loadingView;
	String newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("news", "onCreate NewsActivity");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_item);

        LinearLayout newsLayout = (LinearLayout) this.findViewById(R.id.news_layout);
        // Inflated without a parent, so the LinearLayout gives it default
        // LinearLayout.LayoutParams on addView. That makes the cast below valid, and then the
        // 14-pixel top margin is applied.
        loadingView = this.getLayoutInflater().inflate(R.layout.news_loading, null, false);
        newsLayout.addView(loadingView);
        // Give the loading view a top margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
        params.setMargins(0, 14, 0, 0);
        loadingView.setLayoutParams(params);

        webViewLayout = (LinearLayout) this.findViewById(R.id.webview_news_layout);
		webView = (WebView) findViewById(R.id.browser);

		toolBar = (ToolBar) this.findViewById(R.id.toolbar);
		toolBar.findMenuItem(R.id.ok).setOnMenuItemClickListener(this);

        errorText = (TextView) this.findViewById(R.id.message_error);
        // The error text and the web content both stay hidden until a load result decides which
        // one to show.
        errorText.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.GONE);

		// Retrieve news ID.
		this.newsId = getIntent().getExtras().getString("news_id");

		// Mark as read only when an ID was given.
		if (newsId != null) {
			markNewsAsRead();
		}
		// Runs even when no id was given, passing null to NewsRequest; onLoaded then takes the id
		// from the response.
		this.refresh();
	}

	@Override
	public void refresh() {
		loadingView.setVisibility(View.VISIBLE);
		NewsRequest req = new NewsRequest(newsId);
		RequestLoader loader = new RequestLoader(req, this, this);
		loader.load();
	}

	@Override
	public void onFailed(IOException e, RequestLoader loader) {
		loadingView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
		super.onFailed(e, loader);
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		loadingView.setVisibility(View.GONE);

		// Get news item from object..
		if (loader.getResultData() == null) {
			// An empty result is sent through onFailed so it ends in the same error state as an IO
			// failure.
			onFailed(new IOException("Empty response"), loader);
			return;
		}
        webViewLayout.setVisibility(View.VISIBLE);
		NewsItem item = (NewsItem) loader.getResultData();
		Log.i("news", "Got news item id: " + item.id);
		// The response id replaces the requested one, so a request made with a null id still marks
		// the actual item as read.
		this.newsId = item.id;
		markNewsAsRead();

		// Update layout.
		toolBar.setTitle(item.title);

		// Update content.
		String html = Templates.render(this, item.content, "buyingtip.html");
		webView.loadData(html, "text/html", null);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.ok) {
			// When nothing sits below this screen in its task, the main activity is started so
			// closing the news doesn't leave the app.
			finish();
			if (this.isTaskRoot()) {
				// Launch the main activity.
				this.startActivity(new Intent(this, ConsumentenbondActivity.class));
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes the current newsId, which may be null, as the last read id.
	 */
	public void markNewsAsRead() {
		final SharedPreferences settings = getSharedPreferences(
				"globals", MODE_PRIVATE);
		Log.i("news", "Settings news_last_read to " + newsId);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("news_last_read", newsId);
		editor.commit();
	}

}
