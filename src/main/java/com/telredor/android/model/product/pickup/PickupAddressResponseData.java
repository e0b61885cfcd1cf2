/*
 * Pickup address as the server returns it: the street line comes from "address_line_1", and
 * country and state are SimpleFilterable objects.
 */
package com.telredor.android.model.product.pickup;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.SimpleFilterable;

public class PickupAddressResponseData {
    @SerializedName("address_line_1")
    public String address;
    public String city;
    public String zip;
    public SimpleFilterable country;
    public SimpleFilterable state;

}
