/*
 * Asks servers for compressed bodies and undoes that compression when reading, based on the
 * Content-Encoding header.
 */
package com.zenrelia.consumentenbond.io.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class HttpConnectionHelper {

	public static void setAcceptEncoding(URLConnection conn) {
		conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
	}

	public static InputStream openDecodedStream(URLConnection conn)
			throws IOException {
		InputStream stream = conn.getInputStream();

		String encoding = conn.getContentEncoding();

		// A known length of zero skips wrapping, since GZIPInputStream reads a header at once; an
		// unknown length (-1) is still wrapped.
		if (conn.getContentLength() != 0) {
			if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(stream);
			} else if (encoding != null && encoding.equalsIgnoreCase("deflate")) {
				// Inflater(true) reads raw deflate data without a zlib header.
				stream = new InflaterInputStream(stream, new Inflater(true));
			}
		}
		return stream;
	}
}
