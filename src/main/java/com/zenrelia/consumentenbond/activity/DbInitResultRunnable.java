/*
 * Carries the database setup outcome back to the UI thread. On failure it shows the db_error
 * dialog over the setup thread's activity; otherwise the loading activity opens its main screen.
 */
package com.zenrelia.consumentenbond.activity;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.lib.dialog.Dialogs;

class DbInitResultRunnable implements Runnable {
    final DbUpgradeThread thread;
    final boolean failed;
    final LoadingActivity activity;

    DbInitResultRunnable(DbUpgradeThread thread, boolean failed,
            LoadingActivity activity) {
        this.thread = thread;
        this.failed = failed;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (failed) {
            Dialogs.showDialog(thread.activity, R.string.app_name,
                    R.string.db_error, true);
        } else {
            activity.openMainActivity();
        }
    }
}
