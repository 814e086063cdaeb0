/*
 * Lists the products of one product group in three sort tabs (score, price, name) inside a
 * TabHost, with the group id taken from the last path segment of the intent's data. onCreate
 * attaches each ProductListPage to this activity, adds its tab and starts an asynchronous products
 * request. onLoaded and onFailed forward the result to every tab, and the tabs read back state
 * such as getSortedProducts, isShowingBest and isRefreshPending. A toolbar item toggles between
 * all products and only those with a predicate, and it is shown only when TokenManager reports
 * access to the group. The activity registers with ListenerRegistry for refresh() calls and
 * unregisters in onDestroy.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.TabActivity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TabHost;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.MenuHandler;
import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.activity.tabs.ProductListByNameTab;
import com.zenrelia.consumentenbond.activity.tabs.ProductListByPriceTab;
import com.zenrelia.consumentenbond.activity.tabs.ProductListByScoreTab;
import com.zenrelia.consumentenbond.activity.tabs.ProductListPage;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductsRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.consumentenbond.widgets.ToolBarMenuItem;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProductsInGroupListActivity extends TabActivity implements MenuItem.OnMenuItemClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        LoadCallback, RefreshListener
{
    private static String TAG = ProductsInGroupListActivity.class.getName();

    protected ProductsResponse products;
    protected BitmapCache bitmapCache;
    protected TokenManager groupSettings;
    protected ProductGroup group;

    /**
     * bestAvailable caches whether the group is unlocked; showBest is the current filter state and
     * is reset to false on every load.
     */
    protected boolean bestAvailable, showBest;
    /**
     * Set when refresh() sees the access state change, and cleared when the next load finishes or
     * fails; tabs can query it through isRefreshPending.
     */
    protected boolean refreshPending = false;

    /**
     * The array order fixes the tab index: 0 is score, 1 price, 2 name. openProduct and
     * onTabChanged rely on getCurrentTab matching this order.
     */
    protected ProductListPage[] tabs = { new ProductListByScoreTab(), new ProductListByPriceTab(), new ProductListByNameTab() };

    private ToolBar toolBar;

    boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productlist);

        toolBar = (ToolBar) findViewById(R.id.toolbar);
        toolBar.findMenuItem(R.id.showbest).setOnMenuItemClickListener(this);

        bitmapCache = new BitmapCache(this);

        // Load the group
        Uri data = getIntent().getData();
        // Fallback group id, used only when the intent carries no data URI.
        String groupId = "CAMCOR";
        if (data != null) {
            groupId = data.getLastPathSegment();
        }

        groupSettings = TokenManager.getInstance(this);
        group = ProductLoader.fetchProductGroup(this, groupId);

        // Without a cached group the activity finishes at once and never registers as a listener,
        // so group is non-null in every later callback.
        if (group == null) {
            AppHelper.getLogger().logMessage("Got no cached group for: " + groupId);
            finish();
        } else {
            bestAvailable = groupSettings.hasAccess(group.id);
            toolBar.setTitle(group.name);
            Log.i(TAG, "Got group id: " + groupId);

            ListenerRegistry.getInstance().addListener(this);

            FavoritesTable favs = new FavoritesTable();
            
            // Every tab is attached before any tab spec is created, and all of them share one
            // FavoritesTable.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].attach(this, favs);
            }

            TabHost host = getTabHost();
            for (int i = 0; i < tabs.length; i++) {
                host.addTab(tabs[i].createTabSpec(host));
            }
            host.setOnTabChangedListener(this);
            // TabHost does not report the initial tab through the listener, so the first tab is
            // reported by hand.
            onTabChanged(tabs[0].getTabTag()); // First one
            loadProducts();
        }
    }

    public boolean isShowingBest() {
        return showBest;
    }

    /**
     * Resets the best filter and toolbar icon, then requests the group's products.
     */
    protected void loadProducts() {
        showBest = false;
        updateBestMenuItem();

        ProductsRequest req = new ProductsRequest(group.id);
        RequestLoader loader = new RequestLoader(req, this, this);
        // A non-null products means data was loaded before, so this is a refresh that must skip
        // cached data.
        if (products != null) { // Refreshing
            loader.setForceRefresh(true);
        }

        loader.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    public void onLoaded(RequestLoader request) {
        refreshPending = false;
        products = (ProductsResponse) request.getResultData();

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].onProductsLoaded(products);
        }
    }

    @Override
    public void onFailed(IOException error, RequestLoader requestLoader) {
        refreshPending = false;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].onFailed(error, requestLoader);
        }

        Log.e(TAG, "Could not get products in group: " + group.id, error);
        // The network error is shown only while the activity is resumed and not finishing; the
        // tabs are notified either way.
        if (isVisibleToUser()) {
            BaseActivity.showNetworkError(this);
        }
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    /**
     * The index is looked up in the current tab's product list, so the details screen opens in the
     * same order the user sees. indexOf uses Product.equals and gives -1 when the product is not
     * in that list.
     */
    public void openProduct(Product product) {
        int currentTab = getTabHost().getCurrentTab();
        List<Product> tabProducts = tabs[currentTab].getProducts();

        int productIndex = tabProducts.indexOf(product);
        Log.i(TAG, "Storing index: " + productIndex);
        
        ProductDetailsActivity.launchAtIndex(this, tabProducts, productIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        Product item = (Product) adapter.getItem(position);

        Log.i(TAG, "onItemClick + " + item);

        if (item != null) {
            openProduct(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHandler.createMenu(this, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return MenuHandler.prepareMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHandler.handleMenuItem(this, item);
    }

    /**
     * Re-sends the already loaded products to every tab so they redraw under the new filter
     * without a network request; before the first load only the icon changes.
     */
    private void toggleBest() {
        Log.i(TAG, "Toggle between all/best");
        showBest = !showBest;
        updateBestMenuItem();

        if (products != null) { // Refresh
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].onProductsLoaded(products);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (R.id.showbest == item.getItemId()) {
            toggleBest();
            return true;
        }
        return false;
    }

    public ProductGroup getGroup() {
        return group;
    }

    /**
     * The icon shows the action the next tap performs: showall while filtering, showbest
     * otherwise. The item is hidden when the group is locked.
     */
    private void updateBestMenuItem() {
        ToolBarMenuItem bestItem = toolBar.findMenuItem(R.id.showbest);

        if (bestAvailable) {
            bestItem.setVisible(true);
            if (showBest) {
                bestItem.setIcon(R.drawable.toolbar_showall);
            } else {
                bestItem.setIcon(R.drawable.toolbar_showbest);
            }
        } else {
            bestItem.setVisible(false);
        }
    }

    @Override
    public void refresh() {
        // A change of access marks a refresh as pending before the reload starts, so the tabs can
        // see it while the request runs.
        boolean newAccess = groupSettings.hasAccess(group.id);
        if (newAccess != bestAvailable) {
            refreshPending = true;
        }
        bestAvailable = newAccess;

        loadProducts();

        for (ProductListPage page : tabs) {
            if (page instanceof RefreshListener) {
                ((RefreshListener) page).refresh();
            }
        }
    }

    /**
     * Works on a copy, so filtering and sorting never change products.products. The caller must
     * wait until products is loaded, since products is read without a null check. With the best
     * filter on, products whose predicate is null or empty are removed. A null comparator keeps
     * the response order.
     */
    public List<Product> getSortedProducts(Comparator<Product> comparator) {
        LinkedList<Product> ret = new LinkedList<Product>(products.products);

        if (isShowingBest()) {
            Iterator<Product> it = ret.iterator();
            while (it.hasNext()) {
                Product p = it.next();
                if (p.predicate == null || p.predicate.isEmpty()) {
                    it.remove();
                }
            }
        }

        if (comparator != null) {
            Collections.sort(ret, comparator);
        }

        return ret;
    }

    public boolean isBestAvailable() {
        return bestAvailable;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * The loop leaves index equal to tabs.length when no tag matches, and tracking is skipped
     * then; for the price tab index is 1.
     */
    @Override
    public void onTabChanged(String tabId) {
        int index;
        for (index = 0; index < tabs.length; index++) {
            if (tabs[index].getTabTag().equals(tabId)) {
                break;
            }
        }
        if (index < tabs.length) {
            OmnitureTracker.trackGroupSort(getApplication(), group, index);
        }
    }

    /**
     * resumed is set in onResume and cleared in onPause.
     */
    public boolean isVisibleToUser() {
        return resumed && !isFinishing();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
