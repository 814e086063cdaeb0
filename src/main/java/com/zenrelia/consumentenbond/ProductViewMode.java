/*
 * Two product display modes: details or comparison.
 */
package com.zenrelia.consumentenbond;

public enum ProductViewMode
{
	DETAILS,
	COMPARISON;
}
