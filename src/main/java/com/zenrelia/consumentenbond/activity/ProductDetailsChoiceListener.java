/*
 * Turns the clicked row of the share dialog into the id at the same index of
 * ProductDetailsActivity.shareOptionLabels and passes it to shareWith, so row order must match
 * that array.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.DialogInterface;

class ProductDetailsChoiceListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    ProductDetailsChoiceListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int id = ProductDetailsActivity.shareOptionLabels[which];
        activity.shareWith(id);
    }
}
