package com.zenrelia.consumentenbond.product;

import com.zenrelia.consumentenbond.api.data.StorePrice;

import java.util.Comparator;

/**
 * Orders store prices by price ascending. Equal prices fall back to name order, and a null name on
 * either side leaves them equal.
 */
class PriceNameComparator implements Comparator {

	PriceNameComparator(ProductCompareAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object arg0, Object arg1) {
		StorePrice p0 = (StorePrice)arg0;
		StorePrice p1 = (StorePrice)arg1;
		
		return comparePrices(p0, p1);
	}

	public int comparePrices(StorePrice p0, StorePrice p1) {
		Float v0 = p0.productPrice;
		Float v1 = p1.productPrice;
		String n0 = p0.name;
		String n1 = p1.name;
		
		// A price of null sorts to the back
		int r;
		// A null price sorts after any non-null price; two null prices are equal.
		if (v0 == null) {
			r = (v1 == null) ? 0 : Integer.MAX_VALUE;
		}
		else if (v1 == null) {
			r = Integer.MIN_VALUE;
		}
		else {
			r = v0.compareTo(v1);
			// Sort alphabetically by name if prices are equal
			if (n0 != null && n1 != null && r == 0) {
				r = n0.compareTo(n1);
			}
		}
		return r;
	}
	
	final ProductCompareAdapter owner;
}
