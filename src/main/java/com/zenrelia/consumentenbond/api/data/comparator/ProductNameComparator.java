/*
 * Orders products alphabetically by brand, then type, ignoring case; both arguments are cast to
 * Product.
 */
package com.zenrelia.consumentenbond.api.data.comparator;

import com.zenrelia.consumentenbond.api.data.Product;

import java.util.Comparator;

public class ProductNameComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((Product) lhs, (Product)rhs);
    }

    public int compareByName(Product p1, Product p2) {
        // A null brand or type is joined in as the text "null".
        return (p1.brand + " " + p1.type).compareToIgnoreCase(p2.brand + " " + p2.type);
    }
}
