// Stand-in for the Places compat library (com.google.android.libraries.places.compat), written from this app's calls.
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;

/**
 * The autocomplete screen is not part of this build: the intent names an action no installed
 * activity handles. A result, if one ever comes, is read from its extras.
 */
public class PlaceAutocomplete {

    private static final String ACTION_AUTOCOMPLETE =
            "com.google.android.libraries.places.compat.ui.AUTOCOMPLETE";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_ADDRESS = "place_address";
    private static final String EXTRA_LAT_LNG = "place_lat_lng";
    private static final String EXTRA_STATUS = "status";

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * The activity argument is not used, and neither declared exception is ever thrown here.
         * The library throws them when Google Play services are missing or need repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Starting this intent for a result throws ActivityNotFoundException unless some
            // installed app handles the action. The library's intent opens its own autocomplete
            // activity.
            return new Intent(ACTION_AUTOCOMPLETE).putExtra(EXTRA_MODE, mode);
        }
    }

    @Nullable
    public static Place getPlace(Context context, @Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        final LatLng latLng = intent.getParcelableExtra(EXTRA_LAT_LNG);
        if (latLng == null) {
            return null;
        }
        final CharSequence address = intent.getCharSequenceExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, @Nullable Intent intent) {
        Status status = intent == null ? null : intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status
                : new Status(CommonStatusCodes.ERROR, "Place autocomplete is not available here");
    }
}
