// Stand-in for Google Maps' MapView: an empty FrameLayout that hands out one GoogleMap stand-in on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to restore: the stand-in keeps no saved map state. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume: the stand-in draws nothing. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in draws nothing. */
    public void onPause() {
    }

    /** Nothing to release: the stand-in holds nothing. */
    public void onDestroy() {
    }

    /** Posts callback.onMapReady(map) to the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Stand-in only: this view's map, for a test to read back. */
    public GoogleMap getStandInMap() {
        return map;
    }
}
