/*
 * Shows a list of Product rows. The base row adapter creates or recycles each row view, and one
 * shared ProductItemBinder then fills in the title, price, overlays and score. The locked and
 * loading flags live on that binder, so they apply to every row at once. setLoading redraws the
 * list when its flag changes, while setLocked only affects rows bound afterwards. Image lookups
 * resolve to the product's image id and the row's icon view.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.cache.FavoritesTable;

/** Adapter for showing lists of products */
public class ProductAdapter extends RowBackgroundArrayAdapter<Product> {
    
    public static final String CLASS_NAME = ProductAdapter.class.getName();
    
    public ProductAdapter(Context context, int resource, BitmapCache bitmapCache, ListView listView, FavoritesTable favTable) {
        super(context, resource, R.id.productitem_title, bitmapCache, listView);
        binder = new ProductItemBinder(context, favTable);
    }
    
    protected ProductItemBinder binder;
    
    /** Whether the score label and lock icon are shown for products without access */
    public void setLocked(boolean locked) {
        binder.locked = locked;
    }

    /** Whether we are loading this list. Shows a progress spinner on the items */
    public void setLoading(boolean loading) {
        boolean changed = binder.loading != loading;
        binder.loading = loading;
        if (changed) {
            // Redraws only on a real change, so repeated calls with the same value don't rebind
            // every visible row.
            notifyDataSetChanged();
        }
    }
    
    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        Product product = getItem(position);
        View view = super.getView(position, convert, parent);
        binder.bindItem(product, view);
        return view;
    }

    @Override
    public ImageId getImageId(int position) {
        Product product = getItem(position);
        // A null item gives a null image id instead of throwing.
        return product == null ? null : product.getImageId();
    }

    @Override
    public ImageView getImageView(int position, View row) {
        return (ImageView) row.findViewById(R.id.productitem_icon);
    }
}
