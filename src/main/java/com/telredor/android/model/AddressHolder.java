/*
 * Holds one address as a name, an image reference and a latitude/longitude pair. The fields are
 * read from JSON through Gson names, and the object is passed between Android components as a
 * Parcelable. The coordinates are stored as two doubles and turned into a maps LatLng on demand,
 * so callers never share a LatLng instance with the holder. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class AddressHolder implements Model, Parcelable {

    @SerializedName("address")
    private String addressName;
    @SerializedName("address_img")
    private String addressImg;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;

    public AddressHolder() {
    }

    /**
     * Builds a new LatLng on each call; LatLng takes latitude first, the reverse of the order the
     * doubles take in the parcel.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, image, longitude, latitude; swapping
     * any two reads would silently mix values, for example exchanging the two coordinates.
     */
    protected AddressHolder(Parcel in) {
        addressName = in.readString();
        addressImg = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressImg() {
        return addressImg;
    }

    public void setAddressImg(String addressImg) {
        this.addressImg = addressImg;
    }

    /**
     * Same result as toLatLng: a fresh LatLng built from the current fields.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return "AddressHolder{" +
                "addressName='" + addressName + '\'' +
                ", addressImg='" + addressImg + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    public static final Creator<AddressHolder> CREATOR = new Creator<AddressHolder>() {
        @Override
        public AddressHolder createFromParcel(Parcel in) {
            return new AddressHolder(in);
        }

        @Override
        public AddressHolder[] newArray(int size) {
            return new AddressHolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Longitude is written before latitude, and the Parcel constructor depends on that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressName);
        dest.writeString(addressImg);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
