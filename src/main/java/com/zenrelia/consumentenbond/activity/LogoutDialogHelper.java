/*
 * Builds and shows a logout confirmation dialog. OK hands the caller to LogoutConfirmListener to
 * log out; Cancel has no listener, so the dialog just closes.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenrelia.consumentenbond.R;

public class LogoutDialogHelper {
    public void show(Activity caller) {
		// Confirmation dialog
		AlertDialog.Builder confirmAlert = new AlertDialog.Builder(caller);
		confirmAlert.setTitle(R.string.logout_confirm_title);
		confirmAlert.setMessage(R.string.logout_confirm_text);
		confirmAlert.setPositiveButton(R.string.ok, new LogoutConfirmListener(this, caller));
		confirmAlert.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = confirmAlert.create();
		dialog.show();
    }
}
