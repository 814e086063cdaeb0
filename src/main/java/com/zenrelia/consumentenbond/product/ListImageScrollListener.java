/*
 * Fills row ImageViews with bitmaps for a ListView and holds back image fetches while the list
 * scrolls. Adapters call refreshImage from getView. While scrolling, loadImage uses only bitmaps
 * already in the cache; otherwise it asks the cache for the bitmap. It shows a placeholder
 * whenever no bitmap is available. When scrolling stops, or when the cache reports a loaded image
 * of the listened size, the visible rows are bound again through the ListImageSource. The
 * scrolling flag is the state these paths share.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ImageListener;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.Resolution;

import java.util.ArrayList;

/** 
 * Asynchronous ImageView loader.
 * 
 * Attach to a ListView to lazy-load images.
 */
public class ListImageScrollListener
    implements
        AbsListView.OnScrollListener,
        ImageListener {
    
    public static final String TAG = ListImageScrollListener.class.getName();
    
    /**
     * Only images of this resolution are requested, and onImageLoaded ignores keys of any other
     * size.
     */
    public static final Resolution IMAGE_SIZE = Resolution.TINY;
    
    ListAdapter adapter;
    
    ListView listView;
    
    BitmapCache cache;
    
    /**
     * Set by onScrollStateChanged; while true no fetches are started and loaded-image
     * notifications do not trigger reloads.
     */
    boolean scrolling = false;
    
    protected ArrayList<CacheKey> loadedImages = new ArrayList<CacheKey>();

    protected ArrayList<CacheKey> pendingImages = new ArrayList<CacheKey>();
    
    ListImageSource imageSource;
    
    public ListImageScrollListener( Context context, BitmapCache cache, ListView listView, ListAdapter adapter, ListImageSource source ) {
        super();
        
        // With a null cache no listener is registered, every image falls back to the placeholder,
        // and reloadVisibleImages returns early.
        if (cache != null) {
            this.cache = cache;
            this.cache.addListener( this );
        }
        
        this.listView = listView;
        this.adapter = adapter;
        this.imageSource = source;
    }

    //
    // ImageView updating
    //

    protected void loadImage( ImageView imageView, ImageId imageId ) {
        Bitmap bitmap = null;

        // A null imageId also ends in the placeholder.
        if (cache != null && imageId != null) {
            // While scrolling only use images that are already cached
            if (scrolling) {
                CacheKey cacheKey = new CacheKey( imageId, IMAGE_SIZE );
                bitmap = cache.getCachedBitmap( cacheKey );
            } else {
                bitmap = cache.getBitmap( imageId, IMAGE_SIZE );
            }
        }
        
        if (bitmap == null) {
            imageView.setImageResource( R.drawable.list_image_placeholder );
        } else {
            imageView.setImageBitmap( bitmap );
        }
    }
    
    @Override
    public void onImageLoaded( CacheKey key, Bitmap bitmap ) {
        if (key.getSize().equals( IMAGE_SIZE )) {
            
            ImageId imageId = key.getSource();
            
            if(bitmap != null) {   
                if (scrolling) {
                    Log.d( TAG, "-- image loaded while scrolling..." );
                } else {
                    Log.i( TAG, "Got bitmap: " + imageId );
                    // All visible rows are bound again, because the key is not mapped back to a
                    // single position.
                    reloadVisibleImages();
                }
            }
        }
    }
    
    protected void reloadVisibleImages() {
        if (cache == null) {
            // Caching disabled
            return;
        }
        
        int headerCount = listView.getHeaderViewsCount();
        int count = adapter.getCount();
        
        for(int childIndex = 0; childIndex < listView.getChildCount(); ++childIndex) {
            View row = listView.getChildAt( childIndex );
            // ListView positions count header views, so headerCount is subtracted to get the
            // adapter position; with one header, the child at list position 3 maps to adapter
            // position 2. Positions outside 0 to count-1, such as footer views, are skipped.
            int position = listView.getPositionForView( row ) - headerCount;
            
            if (position >= 0 && position < count) {
                // The adapter position is mapped through the source's getPosition before the image
                // id and view are looked up.
                int imagePosition = imageSource.getPosition( position );
                ImageId imageId = imageSource.getImageId( imagePosition );
                if (imageId != null) {
                    ImageView listImage = imageSource.getImageView( imagePosition, row );
                    if (listImage != null) {
                        loadImage( listImage, imageId );
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        // The first branch needs both an idle state and a scroll in progress; any other call turns
        // scrolling on if it is off.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolling) {
            scrolling = false;
            
            Log.d( TAG, "-- scrolling stopped, fetching "+pendingImages.size()+", displaying "+loadedImages.size()+" images" );
            
            // Rows bound during the scroll may still show placeholders, so they are bound again
            // now that fetches are allowed.
            reloadVisibleImages();
            
        } else if(!scrolling) {
            scrolling = true;
            Log.d( TAG, "-- scrolling started" );
        }
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
    }

    /**
     * Called from an adapter's getView with the position as passed, without mapping it through
     * getPosition.
     */
    public void refreshImage( int position, View view ) {
        ImageView listImage = imageSource.getImageView( position, view );
        if (listImage != null) {
            loadImage( listImage, imageSource.getImageId( position ) );
        }
    }
}
