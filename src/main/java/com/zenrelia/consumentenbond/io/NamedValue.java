package com.zenrelia.consumentenbond.io;

/**
 * Base class for values used by the io components.
 * <p>
 * Provides a 'value' attribute and getter.
 * 
 */
public abstract class NamedValue {
	public static final String TAG = NamedValue.class.getName();

	/**
	 * Set by subclasses; null until one assigns it.
	 */
	protected String value;

	public String getValue() {
		return value;
	}
}
