/*
 * A dialog button listener that opens the store page of the Maps app from the given activity.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the Maps app.
 */
class DownloadMapsListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    DownloadMapsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button this listener is attached to opens the
        // page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.maps")));
    }
}
