/*
 * Downloads an image over HTTP: the URI comes from the inherited buildUri for the key, the request
 * advertises gzip and deflate support, and the returned stream is already decompressed. The caller
 * must close it, as ImageCache does.
 */
package com.zenrelia.consumentenbond.io.http;

import android.util.Log;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.io.ImageStreamSource;
import com.zenrelia.consumentenbond.io.ImageUriBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class HttpImageFetcher extends ImageUriBuilder implements ImageStreamSource {

	@Override
	public InputStream openStream(CacheKey key) throws IOException {
		URI uri = buildUri(key);
		Log.i(TAG, "Fetching image: " + uri);
		HttpURLConnection conn = (HttpURLConnection) uri.toURL()
				.openConnection();
		conn.setRequestProperty("User-agent",
				"Example Shopper, iPhone");
		HttpConnectionHelper.setAcceptEncoding(conn);
		conn.connect();
		return HttpConnectionHelper.openDecodedStream(conn);
	}
}
