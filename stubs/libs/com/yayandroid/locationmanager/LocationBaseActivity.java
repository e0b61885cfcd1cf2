// Stand-in for yayandroid LocationManager (com.yayandroid.locationmanager), written from this app's calls.
package com.yayandroid.locationmanager;

import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that asks its LocationManager for one location and hears the answer through
 * onLocationChanged or onLocationFailed.
 */
public abstract class LocationBaseActivity extends AppCompatActivity {

    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = new LocationManager(this);
    }

    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    public abstract void onLocationFailed(int failType);

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public void getLocation() {
        locationManager.get();
    }
}
