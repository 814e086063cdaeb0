/*
 * Stand-in for Google Maps v1's com.google.android.maps.ItemizedOverlay (the Maps add-on library,
 * not available here): an overlay of items drawn with one marker. populate() takes the items from
 * the subclass's size() and createItem(int); nothing is drawn.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int index = 0; index < size(); index++)
            items.add(createItem(index));
    }
}
