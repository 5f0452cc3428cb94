/*
 * Wraps an Activity to check and request single Android runtime permissions, with one check method
 * and one request method per permission. Each check method asks ContextCompat whether the
 * permission is currently granted and returns true only for PERMISSION_GRANTED. Each request
 * method first asks whether a rationale should be shown. If so, it only shows a long Toast and
 * issues no request; otherwise it calls ActivityCompat.requestPermissions with its own request
 * code. The grant outcome arrives later in the Activity's onRequestPermissionsResult, where that
 * code tells which request is being answered.
 */
package com.solravel.promossmartband.CAMERA;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class MarshMallowPermission {

    /**
     * Request codes handed to requestPermissions; the Activity's result callback matches on these
     * values, so they must stay distinct. WRITE_EXTERNAL_STORAGE is requested under both code 2
     * and code 6, depending on which request method ran.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int READCONTACTS_PERMISSION_REQUEST_CODE = 4;
    public static final int CALLPHONE_PERMISSION_REQUEST_CODE = 5;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 6;
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 7;
    /**
     * Serves both as the Context for permission checks and as the host that receives request
     * results; it is set once by the constructor.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, the same permission as
     * checkPermissionForWriteExternalStorage, so both methods give the same answer.
     */
    public boolean checkPermissionForExternalStorage(){

        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    public boolean checkPermissionForCamera(){

        Log.e("Sophia", "=======checkPermissionForCamera=========:");
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }

    }

    public boolean checkPermissionForContacts() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCallPhone() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    public boolean checkPermissionForWriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForReadExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForExternalStorage(){

        // shouldShowRequestPermissionRationale is true after an earlier denial. In that case the
        // user only gets a Toast pointing to settings and no system dialog appears, so no result
        // callback follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity,"External Storage permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        }else {
            // The result comes back with EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE (2), while
            // requestPermissionForWriteExternalstorage asks for the same permission under code 6.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera(){

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity,"Camera permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        }else {
            // The system prompt is asynchronous, so checkPermissionForCamera keeps returning false
            // until the user grants and the result has been delivered.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForContacts() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, READCONTACTS_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCallPhone() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALLPHONE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForWriteExternalstorage() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // Same permission as requestPermissionForExternalStorage but answered with code 6,
            // which lets the Activity route the result separately.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }
    public void requestPermissionForReadExternalstorage() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App SettingsActivity for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }


}
