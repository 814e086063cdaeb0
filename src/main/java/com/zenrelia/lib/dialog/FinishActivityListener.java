/*
 * Click handler that closes the activity it was built with, used for the OK button of a cancelable
 * message.
 */
package com.zenrelia.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	final Context context;

	FinishActivityListener(Context context) {
		this.context = context;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast throws ClassCastException when the stored context is not an Activity.
		Activity activity = (Activity) context;
		activity.finish();
	}
}
