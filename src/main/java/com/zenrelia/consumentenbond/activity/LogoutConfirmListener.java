/*
 * Handles the OK button of the logout confirmation by logging out through the TokenManager
 * instance obtained for the calling activity, whatever button index arrives.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.zenrelia.consumentenbond.TokenManager;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutDialogHelper helper;
    final Activity activity;

    LogoutConfirmListener(LogoutDialogHelper helper, Activity caller) {
        this.helper = helper;
        this.activity = caller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TokenManager tokenManager = TokenManager.getInstance(activity);
        tokenManager.logout();
    }
}
