/*
 * Prepares the cache database on a background thread named db-upgrade so the loading screen stays
 * responsive. It then posts a DbInitResultRunnable to the activity's UI thread, telling it whether
 * setup threw.
 */
package com.zenrelia.consumentenbond.activity;

import android.util.Log;

import com.zenrelia.consumentenbond.cache.CacheDatabaseHelper;
import com.zenrelia.lib.AppHelper;

class DbUpgradeThread extends Thread {
    final LoadingActivity activity;
    
    public DbUpgradeThread(LoadingActivity activity) {
        this.activity = activity;
        setName("db-upgrade");
    }
    
    @Override
    public void run() {
        final LoadingActivity activity = this.activity;
        boolean failed = false;

        try {
            CacheDatabaseHelper database;
            database = (CacheDatabaseHelper) AppHelper.getDatabase();
            database.ensureCreated();
        } catch (Exception e) {
            Log.e(LoadingActivity.logTag, "DB init exception: ", e);
            failed = true;

            AppHelper.getLogger().logException(e);
        }

        activity.runOnUiThread(new DbInitResultRunnable(this, failed, activity));
    }
}
