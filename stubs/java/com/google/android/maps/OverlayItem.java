/*
 * Stand-in for Google Maps v1's com.google.android.maps.OverlayItem (the Maps add-on library, not
 * available here): a marked point with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }
}
