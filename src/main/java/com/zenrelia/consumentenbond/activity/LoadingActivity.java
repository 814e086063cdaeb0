package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;

/**
 * Activity showed when the app just started.
 * Shows the user the progress while the app is
 * starting.
 */
public class LoadingActivity extends Activity {

	static final String logTag = LoadingActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading);

		TextView textView = (TextView) findViewById(R.id.loading);
		textView.setText(R.string.app_initializing);

		// The database upgrade runs off the UI thread so this screen can show progress.
		new DbUpgradeThread(this).start();
	}

	/**
	 * Finishing here keeps back navigation from returning to the loading screen.
	 */
	protected void openMainActivity() {
		Intent intent = new Intent(this, ConsumentenbondActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Back is ignored so startup cannot be left halfway.
	 */
	@Override
	public void onBackPressed() {
		// Ignore.
	}
}
