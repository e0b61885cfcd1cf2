package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pickup address last used by the user. Like PickupAddressResponseData, country and state come
 * back as id/name objects; any part may be null.
 */
public class AddressData implements Model {

    @Expose
    @SerializedName("address_line_1")
    public String address;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("zip")
    public String zip;

    @Expose
    @SerializedName("country")
    public SimpleFilterable country;

    @Expose
    @SerializedName("state")
    public SimpleFilterable state;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public SimpleFilterable getCountry() {
        return country;
    }

    public SimpleFilterable getState() {
        return state;
    }
}
