// Stand-in for Google Maps' Polyline: a line kept on a GoogleMap stand-in (a copy of its options' points, colour, width).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<Polyline> onMap;

    /** Made by GoogleMap.addPolyline; onMap is the map's list this line is removed from. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        onMap.remove(this);
    }
}
