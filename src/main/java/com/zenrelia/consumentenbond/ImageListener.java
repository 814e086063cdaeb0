package com.zenrelia.consumentenbond;

import android.graphics.Bitmap;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;

/**
 * Told by BitmapCache on the UI thread when a load ends; bitmap is null when it failed.
 */
public interface ImageListener {

	public void onImageLoaded(CacheKey key, Bitmap bitmap);
}
