/*
 * Sorts products by ascending price; compare() casts both arguments to Product, so any other
 * object throws ClassCastException.
 */
package com.zenrelia.consumentenbond.api.data.comparator;

import com.zenrelia.consumentenbond.api.data.Product;

import java.util.Comparator;

public class ProductPriceComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPrice((Product) lhs, (Product)rhs);
    }

    /** Compares the product based on their price, from low to high. */
    public int compareByPrice(Product p1, Product p2) {
        // A missing price counts as Double.MAX_VALUE, so unpriced products sort after priced ones
        // and tie with each other.
        return Double.compare(
                p1.price == null ? Double.MAX_VALUE : p1.price,
                p2.price == null ? Double.MAX_VALUE : p2.price);
    }
}
