/*
 * An empty final class; it holds no fields or methods.
 */
package com.zenrelia.consumentenbond;

public final class ResourceIds {
}
