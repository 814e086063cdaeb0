/*
 * Shows the test scores of one named test group for one product, taking the group name and product
 * id from the last two path segments of the launching intent's data URI. onCreate builds the list:
 * a header frame that can hold a buy-access view, a section title header, the scores adapter and a
 * padding footer. It then requests product details asynchronously, and onLoaded fills the adapter
 * from the matching test group. The activity registers with ListenerRegistry in onCreate and
 * unregisters in onDestroy, so refresh() can recheck access and reload while it exists.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Test;
import com.zenrelia.consumentenbond.api.data.TestResult;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.TestResultAdapter;
import com.zenrelia.consumentenbond.widgets.BuyAccessView;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import java.util.List;

public class ProductScoresActivity extends BaseActivity implements LoadCallback, RefreshListener {
    private static final String TAG = ProductScoresActivity.class.getName();

    ListView listView;

    BuyAccessView buyAccessView;
    FrameLayout headerFrame;

    Product product;
    ProductDetailsResponse productDetails;
    ProductGroup productGroup;

    ToolBar toolBar;
    String groupName;
    TestResultAdapter scoresAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productscores);

        listView = (ListView) findViewById(android.R.id.list);
        toolBar = (ToolBar) findViewById(R.id.toolbar);

        List<String> segments = getIntent().getData()
                .getPathSegments();

        // The URI must have at least two path segments. For example, a path ending in /p1/g1 gives
        // groupName "g1" and productId "p1"; with fewer segments get throws.
        groupName = segments.get(segments.size() - 1);
        String productId = segments.get(segments.size() - 2);

        Log.i(TAG, "Showing scores " + groupName + " of product " + productId);

        product = ProductLoader.fetchProduct(this, productId);
        // product is dereferenced here, so a product that cannot be fetched ends onCreate with an
        // exception before any view setup.
        productGroup = ProductLoader.fetchProductGroup(this, product.groupID);

        buyAccessView = new BuyAccessView(this);
        buyAccessView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        buyAccessView.setBaseStringRes(R.string.view_all_testresults_of);
        buyAccessView.setGroupTitle(productGroup.name);
        buyAccessView.setProductId(productGroup.id);

        // The frame is a permanent list header and only its child changes, so showing or hiding
        // the buy view never alters the list's header count or positions.
        headerFrame = new FrameLayout(this);
        headerFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Both headers and the footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headerFrame);
        listView.addFooterView(new GroupedListVerticalPaddingView(this));

        View sectionView = getLayoutInflater().inflate(R.layout.grouped_list_section, listView, false);
        ((TextView) sectionView.findViewById(R.id.section_title)).setText(groupName);
        listView.addHeaderView(sectionView);

        scoresAdapter = new TestResultAdapter(this, product);
        listView.setAdapter(scoresAdapter);

        // Runs after headerFrame and productGroup are set, because updateBuyAccess uses both.
        updateBuyAccess();
        loadProductDetails();

        toolBar.setTitle(product.getName());
        ListenerRegistry.getInstance().addListener(this);
    }

    private void loadProductDetails() {
        ProductDetailsRequest pdr = new ProductDetailsRequest(product.id);
        new RequestLoader(pdr, this, this).load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().removeListener(this);
    }

    public void updateBuyAccess() {
        // The getParent checks make repeated calls harmless: adding a view that already has a
        // parent would throw, and removing an absent one would do nothing useful.
        if (AccessChecker.isGroupUnlocked(productGroup.id)) {
            if (buyAccessView.getParent() != null) { // If shown, remove
                headerFrame.removeView(buyAccessView);
            }
        } else {
            if (buyAccessView.getParent() == null) { // Not shown yet, add
                headerFrame.addView(buyAccessView);
            }
        }
    }

    @Override
    public void onLoaded(RequestLoader request) {
        // The loader result is assumed to be a ProductDetailsResponse; any other type throws
        // ClassCastException here.
        productDetails = (ProductDetailsResponse) request.getResultData();
        showGroupTests();
    }

    private void showGroupTests() {
        // Clearing first keeps repeated loads from refresh() from duplicating rows. Only the first
        // TestResult whose groupName equals groupName is shown, and the loop stops there; if none
        // matches, the list stays empty.
        scoresAdapter.clear();
        for (TestResult t : productDetails.testResults) {
            if (t.groupName.equals(groupName)) {
                for (Test test : t.tests) {
                    scoresAdapter.add(test);
                }
                scoresAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Access is rechecked before the reload so the buy view is updated even if the request
        // fails.
        updateBuyAccess();
        loadProductDetails();
    }
}
