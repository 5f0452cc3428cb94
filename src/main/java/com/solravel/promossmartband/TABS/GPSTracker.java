/*
 * Reads a last known location once, in the constructor, trying GPS first and the network provider
 * only when GPS gave nothing. No updates are requested, so the position is as old as the
 * platform's cache. The enabled flags are static, so every new instance overwrites them for all
 * instances. Without location permission the SecurityException leaves no position, and both
 * coordinates then read 0.
 */
package com.solravel.promossmartband.TABS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The phone's last known position, from the GPS provider or else the network provider.
 */
public class GPSTracker {
    public static boolean isGPSEnabled = false;
    public static boolean isNetworkEnabled = false;

    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        try {
            if (isGPSEnabled) location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Also reached when GPS is enabled but holds no cached fix.
            if (location == null && isNetworkEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // A 0 here cannot be told apart from a real 0 degrees; check canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Asks the user to turn location on, opening the system's location settings on yes.
     */
    public void showSettingsAlert(String message) {
        // mContext must be an Activity context to show a dialog; cancel just closes it.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
