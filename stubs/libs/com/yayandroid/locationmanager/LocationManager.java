// Stand-in for yayandroid LocationManager (com.yayandroid.locationmanager), written from this app's calls.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Answers with the newest last-known location of the platform's providers, when the app holds a
 * location permission and that location is recent and accurate enough. Otherwise it fails. It
 * asks for no permission and waits for no new fix.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    private static final int FAIL_PERMISSION_DENIED = 1;
    private static final int FAIL_TIMEOUT = 5;

    private static int logType;

    private final LocationBaseActivity activity;
    private boolean waitingForLocation;

    LocationManager(LocationBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Any value above 0 logs the answers to Logcat.
     */
    public static void setLogType(int type) {
        logType = type;
    }

    public boolean isWaitingForLocation() {
        return waitingForLocation;
    }

    public boolean isAnyDialogShowing() {
        return false;
    }

    void get() {
        waitingForLocation = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        android.location.LocationManager platform =
                (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : platform.getProviders(true)) {
            Location location = platform.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        LocationConfiguration configuration = activity.getLocationConfiguration();
        if (newest == null
                || System.currentTimeMillis() - newest.getTime() > configuration.withinTimePeriod
                || newest.getAccuracy() > configuration.minAccuracy) {
            fail(FAIL_TIMEOUT);
            return;
        }
        waitingForLocation = false;
        if (logType > 0) {
            Log.d(TAG, "location " + newest);
        }
        activity.onLocationChanged(newest);
    }

    private void fail(int failType) {
        waitingForLocation = false;
        if (logType > 0) {
            Log.d(TAG, "failed, type " + failType);
        }
        activity.onLocationFailed(failType);
    }
}
