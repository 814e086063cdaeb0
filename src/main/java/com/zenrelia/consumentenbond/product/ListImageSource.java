/*
 * Lets ListImageScrollListener find the image id and ImageView for a list position, with
 * getPosition mapping list positions to image positions.
 */
package com.zenrelia.consumentenbond.product;

import android.view.View;
import android.widget.ImageView;

import com.zenrelia.consumentenbond.api.data.model.ImageId;

public interface ListImageSource {
    ImageView getImageView( int position, View view );
    ImageId getImageId( int position );
    int getPosition( int position );
}
