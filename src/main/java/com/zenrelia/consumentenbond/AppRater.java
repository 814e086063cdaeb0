/*
 * Counts launches in the "apprater" preferences and shows a rate dialog once both the launch and
 * day thresholds are met. checkAndShow runs on each launch and calls showDialog, and onClick
 * handles the dialog's three buttons. Rating or "never" sets dontshowagain, which makes later
 * checks return at once.
 */
package com.zenrelia.consumentenbond;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. Rating
 * or "never" stops the question for good; "later" only closes it.
 */
public class AppRater implements View.OnClickListener {

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * Counted from the first recorded launch, not from the last prompt.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;

	private final Activity activity;
	private final int titleRes;
	private final int layoutRes;
	private final SharedPreferences prefs;
	private Dialog dialog;

	public AppRater(Activity activity, int titleRes, int layoutRes) {
		this.activity = activity;
		this.titleRes = titleRes;
		this.layoutRes = layoutRes;
		this.prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	/**
	 * Counts this launch and shows the dialog when both thresholds are passed.
	 */
	public void checkAndShow() {
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		// The count keeps growing past the threshold, so after "later" the dialog returns on every
		// later launch.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A zero means no first launch has been stored yet, so this launch becomes the start of
		// the day window.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// The 24L keeps the product in long arithmetic, which gives 259,200,000 ms. For example,
		// with the first launch at T, the seventh launch prompts only once the time is T +
		// 259,200,000 or later.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showDialog();
		}
	}

	private void showDialog() {
		dialog = new Dialog(activity);
		dialog.setTitle(titleRes);
		dialog.setContentView(layoutRes);
		dialog.findViewById(R.id.apprater_rate).setOnClickListener(this);
		dialog.findViewById(R.id.apprater_later).setOnClickListener(this);
		dialog.findViewById(R.id.apprater_never).setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.apprater_rate) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
			prefs.edit().putBoolean("dontshowagain", true).commit();
		} else if (v.getId() == R.id.apprater_never) {
			prefs.edit().putBoolean("dontshowagain", true).commit();
		}
		// The dialog field is set by showDialog, which runs before any button can be clicked.
		dialog.dismiss();
	}
}
