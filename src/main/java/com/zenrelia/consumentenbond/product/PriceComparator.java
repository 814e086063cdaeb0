/*
 * Orders StorePrice objects by ascending productPrice, so store lists can be sorted cheapest
 * first; the owner adapter reference is stored but never read here.
 */
package com.zenrelia.consumentenbond.product;

import com.zenrelia.consumentenbond.api.data.StorePrice;

import java.util.Comparator;

class PriceComparator implements Comparator {

	PriceComparator(SingleProductDetailsAdapter owner) {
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
		
		// A price of null sorts to the back
		int r;
		// Catches two nulls and the same Float object; equal values held in distinct Float objects
		// reach compareTo instead, which also gives 0.
		if (v0 == v1) {
			r = 0;
		}
		else if (v0 == null) {
			r = Integer.MAX_VALUE;
		}
		else if (v1 == null) {
			r = Integer.MIN_VALUE;
		}
		else {
			r = v0.compareTo(v1);
		}
		return r;
	}
	
	final SingleProductDetailsAdapter owner;
}
