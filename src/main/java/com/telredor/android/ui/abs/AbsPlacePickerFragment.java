/*
 * Base fragment that lets the user pick either an autocomplete place or a location from
 * LocationActivity, and forwards the choice to a Callback. pickPlace and pickLocation start
 * activities with separate request codes, and onActivityResult routes each result by that code to
 * onPlacePicked or onLocationPicked. Each setter stores its value and calls notifyCallback, which
 * reports every non-null stored place and location, so one change can deliver the other, unchanged
 * value again.
 */
package com.telredor.android.ui.abs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.telredor.android.ui.activity.LocationActivity;
import com.telredor.android.utils.LocationAddress;

public class AbsPlacePickerFragment extends AbsFragment {

    /**
     * These request codes tell onActivityResult which picker returned.
     */
    private static final int REQUEST_CODE_GET_LOCATION = 553;
    public static final int REQUEST_CODE_GET_PLACE = 211;

    protected Place pickedPlace;
    protected Callback callback;
    public String pickedPlaceAddress;
    /**
     * Last location returned from LocationActivity; it stays set until replaced, so later
     * notifications keep reporting it.
     */
    protected LocationAddress choosedLocation;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void pickLocation() {
        Intent intent = new Intent(getActivity(), LocationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_GET_LOCATION);
    }

    protected void pickPlace() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(2)
                    .build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_GET_PLACE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onPlacePicked(@Nullable Place place) {
        this.pickedPlace = place;
        notifyCallback();
    }

    /**
     * Nulls both the place and the address; a null place is never reported, so only a stored
     * location, if any, is delivered again.
     */
    protected void clearPlaces() {
        onPlacePicked((Place) null);
        onPlacePicked((String) null);
        notifyCallback();
    }

    /**
     * The address is only stored; notifyCallback never passes it to the callback.
     */
    protected void onPlacePicked(@Nullable String address) {
        this.pickedPlaceAddress = address;
        notifyCallback();
    }

    protected void onLocationPicked(@Nullable LocationAddress locationAddress) {
        this.choosedLocation = locationAddress;
        notifyCallback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GET_PLACE) {

            // Any other result code leaves the stored place unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                onPlacePicked(place);
            } else if (resultCode == 2) {
                PlaceAutocomplete.getStatus(getActivity(), data);
            }

        } else if (requestCode == REQUEST_CODE_GET_LOCATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // LocationActivity's result comes back as a parcelable under this extra key; a
                // missing extra is ignored.
                LocationAddress locationAddress = data.getParcelableExtra("LocationActivity.Location");

                if (locationAddress != null) {
                    this.choosedLocation = locationAddress;

                    onLocationPicked(locationAddress);
                }
            }
        }
    }

    /**
     * Each non-null value is reported in its own call, so a listener can receive both calls from a
     * single change.
     */
    protected void notifyCallback() {
        if (callback != null && pickedPlace != null) {
            callback.onPlacePicked(pickedPlace);
        }

        if (callback != null && choosedLocation != null) {
            callback.onLocationPicked(choosedLocation);
        }
    }

    public interface Callback {

        void onPlacePicked(Place place);

        void onLocationPicked(LocationAddress address);
    }
}
