/*
 * Stand-in for Google Maps v1's com.google.android.maps.MyLocationOverlay (the Maps add-on
 * library, not available here). There is no location service behind it: enabling and disabling
 * only record whether it is on.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public void enableMyLocation() {
        enabled = true;
    }

    public void disableMyLocation() {
        enabled = false;
    }
}
