/*
 * Stand-in for Google Maps v1's com.google.android.maps.MapView (the Maps add-on library, not
 * available here). No map renderer is rebuilt: the view draws nothing of its own and fetches no
 * tiles. It keeps its overlays in a list and one MapController.
 */
package com.google.android.maps;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }
}
