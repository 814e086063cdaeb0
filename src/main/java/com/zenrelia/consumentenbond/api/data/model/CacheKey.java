/*
 * Identifies a cached image by its source and requested resolution, and turns itself into a
 * URL-safe Base64 string of "type:id:width:height" and back, so a key can travel as plain text.
 * equals and hashCode both combine source and size, so keys work in hash-based collections.
 */
package com.zenrelia.consumentenbond.api.data.model;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CacheKey {
    ImageId source;
    Resolution size;

    public CacheKey(ImageId source, Resolution size) {
        this.source = source;
        this.size = size;
    }

    /**
     * Reverses encode(): it expects URL-safe Base64 of "type:id:width:height". Missing parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric sizes throw NumberFormatException.
     */
    public CacheKey(String encodedCacheKey) {
        String decoded = null;
        try {
            // Uses the same flags as encode(), so a string produced there decodes back into the
            // same four parts.
            decoded = new String(Base64.decode(encodedCacheKey, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
            // Not going to happen
            return;
        }

        String[] split = decoded.split(":");
        this.source = new ImageId(split[0], split[1]);
        this.size = new Resolution(Integer.parseInt(split[2]), Integer.parseInt(split[3]));
    }

    public Resolution getSize() {
        return this.size;
    }

    public ImageId getSource() {
        return this.source;
    }

    @Override
    public int hashCode() {
        // Sum of both hashes; keys that are equal under equals() always give the same sum.
        return this.size.hashCode() + this.source.hashCode();
    }

    @Override
    public String toString() {
        return this.source.toString() + "(" + this.size.toString() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheKey) {
            CacheKey k = (CacheKey) o;
            return this.source.equals(k.source) && this.size.equals(k.size);
        } else {
            return false;
        }
    }

    public String encode() {
        // width and height are read directly, since this class shares Resolution's package and can
        // see its package-private fields.
        String text = this.source.type + ":" + this.source.id + ":" + this.size.width + ":" + this.size.height;
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
