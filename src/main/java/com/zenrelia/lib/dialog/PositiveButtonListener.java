/*
 * Forwards a dialog's positive button click to a DialogListener, passing along the request code
 * given at construction.
 */
package com.zenrelia.lib.dialog;

import android.content.DialogInterface;

final class PositiveButtonListener implements DialogInterface.OnClickListener {
	final DialogListener listener;
	final int requestCode;

	PositiveButtonListener(DialogListener listener, int requestCode) {
		this.listener = listener;
		this.requestCode = requestCode;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null listener the click does nothing.
		if (listener != null) {
			listener.onPositiveClick(requestCode);
		}
	}
}
