/*
 * Stand-in for Google Maps v1's com.google.android.maps.MapController (the Maps add-on library,
 * not available here): it keeps the centre and zoom level it is given.
 */
package com.google.android.maps;

public class MapController {

    private GeoPoint center;
    private int zoom;

    MapController() {
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
