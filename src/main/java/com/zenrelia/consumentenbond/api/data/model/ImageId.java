/*
 * Identifies a server image by two strings. equals and hashCode compare both strings, so two
 * instances with the same strings count as the same key.
 */
package com.zenrelia.consumentenbond.api.data.model;

import android.text.TextUtils;

/**
 * Names one image on the server: type is its path (imageURI), id its file name (image).
 */
public class ImageId {
	String type;
	String id;

	public ImageId(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getName() {
		return type;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same field as getName, and getFileName matches getId.
	 */
	public String getValue() {
		return type;
	}

	public String getFileName() {
		return id;
	}

	@Override
	public int hashCode() {
		// A null part hashes as 0, which agrees with TextUtils.equals treating two nulls as equal.
		return (type == null ? 0 : type.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageId) {
			ImageId other = (ImageId) o;
			return TextUtils.equals(type, other.type) && TextUtils.equals(id, other.id);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// There is no separator, and a null part prints as "null".
		return type + id;
	}
}
