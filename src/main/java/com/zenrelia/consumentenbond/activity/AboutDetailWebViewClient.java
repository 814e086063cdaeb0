/*
 * Sets an about screen's toolbar title from each page that finishes loading in the WebView and
 * reports that title to the tracker. Link clicks are only logged, so the WebView follows them
 * itself.
 */
package com.zenrelia.consumentenbond.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;

class AboutDetailWebViewClient extends WebViewClient {
    AboutDetailActivity activity;

    AboutDetailWebViewClient(AboutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // A page without a title gives null or an empty string, so the about_title text is used
        // for both the toolbar and tracking.
        if (title == null || title.length() == 0) {
            title = activity.getString(R.string.about_title);
        }
        activity.toolbar.setTitle(title);
        OmnitureTracker.trackAboutPage(activity.getApplication(), title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(AboutDetailActivity.TAG, "shouldOverrideUrlLoading: " + url);
        // Returning false lets the WebView load every clicked URL in place.
        return false;
    }
}
