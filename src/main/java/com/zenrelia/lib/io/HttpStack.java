/*
 * Choice between two HTTP client stacks; NetworkSettings defaults to APACHE.
 */
package com.zenrelia.lib.io;

public enum HttpStack {
	APACHE, ANDROID
}
