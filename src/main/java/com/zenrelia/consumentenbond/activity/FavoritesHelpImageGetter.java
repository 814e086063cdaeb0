/*
 * Supplies the image for img tags in Html-rendered favorites help text. Whatever source is named,
 * it returns the favorites_help drawable.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.zenrelia.consumentenbond.R;

class FavoritesHelpImageGetter implements Html.ImageGetter {
    final FavoritesActivity activity;

    FavoritesHelpImageGetter(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources r = activity.getResources();
        Drawable d = r.getDrawable(R.drawable.favorites_help);
        
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        // A fresh drawable's bounds are empty, so without this the image would take no space in
        // the text. Using the intrinsic size draws it at natural scale.
        d.setBounds(0, 0, width, height);
        return d;
    }
}
