package com.telredor.android.utils;

import android.location.Address;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.places.compat.Place;

/**
 * The display text of a picked place or of a geocoded address.
 */
public class PlaceAddress {

    @NonNull
    private final String address;

    public PlaceAddress(@NonNull Place place) {
        CharSequence text = place.getAddress();
        address = text == null ? "" : text.toString();
    }

    /**
     * A null address (no geocoder result) gives "".
     */
    public PlaceAddress(@Nullable Address address) {
        this.address = joinLines(address);
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    /**
     * The address lines joined by ", "; "" for a null address or one without lines.
     */
    @NonNull
    static String joinLines(@Nullable Address address) {
        if (address == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) == null) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(address.getAddressLine(i));
        }
        return builder.toString();
    }
}
