/*
 * Declares a final class with no members.
 */
package com.zenrelia.lib;

public final class LibUtils {
}
