package com.zenrelia.consumentenbond.activity;

import android.content.DialogInterface;

class ShopDetailsDismissListener implements DialogInterface.OnClickListener {
    private final ShopDetailsActivity activity;

    ShopDetailsDismissListener(ShopDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button just closes the dialog; nothing else happens.
        dialog.dismiss();
    }
}
