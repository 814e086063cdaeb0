package com.zenrelia.consumentenbond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.io.ApiRequester;
import com.zenrelia.consumentenbond.io.ImageStreamSource;
import com.zenrelia.lib.AppHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps loaded bitmaps in memory. A miss starts one background load per key through the image
 * storage, and every listener hears the result on the UI thread. Failures are not kept, so a
 * later call tries again.
 */
public class BitmapCache {

	private final ImageStreamSource storage;
	private final HashMap<CacheKey, Bitmap> bitmaps = new HashMap<CacheKey, Bitmap>();
	private final HashSet<CacheKey> loading = new HashSet<CacheKey>();
	private final ArrayList<ImageListener> listeners = new ArrayList<ImageListener>();

	public BitmapCache(Context context) {
		storage = new ApiRequester(context).getStorage();
	}

	public void addListener(ImageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns the bitmap if it is in memory; otherwise null, and the listeners are told when the
	 * load ends.
	 */
	public Bitmap getBitmap(ImageId id, Resolution size) {
		CacheKey key = new CacheKey(id, size);
		Bitmap bitmap = bitmaps.get(key);
		if (bitmap == null && loading.add(key)) {
			new BitmapLoadTask(key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return bitmap;
	}

	/**
	 * Looks in memory only.
	 */
	public Bitmap getCachedBitmap(CacheKey key) {
		return bitmaps.get(key);
	}

	private class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		final CacheKey key;

		BitmapLoadTask(CacheKey key) {
			this.key = key;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream stream = storage.openStream(key);
				try {
					return BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				AppHelper.getLogger().logException(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			loading.remove(key);
			if (bitmap != null) {
				bitmaps.put(key, bitmap);
			}
			for (ImageListener listener : new ArrayList<ImageListener>(listeners)) {
				listener.onImageLoaded(key, bitmap);
			}
		}
	}
}
