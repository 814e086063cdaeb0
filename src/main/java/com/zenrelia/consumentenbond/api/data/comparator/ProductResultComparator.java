package com.zenrelia.consumentenbond.api.data.comparator;

import com.zenrelia.consumentenbond.api.data.Product;

import java.util.Comparator;

public class ProductResultComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByResult((Product) lhs, (Product)rhs);
    }

    /** Compares the product based on their result, from high to low. */
    public int compareByResult(Product p1, Product p2) {
        // A missing result counts as 0, and negating the comparison puts higher results first.
        return -Float.compare(
                p1.result == null ? 0 : p1.result,
                p2.result == null ? 0 : p2.result);
    }
}
