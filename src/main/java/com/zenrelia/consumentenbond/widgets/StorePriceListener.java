/*
 * Callback that receives a chosen store price together with the product that price belongs to.
 */
package com.zenrelia.consumentenbond.widgets;

import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.StorePrice;

public interface StorePriceListener {
    public void onStorePriceSelected(StorePrice price, Product product);
}
