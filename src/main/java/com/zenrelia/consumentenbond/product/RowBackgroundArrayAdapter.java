/*
 * Extends ArrayAdapter so that each row gets a background based on where it sits in the list, and
 * loads row images through a ListImageScrollListener. Subclasses supply the image id and ImageView
 * lookups of ListImageSource. The caller attaches the listener from getScrollListener to the
 * ListView so fetches pause while scrolling.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.api.data.model.Resolution;

/**
 * Extended ArrayAdapter with row background drawable.
 * 
 */
public abstract class RowBackgroundArrayAdapter<T> extends ArrayAdapter<T> implements ListImageSource {
    public static final String TAG = RowBackgroundArrayAdapter.class.getName();
    
    public static final Resolution IMAGE_SIZE = Resolution.TINY;

    ListView listView;
    
    private int firstRowBackground;
    
    private int middleRowBackground;
    
    private int lastRowBackground;
    
    private int singleRowBackground;

    ListImageScrollListener imageLoader;

    /**
     * Constructor.
     * 
     * @param cache Cache to load row images from.
     * @param listView ListView the images are shown in.
     */
    public RowBackgroundArrayAdapter(Context context, int resource, int textViewResourceId, BitmapCache cache, ListView listView) {
        super( context, resource, textViewResourceId );
        //
        // Initialize fields
        //        
        this.listView = listView;
        // -1 marks a background as unset; getView applies only resources above 0.
        firstRowBackground = -1;
        middleRowBackground = -1;
        lastRowBackground = -1;
        singleRowBackground = -1;
        
        // The listener is created but not attached to the ListView here; getScrollListener hands
        // it out for that.
        this.imageLoader = new ListImageScrollListener( context, cache, listView, this, this );
    }
    
    /**
     * Set background resources for the different row types.
     */
    public void setRowBackgrounds(int firstRowBackground, int middleRowBackground, int lastRowBackground, int singleRowBackground) {
        this.firstRowBackground = firstRowBackground;
        this.middleRowBackground = middleRowBackground;
        this.lastRowBackground = lastRowBackground;
        this.singleRowBackground = singleRowBackground;
    }
    
    //
    // ListAdapter - overrides
    //
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView( position, convertView, parent );
        
        int resource;
        // A single row gets the single background, checked first so it wins over first and last.
        // With three rows, positions 0, 1 and 2 get the first, middle and last backgrounds.
        if (getCount() == 1) {
            resource = singleRowBackground;
        } else if (position == 0) {
            resource = firstRowBackground;
        } else if (position == getCount()-1) {
            resource = lastRowBackground;
        } else {
            resource = middleRowBackground;
        }
        if (resource > 0) {
            view.setBackgroundResource( resource );
        }
        // Images are refreshed after super.getView, so the lookup sees the bound row view.
        imageLoader.refreshImage( position, view );
        return view;
    }
    
    public AbsListView.OnScrollListener getScrollListener() {
        return imageLoader;
    }
    
    //
    // ListImageSource implementation 
    //

    @Override
    public int getPosition( int position ) {
        // Positions pass through unchanged to image lookups.
        return position;
    }
}
