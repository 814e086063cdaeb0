/*
 * Stand-in for Google Maps v1's com.google.android.maps.MapActivity (the Maps add-on library,
 * not available here): an Activity that hosts a MapView. Only what ShopDetailsActivity uses.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
