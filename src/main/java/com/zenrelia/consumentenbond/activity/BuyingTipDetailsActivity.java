/*
 * Shows one buying tip of a product group and lets the up and down toolbar items step through that
 * group's tips. start appends the group id and the tip index to the tip content URI, and onCreate
 * reads them back from the last two path segments. The tips come from a BuyingTipsRequest read
 * through RequestLoader.getResponseAs, and the screen closes when that yields no data.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.core.BuyingTipsRequest;
import com.zenrelia.consumentenbond.api.data.BuyingTip;
import com.zenrelia.consumentenbond.api.data.BuyingTipsResponse;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.widgets.CBTextView;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.consumentenbond.widgets.ToolBarMenuItem;
import com.zenrelia.lib.dialog.Templates;

import java.util.ArrayList;
import java.util.List;

public class BuyingTipDetailsActivity extends BaseActivity implements
		MenuItem.OnMenuItemClickListener {

	public static final String TAG = BuyingTipDetailsActivity.class.getName();

	/**
	 * For example, group g1 and index 2 give a URI whose last two segments are g1 and 2.
	 */
	public static void start(Activity activity, String productGroupId, Integer tipIndex) {
		Intent intent = new Intent(activity, BuyingTipDetailsActivity.class);
		intent.setData(Uri.withAppendedPath(Uri.withAppendedPath(BuyingTip.CONTENT_URI, productGroupId), tipIndex.toString()));
		activity.startActivity(intent);
	}
	
	ToolBar toolbar;
	WebView webView;
	ToolBarMenuItem upButton;
	ToolBarMenuItem downButton;
	CBTextView titleView;
	
	String groupId;
	/**
	 * The index of the tip on display; showTip updates it and the button states together.
	 */
	int tipIndex;
	ArrayList<BuyingTip> tips;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyingtip_detail);
		
		toolbar = (ToolBar) findViewById(R.id.toolbar);
		webView = (WebView) findViewById(R.id.buyingtip_webview);
		upButton = toolbar.findMenuItem(R.id.up);
		upButton.setOnMenuItemClickListener(this);
		downButton = toolbar.findMenuItem(R.id.down);
		downButton.setOnMenuItemClickListener(this);

		titleView = (CBTextView) findViewById(R.id.buyingtip_title);
		
		Uri uri = getIntent().getData();
		List<String> segments = uri.getPathSegments();
		// The second-to-last segment is the group id, so the URI must have at least two path
		// segments.
		groupId = segments.get(segments.size() - 2);
		int tipIndex = Integer.parseInt(uri.getLastPathSegment());
		
		Log.i(TAG, "Got tip id: " + groupId + " / " + tipIndex);
				
		BuyingTipsRequest request = new BuyingTipsRequest(groupId);
		RequestLoader loader = new RequestLoader(request, this);
		// The response is read synchronously here, without calling load and without a callback; a
		// null result finishes the activity.
		BuyingTipsResponse data = loader.getResponseAs(BuyingTipsResponse.class);
		if (data == null){
			finish();
		} else {
			tips = data.tips;
			showTip(tipIndex);
		}
	}
	
    /**
     * Stores the index, then renders the tip's content through the buyingtip.html template into
     * the WebView. An index outside the list, or a null list, renders the template with empty
     * content, hides the WebView and clears the title. Up is enabled for indexes above 0 and down
     * for indexes below the last; with 3 tips, index 0 enables only down and index 2 only up.
     */
    private void showTip(int tipIndex) {

    	this.tipIndex = tipIndex;
    	String html = "", title = "";
    	if (tips != null && this.tipIndex >= 0 && this.tipIndex < tips.size()) {
    		BuyingTip tip = tips.get(this.tipIndex);
    		// Null content and a null title are treated as empty strings.
    		html = tip.content != null ? tip.content : "";
    		html = Templates.render(this, html, "buyingtip.html");
    		webView.loadDataWithBaseURL("fake-url", html, "text/html", "UTF-8", null);
    		webView.setVisibility(View.VISIBLE);
    		title = tip.title != null ? tip.title: "";
    	} else {
    		html = Templates.render(this, html, "buyingtip.html");
			webView.loadDataWithBaseURL("fake-url", html, "text/html", "UTF-8", null);
			// INVISIBLE rather than GONE keeps the WebView's space in the layout.
			webView.setVisibility(View.INVISIBLE);
    	}
    	titleView.setText(title);
    	upButton.setEnabled(this.tipIndex > 0);
    	downButton.setEnabled(tips != null && this.tipIndex < tips.size()-1);
    	
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns false for any other item, so it is left to other handling.
		boolean r = true;
		if (item.getItemId() == R.id.up) {
			// Stepping past either end is not blocked here; the disabled buttons and showTip's
			// range check cover that case.
			showTip(tipIndex -1);
		} else if (item.getItemId() == R.id.down) {
			showTip(tipIndex +1);
		} else {
			r = false;
		}
		return r;
	}
}
