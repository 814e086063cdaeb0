/*
 * Lists the subgroups of a product group whose id is the last path segment of the launch intent's
 * data URI. A non-selectable header sits above the list, and a footer holds a show-all row and a
 * buying tips link. refresh reloads the group, fills the adapter with its subgroups and binds a
 * show-all row whose count is the sum of theirs. Tapping a subgroup or show-all opens that group's
 * products, and buying tips opens BuyingTipsActivity with the same id.
 */
package com.zenrelia.consumentenbond.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.product.SubgroupAdapter;
import com.zenrelia.consumentenbond.product.ProductGroupAdapter;
import com.zenrelia.consumentenbond.widgets.ToolBar;

public class SubgroupsActivity extends BaseProductGroupsActivity implements View.OnClickListener {

    public static final String LOG_TAG = SubgroupsActivity.class.getName();
    
    private ProductGroup group; 

    private SubgroupAdapter adapter;
    private ToolBar toolbar;
    
    private View showAllView;
    private View buyingTipsView;
    private String groupId;
    
    @Override
    public int getLayoutResId() {
        return R.layout.subgroups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so createAdapter cannot hand back null if setup asks for
        // it then.
        adapter = new SubgroupAdapter(this);        
        super.onCreate(savedInstanceState);

        toolbar = (ToolBar) findViewById(R.id.toolbar);
        // An intent without data throws here. A URI ending in /groups/42 gives the id 42.
        groupId = getIntent().getData().getLastPathSegment();
        Log.i(LOG_TAG, "Got group id: " + groupId);
        
        // This local copy only feeds tracking; refresh fetches the group again and stores it in
        // the field used by onClick.
        ProductGroup group = ProductLoader.fetchProductGroup(this, groupId);
        OmnitureTracker.trackGroup(getApplication(), group);

        // refresh needs toolbar and groupId, so it runs after both are set.
        refresh();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        
        ListView listView = getListView();
        // Add a header to the list
        LayoutInflater li = getLayoutInflater();
        View header = li.inflate(R.layout.subgroupsheader, listView, false);            
        // Passing false as isSelectable keeps the header from taking clicks or selection.
        listView.addHeaderView(header, null, false);

        // Add a footer to the list
        View footer = li.inflate(R.layout.subgroupsfooter, listView, false);
        
        // The show-all row gets single-row styling and the compact layout here; refresh fills in
        // its name and count later.
        showAllView = footer.findViewById(R.id.showall);
        showAllView.setBackgroundResource(R.drawable.grouped_list_single_row_background);
        showAllView.setOnClickListener(this);
        ProductGroupAdapter.applyCompactLayout(showAllView, this);
                 
        buyingTipsView = footer.findViewById(R.id.buyingtips);
        buyingTipsView.setOnClickListener(this);

        // The footer itself is not selectable; its two child views take clicks through this
        // activity's onClick.
        listView.addFooterView(footer, null, false);
    }
    
    @Override
    public ListAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void refresh() {        
        // Load the group
        group = ProductLoader.fetchProductGroup(this, groupId);                
        
        // Fill the adapter
        toolbar.setTitle(group.name);
        adapter.clear();

        int totalProducts = 0;
        // Subgroups with 12 and 8 products give show-all a count of 20. With no subgroups, the
        // group's own count is used and the list stays empty.
        if (group.subGroups == null || group.subGroups.isEmpty()) {
            // No subgroups; products directly bound to this group
            totalProducts = group.productCount;
        } else {
            // Add the subgroups to the list
            for (ProductGroup g: group.subGroups) {
                totalProducts += g.productCount;
                adapter.add(g);
            }
        }

        // Create a group to represent "all products"
        ProductGroup showAllGroup = new ProductGroup();
        // Keeping the parent id means opening show-all lists every product of the parent group.
        showAllGroup.id = group.id;
        showAllGroup.name = getString(R.string.subgroups_showall);
        showAllGroup.productCount = totalProducts;

        // Fill in the row for "all the products in the main group"
        ProductGroupAdapter.bindGroupDetails(showAllGroup, showAllView, this, false, true);
    }

    @Override
    public void onClick(View view) {
        if (view == showAllView) {
            // Show all products in this group
            Log.i(LOG_TAG, "Showing all product of group " + group.id);
            // Uses the group stored by the last refresh.
            openProductsInGroup(group.id);
        } else if (view == buyingTipsView ){
            // Buying tips are keyed by the intent's group id, not by a subgroup.
            BuyingTipsActivity.start (this, groupId);
        }
    }

    @Override
    public void onGroupSelected(ProductGroup group) {
        openProductsInGroup(group.id);
    }

}
