/*
 * Product list adapter used for the child rows of a grouped expandable list, turning list
 * positions into positions in the group adapter's flat product list.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.FavoritesTable;

/** Product adapter for the children of a grouped list; maps list positions to flat positions */
public class ProductChildAdapter extends ProductAdapter {

    GroupedExpandableAdapter<Product> groupAdapter;
    
    public ProductChildAdapter(Context context, BitmapCache bitmapCache, ListView listView,
            GroupedExpandableAdapter<Product> groupAdapter, FavoritesTable favTable) {
        super(context, R.layout.productlistitem_name, bitmapCache, listView, favTable);
        this.groupAdapter = groupAdapter;
    }
    
    @Override
    public int getPosition(int raw) {
        // The raw position also counts group header rows, so it is first unpacked into a (group,
        // child) pair; for example, raw 1 with group 0 expanded is group 0, child 0. The cast
        // requires listView to be an ExpandableListView.
        long pos = ((ExpandableListView) listView).getExpandableListPosition(raw);
        int group = ExpandableListView.getPackedPositionGroup(pos);
        int child = ExpandableListView.getPackedPositionChild(pos);
        int flat = groupAdapter.getFlatPosition(group, child);
        Log.d(CLASS_NAME, "Pos " + raw + " is ( " + group + ",  " + child + "), linear = " + flat);
        return flat;
    }
    
}
