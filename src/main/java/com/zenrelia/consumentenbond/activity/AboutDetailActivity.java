/*
 * Displays the page whose address arrives as the launching intent's data URI in a WebView, and
 * makes Back step through the WebView's history before closing the screen.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.widgets.ToolBar;

public class AboutDetailActivity extends BaseActivity {

	static String TAG = AboutDetailActivity.class.getName();
	ToolBar toolbar;
	private WebView webView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about_detail);
		
		toolbar = (ToolBar) findViewById(R.id.toolbar);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new AboutDetailWebViewClient(this));
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Without a data URI, the WebView stays empty.
		if (uri != null) {
			webView.loadUrl(uri.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Back is consumed on key down. It goes back one page while history exists and otherwise
		// finishes. All other keys fall through to the default handling.
		switch (evt.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, evt);
	}

}
