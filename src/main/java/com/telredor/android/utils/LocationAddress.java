/*
 * Pairs a detected Location with an optional geocoded Address and carries both through a Parcel.
 * The writing and reading sides must keep the same field order. printAddress joins the address
 * lines through PlaceAddress.joinLines and falls back to the coordinates when that gives no text.
 */
package com.telredor.android.utils;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * A detected location with the address found for it, if any. Handed back from LocationActivity
 * as a Parcelable extra.
 */
public class LocationAddress implements Parcelable {

    public static final Creator<LocationAddress> CREATOR = new Creator<LocationAddress>() {
        @Override
        public LocationAddress createFromParcel(Parcel in) {
            return new LocationAddress(in);
        }

        @Override
        public LocationAddress[] newArray(int size) {
            return new LocationAddress[size];
        }
    };

    @NonNull
    private final Location location;
    @Nullable
    private final Address address;

    public LocationAddress(@NonNull Location location, @Nullable Address address) {
        this.location = location;
        this.address = address;
    }

    /**
     * Reads in the order writeToParcel writes, location first and then address; swapping either
     * side would read the wrong type. A null address written by writeParcelable reads back as
     * null.
     */
    protected LocationAddress(Parcel in) {
        location = in.readParcelable(Location.class.getClassLoader());
        address = in.readParcelable(Address.class.getClassLoader());
    }

    @NonNull
    public Location getLocation() {
        return location;
    }

    @Nullable
    public Address getAddress() {
        return address;
    }

    /**
     * The address lines joined by ", ", or the coordinates when there is no address text.
     */
    @NonNull
    public String printAddress() {
        String text = PlaceAddress.joinLines(address);
        if (!TextUtils.isEmpty(text)) return text;
        // Locale.US keeps '.' as the decimal separator on any device locale, so 52.52 and 13.405
        // print as "52.520000, 13.405000".
        return String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeParcelable(address, flags);
    }
}
