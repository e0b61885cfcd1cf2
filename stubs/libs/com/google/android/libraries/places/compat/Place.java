// Stand-in for the Places compat library (com.google.android.libraries.places.compat), written from this app's calls.
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

/**
 * A picked place: its address line and coordinates.
 */
public interface Place {

    CharSequence getAddress();

    LatLng getLatLng();
}
