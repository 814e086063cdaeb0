/*
 * Opens the help screen for one fixed HelpData when its view is clicked, passing the stored
 * activity and help to HelpActivity.start.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.view.View;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.activity.HelpActivity;

final class HelpClickListener implements View.OnClickListener {
    final Activity activity;
    final HelpData help;
    HelpClickListener( Activity activity, HelpData help ) {
        this.activity = activity;
        this.help = help;
    }
    @Override
    public void onClick( View view ) {
        HelpActivity.start( activity, help );
    }
}
