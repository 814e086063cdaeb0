package com.zenrelia.consumentenbond.io;

import com.zenrelia.consumentenbond.AppGlobals;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Abstract class for all implementations that have a source location in the form of an Uri.
 * <p>
 * Provides default Uri building capabilities based on a CacheKey.
 * 
 */
public abstract class ImageUriBuilder implements ImageStreamSource {

	public static final String TAG = ImageUriBuilder.class.getName();

	/**
	 * Build URI from the base URL, the source and the size of the given key:
	 * base + source + width + "x" + height + "_" + file name.
	 * 
	 * @param ref
	 *            CacheKey the image to return
	 */
	public static URI buildUri(CacheKey ref) throws IOException {
		URI result = null;
		String baseUrl = AppGlobals.getBaseUrl();
		try {
			// No separator is added between parts, so base URL and source value must carry their
			// own slashes. Example: source "img/", size 100x80 and file "a.jpg" give base +
			// "img/100x80_a.jpg".
			result = new URI(baseUrl + ref.getSource().getValue() + ref.getSize().getWidth() + "x"
					+ ref.getSize().getHeight() + "_" + ref.getSource().getFileName());
		} catch (URISyntaxException e) {
			// URISyntaxException is logged and rethrown as IOException, so callers handle a single
			// exception type.
			AppHelper.getLogger().logException(e);
			throw new IOException("Invalid URI: " + e.getMessage());
		}
		return result;
	}
}
