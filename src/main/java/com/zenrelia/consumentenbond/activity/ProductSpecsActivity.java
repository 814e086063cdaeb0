/*
 * Shows the specifications of one named spec group for a product, with the group name and product
 * id read from the last two path segments of the intent's data URI. onCreate sets up a section
 * title header, a padding footer and the adapter, then starts an asynchronous details request with
 * this activity as callback. onLoaded stores the response and fills the adapter from the one
 * specification group whose name matches.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.SpecAdapter;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import java.util.List;

public class ProductSpecsActivity extends BaseActivity implements LoadCallback {
    private static final String TAG = ProductSpecsActivity.class.getName();

    private ListView listView;
    private SpecAdapter specsAdapter;

    private ToolBar toolBar;
    private String groupName;
    private String productId;
    private ProductDetailsResponse productDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productspecs);

        listView = (ListView) findViewById(android.R.id.list);
        toolBar = (ToolBar) findViewById(R.id.toolbar);

        List<String> segments = getIntent().getData().getPathSegments();
        // For a path ending in /p1/g1, groupName is "g1" and productId "p1"; a URI with fewer than
        // two segments makes get throw.
        groupName = segments.get(segments.size() - 1);
        productId = segments.get(segments.size() - 2);

        Log.i(TAG, "Showing specs " + groupName + " of product " + productId);

        // product is used only for the toolbar title at the end of onCreate.
        Product product = ProductLoader.fetchProduct(this, productId);

        listView.addFooterView(new GroupedListVerticalPaddingView(this));

        View sectionView = getLayoutInflater().inflate(R.layout.grouped_list_section, listView, false);
        TextView titleView = (TextView) sectionView.findViewById(R.id.section_title);
        titleView.setText(groupName);
        listView.addHeaderView(sectionView);

        specsAdapter = new SpecAdapter(this);
        listView.setAdapter(specsAdapter);

        // The request is built from the id string from the URI, not from product.id.
        ProductDetailsRequest pdr = new ProductDetailsRequest(productId);
        new RequestLoader(pdr, this, this).load();

        toolBar.setTitle(product.getName());
    }

    @Override
    public void onLoaded(RequestLoader request) {
        productDetails = (ProductDetailsResponse) request.getResultData();
        showSpecs();
    }

    private void showSpecs() {
        // clear runs first so a second load does not duplicate rows. Only the first Specifications
        // entry whose name matches is used; with no match the list stays empty.
        specsAdapter.clear();
        for (Specifications s : productDetails.specifications) {
            if (s.name.equals(groupName)) {
                for (Spec spec : s.specs) {
                    specsAdapter.add(spec);
                }
                specsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
