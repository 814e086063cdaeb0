/*
 * Tracks whether the activity is between resume and pause, so callers can tell if it is still in
 * the foreground.
 */
package com.zenrelia.lib;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	protected boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here too, so isActive is already true before the first onResume.
		resumed = true;
	}

	public boolean isActive() {
		return resumed && !isFinishing();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
}
