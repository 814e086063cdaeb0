/*
 * Serves image streams from files in an "images" folder of the app cache directory, and fills a
 * file from the wrapped ImageStreamSource on a miss. Each CacheKey maps to a file through cacheKey
 * and fileFor. openStream and getImageFile both fetch through storeImage, which writes the file
 * with copyStream, and callers then read the stored file.
 */
package com.zenrelia.consumentenbond.io.cache;

import android.content.Context;
import android.util.Log;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.io.ImageStreamSource;
import com.zenrelia.lib.AppHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCache implements ImageStreamSource {

	private static final String LOG_TAG = ImageCache.class.getName();

	Context context;
	ImageStreamSource source;
	File cacheDir;

	public ImageCache(ImageStreamSource source, Context context) {
		this.source = source;
		this.context = context;

		createCacheDir();
	}

	public void createCacheDir() {
		File cache = context.getCacheDir();
		cacheDir = new File(cache.getAbsolutePath() + File.separator + "images");
		cacheDir.mkdirs();
	}

	public String cacheKey(CacheKey key) {
		// The name joins source name, width, "x", height, an underscore and the source id, then
		// turns every character other than letters, digits, underscore and hyphen into an
		// underscore; name "photo", size 200x150 and id "a/b" give "photo200x150_a_b".
		String str = "" + key.getSource().getName() + key.getSize().getWidth() + "x" + key.getSize().getHeight() + "_" + key.getSource().getId();
		return str.replaceAll("[^a-zA-Z0-9_-]", "_");
	}

	public File fileFor(String key) {
		return new File(cacheDir.getAbsolutePath() + File.separator + key);
	}

	@Override
	public InputStream openStream(CacheKey key) throws IOException {
		String cacheKey = cacheKey(key);
		InputStream stream;

		try {
			stream = openCached(cacheKey);
			if (stream != null) {
				return stream;
			}
		} catch (Exception e) {
			AppHelper.getLogger().logException(e);
			Log.i(LOG_TAG, "Error getting image from cache.", e);
		}
		Log.i(LOG_TAG, "No file: " + cacheKey);
		InputStream orig = source.openStream(key);
		try {
			storeImage(cacheKey, orig);
		} finally {
			orig.close();
		}
		// The caller gets a stream on the freshly written file, which is why the source stream can
		// be closed above before the image is read.
		stream = openCached(cacheKey);
		return stream;
	}

	public File getImageFile(CacheKey key, boolean fetch) throws IOException {
		String cacheKey = cacheKey(key);
		File file = fileFor(cacheKey);
		if (!file.exists()) {
			// Without fetch, a missing file is reported as FileNotFoundException and nothing is
			// downloaded.
			if (fetch == false) {
				throw new FileNotFoundException();
			}
			InputStream orig = source.openStream(key);
			try {
				storeImage(cacheKey, orig);
			} finally {
				orig.close();
			}
		}
		return file;
	}


	public InputStream openCached(String cacheKey) throws FileNotFoundException {
		File file = fileFor(cacheKey);
		Log.i(LOG_TAG, "Checking: " + file.getAbsolutePath());
		if (!file.exists()) {
			return null;
		} else {
			Log.i(LOG_TAG, "Exists: " + file.getAbsolutePath());
		}
		return new FileInputStream(file);
	}

	/**
	 * Overwrites any existing file under the same key. A copy that fails part way is closed and
	 * deleted, so no truncated image stays in the cache.
	 */
	public File storeImage(String cacheKey, InputStream stream) throws IOException {
		File file = fileFor(cacheKey);
		FileOutputStream output = new FileOutputStream(file);
		Log.i(LOG_TAG, "Storing in cache: " + file.getAbsolutePath());
		try {
			copyStream(stream, output);
		} catch (IOException e) {
			output.close();
			file.delete();
			throw e;
		}
		output.close();
		return file;
	}

	public void copyStream(InputStream input, OutputStream output) throws IOException {
		BufferedInputStream origBuffered = new BufferedInputStream(input, 4096);
		BufferedOutputStream toWriteBuffered = new BufferedOutputStream(output, 4096);
		byte[] buffer = new byte[4096];
		int bytes;

		// read returns -1 only at end of stream, so the loop ends there; a read of zero bytes
		// writes nothing and continues. Closing both buffered wrappers also closes the streams
		// they wrap.
		do {
			bytes = origBuffered.read(buffer, 0, buffer.length);
			if (bytes > 0) {
				toWriteBuffered.write(buffer, 0, bytes);
			}
		} while (bytes >= 0);
		origBuffered.close();
		toWriteBuffered.close();
	}
}
