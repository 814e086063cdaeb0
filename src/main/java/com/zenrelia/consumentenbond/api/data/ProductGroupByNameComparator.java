/*
 * Orders groups by name ignoring case, with null names sorting first and two nulls comparing
 * equal.
 */
package com.zenrelia.consumentenbond.api.data;

import java.util.Comparator;

public class ProductGroupByNameComparator implements Comparator<ProductGroup> {
	@Override
	public int compare(ProductGroup lhs, ProductGroup rhs) {
		if (lhs.name == null)
			return rhs.name == null ? 0 : -1;
		else if (rhs.name == null)
			return 1;
		return lhs.name.compareToIgnoreCase(rhs.name);
	}
}
