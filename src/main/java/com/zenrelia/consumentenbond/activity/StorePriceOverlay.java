/*
 * Shows red map pins for store prices, each titled with the store name and carrying its price
 * string as the snippet. The items list backs both size and createItem, and populate runs after
 * each change so the overlay rereads the list.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.StorePrice;

import java.util.ArrayList;

public class StorePriceOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> items;
    
    private static Drawable createPinDrawable(Context context) {
        Resources res = context.getResources();
        Drawable pin = res.getDrawable(R.drawable.map_pin_red);
        
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = metrics.density;
        
        Rect bounds = new Rect(0, 0, pin.getIntrinsicWidth(), pin.getIntrinsicHeight());
        // Shifts the pin so the point 11 dp from its left and 36 dp from its top lands on the
        // location. At density 1.5 the offset is -16, -54.
        bounds.offset((int) (-11 * density), (int) (-36 * density));
        
        pin.setBounds(bounds);
        
        return pin;
    }
    
    public StorePriceOverlay(Context context) {
        super(createPinDrawable(context));

        items = new ArrayList<OverlayItem>();
        
        // Populating the empty list readies the overlay before any price arrives.
        populate();
    }

    @Override
    protected OverlayItem createItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
    
    public void addPrice(StorePrice storePrice) {        
        OverlayItem item = new OverlayItem(storePrice.getGeoPoint(), storePrice.name, storePrice.getPriceString());

        items.add(item);
        populate();
    }
    
    /**
     * Drops any earlier pins so only this store is shown.
     */
    public void setPrice(StorePrice storePrice) {
        items.clear();        
        addPrice(storePrice);
    }
}
