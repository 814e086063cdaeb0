/*
 * Reads a whole asset into a String, decoding it as UTF-8 in 1024-char chunks.
 */
package com.zenrelia.lib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

	public static String readAsset(Context context, String assetName) throws IOException {
		InputStream in = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(assetName);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			char[] charBuffer = new char[1024];
			StringBuilder builder = new StringBuilder();
			int charsRead;
			// read returns -1 at end of stream, which ends the loop.
			while ((charsRead = reader.read(charBuffer)) >= 0) {
				builder.append(charBuffer, 0, charsRead);
			}
			return builder.toString();
		} finally {
			if (in != null) {
				try {
					// Close failures are ignored, so they never replace the returned text or an
					// exception from reading.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
