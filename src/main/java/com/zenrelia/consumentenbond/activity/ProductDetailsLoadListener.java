/*
 * Forwards a completed loader to ProductDetailsActivity.onLoaded. Because onFailed makes no call,
 * after an IOException the activity keeps whatever it showed before.
 */
package com.zenrelia.consumentenbond.activity;

import java.io.IOException;

import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;

class ProductDetailsLoadListener implements LoadCallback {
    final ProductDetailsActivity activity;

    ProductDetailsLoadListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(RequestLoader loader) {
        activity.onLoaded(loader);        
    }

    // Failures are ignored
    @Override
    public void onFailed(IOException e, RequestLoader loader) {
    }
}
