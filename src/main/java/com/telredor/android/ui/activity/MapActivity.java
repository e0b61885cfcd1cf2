/*
 * Shows a single marker on a map at coordinates passed in the intent and moves the camera onto it.
 * The static getIntent builds the launching intent. onCreate copies its extras into fields and
 * then requests the map asynchronously, and onMapReady reads those fields later. The fields must
 * therefore be set before getMapAsync is called.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;

public class MapActivity extends AbsActivity implements OnMapReadyCallback {
    /**
     * Extra keys are bare dot-prefixed strings, shared only between getIntent and onCreate.
     */
    public static final String EXTRA_LAT = ".lat";
    public static final String EXTRA_LNG = ".lng";
    public static final String EXTRA_TITLE = ".title";
    public static final String EXTRA_STRING_ADDRESS = ".string_address";
    private String address;
    private double lat;
    private double lng;
    private String title;

    public static Intent getIntent(@NonNull Context context, double lat, double lng, String title, String address) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_STRING_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Coordinates missing from the intent default to Double.NaN.
        lat = getIntent().getDoubleExtra(EXTRA_LAT, Double.NaN);
        lng = getIntent().getDoubleExtra(EXTRA_LNG, Double.NaN);
        address = getIntent().getStringExtra(EXTRA_STRING_ADDRESS);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called once the map is ready and uses the lat, lng, title and address
        // fields set above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(lat, lng);
        googleMap
                .addMarker(new MarkerOptions().position(latLng)
                        .title(address == null ? title : address));
        // Zoom 15 with tilt 0 and bearing 0 gives a flat, north-up street-level view, animated
        // rather than jumped to.
        CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 0);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
