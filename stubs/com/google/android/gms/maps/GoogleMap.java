// Stand-in for Google Maps' GoogleMap: keeps the polylines, markers, camera and map type the app gives it; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;

    /** Made by SupportMapFragment and MapView; public so a test can hand one to onMapReady. */
    public GoogleMap() {
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines);
        polylines.add(line);
        return line;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Removes every polyline and marker; Marker objects the app still holds are no longer on the map. */
    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** Same as moveCamera: the camera jumps, there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Stand-in only: the polylines now on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    /** Stand-in only: the markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** Stand-in only: every CameraUpdate given to moveCamera/animateCamera, oldest first (clear() keeps them). */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(new ArrayList<CameraUpdate>(cameraUpdates));
    }
}
