/*
 * Exposes cached images to other components as read-only files through a content provider, where
 * only openFile does real work. The last path segment of the URI becomes a CacheKey, and the file
 * comes from an ImageCache over an HTTP image source, but only if it is already cached.
 */
package com.zenrelia.consumentenbond.io.cache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.io.http.HttpImageFetcher;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageProvider extends ContentProvider {

	private ImageCache imageCache;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}


	@Override
	public ParcelFileDescriptor openFile (Uri uri, String mode)
			throws FileNotFoundException {
		// Any mode other than "r" is refused, so this method never opens a cache file for writing.
		if (!mode.equals("r")) {
			throw new FileNotFoundException();
		}
		ImageCache cache = getImageCache();
		CacheKey key = new CacheKey(uri.getLastPathSegment());
		File file;
		// fetch is false, so a missing image is not downloaded here; that and any other failure
		// reach the caller as FileNotFoundException.
		try {
			file = cache.getImageFile(key, false);
		} catch (Exception e) {
			throw new FileNotFoundException();
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Built lazily on the first openFile call and reused afterwards.
	 */
	private ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new ImageCache(new HttpImageFetcher(), getContext());
		}
		return imageCache;
	}
}
