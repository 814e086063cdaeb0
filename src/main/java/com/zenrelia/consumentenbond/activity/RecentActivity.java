/*
 * Shows the recently viewed products stored in RecentsTable, using the list handling of
 * BaseUpdatingProductListActivity. loadRecentItems copies the stored product ids into productIds,
 * calls refreshProducts, and then shows either the list or the empty view based on the adapter's
 * count. The toolbar's clear item opens a yes/no dialog, and a positive answer deletes all rows
 * and reloads, which shows the empty view.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.cache.RecentItem;
import com.zenrelia.consumentenbond.cache.RecentsTable;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.lib.dialog.Dialogs;
import com.zenrelia.lib.dialog.DialogListener;

import java.util.ArrayList;
import java.util.List;

public class RecentActivity extends BaseUpdatingProductListActivity
    implements MenuItem.OnMenuItemClickListener, DialogListener {

    private static String LOG_TAG = RecentActivity.class.getName();
    private ToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        setContentView(R.layout.recent);
        super.onCreate(savedInstanceState);
        toolBar = (ToolBar) findViewById(R.id.toolbar);
        toolBar.findMenuItem(R.id.clear).setOnMenuItemClickListener(this);

        loadRecentItems();
        OmnitureTracker.trackRecent(getApplication());
    }

    protected void loadRecentItems() {
        RecentsTable cacheTable = new RecentsTable();
        List<RecentItem> cacheItems = cacheTable.getAll();
        // productIds is replaced rather than appended to, so a reload after clearing starts from
        // the table's current contents only. Ids keep the order returned by getAll.
        productIds = new ArrayList<String>();
        for (RecentItem item: cacheItems)
        {
          productIds.add(item.productId);
        }
        refreshProducts();
        
        View emptyView = findViewById(android.R.id.empty);
        // Read after refreshProducts, so the empty view reflects the new adapter contents; zero
        // items shows the empty view and hides the list.
        boolean visible = adapter.getCount() == 0;
        Utils.setViewVisible(emptyView, visible);
        Utils.setViewHidden(listView, visible);   
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.clear)
        {
            // Request code 1 is passed through but neither dialog callback checks it.
            Dialogs.showChoiceDialog(this, 1, 0, R.string.recent_confirm, R.string.yes, R.string.no, this);
            return true;
        }
        return false;
    }

    @Override
    public void onPositiveClick(int requestCode) {
      Log.i(LOG_TAG, "Clearing recent product items....");
      RecentsTable cacheTable = new RecentsTable();
      cacheTable.deleteAll();
      loadRecentItems();
    }

    @Override
    public void onNegativeClick(int requestCode) {
    }

}
