package com.zenrelia.consumentenbond.io;

import com.zenrelia.consumentenbond.api.data.model.CacheKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Components implement this interface in order to provide InputStreams to their callers.
 * <p>
 * Implementations are lower-level components able to pass an InputStream on the resource
 * represented by a CacheKey.
 * Examples are ImageCache and HttpImageFetcher.
 * 
 */
public interface ImageStreamSource {

	/**
	 * @param ref
	 *            the image for which to return the InputStream
	 * @return the InputStream on the image. The caller is responsible for closing it.
	 * @throws IOException
	 *             if the image could not be read.
	 */
	public InputStream openStream(CacheKey ref) throws IOException;

}
