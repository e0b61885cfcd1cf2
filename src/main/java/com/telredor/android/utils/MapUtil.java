package com.telredor.android.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telredor.android.model.AddressHolder;

/**
 * Shows one marked point on a map, as MapActivity does, and computes distances between points.
 */
public class MapUtil {

    private static final float ZOOM = 15;

    @NonNull
    private final LatLng point;
    @Nullable
    private final String title;
    @Nullable
    private GoogleMap googleMap;

    public MapUtil(@NonNull LatLng point) {
        this.point = point;
        this.title = null;
    }

    /**
     * The marker takes the holder's address name as its title.
     */
    public MapUtil(@NonNull AddressHolder addressHolder) {
        this.point = addressHolder.toLatLng();
        this.title = addressHolder.getAddressName();
    }

    /**
     * Marks the point and moves the camera to it at zoom 15.
     */
    public void initAndShowMap(Activity activity, GoogleMap googleMap) {
        this.googleMap = googleMap;
        MapsInitializer.initialize(activity);
        googleMap.addMarker(new MarkerOptions().position(point).title(title));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, ZOOM));
    }

    /**
     * Removes the marker and lets go of the map.
     */
    public void clear() {
        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }
    }

    /**
     * Distance in statute miles.
     */
    public static double mileDistanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        return AppUtils.distance(lat1, lng1, lat2, lng2);
    }
}
