/*
 * Stand-in for Google Maps v1's com.google.android.maps.Overlay (the Maps add-on library, not
 * available here): the base of what a MapView lists in getOverlays(). Nothing is drawn.
 */
package com.google.android.maps;

public abstract class Overlay {
}
