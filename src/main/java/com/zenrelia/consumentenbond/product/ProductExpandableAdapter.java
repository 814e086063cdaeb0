/*
 * Groups products into expandable sections and installs a ProductChildAdapter for the child rows.
 * It passes itself to that adapter so the child can map list positions back to flat ones. Each
 * group header is titled with a brand name, and the child adapter is exposed so callers can drive
 * it directly, for example its locked and loading flags.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.widgets.CBTextView;

import java.util.ArrayList;

public class ProductExpandableAdapter extends GroupedExpandableAdapter<Product>  {

    public static final String CLASS_NAME = ProductExpandableAdapter.class.getName();
    
    public ProductExpandableAdapter(Context context, BitmapCache bitmapCache, ExpandableListView listView, FavoritesTable favTable) {
        super(context, R.layout.productlistitem_group);
        this.childAdapter = new ProductChildAdapter(context, bitmapCache, listView, this, favTable);
        setAdapter(childAdapter);
    }
    
    protected ProductChildAdapter childAdapter;
    
    public ProductChildAdapter getChildAdapter() {
        return childAdapter;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        
        // Set group name
        ArrayList<Product> products = getGroupItems(groupPosition);
        CBTextView brandView = (CBTextView) view.findViewById(R.id.productgroup_title);
        // Uses the brand of the group's first product as the header, so every group must hold at
        // least one product.
        brandView.setText(products.get(0).brand);
        
        return view;
    }
}
